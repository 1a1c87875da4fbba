/*
 * Robolectric tests, run with native graphics so that bitmaps hold real pixels, for the face scan
 * and face result screens. scan() writes each drawn image as a PNG to the app's cache directory
 * and opens the scan screen with its path. The main test runs three scans in order: a blank grey
 * image, then a drawn face after residentWithAvatar has registered a resident whose avatar is the
 * same drawing at another size and place, then a different face. Each result list is read from the
 * extra of the intent the scan screen starts. The second test checks that the result screen's
 * photo file survives recreation and is deleted once the screen is left.
 */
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

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 2.65: a photo is shown and sent for face recognition (the stand-in finds faces with OpenCV's cascade and matches
 * them to the residents' avatars with its LBPH recognizer). A blank photo has no face: the scan screen stays with its
 * error dialog. A drawn face is found: the result screen shows the photo with the face framed, and lists the resident
 * whose avatar shows that face (at another size and place there); a stranger's face names no one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectTest {

    @Test
    public void aFaceInThePhotoIsFramedOnTheResultScreenAndABlankPhotoHasNone() throws Exception {
        Activity main = Resident.logIn();
        // Empties the queue of activities started during login, so the null check after the blank
        // scan sees only what the scan itself started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.GRAY);
        Activity scan = scan(blank, "blank.png");
        ImageView photo = scan.findViewById(R.id.iv_face);
        // A width of 200 confirms that the shown bitmap is the blank photo just sent.
        assertTrue("the photo is shown", photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 200);
        assertTrue(AppHost.waitFor(() -> AppHost.answered(scan)));
        AppHost.settle(1000);
        // With no face found, nothing is started, the screen stays open, and its error dialog is
        // showing.
        assertNull("no result screen without faces", shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        assertTrue("no face: the error dialog", ShadowDialog.getLatestDialog().isShowing());

        Bitmap face = Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.rgb(60, 60, 60));
        // drawFace's 200 x 200 area is moved to 110, 190 and scaled by 1.5, so it covers 110..410
        // by 190..490.
        canvas.translate(110, 190);
        canvas.scale(1.5f, 1.5f);
        drawFace(canvas);
        Bitmap avatar = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(avatar);
        canvas.drawColor(Color.rgb(120, 120, 120));
        // The avatar draws the same face unscaled at 25, 15 on a lighter grey, so the match must
        // hold across size, position and background.
        canvas.translate(25, 15);
        drawFace(canvas);
        // The avatar must be stored before the face scan, so that there is a resident to match.
        residentWithAvatar(avatar);
        Activity faceScan = scan(face, "face.png");
        assertTrue("the result screen", AppHost.waitFor(() -> shadowOf(faceScan).peekNextStartedActivity() != null));
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity in
        // the wait above.
        Intent next = shadowOf(faceScan).getNextStartedActivity();
        assertEquals(FaceResultActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(faceScan.isFinishing());
        @SuppressWarnings("unchecked")
        List<FaceResultBean> faces = (List<FaceResultBean>) next.getSerializableExtra(FaceResultActivity_.RESULT_EXTRA);
        assertEquals(1, faces.size());
        FaceResultBean.FaceRectangle r = faces.get(0).getFace_rectangle();
        // With scale 1.5 and offset 110, 190, the left eye starts at x 212, the right eye ends at
        // x 308, the eyes' top is at y 302.5 and the mouth ends at y 400, so the rectangle must
        // enclose all of these.
        assertTrue("the rectangle holds the eyes and mouth", r.getLeft() < 212 && r.getLeft() + r.getWidth() > 308
                && r.getTop() < 302 && r.getTop() + r.getHeight() > 400);
        assertEquals("王芳", faces.get(0).getPerson().getName());

        Activity result = Robolectric.buildActivity(FaceResultActivity_.class, next).setup().get();
        // The gender of 2 set in residentWithAvatar is expected to show as 性别：女.
        assertTrue("the resident listed", AppHost.visibleTexts(result).containsAll(Arrays.asList("姓名：王芳", "性别：女",
                "住址：江南省临江市城东区东湖街道东湖社区")));
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.image)).getDrawable()).getBitmap();
        // One pixel above the reported top edge and two to the right of its left edge lies on the
        // frame's stroke, which must be pure red.
        assertEquals("the chosen face's frame is red", Color.RED, shown.getPixel(r.getLeft() + 2, r.getTop() - 1));
        // A corner pixel far from the face is unchanged, so only the frame was drawn over the
        // photo.
        assertEquals("the photo around it", face.getPixel(5, 5), shown.getPixel(5, 5));

        // This face has a wider oval, no brows and its features in other places, so it is found as
        // a face but matches no avatar.
        Bitmap stranger = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(stranger);
        canvas.drawColor(Color.rgb(90, 90, 90));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(225, 190, 160));
        canvas.drawOval(new RectF(45, 30, 155, 170), paint);
        paint.setColor(Color.rgb(40, 30, 20));
        canvas.drawOval(new RectF(62, 80, 94, 96), paint);
        canvas.drawOval(new RectF(106, 80, 138, 96), paint);
        paint.setColor(Color.rgb(190, 150, 120));
        canvas.drawRect(94, 90, 106, 120, paint);
        paint.setColor(Color.rgb(150, 60, 60));
        canvas.drawOval(new RectF(70, 132, 130, 150), paint);
        Activity strangerScan = scan(stranger, "stranger.png");
        assertTrue(AppHost.waitFor(() -> shadowOf(strangerScan).peekNextStartedActivity() != null));
        @SuppressWarnings("unchecked")
        List<FaceResultBean> unknown = (List<FaceResultBean>) shadowOf(strangerScan).getNextStartedActivity()
                .getSerializableExtra(FaceResultActivity_.RESULT_EXTRA);
        assertEquals(1, unknown.size());
        // The face is still listed, but its person is null.
        assertNull("a face like no resident's names no one", unknown.get(0).getPerson());
    }

    /** Turning the result screen recreates it: the photo is still there and shown; leaving the screen deletes it. */
    @Test
    public void theResultScreenKeepsItsPhotoWhenRecreated() throws Exception {
        // A blank PNG in the cache directory serves as the result screen's photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "result.png");
        try (OutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        FaceResultBean face = new FaceResultBean();
        face.setFace_rectangle(new FaceResultBean.FaceRectangle(40, 40, 100, 100));
        ActivityController<FaceResultActivity_> screen = Robolectric.buildActivity(FaceResultActivity_.class,
                FaceResultActivity_.intent(RuntimeEnvironment.getApplication()).imagePath(photo.getPath())
                        .result(new ArrayList<>(Arrays.asList(face))).get()).setup();
        // recreate runs the destroy and re-create cycle that a rotation does, and the file must
        // survive that destroy.
        screen.recreate();
        assertTrue("the photo is kept", photo.exists());
        assertTrue("and shown", ((ImageView) screen.get().findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        // finish() comes before destroy, so the screen is torn down as finishing, the case in
        // which the photo must be deleted.
        screen.get().finish();
        screen.pause().stop().destroy();
        assertFalse("left: the photo is deleted", photo.exists());
    }

    /** The face the photos show (200 x 200 at the canvas's origin; in the scanned photo half as big again, at 110, 190). */
    private static void drawFace(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
    }

    /** Another resident, 王芳 of 东湖社区, whose avatar (uploaded, then set on her profile) is that picture. */
    private static void residentWithAvatar(Bitmap picture) throws Exception {
        // Registers the second resident with the same trailing argument as the other tests.
        AppHost.register("13800000071", "secret1", "王芳", 7);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The base URL comes from the folk.server system property; the PNG is sent as a multipart
        // form field named file.
        Request upload = new Request.Builder().url(System.getProperty("folk.server") + "util/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "avatar.png",
                        RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build()).build();
        try (Response answer = new OkHttpClient().newCall(upload).execute()) {
            // The stored name is read from data.fileNames[0] of the upload's JSON reply, then set
            // as the profile icon together with gender 2.
            String icon = JsonParser.parseString(answer.body().string()).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("fileNames").get(0).getAsString();
            AppHost.post("modifyInfo", "{\"sessionId\":\"" + AppHost.session("13800000071", "secret1")
                    + "\",\"icon\":\"" + icon + "\",\"gender\":2}");
        }
    }

    private static Activity scan(Bitmap bitmap, String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The PNG is written at full quality; try-with-resources closes the stream before the
        // screen reads the file.
        try (OutputStream os = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Activity scan = Robolectric.buildActivity(FaceDetectActivity_.class,
                FaceDetectActivity_.intent(RuntimeEnvironment.getApplication()).imagePath(photo.getPath()).get())
                .setup().get();
        // The real-time sleep gives the background recognition time to reach the server, and the
        // settle lets its reply be handled before the checks run.
        Thread.sleep(3200);
        AppHost.settle(1000);
        return scan;
    }
}
