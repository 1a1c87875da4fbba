/*
 * Drives the app end to end under Robolectric against a FolkServer started by AppHost. It
 * registers a phone number with an SMS code and an address picked in a child screen. It then
 * activates the account with a second SMS code and a new password, fails one login and succeeds
 * with the next. Finally it clicks through the main screen's tabs. The steps depend on each other
 * in order: activation needs the registered number, and login uses the password set by activation.
 * The server's SMS codes and records are what the assertions read back.
 */
package com.renrevia.app.folk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.ui.activity.ForgetPasswrodActivity_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.ui.activity.RegisterActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Register with an SMS code, set a new password under 激活账号, log in (a wrong password first), and reach the main screen's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The same number is typed into each form and used to look up the codes the server issued.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void registerThenLogInReachesTheFiveTabs() throws Exception {
        // Started before any screen is built, since the steps below read SMS codes and user
        // records from FolkServer.
        AppHost.startServer();
        Activity register = Robolectric.buildActivity(RegisterActivity_.class,
                RegisterActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        text(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.sd_btn).performClick();
        // Sending is asynchronous, so the test waits until the server holds a code for this number
        // before typing it in.
        assertTrue("SMS code sent", AppHost.waitFor(() -> FolkServer.smsCode(PHONE) != null));
        text(register, R.id.et_code, FolkServer.smsCode(PHONE));
        text(register, R.id.et_psw, "secret1");
        text(register, R.id.et_psw2, "secret1");
        text(register, R.id.et_name, "张三");
        register.findViewById(R.id.ll_checker).performClick();
        register.findViewById(R.id.ll_select_address).performClick();
        // The picker intent is captured twice over: it builds the address screen, and it is later
        // used to hand that screen's result back to register.
        Intent picker = shadowOf(register).getNextStartedActivityForResult().intent;
        Activity address = Robolectric.buildActivity(MyAddressActivity_.class, picker).setup().get();
        AppHost.settle(1000);
        address.findViewById(R.id.ll_region).performClick();
        // Indexes 0, 0 and 1 pick the first region, its first street and the second community,
        // which is the choice that yields regionId 8 below.
        AppHost.pick(address, 0);
        address.findViewById(R.id.ll_street).performClick(); // the streets of 城东区, asked before anyone is logged in
        AppHost.pick(address, 0);
        address.findViewById(R.id.ll_community).performClick();
        AppHost.pick(address, 1);
        address.findViewById(R.id.tv_confirm).performClick();
        assertTrue("chosen", address.isFinishing());
        // Robolectric does not route the finished screen's result by itself, so it is replayed
        // into register here.
        shadowOf(register).receiveResult(picker, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        register.findViewById(R.id.tv_regist).performClick();
        assertTrue("registered", AppHost.waitFor(() -> register.isFinishing()));
        // Four seeded accounts plus the newly registered one make five.
        assertEquals("one beside the three seeded staff and the shop owner", 5, FolkServer.records("user").size());
        // The test expects the new user's record at index 0, carrying the community id chosen in
        // the picker.
        assertEquals("柳岸社区", 8, FolkServer.records("user").get(0).get("regionId").getAsLong());

        // The login screen is the one that register started before finishing.
        Activity login = AppHost.next(register);
        assertTrue(login instanceof LoginExActivity_);
        AppHost.settle(1000);
        login.findViewById(R.id.tv_activate).performClick(); // 激活账号: the phone's SMS code and a new password
        Activity activate = AppHost.next(login);
        assertTrue(activate instanceof ForgetPasswrodActivity_);
        assertTrue("the form", activate.findViewById(R.id.et_code).isShown() && activate.findViewById(R.id.et_psw2).isShown());
        text(activate, R.id.et_phone, PHONE);
        activate.findViewById(R.id.sd_btn).performClick();
        assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // Confirming before the code and passwords are filled in must stop at this prompt.
        activate.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        // This reads the code issued by the activation send, which is the one the server now
        // expects.
        text(activate, R.id.et_code, FolkServer.smsCode(PHONE));
        text(activate, R.id.et_psw, "secret2");
        text(activate, R.id.et_psw2, "secret2");
        activate.findViewById(R.id.tv_confirm).performClick();
        assertTrue("activated", AppHost.waitFor(activate::isFinishing));
        text(login, R.id.et_account, PHONE);
        // A wrong password comes first, so the server's rejection message is checked before the
        // successful login.
        text(login, R.id.et_password, "wrong-pw");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("the server's message", AppHost.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));

        text(login, R.id.et_password, "secret2");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue("logged in", AppHost.waitFor(login::isFinishing));
        Activity main = AppHost.next(login);
        assertTrue(main instanceof MyMainActivity_);
        AppHost.settle(2000);
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        List<String> shown = new ArrayList<>();
        // Each tab-bar child is clicked in turn. Only visible fragments from the app's ui.fragment
        // package are collected, so the expected list means exactly one such fragment shows per
        // tab.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).performClick();
            AppHost.settle(500);
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getClass().getName().contains(".ui.fragment.")) {
                    shown.add(f.getClass().getSimpleName());
                }
            }
        }
        // Order matters: it must match the tab bar's child order.
        assertEquals(Arrays.asList("HomeFragmentNew_", "ServiceFragmentNew_", "FragmentHomeTownNew_",
                "NewsListFragment_", "PersonalFragment_"), shown);
    }

    /**
     * The id must belong to an EditText, or the cast fails.
     */
    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
