package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.FaceDetectActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 2.65: a photo is shown and sent for face recognition. The recognition service has only a stand-in that finds
 * no faces, so no result screen follows and the scan screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectTest {

    @Test
    public void aPhotoIsScannedAndNoFaceMeansNoResultScreen() throws Exception {
        Activity main = Resident.logIn();
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Activity scan = Robolectric.buildActivity(FaceDetectActivity_.class,
                FaceDetectActivity_.intent(RuntimeEnvironment.getApplication()).imagePath(photo.getPath()).get())
                .setup().get();
        ImageView face = scan.findViewById(R.id.iv_face);
        assertTrue("the photo is shown", face.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 64);
        Thread.sleep(3200);
        AppHost.settle(1000);
        assertNull("no result screen without faces", shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }
}
