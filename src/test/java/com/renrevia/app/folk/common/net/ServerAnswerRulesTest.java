/*
 * Tests how MyCallback sorts the server's answers. One test ends the live session on the server
 * and opens the settings screen, whose request must then clear the session and start the login
 * screen. Two others hand answers straight to a Recorder's onResponse with a null call and read
 * back which callbacks ran. The last stops FolkServer once the login screen is shown and expects
 * the login tap to report an unstable network.
 */
package com.renrevia.app.folk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.SettingActivity_;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;
import server.FolkServer;

/** MyCallback's reading of the server's answers: session unknown, account removed, no answer, no server. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswerRulesTest {

    private static final String PHONE = "13800000091";
    private static final String PASSWORD = "secret1";

    private final LoginUserPrefs_ prefs = new LoginUserPrefs_(RuntimeEnvironment.getApplication());

    private Activity loggedIn() throws Exception {
        AppHost.startServer();
        AppHost.register(PHONE, PASSWORD, "赵六", 7);
        return AppHost.logIn(PHONE, PASSWORD);
    }

    @Test
    public void anUnknownSessionSendsTheUserBackToLogin() throws Exception {
        loggedIn();
        // The session ends on the server only, so the app still sends it and receives an
        // unknown-session answer.
        AppHost.post("logout", "{\"sessionId\":\"" + prefs.sessionId().get() + "\"}"); // e.g. logged in elsewhere
        Activity settings = Robolectric.buildActivity(SettingActivity_.class,
                SettingActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();

        assertTrue("logged out", AppHost.waitFor(() -> prefs.sessionId().get().isEmpty()));
        // Only the session is cleared; the account number stays in prefs.
        assertEquals("the account stays for the next login", PHONE, prefs.account().get());
        assertTrue(AppHost.next(settings) instanceof LoginExActivity_);
    }

    @Test
    public void aRemovedAccountIsToldAndLoggedOut() throws Exception {
        Activity main = loggedIn();
        // With status 1002 the answer's msg is toasted, the session cleared and the login screen
        // started.
        new Recorder(main).onResponse(null, Response.success(answer(1002, "账号已被移除")));
        AppHost.settle(300);
        assertEquals("账号已被移除", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.sessionId().get().isEmpty());
        assertTrue(AppHost.next(main) instanceof LoginExActivity_);
    }

    @Test
    public void anAnswerWithoutAResultOrWithAnotherStatusFails() throws Exception {
        Activity main = loggedIn();
        Recorder refused = new Recorder(main);
        // Status 0 reaches onFailureRequest with the answer's msg as the Throwable's message, and
        // afterRequest is not called.
        refused.onResponse(null, Response.success(answer(0, "该手机号已注册")));
        assertEquals("[fail 该手机号已注册]", refused.calls.toString());

        Recorder broken = new Recorder(main);
        // An HTTP 500 with an HTML body gives no answer to read; the failure carries the fixed
        // network message and toasts it too.
        broken.onResponse(null, Response.error(500, ResponseBody.create(MediaType.parse("text/html"), "<h1>500</h1>")));
        assertEquals("[fail 网络出现错误，请稍后再试...]", broken.calls.toString());
        assertEquals("网络出现错误，请稍后再试...", ShadowToast.getTextOfLatestToast());

        Recorder success = new Recorder(main);
        success.onResponse(null, Response.success(answer(1001, "")));
        // 1001 is the success status: onSuccessRequest then afterRequest, in that order, so calls
        // reads [ok, after].
        assertEquals("[ok, after]", success.calls.toString());
    }

    @Test
    public void aServerOutOfReachIsReportedOnTheLoginScreen() throws Exception {
        AppHost.startServer();
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(500);
        // The server goes down only after the login screen has settled, so the failure met is the
        // login request's.
        FolkServer.stop();
        AppHost.text(login, R.id.et_account, PHONE);
        AppHost.text(login, R.id.et_password, PASSWORD);
        // Clears older toasts so that only one raised by the tap can match.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();

        assertTrue(AppHost.waitFor(() -> "当前网络不稳定，请稍后加载...".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * msg is pasted into the JSON unescaped, so it must hold no quote or backslash; the result is
     * parsed as a raw BaseResult.
     */
    private static BaseResult<?> answer(int status, String msg) {
        return new Gson().fromJson("{\"status\":" + status + ",\"msg\":\"" + msg + "\"}", BaseResult.class);
    }

    /** A screen's callback that notes what it was told. */
    private static final class Recorder extends MyCallback<BaseResult<?>> {
        /**
         * Entries in call order: "ok", "after", or "fail " followed by the Throwable's message.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(Object screen) {
            super(screen);
        }

        @Override
        public void afterRequest() {
            calls.add("after");
        }

        @Override
        public void onSuccessRequest(BaseResult<?> response) {
            calls.add("ok");
        }

        @Override
        public void onFailureRequest(retrofit2.Call<BaseResult<?>> call, Throwable e) {
            calls.add("fail " + e.getMessage());
        }
    }
}
