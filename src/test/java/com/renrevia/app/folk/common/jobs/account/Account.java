package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** A signed-up resident (made at the server stand-in with its SMS code), logged in through the login screen. */
final class Account {

    static final String PHONE = "13800000002";
    static final String PASSWORD = "secret1";

    private Account() {
    }

    /** Signs up PHONE (name 李四, region 7) at the server stand-in, as the register screen would. */
    static void register() throws Exception {
        post("getCode", "{\"phone\":\"" + PHONE + "\"}");
        post("register", "{\"phone\":\"" + PHONE + "\",\"password\":\"" + PASSWORD + "\",\"verifyCode\":\""
                + FolkServer.smsCode(PHONE) + "\",\"name\":\"李四\",\"cityId\":7}");
    }

    /** Logs in on the login screen and returns the main screen it starts. */
    static Activity logIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(500);
        ((EditText) login.findViewById(R.id.et_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("logged in", AppHost.waitFor(login::isFinishing));
        Activity main = AppHost.next(login);
        AppHost.settle(1000);
        return main;
    }

    /** Server started, resident signed up and logged in, the Mine tab shown; returns the Mine tab's fragment. */
    static Fragment mine() throws Exception {
        AppHost.startServer();
        register();
        Activity main = logIn();
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        tabBar.getChildAt(4).performClick();
        AppHost.settle(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getSimpleName().equals("PersonalFragment_")) {
                return f;
            }
        }
        throw new AssertionError("Mine tab not shown");
    }

    /** Clicks a view of the Mine tab and builds the screen it starts. */
    static Activity open(Fragment mine, int id) throws Exception {
        mine.getView().findViewById(id).performClick();
        return AppHost.next(mine.getActivity());
    }

    /** In the picker the screen shows, turns the first wheel to the given entry and taps 确定. */
    static void pick(Activity activity, int index) throws InterruptedException {
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        assertTrue("a picker shown", AppHost.waitFor(() -> {
            all.clear();
            collect(activity.getWindow().getDecorView(), all);
            return all.stream().anyMatch(v -> v instanceof com.bigkoo.pickerview.lib.WheelView);
        }));
        for (android.view.View v : all) {
            if (v instanceof com.bigkoo.pickerview.lib.WheelView) {
                ((com.bigkoo.pickerview.lib.WheelView) v).setCurrentItem(index);
                break;
            }
        }
        android.view.View submit = null;
        for (android.view.View v : all) {
            if (v instanceof android.widget.TextView && "确定".contentEquals(((android.widget.TextView) v).getText())) {
                submit = v; // the picker lies over the screen: its 确定 comes last
            }
        }
        submit.performClick();
    }

    private static void collect(android.view.View view, java.util.List<android.view.View> out) {
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Posts JSON to a path of the server stand-in, returns its answer. */
    static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("folk.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
