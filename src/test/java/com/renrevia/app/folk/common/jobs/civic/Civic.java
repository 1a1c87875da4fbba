package com.renrevia.app.folk.common.jobs.civic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** Shared steps of the civic jobs' tests: accounts made on the server stand-in, a log-in through the login screen. */
final class Civic {

    private Civic() {
    }

    /** Registers an account on the server as the register screen does (SMS code, then register). */
    static void register(String phone, String name) throws Exception {
        post("getCode", "{\"account\":\"" + phone + "\"}");
        post("register", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + FolkServer.smsCode(phone) + "\",\"name\":\"" + name + "\",\"cityId\":7}");
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    static Activity logIn(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(500);
        text(login, R.id.et_account, phone);
        text(login, R.id.et_password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("logged in", AppHost.waitFor(login::isFinishing));
        Activity main = AppHost.next(login);
        AppHost.settle(1500);
        return main;
    }

    /** Taps the home tab's service grid entry with this name and builds the screen it starts. */
    static Activity homeService(Activity main, String name) throws Exception {
        Fragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("HomeFragmentNew_")) {
                home = f;
            }
        }
        AdapterView<?> grid = home.getView().findViewById(R.id.gv_tab);
        assertTrue("home services shown", AppHost.waitFor(() -> grid.getCount() > 0));
        for (int i = 0; i < grid.getCount(); i++) {
            android.view.View item = grid.getAdapter().getView(i, null, grid);
            if (shows(item, name)) {
                grid.performItemClick(item, i, i);
                return AppHost.next(main);
            }
        }
        throw new AssertionError("no home service " + name);
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The id the server gave the account with this phone. */
    static long userId(String phone) {
        for (JsonObject u : FolkServer.records("user")) {
            if (phone.equals(u.get("account").getAsString())) {
                return u.get("id").getAsLong();
            }
        }
        throw new AssertionError(phone);
    }

    static String textOf(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Posts a JSON body to the server stand-in and returns its answer. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("folk.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }
}
