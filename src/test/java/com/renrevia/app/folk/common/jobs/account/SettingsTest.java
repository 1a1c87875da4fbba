/*
 * Walks the Settings screen opened from Mine. It reads the initial options, toggles message sound
 * and phone-number publicity, changes the password through ModifyPasswordActivity_ and logs out.
 * Each change is checked on the FolkServer user record as well as on screen. Every tap on the
 * settings screen is preceded by a 1.6 s sleep. Logout is verified three ways: the stored session
 * id empties, the old session is replayed at the server, and the next started activity is the
 * login screen.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.ModifyPasswordActivity_;
import com.renrevia.app.folk.common.ui.activity.SettingActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.4: Mine → Settings: turn the message sound and phone-number publicity over, change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changeOptionsAndPasswordThenLogOut() throws Exception {
        Fragment mine = Account.mine();
        Activity settings = Account.open(mine, R.id.ll_set);
        assertTrue(settings instanceof SettingActivity_);
        AppHost.settle(1000);
        // The silent toggle starts unselected once the options have been loaded from the server.
        assertFalse("options read from the server", settings.findViewById(R.id.iv_silent).isSelected());

        Thread.sleep(1600); // the screen takes no second tap within 1.5 s
        settings.findViewById(R.id.iv_silent).performClick();
        // Selection flips only after the server call completes, hence the wait.
        assertTrue(AppHost.waitFor(() -> settings.findViewById(R.id.iv_silent).isSelected()));
        Thread.sleep(1600);
        settings.findViewById(R.id.rl_phone_public).performClick();
        // The publicity toggle is confirmed by its success toast rather than by a view state.
        assertTrue(AppHost.waitFor(() -> "设置手机号公开显示成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject user = FolkServer.records("user").get(0);
        // Both switches are stored on the server as 1 after being turned over.
        assertEquals(1, user.get("pushVoiceAllowed").getAsInt());
        assertEquals(1, user.get("cellPhoneOpened").getAsInt());

        Thread.sleep(1600);
        settings.findViewById(R.id.ll_changePSW).performClick();
        Activity modify = AppHost.next(settings);
        assertTrue(modify instanceof ModifyPasswordActivity_);
        // A wrong old password with matching new ones must be refused with a toast, and the screen
        // must stay open.
        text(modify, R.id.et_oldPsw, "not-mine");
        text(modify, R.id.et_newPsw, "newpass1");
        text(modify, R.id.et_newPsw2, "newpass1");
        modify.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(modify.isFinishing());
        // Only the old-password field is corrected; the two new-password fields keep their earlier
        // values.
        text(modify, R.id.et_oldPsw, Account.PASSWORD);
        modify.findViewById(R.id.tv_submit).performClick();
        assertTrue("password changed", AppHost.waitFor(modify::isFinishing));
        assertEquals("newpass1", FolkServer.records("user").get(0).get("password").getAsString());

        LoginUserPrefs_ prefs = new LoginUserPrefs_(RuntimeEnvironment.getApplication());
        // The session id is kept before logging out so it can be replayed at the server
        // afterwards.
        String session = prefs.sessionId().get();
        Thread.sleep(1600);
        settings.findViewById(R.id.tv_loginOut).performClick();
        assertTrue("logged out", AppHost.waitFor(() -> prefs.sessionId().get().isEmpty()));
        // The stale session is sent to settingOptions, and the assertion expects status 1000 in
        // the answer.
        assertTrue("the session is gone at the server",
                AppHost.post("settingOptions", "{\"sessionId\":\"" + session + "\"}").contains("\"status\":1000"));
        assertTrue(AppHost.next(settings) instanceof LoginExActivity_);
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
