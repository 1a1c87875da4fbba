package com.renrevia.app.folk.common.jobs.safety;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;

import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** A resident signed up on the server stand-in, logged in through the login screen, on a tab of the main screen. */
final class SafetyHost {

    static final String PHONE = "13900000009";

    private SafetyHost() {
    }

    /** Fresh server, one registered user, logged in; returns the main screen. */
    static Activity loggedIn() throws Exception {
        AppHost.startServer();
        post("getCode", "{\"account\":\"" + PHONE + "\"}");
        post("register", "{\"account\":\"" + PHONE + "\",\"password\":\"secret1\",\"name\":\"李四\",\"regionId\":9,"
                + "\"verifyCode\":\"" + FolkServer.smsCode(PHONE) + "\"}");
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(500);
        ((EditText) login.findViewById(R.id.et_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("logged in", AppHost.waitFor(login::isFinishing));
        Activity main = AppHost.next(login);
        AppHost.settle(1000);
        return main;
    }

    /** Another resident, signed up and logged in straight on the server; returns their session id. */
    static String otherUser(String phone, String name) throws Exception {
        post("getCode", "{\"account\":\"" + phone + "\"}");
        post("register", "{\"account\":\"" + phone + "\",\"password\":\"secret2\",\"name\":\"" + name
                + "\",\"regionId\":9,\"verifyCode\":\"" + FolkServer.smsCode(phone) + "\"}");
        String answer = post("login", "{\"account\":\"" + phone + "\",\"password\":\"secret2\"}");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("sessionId").getAsString();
    }

    /** Clicks the tab (0 home … 4 mine) and returns its fragment. */
    static Fragment tab(Activity main, int index) throws Exception {
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        tabBar.getChildAt(index).performClick();
        AppHost.settle(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getName().contains(".ui.fragment.")) {
                return f;
            }
        }
        return null;
    }

    /** Taps the grid's tile that shows this name, as a user would. */
    static void tapTile(GridView grid, String name) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && item.toString().contains(name) || name.equals(nameOf(item))) {
                grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static String nameOf(Object item) {
        try {
            return String.valueOf(item.getClass().getField("name").get(item));
        } catch (Exception e) {
            return null;
        }
    }

    /** Clicks the shown view (or its nearest clickable parent) whose text is this. */
    static void clickText(Activity activity, String text) {
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppHost.visibleTexts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String post(String path, String json) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(System.getProperty("folk.server") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return client.newCall(request).execute().body().string();
    }
}
