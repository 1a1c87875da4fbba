/*
 * Collects a text summary and up to mMaxUploadSize pictures for one task and posts them as a task
 * report. Pictures arrive through onActivityResult from the gallery, the sharp-image request or
 * the camera. Each is scaled by CompressImageUtil and appended to mUploadFileList, which the grid
 * adapter shows. On confirm, viewClick checks the text and then either calls upLoadFile or posts
 * at once. finishUpload leads back to submitTaskReport, which sends the URLs found in
 * attachArrBeen. init must run after the views are bound, because it uses mGvImage and mTvSubmit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskReportParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TaskReportActivity extends BaseUploadActivity {

    private static final String TAG = TaskReportActivity.class.getSimpleName();

    long mTaskId;

    EditText mContentView;
    GridView mGvImage;
    TextView mTvSubmit;

    private FeedAddAdapter mAdapter;

    /**
     * Sets up the grid with square thumbnails, because the one dimension resource is used for both
     * width and height. The adapter and the delete handler share mUploadFileList, so removing an
     * entry and then refreshing keeps the grid and the list in step.
     */
    void init() {
        setTitleText(getResources().getString(R.string.task_report));
        mTvSubmit.setText(R.string.confirm);
        mUploadFileList = new ArrayList<>();
        mAdapter = new FeedAddAdapter(mUploadFileList, this);
        final int width = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        mAdapter.setImageWidth(width);
        mAdapter.setImageHeight(width);

        mAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override public void onDeletViewClick(int position) {
                mUploadFileList.remove(position);
                mAdapter.refresh(mUploadFileList);
            }

            @Override public void onUploadClick(int position) {

            }
        });
        mGvImage.setAdapter(mAdapter);
    }

    /**
     * Requests are matched by code only. The camera branch also needs the camera file to be longer
     * than 5 bytes. super.onActivityResult runs after every branch, including when none matched.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FROM_SHARP && data != null) {
            syncSharpImage(data);
        } else if (requestCode == FROM_IMAGE && data != null) {
            syncPictures(data);
        } else if (requestCode == FROM_CAMERA && file.getPath() != null && file.length() > 5) {
            syncCameraData(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void syncSharpImage(Intent data) {
        syncImageData(data, FileInfo.FileCategory.Picture);
    }
    private void syncPictures(Intent data) {
        syncImageData(data, FileInfo.FileCategory.Picture);
    }
    private void syncCameraData(Intent data) {
        FileBean fileBean = new FileBean(file.getPath());
        Log.e(TAG, file.getPath() + "   pathandlength  " + file.length());
        fileBean.category = FileInfo.FileCategory.Picture;
        fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
        fileBean.getFilePath();
        fileBean.setUpload(false);
        Log.e(TAG, fileBean.getFilePath() + "   filebeanpathandlength  ");
        // The cap is checked before adding, so a camera shot taken when the list is full is
        // dropped with a toast, and only the grid refresh runs.
        if (mUploadFileList.size() >= mMaxUploadSize){
            MyToastUtils.showToast("最多上传"+mMaxUploadSize+"张图片");
        } else {
            mUploadFileList.add(fileBean);
        }
        refreshData();
    }

    /**
     * Each picked image is scaled and checked against the cap one at a time, so a full list yields
     * one toast per extra image. Example: with a cap of 3 and 2 files listed, picking 3 images
     * adds the first and shows two toasts.
     */
    private void syncImageData(Intent data, FileInfo.FileCategory category) {
        List<ImageModel> uploadList =
                (List<ImageModel>) data.getSerializableExtra("images");
        for (int index = 0; index < uploadList.size(); index++) {
            ImageModel imageModel = uploadList.get(index);
            FileBean fileBean = new FileBean(CompressImageUtil.scal(imageModel.getImagePath()).getPath());
            Log.e(TAG, fileBean.getFilePath() + "   pathan  相册  dlength  ");
            fileBean.category = category;
            if (mUploadFileList.size() >= mMaxUploadSize){
                MyToastUtils.showToast("最多上传"+mMaxUploadSize+"张图片");
            } else {
                mUploadFileList.add(fileBean);
            }
        }
        refreshData();
    }

    @Override protected void refreshUpload() {
        refreshData();
    }

    @Override protected void finishUpload() {
        submitTaskReport();
    }

    /**
     * Posts the session id, mTaskId, the typed text and the image URLs. The activity closes only
     * when status is 1 and the data reports a nonzero affected count. Any other reply leaves it
     * open, and afterRequest hides the dialog in every case.
     */
    void submitTaskReport() {
        final TaskReportParam param = new TaskReportParam(myPrefs.sessionId().get(), mTaskId,
                mContentView.getText().toString());
        param.setImages(getImages());
        final Call<EmptyResult> call = userBiz.taskPost(param);
        call.enqueue(new MyCallback<EmptyResult>(TaskReportActivity.this, call) {
            @Override public void onSuccessRequest(final EmptyResult body) {
                if (body != null && body.getStatus() == 1) {
                    if (body.getData() != null && body.getData().getAffected() != 0) {
                        MyToastUtils.showToast(getResources().getString(R.string.complete));
                        finish();
                    }
                }
            }
            @Override public void afterRequest() {
                hideDialog();
            }
            @Override public void onFailureRequest(final Call<EmptyResult> call, final Throwable t) {}
        });
    }

    /**
     * Builds one Attachment per entry of attachArrBeen, copying only its URL. An empty
     * attachArrBeen gives an empty list, so the report then posts no images.
     */
    private List<Attachment> getImages() {
        List<Attachment> images = new ArrayList<>();
        for(int i=0; i < attachArrBeen.size(); i++) {
            Attachment attachment = new Attachment();
            attachment.setUrl(attachArrBeen.get(i).getUrl());
            images.add(attachment);
        }
        return images;
    }

    /**
     * The confirm checks run in order: empty text first, then emoji. Each failure shows a toast
     * and returns before anything is sent.
     */
    void viewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_photo) {
            openGallery();
        } else if (viewId == R.id.iv_camera) {
            openCamera();
        } else if (viewId == R.id.tv_confirm) {
            if (isEmptyText(mContentView)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_input_task_summary_data));
                return;
            }
            if (EditTextManager.containsEmoji(mContentView.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            if(mUploadFileList.size()>0){
                upLoadFile();// 先上传图片，再提交任务报告
            } else {
                submitTaskReport();
            }
        }
    }

    private void refreshData() {
        mAdapter.refresh(mUploadFileList);
    }
}
