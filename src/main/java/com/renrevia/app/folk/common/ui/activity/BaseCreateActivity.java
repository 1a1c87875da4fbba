/*
 * Shared base for screens that create posts with attached pictures, audio or text. It sizes a
 * picture grid once from its first measured width, turns gallery or camera picks into FileBean
 * entries through syncUploadFileData, and tells an OnImagePickListener after each entry and once
 * after the batch. Before upload, the getRequestParams and getOkhttpRequestBodyParams methods draw
 * a text-and-timestamp watermark on any decodable non-Music file, save the copy, and record both
 * the saved path and the original size on the FileBean. checkParams checks the text input before
 * submission.
 */
package com.renrevia.app.folk.common.ui.activity;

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

public class BaseCreateActivity extends BaseActivity {

    private static final String TAG = "BaseCreateActivity";

    /**
     * Public and non-final, so a change made by any class affects every instance.
     */
    public static int TOTAL_SECOND_OF_MINUTE = 120;

    public static final int STOP_RECORDING = 10001;
    public static final int COUNTDOWN_RECORDING = 10002;
    public static final int RECORDING_TIMING = 10003;

    /**
     * Record-audio and external-storage permissions, kept as one array for subclasses to request
     * together.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Stays 0 until the grid is first measured; updateGridSize uses it to size the grid only once.
     */
    protected int mImageContainerWidth;
    protected OnImagePickListener mOnImagePickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onRefresh fires after each file is added; onRefreshCompleted fires once at the end, even if
     * nothing was added.
     */
    public interface OnImagePickListener {
        void onRefresh();

        void onRefreshCompleted();
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        this.mOnImagePickListener = listener;
    }

    /**
     * Empty hook that subclasses override to respond when playback of the given id finishes.
     */
    public void onPlayCompletion(int id) {
    }

    /**
     * 更新图片控件大小
     */
    protected void updateGridSize(final GridView gridView, final FeedAddAdapter adapter) {
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                // Layout passes before measurement report width 0. Once mImageContainerWidth is
                // set, later passes leave the adapter alone, even if the width changes.
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int column = gridView.getNumColumns();
                    // Square cell side from the space left after padding and gaps, with integer
                    // division. For example, width 1080, padding 20 and 20, spacing 10 and 3
                    // columns give (1080-40-20)/3 = 340.
                    int image_size = (width - paddingLeft - paddingRight - horizontalSpacing
                            * (column - 1))
                            / column;

                    adapter.setImageWidth(image_size);
                    adapter.setImageHeight(image_size);
                    adapter.notifyDataSetChanged();

                    // Set after the adapter update, so a failure above leaves the guard open for
                    // the next layout pass.
                    mImageContainerWidth = width;
                }
            }
        });
    }

    /**
     * Returns null for a null bean. Music files are sent unchanged; any other file is watermarked
     * if it decodes, and the saved copy becomes the upload file.
     */
    public RequestParams getRequestParams(FileBean fileBean) {

        if (fileBean == null)
            return null;

        // Kept for its file name, which also names the saved watermarked copy.
        File f = new File(fileBean.getFilePath());
        String imagePath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            imagePath = fileBean.getFilePath();
        } else {
            imagePath = fileBean.getFilePath();

            // A null bitmap skips watermarking, so the original path is uploaded.
            Bitmap bm = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bm != null) {

                // Watermark is a fixed label followed by getTime(), so each upload carries its own
                // timestamp.
                Bitmap new_bm = PhotoUtils.drawTextToRightBottom(this, bm, "夷陵一家亲 " + getTime());// 水印时间

                // 保存更改后的图片
                String backPath = PhotoUtils.saveBitmap(new_bm, f.getName());
                imagePath = backPath;

                //update width & height
                fileBean.setAttribute(String.format("%d.00,%d.00", bm.getWidth(), bm.getHeight()));
            }
        }


        //重新封装File
        File ff = new File(imagePath);
        RequestParams params = new RequestParams();
        // Records the path actually uploaded, which is either the watermarked copy or the original
        // file.
        fileBean.setCompressPath(imagePath);
        // The form field is named after the uploaded file itself.
        params.addBodyParameter(ff.getName(), ff);
        return params;
    }

    /**
     * Same preparation as getRequestParams, but returns an OkHttp multipart part named "file", or
     * null for a null bean.
     */
    public MultipartBody.Part getOkhttpRequestBodyParams(FileBean fileBean) {

        if (fileBean == null)
            return null;

        File f = new File(fileBean.getFilePath());
        String imagePath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            imagePath = fileBean.getFilePath();
        } else {
            imagePath = fileBean.getFilePath();

            Bitmap bm = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bm != null) {

                Bitmap new_bm = PhotoUtils.drawTextToRightBottom(this, bm, "夷陵一家亲 " + getTime());// 水印时间

                // 保存更改后的图片
                String backPath = PhotoUtils.saveBitmap(new_bm, f.getName());

                imagePath = backPath;

                //update width & height
                fileBean.setAttribute(String.format("%d.00,%d.00", bm.getWidth(), bm.getHeight()));
            }
        }


        //重新封装File
        File ff = new File(imagePath);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), ff);
        // The file name sent is the source name from f, while the bytes come from ff, which may be
        // the watermarked copy.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", f.getName(), requestFile);
        fileBean.setCompressPath(imagePath);

        return body;
    }

    public RequestBody getOkhttpRequestDescription(String descriptionString) {
        // Wraps plain text as a multipart part to send next to the file part.
        return RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
    }

    public String getTime() {
        // Includes milliseconds, so two calls in the same second still give different watermark
        // strings.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String date = sDateFormat.format(new Date());

        return date;
    }

    /**
     * Slides the panel out and hides it, together with the optional cover, only when the animation
     * ends, so it stays visible while it animates.
     */
    protected void closeOptions(final View currentlySelectedOptions, final View coverView) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentlySelectedOptions.setVisibility(View.GONE);
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
            }
        });
        currentlySelectedOptions.startAnimation(anim);
    }

    protected List<ImageModel> getImagesFromGallery(Intent data) {
        // Unchecked cast of the "images" extra; it is null if the intent has no such extra.
        return (List<ImageModel>) data.getSerializableExtra("images");
    }

    /**
     * Each picked image keeps its original path as the file path and gets its scaled copy as the
     * compress path before it is passed to syncUploadFileData with the caller's count.
     */
    protected void updateImage(List<ImageModel> imageModels, List<FileBean> imageFiles, int currentImagesCount) {
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel imageModel = imageModels.get(i);
            String file = imageModel.getImagePath();
            String compressFilePath = CompressImageUtil.scal(file).getPath();
            FileBean fileBean = new FileBean(file);
            fileBean.setCompressPath(compressFilePath);
            fileBean.category = FileInfo.FileCategory.Picture;

            syncUploadFileData(imageFiles, fileBean, currentImagesCount);
            if (mOnImagePickListener != null)
                mOnImagePickListener.onRefresh();
        }

        if (mOnImagePickListener != null)
            mOnImagePickListener.onRefreshCompleted();
    }

    /**
     * 更新摄像头图片列表
     */
    protected void updateCameraImage(List<FileBean> imageFiles) {
        // Acts only on the inherited file that has a path and a length over 5; in every case it
        // ends with onRefreshCompleted.
        if (file.getPath() != null && file.length() > 5) {

            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;

            // Unlike updateImage, the file path is replaced by the scaled copy, so the bean points
            // at the compressed image.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String compressPath = fileBean.getFilePath();
            fileBean.setUpload(false);

            // Uses a fixed count of 9 where updateImage passes the caller's count.
            syncUploadFileData(imageFiles, fileBean, 9);
            if (mOnImagePickListener != null)
                mOnImagePickListener.onRefresh();
        }
        if (mOnImagePickListener != null)
            mOnImagePickListener.onRefreshCompleted();
    }

    /**
     * 检查参数(内容不能为空且须通过文字校验)
     *
     * @return 内容有效返回true 否则返回false
     */
    protected boolean checkParams(EditText et) {

        // Empty input shows a toast and stops; non-empty text is then accepted or rejected by
        // EditTextManager.checkText.
        if (isEmptyText(et)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }

        if (!EditTextManager.checkText(this, et.getText().toString())) {
            return false;
        }

        return true;
    }
}
