/*
 * Lets the user write a reply of up to 3000 characters, attach pictures and post it. Any pictures
 * are uploaded one at a time over HTTP, and then the reply is sent through userBiz.eventReply with
 * the uploaded files as its attachment. onInit must run after the view fields are bound: it seeds
 * the picture list from the incoming imageList, appends a placeholder entry that the grid shows as
 * the add-picture cell, and wires up the grid, the text watcher and the publish state. mImageList
 * is shared by the grid adapter, the picker callbacks, the upload chain and the reply, and the
 * placeholder is moved back to its end after each picker result. Uploads advance through
 * mCurrentUploadIndex, and each success callback starts the next file until all are done.
 */
package com.renrevia.app.folk.common.ui.activity;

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
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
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

import retrofit2.Call;

public class CommentEventCreateActivity extends BaseCreateActivity {
    /**
     * Character limit handed to EditTextManager and used as the denominator of the counter text,
     * for example "12/3000".
     */
    private final static int MAX_LENGTH = 3000;
    /**
     * Pictures shown in the grid, followed by mDefaultFileBean as the trailing placeholder, so a
     * size of 1 means no picture has been chosen yet.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Set at publish time. With pictures it is a subList view of mImageList, so URLs set on its
     * entries during upload are set on the same FileBean objects the grid holds.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Option cells that follow the pictures in the adapter. It holds one add-picture entry, and
     * its size is subtracted from counts to skip the placeholder.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Cap on mImageList including the placeholder, so 10 entries allow 9 pictures, which matches
     * the "9" in the limit toast.
     */
    private int mMaxGridItems = 10;
    TextView mTvTitle, mTvCount, mTvPublish;
    EditText mContentEdit;
    GridView mImageGrid;
    RelativeLayout rl_anonymous_toggle;
    /**
     * Pictures passed in through the launching intent. When it is null the grid starts with only
     * the placeholder.
     */
    ArrayList<FileBean> imageList;
    /**
     * Question id sent as the reply target in policyReply. It stays 0 if the launching intent had
     * no id extra.
     */
    long id;
    private final static int REQUEST_CODE_SELECT_GROUP = 10003;
    /**
     * Index into mNeedUploadImageList of the file being uploaded. It is reset to 0 after every
     * file has uploaded or when an upload fails.
     */
    private int mCurrentUploadIndex = 0;
    private ImageAddAdapter mImageAdapter;
    /**
     * Grid width recorded by the layout listener. It is 0 until the first non-zero measurement,
     * after which cell sizing is not repeated.
     */
    private int mImageContainerWidth;
    /**
     * Created on the first upload and reused for every later file.
     */
    private HttpUtils httpUtils;

    /**
     * Configures the screen for a reply. The placeholder is added after the incoming pictures so
     * that it comes last, which the count checks in this class rely on.
     */
    void onInit() {
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        InfoItem option = new InfoItem();
        if (imageList!=null){
            mImageList.addAll(imageList);
        }
        option.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(option);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a stale position after the list has shrunk.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the trailing option cells are pictures. For example, with 2
                // pictures and an adapter count of 3, positions 0 and 1 open the image browser and
                // position 2 opens the picker dialog.
                if (position < (mImageAdapter.getCount() - mOptionsItem.size())) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // 动态计算宫格图片的尺寸
        ViewTreeObserver vto = mImageGrid.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                // Waits until the grid has a width, and returns early once cells have been sized
                // so later layout passes do nothing.
                if (containerWidth == 0 || mImageContainerWidth != 0) {
                    return;
                }

                int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                int paddingLeft = mImageGrid.getPaddingLeft();
                int paddingRight = mImageGrid.getPaddingRight();
                int columnCount = mImageGrid.getNumColumns();
                // Splits the usable width evenly across the columns. For example, width 1000,
                // padding 20 on each side, spacing 10 and 4 columns give (1000 - 40 - 30) / 4 =
                // 232 after integer division.
                int itemSize = (containerWidth - paddingLeft - paddingRight - horizontalSpacing * (columnCount - 1)) / columnCount;
                mImageAdapter.setSize(itemSize, itemSize);
                mImageAdapter.notifyDataSetChanged();

                mImageContainerWidth = containerWidth;

                // Removed after sizing so the listener does not keep running on every layout pass.
                mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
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
        // Sets the initial publish state before any text is typed.
        updateStatus(mContentEdit.getText().toString());
    }
    /**
     * Publish is enabled when there is non-blank text or at least one picture besides the
     * placeholder. When disabled, the button stops taking clicks and is dimmed to 0.8 alpha.
     */
    private void updateStatus(String s) {
        boolean isEnable = !isEmptyText(s) || mImageList.size() > 1;
        mTvPublish.setClickable(isEnable);
        mTvPublish.setAlpha(isEnable ? 1f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back://取消
                finish();
                break;
            case R.id.tv_publish://发布
                if (checkParams()) {
                    showLoading("");
                    // Disabled so a second tap cannot start another send. It is re-enabled by
                    // policyReply's afterRequest or by onUploadFailed.
                    UiUtils.setViewClickAble(mTvPublish, false);
                    // More entries than option cells means at least one real picture comes before
                    // the placeholder.
                    if (mImageList.size() > mOptionsItem.size()) {
                        mNeedUploadImageList = getNeedUploadList();

                        // Starts the chain at mCurrentUploadIndex, which is 0 after any finished
                        // or failed chain. Later files are started from the success callback.
                        RequestParams params = getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex));
                        upload(params, mNeedUploadImageList, mCurrentUploadIndex);
                    } else {
                        // With no pictures, the reply is sent straight away with an empty
                        // attachment list.
                        mNeedUploadImageList = new ArrayList<>();
                        policyReply();
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * 拍照
     */
    private void photograph() {
        // The count includes the placeholder, so 10 entries means 9 pictures are already chosen.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }

        openCamera();
    }

    /**
     * 本地相册
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the chosen pictures to the gallery, leaving out the trailing placeholder.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    /**
     * Publish precondition: the network must be available, the content must not be empty, and
     * EditTextManager.checkText must accept the text. The first failing check stops the rest. Text
     * is required here even when pictures alone let updateStatus enable the button.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled on RESULT_OK, while gallery results are handled only for
        // result code 2 with FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA://拍照返回
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2 && requestCode == FROM_IMAGE) {//相册选图返回
            updateImage(data);
        }

        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses each picked image with CompressImageUtil.scal and merges it into mImageList
     * through syncUploadFileData with the grid limit. The placeholder is then moved back to the
     * end before the adapter refresh.
     */
    private void updateImage(Intent data) {
        // The extra is read without a null check, so the gallery result must carry an "images"
        // list.
        List<ImageModel> imageModelList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModelList.size(); i++) {
            ImageModel imageModel = imageModelList.get(i);
            String filePath = imageModel.getImagePath();
            File compressFile = CompressImageUtil.scal(filePath);
            FileBean fileInfo = new FileBean(filePath);
            fileInfo.setCompressPath(compressFile.getPath());

            fileInfo.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileInfo, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        // Added pictures can enable publish even while the text is empty.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Uses the camera output file kept by the base class. Nothing is added unless its length
        // exceeds 5.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileInfo = new FileBean(file.getPath());
            fileInfo.setFilePath(file.getPath());
            fileInfo.category = FileInfo.FileCategory.Picture;
            File compressFile = CompressImageUtil.scal(file.getPath());
            // The compressed copy's path replaces the original path set above, so the compressed
            // file is the one listed and uploaded.
            fileInfo.setFilePath(compressFile.getPath());
            fileInfo.getFilePath();
            fileInfo.setUpload(false);
            syncUploadFileData(mImageList, fileInfo, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 调整mDefaultFileBean再imageList中的位置到末尾，使其是占位的
     */
    private void addDefaultImage() {
        // Removing and then adding moves the placeholder to the end wherever syncUploadFileData
        // left it, and re-adds it if it was missing, because remove does nothing for an absent
        // element.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 用户浏览图片
     *
     * @param currentItem 浏览第几个item,默认从0开始
     */
    private void browseImage(int currentItem) {
        List<Attachment> attachmentList = getAttachments(mImageList);
        ArrayList<Attachment> attachments = new ArrayList<>();
        // Copies the local path of every attachment except the last, which is the placeholder.
        // With only the placeholder, the browser receives an empty list.
        if (attachmentList != null && attachmentList.size() > 1) {
            for (int i = 0; i < attachmentList.size() - 1; i++) {//-1,除去最后一个占位item
                Attachment a = new Attachment();
                a.setLocalPath(attachmentList.get(i).getLocalPath());
                attachments.add(a);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(currentItem).mImageList(attachments).start();
    }

    private void toggleOptions() {
        // Choice 0 takes a photo and choice 1 opens the gallery. Any other choice does nothing.
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Returns a view of mImageList without the trailing option entries. For example, 4 entries
     * with 1 option give the first 3. It returns null only if the list is shorter than the option
     * list.
     */
    private List<FileBean> getNeedUploadList() {
        int count = mImageList.size() - mOptionsItem.size();
        if (count >= 0) {//多加一个占位的item,所以要减去
            return mImageList.subList(0, count);
        }
        return null;
    }

    /**
     * Sends the session id, the text, the question id and the attachment built from
     * mNeedUploadImageList. On success it shows a toast, sets result code 10001 and closes the
     * screen. afterRequest restores the publish button and hides the loading indicator.
     */
    private void policyReply() {
        PolicyReplyParam param = new PolicyReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.setQuestionId(id);
        param.setAttachment(getAttachment(mNeedUploadImageList, null));
        Call<EmptyResult> call = userBiz.eventReply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                setResult(10001);
                finish();
            }

            @Override
            public void afterRequest() {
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
     * Resets the chain so the next publish restarts from the first file, and makes the publish
     * button usable again.
     */
    private void onUploadFailed() {
        mCurrentUploadIndex = 0;
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
        MyToastUtils.showToast("图片上传失败");
    }

    /**
     * Posts one file's params. The success callback stores the first returned name as the URL of
     * reqList[startIndex], then either starts the next index or, once isUploadedAll reports every
     * entry done, sends the reply. For example, 3 files are posted for indexes 0, 1 and 2 in turn,
     * and any failure stops the chain.
     */
    private void upload(final RequestParams params, final List<FileBean> reqList, final int startIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        String url = "https://api.example/util/upload";
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile fileInfo = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // Only status 1 counts as success. Any other status ends the chain as a
                        // failure.
                        if (fileInfo.getStatus() == 1) {
                            List<String> mUrlList = null;
                            if (fileInfo.getData() != null) {
                                mUrlList = fileInfo.getData().getFileNames();
                            }
                            // With no file name returned, the upload is reported as failed and no
                            // reply is sent.
                            if (mUrlList == null || mUrlList.size() <= 0) {
                                onUploadFailed();
                                return;
                            }
                            String tempFileUrl = null;
                            if (reqList != null) {
                                tempFileUrl = mUrlList.get(0);
                                FileBean fileBean = reqList.get(startIndex);
                                fileBean.setUrl(tempFileUrl);
                                fileBean.setUpload(true);
                                if (isUploadedAll(reqList)) {
                                    // Reset before the reply so that a later publish starts again
                                    // at index 0.
                                    mCurrentUploadIndex = 0;
                                    policyReply();
                                } else {
                                    // Advances the shared index and passes it as startIndex, so
                                    // the next callback updates the matching entry.
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                            }
                        } else {
                            onUploadFailed();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }
}
