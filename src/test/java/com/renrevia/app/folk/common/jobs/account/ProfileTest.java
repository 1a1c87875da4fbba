/*
 * Checks that the Mine tab and PersonalInfoActivity_1_ show the account's name and phone, then
 * edits the user name and the avatar. Rows that start another screen for a result are handled by
 * taking the recorded intent from the shadow. The test then either builds that activity from the
 * intent or hands a result straight back with receiveResult. The rename is tried first with a
 * special character, which a toast refuses, then with a valid name that is saved to the user
 * record. The avatar path returns a real PNG file as an ImageModel list under "images" and waits
 * until the stored icon points under the server's files/ path.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.ui.activity.PersonalInfoActivity_1_;
import com.renrevia.app.folk.common.ui.activity.PersonalInfoEditActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectPhotoActivity_;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** Job 2.6: Mine → my profile shows the server's data; change the user name and the avatar (from the album) there. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void showAndRenameMyProfile() throws Exception {
        Fragment mine = Account.mine();
        // The name shown on the Mine fragment is the one of the account Account.mine sets up.
        assertEquals("李四", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
        Activity info = Account.open(mine, R.id.ll_mine);
        assertTrue(info instanceof PersonalInfoActivity_1_);
        assertTrue(AppHost.waitFor(() -> "李四".equals(text(info, R.id.tv_username))));
        assertEquals(Account.PHONE, text(info, R.id.tv_phone));

        info.findViewById(R.id.ll_username).performClick();
        // The tap only records the started-for-result intent; building PersonalInfoEditActivity_
        // from that exact intent gives it the same extras, which is why the current name appears
        // prefilled.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(PersonalInfoEditActivity_.class, started.intent).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        assertEquals("李四", name.getText().toString());
        // The "#" makes the name invalid: the save tap gives the special-characters toast and the
        // screen must stay open.
        name.setText("李#四");
        edit.findViewById(R.id.tv_right_title).performClick();
        assertEquals(edit.getString(R.string.input_contains_special_characters), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name.setText("李小四");
        edit.findViewById(R.id.tv_right_title).performClick();
        assertTrue("saved", AppHost.waitFor(edit::isFinishing));
        // Both the new name and the unchanged regionId of 7 are checked, so the save must not
        // clear other profile fields.
        assertEquals("李小四", FolkServer.records("user").get(0).get("name").getAsString());
        assertEquals(7, FolkServer.records("user").get(0).get("regionId").getAsInt());

        // The edit screen's result is delivered to the profile screen by hand, and the name view
        // must then refresh to the new name.
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.waitFor(() -> "李小四".equals(text(info, R.id.tv_username))));

        info.findViewById(R.id.ll_avatar).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(null, 1, 1); // 从相册选择
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // Other for-result starts may sit in the queue ahead of the photo picker, so intents are
        // taken until the SelectPhotoActivity_ one.
        while (!gallery.intent.getComponent().getClassName().equals(SelectPhotoActivity_.class.getName())) {
            gallery = shadowOf(info).getNextStartedActivityForResult();
        }
        File photo = new File(info.getCacheDir(), "me.png");
        // A real 64×64 PNG is written to the cache directory, so the returned ImageModel path
        // names an existing image file.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        ImageModel picked = new ImageModel();
        picked.setImagePath(photo.getPath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(picked);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("images", images));
        // The upload finishes asynchronously; it counts as done when the stored icon URL starts
        // with the folk.server system property followed by "files/".
        assertTrue("avatar uploaded and set", AppHost.waitFor(() ->
                FolkServer.records("user").get(0).get("icon").getAsString().startsWith(System.getProperty("folk.server") + "files/")));
        // The avatar update must leave the earlier rename in place.
        assertEquals("李小四", FolkServer.records("user").get(0).get("name").getAsString());
    }

    /**
     * Reads the text of the TextView with this id on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
