/*
 * Screen for composing an information post with title, body, editor and source fields plus local
 * images in a three-column grid. onInit wires text watchers that enable the publish button only
 * while checkParamsNoTosat passes, and sets up the image adapter whose last cell opens the camera
 * or gallery choice. Publishing checks checkParams, then posts the text at once or first sends the
 * images one at a time through upload, which advances mCurrentUploadIndex after each success and
 * calls publishMoment once isUploadedAll is true. Images come back through onActivityResult, are
 * compressed and added to mImageList, which feeds both the grid and the upload chain.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class InfoCreateActivity extends BaseCreateActivity {

    EditText et_bianji;
    EditText et_from;
    EditText mEtContent;
    EditText mEtTitle;
    /**
     * Sent with the post as its module id.
     */
    long moduleId;
    /**
     * Shown as the header text and returned to the caller under "name" after a successful post.
     */
    String title;
    TextView mTvTitle;
    RecyclerView mRecyclerView;

    private ImageAdapter mAdapter;
    private static final int NUM_COLUMNS = 3;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    /**
     * Kept in step with the adapter by index: deletions remove the same position from both, and
     * browseImage and upload read positions from this list.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private int mMaxGridItems = 9; // 最大只能9张图片

    void onInit() {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against the limit, for example "12/1000".
                tvNum.setText(String.format("%d/%d", s.length(), MAX_CONTENT_LENGTH));
                updateStatus();

            }
        });
        // Both fields are handed to EditTextManager with their limits, 1000 for the body and 40
        // for the title.
        new EditTextManager(mEtContent, MAX_CONTENT_LENGTH).init();
        new EditTextManager(mEtTitle, MAX_TITLE_LEN).init();
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStatus();
            }
        });

        mHorizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.edit_image_horizontal_spacing);
        mVerticalSpacing = getResources().getDimensionPixelOffset(R.dimen.edit_image_vertical_spacing);

        GridLayoutManager layoutManager = new GridLayoutManager(this, NUM_COLUMNS, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets the same right and bottom gap; the top and left stay zero.
                outRect.set(0, 0, mHorizontalSpacing, mVerticalSpacing);
            }
        });

        mAdapter = new ImageAdapter<>(this, getAttachments(mImageList));
        mAdapter.setHasFooter(true);
        mAdapter.setEditable(true);

        mAdapter.setImageCategory(ImageAdapter.ImageCategory.Local);

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // With the footer enabled, the last position is the add cell rather than an image,
                // so it opens the picker options instead of the browser.
                if (position == mAdapter.getItemCount() - 1) {
                    toggleOptions();
                } else {
                    browseImage(position);
                }
            }
        });
        mAdapter.setOnActionListener(new ImageAdapter.OnActionListener() {
            @Override
            public void onDelete(int position, Object data) {
                mImageList.remove(position);
                mAdapter.remove(position);
            }
        });
        // The width is zero before the first layout pass, so the cell size is computed on the
        // first pass with a real width.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mRecyclerView.getWidth();
                if (width > 0) {
                    // For example, a width of 1080 with 20 px spacing gives (1080 - 40) / 3 = 346
                    // px square cells.
                    int itemWidth = (width - 2 * mHorizontalSpacing) / NUM_COLUMNS;
                    mAdapter.setImageSize(itemWidth, itemWidth);
                    mAdapter.notifyDataSetChanged();
                    // The listener removes itself so the size is set only once.
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void updateStatus() {
        // The button is disabled and dimmed to 0.8 alpha while the lighter check fails.
        boolean clickable = checkParamsNoTosat();
        mTvPublish.setClickable(clickable);
        mTvPublish.setAlpha(clickable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextView mTvPublish;
    TextView tvNum;

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();

        } else if (id == R.id.tv_publish) {
            if (!checkParams()) {
                return;
            }
            // The loading view is closed by both outcomes of publishMoment and by the failure
            // paths inside upload.
            this.showLoading("");
            if (mImageList.size() > 0) {
                // Each publish starts the chain again from the first image.
                mCurrentUploadIndex = 0;
                upload(getRequestParams(mImageList.get(mCurrentUploadIndex)), mImageList, mCurrentUploadIndex);
            } else {
                publishMoment();
            }
        }
    }

    private void photograph() {
        // Camera and gallery are both refused once the list holds mMaxGridItems entries; the toast
        // puts the number 9 between two string resources.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Images already in the list are passed as selected models to the gallery.
        openGallery(getSelectedImageModels(mImageList));
    }

    private boolean checkParams() {
        // Checks run in this order: title present, title text accepted by checkText, body or at
        // least one image, body text accepted, editor, source, then network. A missing body with
        // no images fails without a toast.
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(R.string.enter_title);
            return false;
        }
        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            return false;
        }
        if (isEmptyText(mEtContent)
                && mImageList.size() < 1) {
            return false;
        }
        if (!isEmptyText(mEtContent)
                && !EditTextManager.checkText(this, mEtContent.getText().toString())) {
            return false;
        }
        if (isEmptyText(et_bianji)){
            MyToastUtils.showToast("请输入编辑");
            return false;
        }
        if (isEmptyText(et_from)){
            MyToastUtils.showToast("请输入来源");
            return false;
        }

        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        return true;
    }

    private boolean checkParamsNoTosat() {
        // Covers only the first four checks of checkParams, so the button can be enabled while
        // publishing still stops at editor, source or network.
        if (isEmptyText(mEtTitle)) {
            return false;
        }
        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            return false;
        }
        if (isEmptyText(mEtContent)
                && mImageList.size() < 1) {
            return false;
        }
        if (!isEmptyText(mEtContent)
                && !EditTextManager.checkText(this, mEtContent.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled on RESULT_OK, while gallery results are recognised by a
        // result code equal to FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                case FROM_IMAGE:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }
        // The button state is refreshed after any result, including a cancel, before the base
        // class sees it.
        updateStatus();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        @SuppressWarnings("unchecked")
        List<ImageModel> staticImageModelList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < staticImageModelList.size(); i++) {
            String scalPath = staticImageModelList.get(i).getImagePath();
            File savePath = CompressImageUtil.scal(scalPath);
            String savepath = savePath.getPath();
            FileBean fileBean = new FileBean(scalPath);
            fileBean.setCompressPath(savepath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        mAdapter.refresh(getAttachments(mImageList));
        updateStatus();
    }

    private void updateCameraImage(Intent data) {
        // The capture is accepted only when the camera file is longer than 5 bytes; its file path
        // is first set to the original and then replaced by the compressed copy.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            File savePath = CompressImageUtil.scal(file.getPath());
            String savePathS = savePath.getPath();
            fileBean.setFilePath(savePathS);
            fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);

        }
        mAdapter.refresh(getAttachments(mImageList));
    }

    private void browseImage(int currentIndex) {
        List<Attachment> attachments = getAttachments(mImageList);
        // New Attachments carry only the local path, and the browser opens in local mode at the
        // tapped index.
        ArrayList<Attachment> list = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                list.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(currentIndex)
                .mImageList(list)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);
        // Choice 0 opens the camera and 1 the gallery, matching the order of the pick_picture
        // array; any other index does nothing.
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (index == 0) {
                    photograph();
                } else if (index == 1) {
                    pickImage();
                }
            }
        });
    }


    private void publishMoment() {
        // The session id from the login prefs identifies the poster; the text fields are copied as
        // they stand.
        NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
        param.setModuleId(moduleId);
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtContent.getText().toString());
        param.editor = et_bianji.getText().toString();
        param.source = et_from.getText().toString();


        Call<StatusResult> statusResultCall = userBiz.infoSaveInfo(param);
        param.setAttachments(getAttachments(mImageList));

        statusResultCall.enqueue(new MyCallback<StatusResult>(this, statusResultCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // On success the screen shows a toast, closes the loading view, returns RESULT_OK
                // with the title and finishes.
                MyToastUtils.showToast("操作成功，信息待审核");
                closeLoading();
                Intent intent = new Intent();
                intent.putExtra("name", title);
                setResult(RESULT_OK, intent); // 返回结果码
                finish();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private static final int MAX_CONTENT_LENGTH = 1000;
    private static final int MAX_TITLE_LEN = 40;

    private HttpUtils httpUtils;
    private int mCurrentUploadIndex = 0; // 当前上传的图片的索引

    private void upload(RequestParams params, List<FileBean> reqList, int currentIndex) {
        // One HttpUtils is created lazily and reused for every request in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.app.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure ends the chain; beans uploaded earlier keep their url and upload flag.
                error.printStackTrace();
                closeLoading();
                Utils.showErrorToast(error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success needs status 1 and a non-empty file name list; the first name becomes
                // the url of the bean at currentIndex, which is then marked uploaded.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> names = null;
                    if (upFile.getData() != null) {
                        names = upFile.getData().getFileNames();
                    }
                    if (names != null && names.size() > 0) {
                        if (reqList != null) {
                            String relativePath = names.get(0);
                            FileBean fileBean = reqList.get(currentIndex);
                            fileBean.setUrl(relativePath);
                            fileBean.setUpload(true);
                            // With three images the chain sends index 0, then 1, then 2; after the
                            // third, isUploadedAll is true, so the index resets to 0 and the post
                            // is sent.
                            if (!isUploadedAll(reqList)) {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            } else {
                                mCurrentUploadIndex = 0;
                                publishMoment();
                            }
                        }

                    } else {
                        closeLoading();
                        MyToastUtils.showToast("图片上传失败");
                    }

                } else {
                    closeLoading();
                    MyToastUtils.showToast("图片上传失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }
}
