/*
 * Screen for writing a reply to the question questionId: text up to MAX_LENGTH characters plus
 * images from the camera or gallery. mImageList holds the chosen images followed by
 * mDefaultFileBean, the add-image tile, which is kept last; the index math throughout relies on
 * that order. On publish, checkParams gates the send. If images exist, upload posts them one at a
 * time: each success stores the returned URL and starts the next, and once all are uploaded
 * policyReply sends the reply with the attachments. mCurrentUploadIndex is the shared cursor for
 * that chain and is reset to 0 when the chain finishes or fails.
 */
package com.renrevia.app.folk.common.community.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class QaReplyCreateActivity extends BaseCreateActivity {

    @ViewById
    EditText mContentEdit; //内容

    @ViewById
    TextView mTvCount; //字数

    @ViewById
    GridView mImageGrid; //图片网格

    @ViewById
    TextView mTvPublish;

    /**
     * Sent as request.id in policyReply. It stays 0 if the launching intent leaves it out.
     */
    @Extra
    long questionId;

    @ViewById
    TextView mTvTitle;

    /**
     * Images passed in at launch. onInit copies them into mImageList ahead of the add tile.
     */
    @Extra
    ArrayList<FileBean> imageList;

    /**
     * Screen heading. When empty or missing, "回复" is shown instead.
     */
    @Extra
    String title;

    private static final int MAX_LENGTH = 3000;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;


    private ImageAddAdapter mImageAdapter; //图片适配器
    private int mImageContainerWidth;

    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * The slice of mImageList that upload sends. When it comes from getNeedUploadList it is a
     * subList view backed by mImageList.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();

    private List<InfoItem> mOptionsItem = new ArrayList<>(); //添加图片的选项
    /**
     * The add-image tile entry. It is found by reference, which lets addDefaultImage remove it and
     * re-append it.
     */
    private FileBean mDefaultFileBean = new FileBean();

    private HttpUtils httpUtils;
    /**
     * Counts entries including the add tile. photograph and pickImage refuse once mImageList
     * reaches 10 entries, that is 9 images plus the tile, matching the "9" in their toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Index into the upload list of the image being sent. Each successful upload advances it.
     */
    private int mCurrentUploadIndex = 0;

    @AfterViews
    void onInit() {

        if (TextUtils.isEmpty(title)) {
            mTvTitle.setText("回复");
        } else {
            mTvTitle.setText(title);
        }

        InfoItem item1 = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        item1.iconResId = R.drawable.ic_add_image_round;

        mOptionsItem.add(item1);

        // The tile is appended after any launch images so it sits last.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The position is bounds-checked so that a stale or out-of-range callback removes
                // nothing.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);//此处处理删除
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the trailing option tiles open the browser; other taps open the
                // chooser. For example, with getCount 3 and one option item, positions 0 and 1
                // browse and position 2 opens the chooser.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Width is 0 until the grid has been laid out. Sizing therefore waits for the
                // first pass with a real width, then unregisters so it runs only once.
                if (width != 0) {
                    if (mImageContainerWidth == 0) {
                        int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                        int leftPadding = mImageGrid.getPaddingLeft();
                        int rightPadding = mImageGrid.getPaddingRight();

                        int columnNum = mImageGrid.getNumColumns();
                        // Inner width minus the gaps between columns, split evenly into square
                        // tiles. For example, width 1000, padding 20+20, 4 columns and spacing 10
                        // give (1000-40-30)/4 = 232.
                        int imageItemWidth = (width - leftPadding - rightPadding - (columnNum - 1) * horizontalSpacing) / columnNum;
                        mImageAdapter.setSize(imageItemWidth, imageItemWidth);
                        mImageAdapter.notifyDataSetChanged();
                        mImageContainerWidth = width;
                        mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        EditTextManager etManager = new EditTextManager(mContentEdit, MAX_LENGTH);
        etManager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows typed/limit, for example "120/3000".
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Run once at start so the publish button reflects the initial text and any launch images.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String description) {
        boolean isEnabled = true;
        // Publish is disabled only when the text is empty and mImageList holds just the tile (size
        // 1). Text or at least one image enables it. A disabled button is shown at 0.8 alpha.
        boolean isEmptyText = isEmptyText(description);
        if (isEmptyText) {
            if (mImageList.size() <= 1) {
                isEnabled = false;
            }
        }
        mTvPublish.setClickable(isEnabled);
        mTvPublish.setAlpha(isEnabled ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Click({R.id.iv_back, R.id.tv_publish})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Disabled for the duration of the send to block double taps. afterRequest or
                // onUploadFailed turns it back on.
                UiUtils.setViewClickAble(mTvPublish, false);
                // More entries than option tiles means at least one real image, so the upload
                // chain starts at mCurrentUploadIndex. Otherwise the reply goes straight out with
                // an empty upload list.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = new ArrayList<>();
                    policyReply();
                }
            }
        }
    }

    private void photograph() {
        if (mImageList.size() < mMaxGridItems) {
            openCamera();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }
    }

    private void pickImage() {
        if (mImageList.size() < mMaxGridItems) {
            // subList leaves out the trailing tile, so only real images are passed as already
            // selected.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }
    }

    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        // The same rule as updateStatus: reject only when the text is empty and just the tile is
        // present.
        if (isEmptyText(mContentEdit) && mImageList.size() <= 1) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }

        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are taken on RESULT_OK. Gallery results are taken only when resultCode
        // and requestCode both equal FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        List<ImageModel> models = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < models.size(); i++) {
            ImageModel imageModel = models.get(i);
            String fullImagePath = imageModel.getImagePath();
            // Each picked image keeps its original path and gains a compressed copy's path.
            // syncUploadFileData receives the cap mMaxGridItems.
            File newFile = CompressImageUtil.scal(fullImagePath);
            String filePath = newFile.getPath();

            FileBean fileBean = new FileBean(fullImagePath);
            fileBean.setCompressPath(filePath);
            fileBean.category = FileInfo.FileCategory.Picture;

            syncUploadFileData(mImageList, fileBean, mMaxGridItems);

        }
        // New images were appended after the tile, so the tile is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Results whose file is 5 bytes or smaller are skipped. The tile reordering and grid
        // refresh below still run.
        if (file.getPath() != null) {
            long size = file.length();
            if (size > 5) {
                FileBean fileBean = new FileBean(file.getPath());
                fileBean.setFilePath(file.getPath());
                fileBean.category = FileInfo.FileCategory.Picture;
                File newFile = CompressImageUtil.scal(file.getPath());
                // The compressed copy's path replaces the original as filePath, and the bean is
                // marked not yet uploaded.
                fileBean.setFilePath(newFile.getPath());
                String filePath = fileBean.getFilePath();
                fileBean.setUpload(false);

                syncUploadFileData(mImageList, fileBean, mMaxGridItems);
            }
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

    }

    private void addDefaultImage() {
        // Removing and then re-adding puts the tile last whether or not it was in the list.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }


    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);

        ArrayList<Attachment> imageList = new ArrayList<Attachment>();
        if (attachments != null && attachments.size() > 1) {
            // The loop stops one short of the end, so the last attachment is not passed on. With
            // one attachment or none, the browser receives an empty list.
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment mess = new Attachment();
                mess.setLocalPath(attachments.get(i).getLocalPath());
                imageList.add(mess);
            }
        }

        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(imageList).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Position 0 of pick_picture opens the camera and 1 the gallery. Any other
                // position does nothing.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();//弹窗调用图库
                }

            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        List<FileBean> lists = null;
        // Counts images without the option tiles; for example, 3 images plus 1 tile gives
        // subList(0, 3). It returns null only when the list is shorter than the option count.
        int index = mImageList.size() - mOptionsItem.size();
        if (index >= 0) {
            return mImageList.subList(0, index);
        }
        return lists;
    }

    private void policyReply() {
        QaReplyCreateRequestBean request = new QaReplyCreateRequestBean(myPrefs.sessionId().get());

        request.content = mContentEdit.getText().toString();
        request.id = questionId;
        // With no images, mNeedUploadImageList is an empty list.
        request.attachment = getAttachments(mNeedUploadImageList, null);

        // On success, posts "update_policy_reply" on EventBus, sets result code 10001 and closes
        // the screen.
        Call<QaSaveReplyResult> call = userBiz.qa_reply_create(request);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult body) {
                MyToastUtils.showToast("发送成功");
                EventBus.getDefault().post("", "update_policy_reply");
                setResult(10001);
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publish so the user can send again.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    private void upload(final RequestParams params, final List<FileBean> reqList, final int currentIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // Each call posts the params of one image. The next call is made from onSuccess, so the
        // uploads run strictly one after another.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.app.example/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // Failure ends the chain. onUploadFailed resets the cursor so a later
                        // publish starts again at index 0.
                        hideDialog();
                        onUploadFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result.toString();
                        UpFile upFile = JsonParser.getJson(json, UpFile.class);
                        // Status 1 means the file was accepted. Only the first returned file name
                        // is stored as this image's URL.
                        if (upFile.getStatus() == 1) {
                            List<String> urls = null;
                            if (upFile.getData() != null) {
                                urls = upFile.getData().getFileNames();
                            }
                            if (urls != null && urls.size() > 0 && reqList != null) {
                                String data = urls.get(0);
                                FileBean bean = reqList.get(currentIndex);
                                bean.setUrl(data);
                                bean.setUpload(true);
                                // Once every bean in reqList is marked uploaded, the reply is
                                // sent; otherwise the next index is posted. With 3 images the
                                // chain runs index 0, 1, 2 and then policyReply.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    policyReply();
                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                            } else {
                                onUploadFailed();
                            }
                        } else {
                            onUploadFailed();
                        }
                    }
                });
    }

    private void onUploadFailed() {
        // Resetting the cursor lets the next publish start from the first image.
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        MyToastUtils.showToast("上传失败");
    }

}
