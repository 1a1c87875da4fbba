/*
 * Lets the user write an answer to a question, with up to 3000 characters of text and up to nine
 * pictures, and then submit it. onInit runs once the views are bound and sets up the picture grid
 * and the text watcher. mImageList ends with the placeholder mDefaultFileBean, which draws as the
 * "add" cell, so much of the index arithmetic below subtracts that one entry. Photos from the
 * camera or gallery come back through onActivityResult, which compresses them and appends them.
 * Publishing uploads the pictures one at a time through upload, advancing the shared
 * mCurrentUploadIndex, and policyReply sends the reply with their URLs only after the last upload
 * succeeds.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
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
import com.renrevia.app.folk.common.net.param.group.question.QuestionReplyParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionReplyResult;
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

import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class QuestionReplyCreateActivity extends BaseCreateActivity {

    TextView mTvTitle;

    GridView mImageGrid;

    TextView mTvCount;

    EditText mContentEdit;

    RelativeLayout rl_anonymous_toggle;

    TextView mTvPublish;

    /**
     * Pictures passed in by the caller; onInit copies them into mImageList ahead of the
     * placeholder.
     */
    ArrayList<FileBean> imageList;

    /**
     * Id of the question being answered; it is sent with the reply.
     */
    long questionId;

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    /**
     * Chosen pictures followed by mDefaultFileBean as the last element; addDefaultImage restores
     * that order after pictures are added.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid is first laid out with a real width, so the layout listener sizes the
     * cells only once.
     */
    private int mImageContainerWidth;
    /**
     * Pictures being sent by the current publish; the upload callbacks index into this list by
     * position.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder, so 10 means nine real pictures, which matches the "9" in the limit
     * toast.
     */
    private int mMaxGridItems = 10;
    private final static int MAX_LENGTH = 3000;
    private HttpUtils httpUtils;
    /**
     * Position in mNeedUploadImageList of the picture now uploading. It is reset to 0 on
     * completion or failure, so the next publish starts again from the first picture.
     */
    private int mCurrentUploadIndex = 0;


    /**
     * Must run after the views are bound, because it uses every view field. mOptionsItem gets a
     * single entry, and that entry is the trailing add cell.
     */
    void onInit() {
        rl_anonymous_toggle.setVisibility(View.GONE);
        mTvTitle.setText("回答");
        mContentEdit.setHint("请输入回答内容（必填）");
        // 初始化 grid 弹窗选项
        InfoItem optionItem = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        optionItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(optionItem);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A tap on a cell's remove control drops that entry; the bounds check ignores
                // positions past the end of the list.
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
                // Positions before the trailing option cells are pictures and open the viewer. For
                // example, when getCount is 4 with one option, positions 0 to 2 browse and
                // position 3 opens the picker dialog.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    // 点击添加项时弹出选图选项
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The width is 0 until the grid has been measured, so the listener waits
                        // for a non-zero width and removes itself after the first sizing.
                        int width = mImageGrid.getWidth();
                        if (width != 0 && mImageContainerWidth == 0) {
                            int space = mImageGrid.getHorizontalSpacing();
                            int lp = mImageGrid.getPaddingLeft();
                            int rp = mImageGrid.getPaddingRight();
                            int numColumns = mImageGrid.getNumColumns();
                            // Side of a square cell. For example, width 1000, paddings of 20 and
                            // 20, spacing 10 and 4 columns give (1000-40-30)/4 = 232 pixels,
                            // rounded down.
                            int size = (width - lp - rp - space * (numColumns - 1)) / numColumns;
                            mImageAdapter.setSize(size, size);
                            mImageAdapter.notifyDataSetChanged();
                            mImageContainerWidth = width;
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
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
                // Shows the count as, for example, "120/3000".
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the starting button state, since the watcher fires only on later edits.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String pContent) {
        // The reply can be published with non-blank text or with at least one picture; the size
        // must exceed 1 because the count includes the placeholder.
        boolean canPublish = !isEmptyText(pContent) || mImageList.size() > 1;
        mTvPublish.setClickable(canPublish);
        // A disabled button is only dimmed to 0.8 alpha and stays visible.
        mTvPublish.setAlpha(canPublish ? 1 : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handles the back and publish ids; other ids routed here fall through and do nothing.
     */
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_publish) {
            if (!checkParams()) {
                return;
            }
            showLoading("");
            // Publish stays unclickable until the request or the upload chain ends, so repeated
            // taps cannot start a second submission.
            UiUtils.setViewClickAble(mTvPublish, false);
            // mOptionsItem has one entry, so this is true when at least one picture comes before
            // the placeholder. The chain starts at mCurrentUploadIndex, which is 0 after any
            // earlier chain has finished.
            if (mImageList.size() > mOptionsItem.size()) {
                mNeedUploadImageList = getNeedUploadList();
                upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                // With no pictures, the reply is sent at once with an empty attachment list.
                mNeedUploadImageList = new ArrayList<>();
                policyReply();
            }
        }
    }

    private void photograph() {
        // The check includes the placeholder, so 10 entries means nine pictures are already
        // chosen.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // 只传递添加的图片（去掉最后的添加项）
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }


    /**
     * Shows a toast and returns false at the first failed check: no network, empty content, or
     * text rejected by EditTextManager.checkText. Text is required here even though updateStatus
     * enables the button for pictures alone.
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
        // A camera result is used only with RESULT_OK. A gallery pick is used when both resultCode
        // and requestCode equal FROM_IMAGE.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
            }
        }else if(resultCode == FROM_IMAGE){
            switch (requestCode){
                case FROM_IMAGE:
                    updateImage(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the "images" extra as a list of ImageModel. Each path is compressed with
     * CompressImageUtil.scal, and the FileBean keeps both the original and the compressed path
     * before syncUploadFileData merges it into mImageList, bounded by mMaxGridItems.
     */
    private void updateImage(Intent data) {
        List<ImageModel> tempList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < tempList.size(); i++) {
            String path = tempList.get(i).getImagePath();
            String targetPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(targetPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }

        // Moves the placeholder back to the end after the appends, then redraws the grid and
        // rechecks the publish button.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // file is the capture target held by the base class. A file of 5 bytes or less counts as
        // no photo, but the grid is still refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fb = new FileBean(file.getPath());
            fb.setFilePath(file.getPath());
            fb.category = FileInfo.FileCategory.Picture;
            String path = CompressImageUtil.scal(file.getPath()).getPath();
            // The bean's file path ends up as the compressed copy, replacing the original path set
            // above. The false upload flag marks the picture as not yet sent.
            fb.setFilePath(path);
            path = fb.getFilePath();
            fb.setUpload(false);
            syncUploadFileData(mImageList, fb, mMaxGridItems);// 上传图片数据匹配
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

    }

    private void addDefaultImage() {
        // 保持 option 放在最后
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        List<Attachment> listAttchs = getAttachments(mImageList);
        ArrayList<Attachment> attachList = new ArrayList<>();
        // The last attachment is skipped as the placeholder, so with only the placeholder present
        // the viewer gets an empty list. Only local paths are copied.
        if (listAttchs != null && listAttchs.size() > 1) {
            for (int i = 0; i < listAttchs.size() - 1; i++) {
                Attachment att = new Attachment();
                att.setLocalPath(listAttchs.get(i).getLocalPath());
                attachList.add(att);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(attachList).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // Option 0 of the pick_picture array takes a photo and option 1 opens the gallery;
                // any other choice does nothing.
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Every entry except the option cells, so 4 entries give the first 3. subList is a view
        // backed by mImageList, so the beans updated during upload are the same objects shown in
        // the grid.
        int count = mImageList.size() - mOptionsItem.size();
        if (count >= 0) {
            return mImageList.subList(0, count);
        }
        return null;
    }


    private void policyReply() {
        // Built with the stored session id. The attachments come from mNeedUploadImageList, whose
        // beans hold the URLs set by upload.
        QuestionReplyParam param = new QuestionReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.setQuestionId(questionId);
        param.setAttachment(getAttachment(mNeedUploadImageList, null));
        Call<GroupQuestionReplyResult> call = userBiz.questionReply(param);
        call.enqueue(new MyCallback<GroupQuestionReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionReplyResult result) {
                MyToastUtils.showToast(getResources().getString(R.string.success_comment_reply));
                // Two tagged EventBus posts with empty payloads tell the question detail and
                // question list screens to reload before this screen closes.
                EventBus.getDefault().post("", "refresh_quick_question_detail");
                EventBus.getDefault().post("", "refresh_quick_question_list");
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publish and hides the loading indicator once the request is done.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionReplyResult> call, Throwable error) {
                closeLoading();
                Utils.showErrorToast(error);
            }
        });
    }

    private void upload(RequestParams pRequestParams, final List<FileBean> pReqList, final int
            pPosition) {
        // A single HttpUtils is created on first use and reused for every upload in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", pRequestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        final int position = pPosition;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        hideDialog();
                        onUploadFailed();
                        Utils.showErrorToast(error);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Status 1 with at least one returned file name counts as success, and the
                        // first name becomes the picture's URL.
                        UpFile mUpFile = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                        if (mUpFile.getStatus() == 1) {
                            List<String> upPaths = null;
                            if (mUpFile.getData() != null) {
                                upPaths = mUpFile.getData().getFileNames();
                            }
                            if (upPaths != null && upPaths.size() > 0) {
                                if (pReqList != null) {
                                    String path = upPaths.get(0);
                                    FileBean fileBean = pReqList.get(pPosition);
                                    fileBean.setUrl(path);
                                    fileBean.setUpload(true);
                                    // For example, with three pictures the uploads run for index
                                    // 0, 1 and 2 in turn, each started by the previous success.
                                    // After the third, isUploadedAll lets policyReply send the
                                    // reply.
                                    if (isUploadedAll(pReqList)) {
                                        // 全部上传之后进行数据上传
                                        mCurrentUploadIndex = 0;
                                        policyReply();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(pReqList.get(mCurrentUploadIndex)), pReqList, mCurrentUploadIndex);
                                    }
                                }
                            } else {
                                onUploadFailed();
                                MyToastUtils.showToast("图片上传失败");
                            }
                        } else {
                            onUploadFailed();
                            MyToastUtils.showToast("图片上传失败");
                        }
                    }
                });
    }

    /**
     * Resets the chain and unlocks publish so the user can retry, and a retry restarts from index
     * 0.
     */
    private void onUploadFailed() {
        mCurrentUploadIndex = 0;
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
    }
}
