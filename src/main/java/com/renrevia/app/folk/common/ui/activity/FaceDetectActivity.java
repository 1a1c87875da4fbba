/*
 * Uploads one photo for face detection while a scan line sweeps over it, then moves to the result
 * screen or shows an error dialog. onInit shows the image, starts two animations that restart each
 * other in a loop, notes the start time and sends the request. The network callback fills mFaces
 * and sets mFinishLoading through stopScanFace. Either the callback or the next end of an
 * animation acts once at least three seconds have passed. showResult runs at most once, hands the
 * path and faces to the result screen and closes this one.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;
import com.renrevia.app.folk.common.bean.Faces;
import com.renrevia.app.folk.common.face.FaceService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.FaceDetectResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class FaceDetectActivity extends BaseActivity {

    private static final String TAG = FaceDetectActivity.class.getSimpleName();

    ImageView mFaceImage;

    ImageView mScanImage;

    String imagePath;

    /**
     * Faces from the last successful response; stopScanFace reads it to choose between the result
     * screen and the error dialog, so an empty list means an error.
     */
    private ArrayList<FaceResultBean> mFaces = new ArrayList<>();

    /**
     * Becomes true once the request has ended, whether it succeeded or failed; both animation
     * listeners check it together with canShow before they stop the loop.
     */
    private boolean mFinishLoading = false;

    private Dialog mErrorDialog;
    private Bitmap mImageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(Color.TRANSPARENT);
    }

    /**
     * Guards showResult so that the result screen starts once, even though both the success
     * callback and stopScanFace can reach it.
     */
    private AtomicBoolean mLaunched = new AtomicBoolean(false);

    /**
     * Runs once the views are bound and the image path has been read from the intent. The path is
     * decoded for display only when present, and the bitmap is kept so showResult can recycle it.
     */
    void onInit() {

        if (imagePath != null) {
            mImageBitmap = BitmapFactory.decodeFile(imagePath);
            mFaceImage.setImageBitmap(mImageBitmap);
        }

        startScanFace();

        // The start time must be set before any animation ends; that is certain because the end
        // callbacks run later on this same UI thread.
        mStartTime = System.currentTimeMillis();
        detectFace();

    }

    /**
     * Builds a ping-pong loop: when the downward sweep ends the upward one starts with its
     * matching drawable, and the reverse. The loop ends only when an end callback finds both the
     * response in and three seconds gone.
     */
    private void startScanFace() {
        Animation anim_scan1 = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_down);
        final Animation anim_scan2 = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_up);

        anim_scan1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the response arrived before three seconds had passed, stopScanFace did
                // nothing visible, so this check is what eventually shows the outcome.
                if (mFinishLoading && canShow()) {
                    stopScanFace();
                } else {
                    mScanImage.setBackgroundResource(R.drawable.face_scan_up);
                    mScanImage.startAnimation(anim_scan2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim_scan2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mFinishLoading && canShow()) {
                    stopScanFace();
                } else {
                    mScanImage.setBackgroundResource(R.drawable.face_scan_down);
                    mScanImage.startAnimation(anim_scan1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mScanImage.startAnimation(anim_scan1);

    }

    /**
     * Marks loading as finished and, only once the minimum scan time has passed, clears the
     * animation and shows either the result or the error. Called too early, it only sets the flag
     * and the animation loop calls it again later.
     */
    private void stopScanFace() {
        mFinishLoading = true;
        if (mFinishLoading && canShow()) {
            mScanImage.clearAnimation();
            mScanImage.setBackgroundResource(0);

            if (canShow()) {
                if (mFaces.size() > 0) {
                    showResult(mFaces);
                } else {
                    showError();
                }
            }
        }
    }


    /**
     * Builds the error dialog once and reuses it on later calls; the close icon and the confirm
     * text both just dismiss it, and tapping outside does not.
     */
    private void showError() {
        if (mErrorDialog == null) {
            mErrorDialog = new CustomDialog(this, R.style.customDialog, R.layout.face_detect_err);
        }

        mErrorDialog.setCanceledOnTouchOutside(false);
        int screenWidth = getResources().getDimensionPixelSize(R.dimen.dialog_face_detect_err_width);
        int screenHeight = getResources().getDimensionPixelSize(R.dimen.dialog_face_detect_err_height);

        // Size and centering come from dimension resources and are written into the dialog
        // window's layout attributes before it is shown.
        WindowManager.LayoutParams lp = mErrorDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = screenWidth;
        lp.height = screenHeight;

        View view = ((CustomDialog) mErrorDialog).getCustomView();
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.dismiss();
                }
            }
        };
        close.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

        mErrorDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the file at imagePath as a multipart part named image, under the file's own name.
     */
    private void detectFace() {
        File imageFile = new File(imagePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        Call<FaceDetectResult> call = userBiz.faceDetect(requestFile, body);
        call.enqueue(new MyCallback<FaceDetectResult>(this, call) {
            @Override
            public void onSuccessRequest(FaceDetectResult response) {
                // Cleared first so that a response without faces leaves the list empty, which
                // stopScanFace treats as an error.
                mFaces.clear();
                if (response.getData() != null) {
                    List<FaceResultBean> results = response.getData().getFaces();
                    if (results != null && results.size() > 0) {
                        for (FaceResultBean bean : results) {
                            mFaces.add(bean);
                        }
                        // When three seconds have already passed, the result opens here; the
                        // following stopScanFace call then reaches showResult again, and mLaunched
                        // makes that second call return.
                        if (canShow()) {
                            showResult(mFaces);
                        }
                    }
                }
                stopScanFace();
            }

            @Override
            public void onFailureRequest(Call<FaceDetectResult> call, Throwable t) {
                // A failure leaves mFaces as it was, empty unless filled earlier, so this normally
                // leads to the error dialog.
                stopScanFace();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private long mStartTime;

    // The scan animation is shown for at least three seconds before any result.
    private boolean canShow() {
        // For example, a response 1200 ms after start gives false, so the scan continues; one at
        // 3400 ms gives true, so the outcome shows at once.
        long duration = System.currentTimeMillis() - mStartTime;
        return duration >= 3000;
    }

    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_face) {
        } else if (id == R.id.tv_cancel) {
            ivBack();
        }
    }

    private void drawFaceFrame(List<FaceResultBean> faces) {
        mFaces.clear();
        if (faces == null) {
            return;
        }
        mFaces.addAll(faces);
        List<Rect> rectangleArr = new ArrayList<>();
        for (FaceResultBean face : mFaces) {
            FaceResultBean.FaceRectangle mFaceRectangle = face.getFace_rectangle();
            if (mFaceRectangle == null) {
                continue;
            }

            Rect rect = new Rect(mFaceRectangle.getLeft(), mFaceRectangle.getTop(),
                    mFaceRectangle.getLeft() + mFaceRectangle.getWidth(), mFaceRectangle.getTop() + mFaceRectangle.getHeight());
            rectangleArr.add(rect);

        }
        if (rectangleArr.size() > 0) {
            Bitmap bMap = BitmapFactory.decodeFile(imagePath);
            new FaceService().
                    drawInBitmap(this, bMap, mFaceImage, rectangleArr);
        }
    }

    /**
     * The image view is cleared before the bitmap is recycled, so the view never draws a recycled
     * bitmap while this screen closes.
     */
    private void showResult(ArrayList<FaceResultBean> result) {
        if (mLaunched.get()) {
            return;
        }
        mLaunched.set(true);
        if (mImageBitmap != null) {
            mFaceImage.setImageBitmap(null);
            mImageBitmap.recycle();
        }
        // Passes the same image path and the face list on, then finishes, so Back from the result
        // screen does not return here.
        FaceResultActivity_.intent(this).imagePath(imagePath).result(result).start();
        finish();
    }

    private void test() {
        FaceResultBean bean = new FaceResultBean();
        bean.setFace_rectangle(new FaceResultBean.FaceRectangle(487, 702, 161, 161));
        mFaces.add(bean);

        bean = new FaceResultBean();
        bean.setFace_rectangle(new FaceResultBean.FaceRectangle(1491, 858, 99, 99));
        mFaces.add(bean);
    }
}
