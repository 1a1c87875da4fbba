/*
 * Matches BaseCreateActivity, but built on BaseActivityCompat, so screens of that base share the
 * same grid sizing, pick handling and upload preparation. It turns gallery or camera picks into
 * FileBean entries through syncUploadFileData and calls an OnImagePickListener after each entry
 * and once after the batch. getRequestParams watermarks only files that are neither Music nor
 * Video and that decode to a bitmap, then sends the saved copy. It offers no OkHttp multipart
 * helpers. checkParams checks the text input before submission.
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

public class BaseCreateActivityCompat extends BaseActivityCompat {

    private static final String TAG = "BaseCreateActivity";

    public static int TOTAL_SECOND_OF_MINUTE = 120;

    public static final int STOP_RECORDING = 10001;
    public static final int COUNTDOWN_RECORDING = 10002;
    public static final int RECORDING_TIMING = 10003;

    /**
     * Record-audio and external-storage permissions for subclasses to request as one set.
     */
    protected static final String[] PERMISSION_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 0 means the grid has not been sized yet; updateGridSize sets it once sizing is done.
     */
    protected int mImageContainerWidth;
    protected OnImagePickListener mOnImagePickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onRefresh follows each added file; onRefreshCompleted follows the whole batch, even an empty
     * one.
     */
    public interface OnImagePickListener {
        void onRefresh();

        void onRefreshCompleted();
    }

    public void setOnImagePickListener(OnImagePickListener listener) {
        this.mOnImagePickListener = listener;
    }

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
                // Sizing happens only on the first pass with a nonzero width; later width changes
                // leave the cells as they are.
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int column = gridView.getNumColumns();
                    // Equal square cells from the width left after padding and gaps; e.g. 720
                    // wide, 10+10 padding, 8 spacing, 4 columns: (720-20-24)/4 = 169.
                    int image_size = (width - paddingLeft - paddingRight - horizontalSpacing
                            * (column - 1))
                            / column;

                    adapter.setImageWidth(image_size);
                    adapter.setImageHeight(image_size);
                    adapter.notifyDataSetChanged();

                    mImageContainerWidth = width;
                }
            }
        });
    }

    /**
     * Null bean gives null. Music and Video are sent unchanged; any other category is watermarked
     * when it decodes.
     */
    public RequestParams getRequestParams(FileBean fileBean) {

        if (fileBean == null)
            return null;

        File f = new File(fileBean.getFilePath());
        String imagePath = null;
        if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
            imagePath = fileBean.getFilePath();
        } else if (fileBean.getCategory() == FileInfo.FileCategory.Video) {
            imagePath = fileBean.getFilePath();
        } else {
            // 图片无法解码时沿用原文件
            imagePath = fileBean.getFilePath();

            Bitmap bm = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            if (bm != null) {

                // The label and timestamp are drawn on a new bitmap, which is saved under the
                // original file name.
                Bitmap new_bm = PhotoUtils.drawTextToRightBottom(this, bm, "长安一家亲 " + getTime());// 水印时间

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
        // Compress path is set to the file that is actually uploaded.
        fileBean.setCompressPath(imagePath);
        params.addBodyParameter(ff.getName(), ff);
        return params;
    }

    public String getTime() {
        // Millisecond precision keeps watermark times distinct within one second.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String date = sDateFormat.format(new Date());

        return date;
    }

    /**
     * Hides the panel and the optional cover only after the exit animation, so the slide is
     * visible.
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
        // Unchecked cast; null when the "images" extra is absent.
        return (List<ImageModel>) data.getSerializableExtra("images");
    }

    /**
     * Each gallery image keeps its original file path and gets its scaled copy as the compress
     * path.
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

        // Called once after the loop, even when no images were passed.
        if (mOnImagePickListener != null)
            mOnImagePickListener.onRefreshCompleted();
    }

    /**
     * 更新摄像头图片列表
     */
    protected void updateCameraImage(List<FileBean> imageFiles) {
        // Needs the inherited file to have a path and a length over 5; onRefreshCompleted runs in
        // either case.
        if (file.getPath() != null && file.length() > 5) {

            String filePath = file.getPath();
            FileBean fileBean = new FileBean();
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // Overwrites the file path with the scaled copy, so no separate compress path is set.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String compressPath = fileBean.getFilePath();
            fileBean.setUpload(false);

            // Passes the fixed count 9 where updateImage passes the caller's count.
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

        // Empty text gives a toast and false; anything else is judged by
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
