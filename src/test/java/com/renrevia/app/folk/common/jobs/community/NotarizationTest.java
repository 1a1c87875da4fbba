package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.ui.activity.HandingNotarizationPicCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.NotarizationCreatActivity_;
import com.renrevia.app.folk.common.ui.activity.NotarizationSuccessActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.64: fill in the notarization application, go on to the pictures step and send it. */
@RunWith(RobolectricTestRunner.class)
public class NotarizationTest {

    @Test
    public void applyForNotarization() throws Exception {
        Resident.logIn();
        Activity form = Robolectric.buildActivity(NotarizationCreatActivity_.class,
                NotarizationCreatActivity_.intent(RuntimeEnvironment.getApplication())
                        .databean(new NotarialParam()).get()).setup().get();
        AppHost.settle(500);
        AppHost.text(form, R.id.et_country, "日本");
        AppHost.text(form, R.id.et_language, "日语");
        AppHost.text(form, R.id.et_name, "孙七");
        form.findViewById(R.id.tv_submit02).performClick();
        assertEquals("the sex is required", "请选择性别", ShadowToast.getTextOfLatestToast());

        choose(form, R.id.ll_sex, 1);
        choose(form, R.id.ll_id_type, 0);
        AppHost.text(form, R.id.et_id_number, "330100199001011234");
        form.findViewById(R.id.ll_birth).performClick();
        View ok = find(form.getWindow().getDecorView(), "确定");
        assertNotNull("date picker shown", ok);
        ok.performClick();
        AppHost.text(form, R.id.et_address, "幸福路1号");
        AppHost.text(form, R.id.et_phone_number, "13900000077");
        form.findViewById(R.id.iv_add).performClick();
        assertEquals("2", ((TextView) form.findViewById(R.id.tv_book_number)).getText().toString());
        Thread.sleep(1600);
        form.findViewById(R.id.tv_submit02).performClick();
        Activity pictures = AppHost.next(form);
        assertTrue(pictures instanceof HandingNotarizationPicCreateActivity_);
        AppHost.settle(500);
        Thread.sleep(1600);
        pictures.findViewById(R.id.tv_submit02).performClick();
        assertTrue("application stored", AppHost.waitFor(() -> FolkServer.records("notarial").size() == 1));
        JsonObject application = FolkServer.records("notarial").get(0);
        assertEquals("孙七", application.get("name").getAsString());
        assertEquals(1, application.get("gender").getAsInt());
        assertEquals(2, application.get("notarialBook").getAsInt());
        assertEquals("13900000077", application.get("phone").getAsString());
        assertTrue(application.get("birth").getAsString().length() > 0);
        assertTrue(AppHost.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppHost.next(pictures) instanceof NotarizationSuccessActivity_);
    }

    private static void choose(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
