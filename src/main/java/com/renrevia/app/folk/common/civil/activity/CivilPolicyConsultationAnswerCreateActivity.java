/*
 * Builds and sends a text reply with optional picture attachments to a policy consultation
 * identified by id. onInit prepares a picture grid whose list always gets a trailing add-image
 * placeholder, sizes grid cells once layout is known, and keeps the publish button's state in step
 * with the text. Pictures come from the camera or gallery through onActivityResult and are
 * compressed before being added. On publish, the real pictures are uploaded one at a time by
 * upload, which calls itself for the next index and, when all are done, hands over to
 * postPolicyAdvice. The shared mCurrentUploadIndex must go back to 0 after success or failure so
 * the next publish starts from the first picture.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyCreateRequestBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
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

import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * Relies on BaseCreateActivity for file, myPrefs, userBiz, openCamera, openGallery,
 * syncUploadFileData, getAttachments and the loading helpers; the view fields below are assigned
 * by the subclass before onInit runs.
 */
public class CivilPolicyConsultationAnswerCreateActivity extends BaseCreateActivity {
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;

    TextView mTvTitle;

    GridView mImageGrid;

    TextView mTvCount;

    EditText mContentEdit;

    TextView mTvPublish;

    RelativeLayout mRlAnonymousToggle;

    ImageView mIvAnonymousToggle;

    private ImageAddAdapter mImageAdapter;
    /**
     * Picture entries shown in the grid; after onInit the last entry is mDefaultFileBean, the
     * add-image placeholder, so the real picture count is size minus one.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    /**
     * Set on publish to a subList view of mImageList, so URL and upload flags written during
     * upload land on the same FileBean objects the grid holds.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<FileBean>();
    /**
     * Holds the single add-image option; its size is used as the number of trailing non-picture
     * entries in mImageList.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private static final int MAX_LENGTH = 1000;
    private int mImageContainerWidth;
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder, so 10 allows 9 real pictures, which is why the limit toast shows 9.
     */
    private int mMaxGridItems = 10;

    /**
     * Pictures passed in with the launching intent; null when the extra is absent.
     */
    ArrayList<FileBean> imageList;

    /**
     * Consultation being replied to; sent as bean.id and 0 when the extra is absent.
     */
    long id;

    /**
     * Position in mNeedUploadImageList of the picture being uploaded; shared by onClickView,
     * upload and onUploadFailed.
     */
    private int mCurrentUploadIndex = 0;
    private HttpUtils httpUtils;

    /**
     * Requires the view fields to be bound first; the anonymous toggle is hidden, so its branch in
     * onClickView is not reachable from the screen.
     */
    void onInit() {
        mTvTitle.setText("回复");
        mRlAnonymousToggle.setVisibility(View.GONE);

        InfoItem item = new InfoItem();
        // Passed-in pictures go before the placeholder so the placeholder stays last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Only the bounds are checked, so any index in the list can be removed, including
                // the placeholder.
                if (position < mImageList.size()) {

                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions before the trailing option entries open the image browser; the
                // remaining ones open the camera or gallery choice.
                if (i < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(i);
                } else {
                    toggleOptions();
                }
            }
        });


        // Cell size depends on the measured grid width, which is 0 until layout, so the work waits
        // for the first layout pass with a nonzero width and then unregisters itself.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredWidth = mImageGrid.getWidth();
                if (measuredWidth != 0 && mImageContainerWidth == 0) {
                    int intervalHorizontal = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    // Example: width 1000, padding 20 on each side, spacing 10 and 4 columns give
                    // 1000 - 40 - 30 = 930, and 930 / 4 = 232 pixels per square cell.
                    int width = measuredWidth - paddingLeft - paddingRight - intervalHorizontal * (mImageGrid.getNumColumns() - 1);
                    int itemWidth = width / mImageGrid.getNumColumns();
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = measuredWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setHint("请输入回复内容（必填）");
        // EditTextManager gets MAX_LENGTH, which the counter below also shows.
        new EditTextManager(mContentEdit, MAX_LENGTH).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTvCount.setText(String.format("%d/%d", editable.length(), MAX_LENGTH));
                updateStatus(editable.toString());
            }
        });

        // Run once by hand because the watcher only fires on later edits.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Publishing is enabled by non-empty text or at least one real picture; for example, empty
     * text with one picture gives a list size of 2, which is more than 1. checkParams still
     * rejects empty text on its own.
     */
    private void updateStatus(String content) {
        boolean status = !isEmptyText(content) || mImageList.size() > 1;
        mTvPublish.setClickable(status);
        // A disabled button stays visible but slightly dimmed rather than hidden.
        mTvPublish.setAlpha(status ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (viewId == R.id.tv_publish) {
            // checkParams also stops publishing when the network is down.
            if (checkParams()) {
                showLoading("");
                // Disabled until the request finishes or an upload fails, so a second tap cannot
                // start a parallel upload chain.
                UiUtils.setViewClickAble(mTvPublish, false);
                // Example: two pictures plus the placeholder give size 3, which is more than 1, so
                // both pictures are uploaded before the reply is posted.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    RequestParams params = getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex));
                    upload(params, mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = getNeedUploadList();
                    postPolicyAdvice();
                }
            }
        }
    }

    private void photograph() {
        if (mImageList.size() >= mMaxGridItems) {
            // Example: 9 pictures plus the placeholder make 10, which reaches mMaxGridItems, so no
            // more can be added.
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
        // The placeholder is left out so the gallery only marks real pictures as selected.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if(isEmptyText(mContentEdit)){
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;

        }
        // EditTextManager.checkText can veto the text after the emptiness test; it gets the
        // activity, presumably to report the problem itself.
        if(!EditTextManager.checkText(this, mContentEdit.getText().toString())){
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result needs RESULT_OK; a gallery result is recognised by its result code being
        // FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {

        // Expects a serializable list of ImageModel under "images"; a missing extra would make
        // pickedImageList null.
        List<ImageModel> pickedImageList = (List<ImageModel>) data
                .getSerializableExtra("images");
        for (int i = 0; i < pickedImageList.size(); i++) {
            final String path = pickedImageList.get(i)
                    .getImagePath();
            // The original path stays in the FileBean and the scaled copy is stored as its
            // compress path.
            String compressSrc = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);

            fileBean.setCompressPath(compressSrc);
            fileBean.category = FileInfo.FileCategory.Picture;
            // syncUploadFileData receives mMaxGridItems as the cap for mImageList.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // New pictures are appended after the placeholder, so it is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        // Gallery picks can enable publishing, so the button state is recomputed.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent intent) {
        // Reads the file field filled by the camera launch; the intent data is not used.
        if (file.getPath() != null) {
            // Files of 5 bytes or less are treated as a failed capture and skipped.
            if (file.length() > 5) {
                FileBean fileBean = new FileBean(file.getPath());
                fileBean.setFilePath(file.getPath());
                fileBean.category = FileInfo.FileCategory.Picture;
                String compressSrc = CompressImageUtil.scal(
                        file.getPath()).getPath();
                // The compressed path replaces the original one, so the compressed copy is what
                // gets uploaded.
                fileBean.setFilePath(compressSrc);
                fileBean.getFilePath();
                fileBean.setUpload(false);
                syncUploadFileData(
                        mImageList, fileBean, mMaxGridItems);
            }

        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing before adding keeps exactly one placeholder and puts it last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int index) {
        // The last attachment matches the placeholder and is dropped; with only the placeholder
        // nothing is passed, and only local paths are copied.
        List<Attachment> tempAttachmentList = getAttachments(mImageList);
        ArrayList<Attachment> attachmentList = new ArrayList<>();

        if (tempAttachmentList != null && tempAttachmentList.size() > 1) {
            for (int i = 0; i < tempAttachmentList.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(tempAttachmentList.get(i).getLocalPath());
                attachmentList.add(attachment);
            }
        }

        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(index)
                .mImageList(attachmentList)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this,
                Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        if (position == 0) {
                            photograph();
                        } else if (position == 1) {
                            pickImage();
                        }
                    }
                });
    }

    //获取需要上传的
    private List<FileBean> getNeedUploadList() {
        // Drops the trailing option entries; for example, size 3 with one option keeps indexes 0
        // and 1.
        int needUploadIndex = mImageList.size() - mOptionsItem.size();
        if (needUploadIndex >= 0) {
            return mImageList.subList(0, needUploadIndex);
        }
        // Only reached when the list is shorter than the option count, such as when it is empty.
        return null;
    }

    /**
     * When no images were picked, mNeedUploadImageList is empty, so the attachment list is
     * empty.
     */
    private void postPolicyAdvice() {
        // The session id comes from the login preferences set up by the subclass.
        PolicyConsultationReplyCreateRequestBean bean = new PolicyConsultationReplyCreateRequestBean(myPrefs.sessionId().get());
        bean.id =id;
        bean.content = mContentEdit.getText().toString();

        Attachments attachments = new Attachments();
        // Built from the same FileBeans whose URLs upload filled in.
        attachments.images = getAttachments(mNeedUploadImageList);
        bean.attachment = attachments;


        Call<EmptyResult> call = userBiz.civil_policy_reply_create(bean);
        call.enqueue(new MyCallback<EmptyResult>(CivilPolicyConsultationAnswerCreateActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Tells listeners registered under the "policy_consultation_detail_refresh" tag to
                // reload the detail screen.
                EventBus.getDefault().post("","policy_consultation_detail_refresh");
                closeLoading();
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
     * Sends one picture and chains: each success marks reqList.get(index) as uploaded with the
     * first returned file name and then either posts the reply or uploads the next index.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // Sends a POST to the upload endpoint with params built by getRequestParams, a
        // BaseCreateActivity method.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        error.printStackTrace();

                        hideDialog();
                        onUploadFailed();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile upFile = JsonParser.getJson(
                                responseInfo.result.toString(), UpFile.class);
                        int status = upFile.getStatus();
                        List<String> fileNames = null;
                        // A status of 1 with at least one returned file name counts as success;
                        // any other response goes to onUploadFailed.
                        if (status == 1) {

                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }

                            if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                                String fileName = fileNames.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(fileName);

                                fileBean.setUpload(true);
                                // When isUploadedAll accepts reqList, the index is reset before
                                // posting so a later publish starts from 0.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    postPolicyAdvice();
                                } else {
                                    // Advances the shared index and uses it for both the next
                                    // entry and the recursive call, so both always match.
                                    ++mCurrentUploadIndex;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList,
                                            mCurrentUploadIndex);
                                }
                            } else {
                                onUploadFailed();
                            }

                        } else {
                            onUploadFailed();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        final int currentIndex = index;
                    }
                });

    }

    /**
     * Resets the chain and re-enables publishing so the user can try again; pictures already
     * marked uploaded keep their flags.
     */
    private void onUploadFailed() {
        mCurrentUploadIndex = 0;
        MyToastUtils.showToast("图片上传失败");
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
    }
}
