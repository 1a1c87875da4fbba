/*
 * Composes a text reply with optional images for the issue in `issueId`. `mImageList` holds the
 * chosen images followed by one placeholder, `mDefaultFileBean`, shown as the add button. Tapping
 * the placeholder offers camera or gallery, and results are appended before the placeholder.
 * Publishing validates the input and then uploads the images one at a time through `upload()`,
 * advancing `mCurrentUploadIndex`. `policyReply` sends the text with the uploaded attachments only
 * after every image has been uploaded. The loading dialog and the publish button's clickability
 * are toggled around these network steps.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class SariHandsupCommentCreateActivity extends BaseCreateActivity{

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    /**
     * Caps the input through `EditTextManager` and is the denominator of the counter.
     */
    private static final int MAX_LENGTH = 3000;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;

    @ViewById(R.id.tv_count)
    TextView mTvCount;

    @ViewById(R.id.et_content)
    EditText mContentEdit;

    @ViewById(R.id.grid_image)
    GridView mImageGrid;

    @ViewById(R.id.tv_publish)
    TextView mTvPublish;
    @ViewById(R.id.rl_anonymous_toggle)
    RelativeLayout rl_anonymous_toggle;

    /**
     * When non-null at `onInit`, `imageList` seeds the image grid before the placeholder is
     * appended.
     */
    ArrayList<FileBean> imageList;
    long issueId;

    /**
     * Invariant: the last element is always `mDefaultFileBean`; every other element is a picked
     * image.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    private int mImageContainerWidth;
    /**
     * Counts the placeholder, so 10 allows 9 real images, which matches the "9" shown in the limit
     * toast.
     */
    private int mMaxGridItems = 10;

    @AfterViews
    void onInit(){
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        InfoItem item = new InfoItem();

        if(imageList != null){
            mImageList.addAll(imageList);
        }
        // The single option item supplies the add icon. `mOptionsItem.size()` (1) is subtracted
        // wherever the placeholder must be excluded.
        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        /**
         * 默认index.
         */
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a stale position before removing and redrawing.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the adapter count minus the option items are images and open the
                // browser. The rest open the camera/gallery dialog.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        /**
         * 图片适配
         */
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int screenWidth = mImageGrid.getWidth();
                // Runs once, at the first layout with a real width, and then removes itself.
                // Example: width 1000, padding 20+20, 4 columns, spacing 10 gives (1000-40-30)/4 =
                // 232 px square cells under integer division.
                if (screenWidth != 0 && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    mImageContainerWidth = screenWidth;
                    int numColum = mImageGrid.getNumColumns();
                    //高宽
                    int itemSize = (screenWidth - paddingLeft - paddingRight - (numColum - 1) * horizontalSpace) / numColum;
                    mImageAdapter.setSize(itemSize, itemSize);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = screenWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        EditTextManager editTextManager = new EditTextManager(mContentEdit, MAX_LENGTH);
        editTextManager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows, for example, "12/3000" and re-evaluates the publish button on every edit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });

        // Sets the button state for any text already present before the first edit.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String s) {
        // Publishing is enabled if the text is non-empty or the list holds more than the
        // placeholder (size > 1).
        boolean has = !isEmptyText(s) || mImageList.size() > 1;
        mTvPublish.setClickable(has);
        mTvPublish.setAlpha(has ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in order: network, non-empty content, then `EditTextManager.checkText`. The first
     * failure stops publishing, so text is required even when images are attached.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }

        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    @Click({R.id.iv_back, R.id.tv_publish})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                if (checkParams()) {
                    showLoading("");
                    // Disabled to block repeat submissions; `afterRequest` or `onUploadFailed`
                    // re-enable it.
                    UiUtils.setViewClickAble(mTvPublish, false);
                    //需要先上传带附件的fileBean url 为服务器url， isUpload 为成功
                    if (mImageList.size() > mOptionsItem.size()) {
                        // `getNeedUploadList` returns a view of `mImageList` without the
                        // placeholder, and uploading starts at `mCurrentUploadIndex`, which is 0
                        // after any earlier completion or failure.
                        mNeedUploadImageList = getNeedUploadList();
                        upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);//mCurrentUploadIndex 用于计数，current表示当前正在上传的position
                    } else {
                        // Without images an empty list is passed on, so `policyReply` builds its
                        // attachment from nothing.
                        mNeedUploadImageList = new ArrayList<>();
                        policyReply();
                    }
                }
                break;
        }
    }

    private void photograph() {
        // The size includes the placeholder, so this blocks once 9 images are chosen.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9"
                    + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9"
                    + getResources().getString(R.string.num_pic));

        } else {
            // The sublist drops the trailing placeholder so the gallery receives only the current
            // real selections.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are accepted on `RESULT_OK`; gallery results are matched when
        // `resultCode` equals `FROM_IMAGE`.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                case FROM_IMAGE:
                    updateImage(data);
                    break;
            }
        }
        // Called last so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        @SuppressWarnings("unchecked")
        List<ImageModel> pathList = (List<ImageModel>) data.getSerializableExtra("images");

        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i).getImagePath();
            // The original path stays as the bean's path, and the scaled copy from
            // `CompressImageUtil.scal` is stored as the compress path. `syncUploadFileData` is
            // given the item cap.
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // `file` is the camera output held by the base class; anything of 5 bytes or less is not
        // treated as a photo.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // The file path is replaced with the scaled copy's path, and the bean is marked not
            // yet uploaded.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and re-adding moves the placeholder behind newly appended images, restoring the
     * last-element invariant.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        // The loop stops one short of the end, leaving out the last entry. With one entry or none,
        // an empty list is sent. `position` is passed through as the current item.
        List<Attachment> list = getAttachments(mImageList);
        ArrayList<Attachment> arrayList = new ArrayList<>();
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(list.get(i).getLocalPath());
                arrayList.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(arrayList).start();
    }

    private void toggleOptions() {
        // The keyboard is hidden first so it does not cover the dialog.
        hideSoftKeyBoard(mContentEdit); 
        new DialogService().showOptionDialog(this, Arrays.asList(
                this.getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int index) {
                        // Index 0 and 1 follow the order of `R.array.pick_picture`: camera, then
                        // gallery.
                        switch (index) {
                            case 0:
                                photograph();
                                break;
                            case 1:
                                pickImage();
                                break;
                        }
                    }
                }
        );
    }
    /**
     * Shared between `onClickView` and the upload callback; reset to 0 on completion or failure so
     * the next publish starts at the first image.
     */
    private int mCurrentUploadIndex = 0;//上传文件索引。
    /**
     * 获取需要上传的集合
     */
    private List<FileBean> getNeedUploadList() {
        // Number of real images, for example 4 entries minus 1 option gives 3. The sublist is
        // backed by `mImageList`, so marks set during upload land on the same beans.
        int index = mImageList.size() - mOptionsItem.size();

        if (index >= 0) {
            return mImageList.subList(0, index);
        }
        return null;
    }

    private void policyReply() {
        // The request is authenticated with the session id held in the login preferences.
        PolicyReplyParam param = new PolicyReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.issueId = issueId;
        // When no images were uploaded, this is an empty list.
        AttachmentData attachment = getAttachment(mNeedUploadImageList, null);
        param.setAttachment(attachment);
        Call<EmptyResult> call = userBiz.disaster_report_reply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the caller that a reply was sent.
                SariHandsupCommentCreateActivity.this.setResult(10001);
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // The button is re-enabled here whatever the outcome; on success the activity has
                // already been finished.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Resets the upload cursor and UI so a later publish can retry from the first image.
     */
    private void onUploadFailed() {
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    /**
     * Created lazily and reused for every chained upload.
     */
    private HttpUtils httpUtils;

    /**
     * 上传文件
     */
    private void upload(RequestParams uploadParams, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/util/upload", uploadParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                hideDialog();
                onUploadFailed();
                Utils.showErrorToast(e);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upfile = JsonParser.getJson(responseInfo.result
                        .toString(), UpFile.class);

                // Status 1 means success. The first returned file name becomes the bean's url, and
                // the bean is marked uploaded.
                if (upfile.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (upfile.getData() != null) {
                        fileNames = upfile.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0) {
                        if (reqList != null) {
                            String attachment = fileNames.get(0);//这里获得第一个串
                            FileBean fileBean = reqList.get(index);
                            fileBean.setUrl(attachment);
                            fileBean.setUpload(true);

                            //所有文件上传成功

                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                //上传完成
                                policyReply();
                            } else {
                                mCurrentUploadIndex++;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                    } else {
                        // A success status without file names is handled as a failed upload.
                        onUploadFailed();
                        MyToastUtils.showToast("上传失败");
                    }

                } else {
                    onUploadFailed();
                    MyToastUtils.showToast("上传失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }
}
