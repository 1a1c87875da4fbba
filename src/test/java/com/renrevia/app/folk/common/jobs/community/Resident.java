/*
 * Registers a resident through the register screen, using the SMS code the server records and the
 * address picker's result, then logs in through AppHost. openCommunity builds on logIn and taps
 * through the third tab to the community button. The fixed phone and name let tests recognise this
 * resident's rows, such as the poster name on a listed good.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.RegisterActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** A resident registered and logged in through the app's own screens, on a fresh server stand-in. */
final class Resident {

    static final String PHONE = "13800000007";
    /**
     * Tests compare listed rows against this name, since it is the name registered below.
     */
    static final String NAME = "李四";

    private Resident() {
    }

    /** Signs up through the register screen, logs in through the login screen and returns the main screen. */
    static Activity logIn() throws Exception {
        // The server is started before registering, so the SMS code and the account exist on that
        // server.
        AppHost.startServer();
        Activity register = Robolectric.buildActivity(RegisterActivity_.class,
                RegisterActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.text(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.sd_btn).performClick();
        // The code is read back from the server's records and typed into et_code, so the code
        // field is filled only after the server has one for PHONE.
        assertTrue("SMS code sent", AppHost.waitFor(() -> FolkServer.smsCode(PHONE) != null));
        AppHost.text(register, R.id.et_code, FolkServer.smsCode(PHONE));
        AppHost.text(register, R.id.et_psw, "secret1");
        AppHost.text(register, R.id.et_psw2, "secret1");
        AppHost.text(register, R.id.et_name, NAME);
        register.findViewById(R.id.ll_checker).performClick();
        register.findViewById(R.id.ll_select_address).performClick();
        // The address row starts a screen for a result; answering it with content and a regionId
        // fills the address without opening that screen.
        Intent picker = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("content", "幸福社区").putExtra("regionId", 9L));
        register.findViewById(R.id.tv_regist).performClick();
        // The register screen finishing is the sign of a successful registration; the login below
        // needs that account.
        assertTrue("registered", AppHost.waitFor(register::isFinishing));
        return AppHost.logIn(PHONE, "secret1");
    }

    /** Logs in, and from the hometown tab's community button opens my community's home. */
    static Activity openCommunity() throws Exception {
        Activity main = logIn();
        AppHost.settle(1000);
        ((LinearLayout) main.findViewById(R.id.mTabLayout)).getChildAt(2).performClick();
        // The button may appear only after the tab loads, so its visibility is polled rather than
        // read once.
        assertTrue("community button shown", AppHost.waitFor(() -> {
            View v = main.findViewById(R.id.tv_community);
            return v != null && v.isShown();
        }));
        // Empties the started-activity queue so that the next started screen read after the tap is
        // the one the community button opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        main.findViewById(R.id.tv_community).performClick();
        return AppHost.next(main);
    }
}
