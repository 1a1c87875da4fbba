package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;
import com.renrevia.app.folk.common.ui.activity.FaceDetectActivity_;
import com.renrevia.app.folk.common.ui.activity.FaceResultActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 2.65: a photo is shown and sent for face recognition (the stand-in finds faces with OpenCV's cascade). A blank
 * photo has no face: the scan screen stays with its error dialog. A drawn face is found: the result screen shows
 * the photo with the face framed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectTest {

    @Test
    public void aFaceInThePhotoIsFramedOnTheResultScreenAndABlankPhotoHasNone() throws Exception {
        Activity main = Resident.logIn();
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.GRAY);
        Activity scan = scan(blank, "blank.png");
        ImageView photo = scan.findViewById(R.id.iv_face);
        assertTrue("the photo is shown", photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200);
        assertTrue(AppHost.waitFor(() -> AppHost.answered(scan)));
        AppHost.settle(1000);
        assertNull("no result screen without faces", shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        assertTrue("no face: the error dialog", ShadowDialog.getLatestDialog().isShowing());

        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.rgb(90, 90, 90));
        paint.setColor(Color.rgb(225, 190, 160));
        canvas.drawOval(new RectF(50, 35, 150, 165), paint);
        paint.setColor(Color.rgb(40, 30, 20));
        canvas.drawOval(new RectF(68, 75, 92, 87), paint);
        canvas.drawOval(new RectF(108, 75, 132, 87), paint);
        canvas.drawRect(65, 62, 95, 67, paint);
        canvas.drawRect(105, 62, 135, 67, paint);
        paint.setColor(Color.rgb(190, 150, 120));
        canvas.drawRect(96, 85, 104, 115, paint);
        paint.setColor(Color.rgb(150, 60, 60));
        canvas.drawOval(new RectF(80, 128, 120, 140), paint);
        Activity faceScan = scan(face, "face.png");
        assertTrue("the result screen", AppHost.waitFor(() -> shadowOf(faceScan).peekNextStartedActivity() != null));
        Intent next = shadowOf(faceScan).getNextStartedActivity();
        assertEquals(FaceResultActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(faceScan.isFinishing());
        @SuppressWarnings("unchecked")
        List<FaceResultBean> faces = (List<FaceResultBean>) next.getSerializableExtra(FaceResultActivity_.RESULT_EXTRA);
        assertEquals(1, faces.size());
        FaceResultBean.FaceRectangle r = faces.get(0).getFace_rectangle();
        assertTrue("the rectangle holds the eyes and mouth", r.getLeft() < 68 && r.getLeft() + r.getWidth() > 132
                && r.getTop() < 75 && r.getTop() + r.getHeight() > 140);

        Activity result = Robolectric.buildActivity(FaceResultActivity_.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals("the chosen face's frame is red", Color.RED, shown.getPixel(r.getLeft() + 2, r.getTop() - 1));
        assertEquals("the photo around it", face.getPixel(5, 5), shown.getPixel(5, 5));
    }

    private static Activity scan(Bitmap bitmap, String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Activity scan = Robolectric.buildActivity(FaceDetectActivity_.class,
                FaceDetectActivity_.intent(RuntimeEnvironment.getApplication()).imagePath(photo.getPath()).get())
                .setup().get();
        Thread.sleep(3200);
        AppHost.settle(1000);
        return scan;
    }
}
