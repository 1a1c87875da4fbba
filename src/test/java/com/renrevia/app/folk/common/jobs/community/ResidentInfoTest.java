package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.EditContentActivity_;
import com.renrevia.app.folk.common.ui.activity.ResidentInfoCreateActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * 2.63: the resident information form (its list screen has no generated subclass, so the form is opened as that
 * list's "add" does): a field is edited in the text editor, and the required fields are checked in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentInfoTest {

    @Test
    public void editTheNameAndTheFormAsksForTheNextRequiredField() throws Exception {
        Resident.logIn();
        Activity form = Robolectric.buildActivity(ResidentInfoCreateActivity_.class,
                ResidentInfoCreateActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(500);
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ListView basic = form.findViewById(R.id.listView);
        basic.performItemClick(basic.getAdapter().getView(0, null, basic), 0, 0);
        Intent editorIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(EditContentActivity_.class.getName(), editorIntent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditContentActivity_.class, editorIntent).setup().get();
        AppHost.text(editor, R.id.et_content, "周八");
        editor.findViewById(R.id.tv_confirm).performClick();
        assertTrue(editor.isFinishing());
        Parcel parcel = Parcel.obtain();
        shadowOf(editor).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(form).receiveResult(editorIntent, shadowOf(editor).getResultCode(),
                Intent.CREATOR.createFromParcel(parcel));
        AppHost.settle(200);
        assertTrue(AppHost.visibleTexts(form).contains("周八"));

        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        AppHost.settle(500);
        assertEquals(0, FolkServer.records("resident").size());
    }
}
