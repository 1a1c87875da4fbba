/*
 * Exercises the forgotten-password path from a cold start. It starts the server and registers the
 * test account, then launches whatever activity the package's launcher intent names, expecting the
 * login screen. From there it follows the tv_psw link to ForgetPasswrodActivity_. After the send
 * button, the SMS code is read back from FolkServer. The confirm button is then tried three times:
 * mismatched passwords give a toast, a wrong code keeps the screen open with the old password
 * stored, and the real code finishes the screen and stores the new password.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.ForgetPasswrodActivity_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.3: from the login screen, reset a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    @SuppressWarnings("unchecked")
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        AppHost.startServer();
        Account.register();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved through the package manager, so the test follows
        // whatever activity the manifest marks as launcher; the class-name cast is why the method
        // suppresses unchecked warnings.
        android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = AppHost.next(Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get());
        assertTrue("the launcher opens the login screen", login instanceof LoginExActivity_);
        AppHost.settle(500);
        login.findViewById(R.id.tv_psw).performClick();
        Activity reset = AppHost.next(login);
        assertTrue(reset instanceof ForgetPasswrodActivity_);

        text(reset, R.id.et_phone, Account.PHONE);
        reset.findViewById(R.id.sd_btn).performClick();
        // The code exists only once the server has recorded one for this phone, so the test polls
        // for it before reading it.
        assertTrue("SMS code sent", AppHost.waitFor(() -> FolkServer.smsCode(Account.PHONE) != null));
        String code = FolkServer.smsCode(Account.PHONE);

        text(reset, R.id.et_psw, "newpass1");
        text(reset, R.id.et_psw2, "newpass2");
        reset.findViewById(R.id.tv_confirm).performClick();
        // The mismatch toast is asserted straight after the tap with no wait.
        assertEquals("两次密码输入不相同", ShadowToast.getTextOfLatestToast());

        text(reset, R.id.et_psw2, "newpass1");
        // Picks a code certain to differ from the real one: 000000 normally, or 111111 when the
        // real code happens to be 000000.
        text(reset, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        reset.findViewById(R.id.tv_confirm).performClick();
        // A refused code gives no event to wait for, so a fixed settle precedes the check that the
        // screen stayed open.
        AppHost.settle(1000);
        assertFalse("a wrong code keeps the screen", reset.isFinishing());
        // The stored password must still be the registration password after the wrong code.
        assertEquals(Account.PASSWORD, FolkServer.records("user").get(0).get("password").getAsString());

        text(reset, R.id.et_code, code);
        reset.findViewById(R.id.tv_confirm).performClick();
        assertTrue("reset", AppHost.waitFor(reset::isFinishing));
        assertEquals("newpass1", FolkServer.records("user").get(0).get("password").getAsString());
    }

    /**
     * Puts a value into the EditText with this id.
     */
    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
