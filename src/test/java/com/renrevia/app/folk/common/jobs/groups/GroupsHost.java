package com.renrevia.app.folk.common.jobs.groups;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.FolkServer;

/** A resident signed up on the server stand-in and logged in through the login screen, at the main screen. */
final class GroupsHost {

    private GroupsHost() {
    }

    /** Posts one call to the server stand-in as the app does (a JSON body); returns the answer's text. */
    static String call(String path, String json) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("folk.server") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Signs up another resident on the server and logs in there; returns the session id for {@link #call}. */
    static String session(String phone, String name) throws Exception {
        call("getCode", "{\"phone\":\"" + phone + "\"}");
        call("register", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + FolkServer.smsCode(phone) + "\",\"name\":\"" + name + "\",\"cityId\":7}");
        String answer = call("login", "{\"account\":\"" + phone + "\",\"password\":\"secret1\"}");
        return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .get("sessionId").getAsString();
    }

    /** Registers the phone's user (SMS code from the server), logs in on LoginExActivity, returns the main screen. */
    static Activity loggedIn(String phone, String name) throws Exception {
        call("getCode", "{\"phone\":\"" + phone + "\"}");
        call("register", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"verifyCode\":\""
                + FolkServer.smsCode(phone) + "\",\"name\":\"" + name + "\",\"cityId\":7}");
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(1000);
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("logged in", AppHost.waitFor(login::isFinishing));
        Activity next = AppHost.next(login);
        while (next != null && !(next instanceof MyMainActivity_)) { // the first-run privacy notice may come first
            next = AppHost.next(login);
        }
        Activity main = next;
        AppHost.settle(2000);
        assertTrue("home shown: " + main, AppHost.waitFor(() -> main.findViewById(R.id.iv_group) != null));
        return main;
    }

    /** The main screen's fragment of that class name (e.g. "HomeFragmentNew_"). */
    static Fragment fragment(Activity main, String simpleName) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f;
            }
        }
        return null;
    }

    /** The user id the server gave this phone's account. */
    static String userId(String phone) {
        for (com.google.gson.JsonObject u : FolkServer.records("user")) {
            if (phone.equals(u.get("account").getAsString())) {
                return u.get("id").getAsString();
            }
        }
        return null;
    }
}
