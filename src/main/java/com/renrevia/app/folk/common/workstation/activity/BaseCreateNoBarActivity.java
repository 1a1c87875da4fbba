/*
 * Shared base for create screens that collect pictures and audio and prepare them for upload.
 * Gallery or camera images are compressed with CompressImageUtil, wrapped in FileBean objects and
 * merged into the caller's list through the inherited syncUploadFileData. An OnImagePickListener
 * is told after each item and once more at the end. Before upload, getRequestParams or
 * getOkhttpRequestBodyParams stamps a decodable picture with a caption and a timestamp, and writes
 * the path actually sent back onto the FileBean. updateGridSize sizes the adapter's cells from the
 * grid's measured width.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;

import com.lidroid.xutils.http.RequestParams;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseCreateNoBarActivity extends BaseNoBarActivity {
    private static final String TAG = "BaseCreateActivity";

    /*** 计时定时总时间单位秒*/
    public static int TOTAL_SECOND_OF_MINUTE = 120;

    /**
     * Codes carried in Message.arg1 by the voice subclass's handler: stop at the time limit, show
     * the final-seconds countdown, and refresh the elapsed-time label.
     */
    public static final int STOP_RECORDING = 10001;
    public static final int COUNTDOWN_RECORDING = 10002;
    public static final int RECORDING_TIMING = 10003;
    /**
     * Stays 0 until updateGridSize measures a real width; once it is set, later layout passes skip
     * the cell-size calculation.
     */
    protected int mImageContainerWidth; // 图片添加容器宽度

    /**
     * Requested as one group by showRecording on API 23 and above before the recording dialog may
     * open.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The listener is never removed, so it runs on every layout pass; early passes report width 0
     * and are ignored. Example: width 1080, padding 20 + 20, spacing 10, 4 columns gives 1080 - 40
     * - 30 = 1010, and integer division gives 252 px square cells.
     */
    protected void updateGridSize(final GridView gridView, final FeedAddAdapter feedAddAdapter) {
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                if (width == 0) {
                    return;
                }
                if (mImageContainerWidth == 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int columnCount = gridView.getNumColumns();
                    int realWidth = width - paddingLeft - paddingRight - horizontalSpacing * (columnCount - 1);
                    int w = realWidth / columnCount;
                    feedAddAdapter.setImageWidth(w);
                    feedAddAdapter.setImageHeight(w);
                    feedAddAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                }
            }
        });
    }

    /**
     * Music files are sent unchanged. Any other file is decoded. If it decodes, a bottom-right
     * caption plus getTime() is drawn on it and saved under the original file name, and the size
     * is stored as an attribute (800x600 becomes "800.00,600.00"). If decoding returns null, the
     * original file is sent.
     */
    public RequestParams getRequestParams(FileBean fileBean) {
        if (fileBean == null) return null;
        File f = new File(fileBean.getFilePath());
        String compressPath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            compressPath = fileBean.getFilePath();
        } else {
            compressPath = fileBean.getFilePath();
            Bitmap bm = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bm != null) {
                compressPath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(this, bm, "夷陵一家亲 " + getTime()), f.getName());
                fileBean.setAttribute(String.format("%d.00,%d.00", bm.getWidth(), bm.getHeight()));
            }
        }

        File finalF = new File(compressPath);
        RequestParams params = new RequestParams();
        fileBean.setCompressPath(compressPath);
        // The form field is named after the file itself, unlike the okhttp variant below, which
        // uses the fixed field "file".
        params.addBodyParameter(finalF.getName(), finalF);
        return params;
    }

    /**
     * Same stamping and fallback as getRequestParams, but it builds an okhttp multipart part. The
     * media type is image/jpg whatever the category, and the part's file name comes from the
     * original path even when the stamped copy is what gets uploaded.
     */
    public MultipartBody.Part getOkhttpRequestBodyParams(FileBean fileBean) {
        if (fileBean == null) return null;
        File f = new File(fileBean.getFilePath());
        String compressPath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            compressPath = fileBean.getFilePath();
        } else {
            compressPath = fileBean.getFilePath();
            Bitmap bm = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bm != null) {
                compressPath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(this, bm, "夷陵一家亲 " + getTime()), f.getName());
                fileBean.setAttribute(String.format("%d.00,%d.00", bm.getWidth(), bm.getHeight()));
            }
        }

        File finalF = new File(compressPath);
        RequestBody fileRequest = RequestBody.create(MediaType.parse("image/jpg"), finalF);
        MultipartBody.Part requestBody = MultipartBody.Part.createFormData("file", f.getName(),
                fileRequest);
        fileBean.setCompressPath(compressPath);
        return requestBody;
    }

    public RequestBody getOkhttpRequestDescription(String description) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), description);
    }

    /**
     * The pattern runs to milliseconds and uses hyphens and an underscore, so two stamps made
     * within a second still differ.
     */
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * The view is hidden only when the bottom_to_out animation ends, so it stays visible while the
     * animation plays. coverView may be null when there is no backdrop to hide.
     */
    protected void closeOptions(final View view, final View coverView) {
        Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (null != coverView) {
                    coverView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(closeAnim);
    }

    /**
     * Unchecked cast of the "images" extra; the result is whatever the picker put there, or null
     * if the extra is absent.
     */
    protected List<ImageModel> getImagesFromGallery(Intent data) {
        return (List<ImageModel>) data.getSerializableExtra("images");
    }

    /**
     * The compressed copy goes into compressPath while filePath keeps the gallery original.
     * onRefresh fires per image, and onRefreshCompleted fires once after the loop, even for an
     * empty list.
     */
    protected void updateImage(List<ImageModel> images, List<FileBean> mImagePaths, int maxCount) {
        for (int i = 0; i < images.size(); i++) {
            String orgImage = images.get(i).getImagePath();
            File compressFile = CompressImageUtil.scal(orgImage);
            FileBean fileBean = new FileBean(orgImage);
            fileBean.setCompressPath(compressFile.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImagePaths, fileBean, maxCount);
            if (null != mOnImagePickListener) {
                mOnImagePickListener.onRefresh();
            }
        }
        if (null != mOnImagePickListener) {
            mOnImagePickListener.onRefreshCompleted();
        }
    }

    /**
     * Reads the inherited camera output field file. Anything of 5 bytes or less is treated as no
     * capture. Unlike updateImage, filePath itself is replaced by the compressed copy, the item is
     * marked not uploaded, and the cap is fixed at 9. onRefreshCompleted fires even when the
     * capture was skipped.
     */
    protected void updateCameraImage(List<FileBean> mImagePaths) {
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            File compressFile = CompressImageUtil.scal(fileBean.getFilePath());
            fileBean.setFilePath(compressFile.getPath());
            String path = fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mImagePaths, fileBean, 9);
            if (null != mOnImagePickListener) {
                mOnImagePickListener.onRefresh();
            }
        }
        if (null != mOnImagePickListener) {
            mOnImagePickListener.onRefreshCompleted();
        }
    }

    /**
     * An empty field shows a toast and fails. Otherwise EditTextManager.checkText decides, and any
     * message it shows for a failure is its own.
     */
    protected boolean checkParams(EditText editText) {
        if (isEmptyText(editText)){
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }
        if (!EditTextManager.checkText(this, editText.getText().toString()))
            return false;
        return true;
    }

    protected OnImagePickListener mOnImagePickListener;
    public void setOnImagePickListener(OnImagePickListener onImagePickListener){
        this.mOnImagePickListener = onImagePickListener;
    }

    /**
     * onRefresh follows each added image so the UI can update incrementally; onRefreshCompleted
     * marks the end of one pick batch.
     */
    public interface OnImagePickListener{
        void onRefresh();
        void onRefreshCompleted();
    }
    /**
     * Hook called by the voice subclass when playback of the item at position finishes.
     */
    public void onPlayCompletion(int position) {
        //default do nothing
    }
}
