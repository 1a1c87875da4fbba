package com.renrevia.app.folk.common.jobs.contacts;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** Residents for the contacts jobs: signed up at the server stand-in, then logged in through the login screen. */
final class Residents {

    private Residents() {
    }

    /** Signs a resident up (SMS code, then register) at the server stand-in. */
    static void signUp(String phone, String name) throws Exception {
        post("getCode", "{\"phone\":\"" + phone + "\"}");
        post("register", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\",\"name\":\"" + name
                + "\",\"cityId\":9,\"verifyCode\":\"" + FolkServer.smsCode(phone) + "\"}");
    }

    /** Logs in on the login screen (returned; it started the main screen); the session is then in the prefs. */
    static Activity logIn(String phone) throws Exception {
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(300);
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        if (!AppHost.waitFor(login::isFinishing)) {
            throw new AssertionError("login failed for " + phone);
        }
        return login;
    }

    /** The server's id of the resident with that phone. */
    static long id(String phone) {
        return FolkServer.records("user").stream().filter(u -> phone.equals(u.get("account").getAsString()))
                .findFirst().get().get("id").getAsLong();
    }

    /** The IM account of the resident with that phone. */
    static String imId(String phone) {
        return FolkServer.records("user").stream().filter(u -> phone.equals(u.get("account").getAsString()))
                .findFirst().get().get("thirdParty").getAsString();
    }

    /** Makes two residents friends at the server stand-in: the first asks, the second accepts. */
    static void befriend(String asker, String accepter) throws Exception {
        JsonObject apply = post("friendApply", "{\"sessionId\":\"" + session(asker) + "\",\"receiveUserId\":"
                + id(accepter) + ",\"content\":\"你好\"}");
        post("friendHandle", "{\"sessionId\":\"" + session(accepter) + "\",\"friendApplyId\":"
                + apply.getAsJsonObject("data").get("id") + ",\"status\":1}");
    }

    private static String session(String phone) throws Exception {
        return post("login", "{\"account\":\"" + phone + "\",\"password\":\"secret1\"}")
                .getAsJsonObject("data").get("sessionId").getAsString();
    }

    private static JsonObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("folk.server") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
