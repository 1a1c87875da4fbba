/*
 * Lets the user compose a text reply with optional attached images and submits it for the
 * appointment whose `id` arrives as an extra. `mImageList` holds the chosen images followed by one
 * placeholder bean that the grid draws as the add-image option. `onInit` wires the grid, the text
 * counter and the publish state. Publishing first uploads the real images one at a time: each
 * upload callback stores the returned file name on its `FileBean` and starts the next upload.
 * After the last one, `postPolicyAdvice` sends the text plus those URLs, broadcasts a refresh
 * event and closes the screen. `mCurrentUploadIndex` and `mImageList` are shared across these
 * steps.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(R.layout.activity_policy_advice_create)
public class MentalityAppointmentAnswerCreateActivity extends BaseCreateActivity {
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById(R.id.gv_image)
    GridView mImageGrid;
    @ViewById(R.id.tv_count)
    TextView mTvCount;
    @ViewById(R.id.et_content)
    EditText mContentEdit;
    @ViewById(R.id.tv_publish)
    TextView mTvPublish;

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    /**
     * Character limit enforced by `EditTextManager` and shown in the counter as "length/1000".
     */
    private static final int MAX_LENGTH = 1000;
    /**
     * Chosen images in display order; the last entry is always `mDefaultFileBean` once `onInit`
     * has run, and code that strips "options" relies on that order.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * A `subList` view over `mImageList` without the placeholder, so `setUrl` calls during upload
     * change the same bean objects that `postPolicyAdvice` later reads.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry rendered as the add-image cell; it is matched by identity in
     * `addDefaultImage`.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder too, so the `size() >= 10` checks allow at most 9 real images,
     * matching the "9" in the limit toast.
     */
    private int mMaxGridItems = 10;

    /**
     * Stays 0 until the grid first lays out with a non-zero width; after that the cell size is
     * fixed.
     */
    private int mImageContainerWidth;

    @ViewById(R.id.rl_anonymous_toggle)
    RelativeLayout mRlAnonymousToggle;
    @ViewById(R.id.iv_anonymous_toggle)
    ImageView mIvAnonymousToggle;
    @Extra("imageList")
    ArrayList<FileBean> imageList;
    /**
     * Appointment being answered; copied into the request as `requestBean.id`.
     */
    @Extra("id")
    long id;

    @AfterViews
    void onInit() {
        mTvTitle.setText("回复");
        mRlAnonymousToggle.setVisibility(View.GONE);

        InfoItem item = new InfoItem();

        //init image list
        if (imageList != null){
            mImageList.addAll(imageList);
        }

        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int resId) {
                // Guards against a stale index, for example a second tap on an entry that has
                // already been removed.
                if (resId < mImageList.size()) {
                    mImageList.remove(resId);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        // The grid stays hidden until `updateImage` or `updateCameraImage` adds a picture and
        // makes it visible.
        mImageGrid.setVisibility(View.GONE);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the trailing option cells are images. For example, with
                // `getCount()` 4 and one option, positions 0–2 open the browser and position 3
                // opens the camera/gallery menu.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int width = mImageGrid.getWidth();
                        // Layout can fire before the grid is measured; a zero width would give a
                        // zero cell size.
                        if (width == 0) {
                            return;
                        }

                        if (mImageContainerWidth == 0) {
                            int spacingWidth = mImageGrid.getHorizontalSpacing();
                            int paddingLeft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int numColumns = mImageGrid.getNumColumns();
                            // Square cell side from the usable width. For example, width 1000,
                            // padding 20+20, 4 columns and spacing 10 give (1000−40−30)/4 = 232.
                            final int w = (width - paddingLeft - paddingRight - (numColumns - 1) * spacingWidth) / numColumns;
                            mImageAdapter.setSize(w, w);
                            mImageAdapter.notifyDataSetChanged();
                            mImageContainerWidth = width;
                            // Removing the listener makes the sizing run once, so later layout
                            // passes don't rebind the whole grid.
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        mContentEdit.setHint("请输入回复内容（必填）");
        new EditTextManager(mContentEdit, MAX_LENGTH).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the initial publish state before any typing happens.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String text) {
        // Publishing is allowed when there is text or at least one real image (more than just the
        // placeholder). A disabled button is dimmed to 0.8 alpha rather than hidden.
        boolean clickable = !isEmptyText(text) || mImageList.size() > 1;
        mTvPublish.setClickable(clickable);
        mTvPublish.setAlpha(clickable ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.tv_cancel, R.id.rl_anonymous_toggle, R.id.tv_publish})
    void onClickView(View view) {
        if (view.getId() == R.id.iv_back || view.getId() == R.id.tv_cancel) {
            finish();
        } else if (view.getId() == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (view.getId() == R.id.tv_publish) {
            // `checkParams` shows its own toast on failure, so nothing else is needed here.
            if (!checkParams()) {
                return;
            }
            showLoading("");
            // Disabling the button stops a second tap from starting another upload chain while one
            // is running. It is re-enabled in `onUploadFailed` or `afterRequest`.
            UiUtils.setViewClickAble(mTvPublish, false);
            // More entries than option cells means at least one real image, so the sequential
            // upload starts at index 0. Otherwise the reply is posted straight away with an empty
            // image list.
            if (mImageList.size() > mOptionsItem.size()) {
                mCurrentUploadIndex = 0;
                mNeedUploadImageList = getNeedUploadList();
                upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                postPolicyAdvice();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择器返回
        if (resultCode == RESULT_OK) {
            // A successful camera capture is added from the captured file; the intent data is not
            // read.
            if (requestCode == FROM_CAMERA) {
                // 拍照
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新图片
     *
     * @param data
     */
    private void updateImage(Intent data) {
        // Each returned image is compressed; the bean keeps the original path and gets the
        // compressed path via `setCompressPath`. The bean is then added through
        // `syncUploadFileData` with the 10-entry limit.
        List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < list.size(); i++) {
            ImageModel image = list.get(i);
            String compressPath = image.getImagePath();
            compressPath = CompressImageUtil.scal(compressPath).getPath();
            FileBean bean = new FileBean(image.getImagePath());
            bean.setCompressPath(compressPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        // Newly synced beans can land after the placeholder, so it is moved back to the end before
        // refreshing.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // Re-evaluates publish so that an image alone can enable the button.
        updateStatus(mContentEdit.getText().toString());
    }



    private void photograph(){
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage(){
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current selection without the trailing placeholder so the gallery can show
        // what is already chosen.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    /**
     * 插入拍摄图片
     * @param data
     */
    private void updateCameraImage(Intent data) {
        // Skips a missing or near-empty capture file (5 bytes or less), for example when the
        // camera was cancelled, but still refreshes the grid.
        if (file.getPath() != null && file.length() > 5) {
            FileBean bean = new FileBean(file.getPath());
            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            String compressPath = bean.getFilePath();
            compressPath = CompressImageUtil.scal(compressPath).getPath();
            // The compressed copy replaces the file path, and `setUpload(false)` marks it for the
            // upload chain.
            bean.setFilePath(compressPath);
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // `remove` drops the first equal entry and `add` appends it again, so exactly one
        // placeholder stays at the end.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int resId) {
        List<Attachment> images = getAttachments(mImageList);
        List<Attachment> pics = new ArrayList<>();
        // Copies local paths for every attachment except the last (the placeholder's). `resId` is
        // the grid position the browser opens at.
        if (null != images && images.size() > 1) {
            for (int i = 0; i < images.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(images.get(i).getLocalPath());
                pics.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(resId).mImageList((ArrayList<Attachment>) pics).start();
    }

    /**
     * 开关弹出菜单
     */
    private void toggleOptions() {
        // Hides the keyboard first so the option dialog is not covered.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // Index 0 of the `pick_picture` array starts the camera, index 1 the gallery; any
                // other index does nothing.
                if (which == 0){
                    photograph();
                } else if (which == 1){
                    pickImage();
                }
            }
        });
    }

    private boolean checkParams(){
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        // Content is required even when images are attached.
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }

        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())){
            return false;
        }

        return true;
    }

    private List<FileBean> getNeedUploadList() {
        // Strips the trailing option entries. For example, 4 entries with 1 option return a view
        // of the first 3. It returns `null` only when there are fewer entries than options.
        int length = mImageList.size() - mOptionsItem.size();
        if (length >= 0) {
            return mImageList.subList(0, mImageList.size() - mOptionsItem.size());
        }
        return null;
    }


    private void postPolicyAdvice(){
        AppointReplyCreateRequestBean requestBean = new AppointReplyCreateRequestBean(myPrefs.sessionId().get());
        requestBean.id = id;
        requestBean.content = mContentEdit.getText().toString();
        requestBean.attachment = new Attachments();
        // Built after the upload chain, when the beans in `mImageList` carry the server file names
        // set in `upload`.
        requestBean.attachment.images = getAttachments(getNeedUploadList());

        Call<EmptyResult> call = userBiz.appointment_reply(requestBean);
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult emptyResult) {
                MyToastUtils.showToast("发送成功");
                // Subscribers tagged "appointment_detail_refresh" reload the appointment so the
                // new reply appears there.
                EventBus.getDefault().post("", "appointment_detail_refresh");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Runs after the request in any outcome, so the user can publish again after a
                // failure.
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

    private void onUploadFailed() {
        // A retry restarts from the first image, so earlier successful uploads are sent again.
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    /**
     * Created on first upload and reused for the rest of the chain.
     */
    private HttpUtils httpUtils;

    private void upload(RequestParams params, final List<FileBean> reqList, int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        // Captured per call, so the callback updates the bean it actually sent even after
        // `mCurrentUploadIndex` has moved on.
        final int currentIndex = index;
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.sample-app.example/util/upload",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
                                          String arg1) {
                        arg0.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                        Utils.showErrorToast(arg0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        List<String> filesPathList = null;
                        UpFile upFile = JsonParser.getJson(arg0.result.toString(),
                                UpFile.class);
                        // Only status 1 with at least one returned file name counts as success.
                        // Any other response, including a null data block, falls through to the
                        // failure toast.
                        if (upFile.getStatus() == 1) {
                            if (null != upFile.getData()) {
                                filesPathList = upFile.getData().getFileNames();
                            }
                            if (null != filesPathList && filesPathList.size() > 0) {
                                if (reqList != null) {
                                    // The first returned name becomes the bean's URL.
                                    String fileName = filesPathList.get(0);
                                    FileBean fileBean = reqList.get(currentIndex);
                                    fileBean.setUrl(fileName);
                                    fileBean.setUpload(true);
                                    // Example with 3 images: success at index 0 uploads index 1,
                                    // then index 2. When `isUploadedAll` returns true the reply is
                                    // posted, and only then is publishing finished.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        postPolicyAdvice();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                    return;
                                }
                            }
                        }
                        onUploadFailed();
                        MyToastUtils.showToast("图片上传失败");
                    }
                });
    }
    /**
     * Index into `mNeedUploadImageList` of the upload in flight; it is reset to 0 on completion or
     * failure.
     */
    private int mCurrentUploadIndex = 0;
}
