/*
 * Fills the register form one field at a time and taps register after each step, expecting the
 * hint of the first check still failing. The order checked is phone number, code, password length,
 * repeat, repeat length, match, name, agreement and area. The send-code button is tried first with
 * a bad number, and the user count at the end shows no registration ran.
 */
package com.renrevia.app.folk.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** The register screen's checks: each one stops the form with its own hint until the form passes them all. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    private static final String PHONE = "13800000092";

    private Activity register;

    @Test
    public void theFormIsCheckedFieldByFieldAndNothingReachesTheServerUntilItPasses() throws Exception {
        AppHost.startServer();
        register = Robolectric.buildActivity(RegisterActivity_.class,
                RegisterActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();

        // Ten digits starting with 2 are refused by the code button, so FolkServer holds no SMS
        // code for the number.
        AppHost.text(register, R.id.et_phone, "2380000000");
        register.findViewById(R.id.sd_btn).performClick();
        AppHost.settle(300);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull("no code for a number that is no mobile number", FolkServer.smsCode("2380000000"));
        assertRefused("请输入正确的手机号");

        AppHost.text(register, R.id.et_phone, PHONE);
        assertRefused("请输入验证码");
        AppHost.text(register, R.id.et_code, "123456");
        // Seven characters with the spaces, yet refused for length, so the spaces do not count
        // toward the 6-20.
        AppHost.text(register, R.id.et_psw, " 12345 ");
        assertRefused("请输入6-20位密码");
        AppHost.text(register, R.id.et_psw, "secret1");
        assertRefused("请再次输入密码");
        AppHost.text(register, R.id.et_psw2, "12345");
        assertRefused("请再次输入6-20位密码");
        AppHost.text(register, R.id.et_psw2, "secret2");
        assertRefused("两次输入的密码不一致");
        AppHost.text(register, R.id.et_psw2, "secret1");
        // The name field filters the text as it is set.
        AppHost.text(register, R.id.et_name, "@#！");
        assertEquals("signs are dropped from the name as it is typed", "",
                ((EditText) register.findViewById(R.id.et_name)).getText().toString());
        assertRefused("请输入姓名");
        AppHost.text(register, R.id.et_name, "张三（社区）");
        // The full-width brackets are removed while the letters stay.
        assertEquals("张三社区", ((EditText) register.findViewById(R.id.et_name)).getText().toString());
        assertRefused("请阅读并同意用户协议");
        // Tapping the row ticks the agreement, which leaves the area as the last check failing.
        register.findViewById(R.id.ll_checker).performClick();
        assertRefused("请选择地区");
        // Read after the last refusal, so the register request never reached the server.
        assertEquals("only the seeded staff and shop owner", 4, FolkServer.records("user").size());
    }

    private void assertRefused(String hint) throws InterruptedException {
        ShadowToast.reset();
        // Toasts are cleared first, so only the hint raised by this tap is read.
        register.findViewById(R.id.tv_regist).performClick();
        AppHost.settle(200);
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
    }
}
