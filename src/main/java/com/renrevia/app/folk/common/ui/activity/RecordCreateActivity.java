/*
 * Composes a post of text, up to nine images and recorded audio, and saves it either as an
 * activity record or as a news item, as chosen by createType. Pressing send runs checkParams for
 * the current type. It then uploads the files one at a time through chained HTTP callbacks, images
 * first and then audio, collecting each returned URL into mAttachments. Only after the last upload
 * does submit start the matching Retrofit call. mCurrentUploadIndex and mAttachments carry state
 * between those callbacks and are reset at the start of every send. A bonus rule is fetched on
 * each resume and gates the emergency option for question types.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityRecordParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_create_record_1dot7)
public class RecordCreateActivity extends BaseCreateVoiceActivity {
    /**
     * Target activity of the record; creatRecord sends it as the activity id.
     */
    @Extra("activityId")
    long activityId;
    @Extra
    String thirdParty;

    /**
     * These codes drive three places: which views onInit adjusts, which branch of checkParams runs
     * and which request submit starts.
     */
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_NEWS = 3;
    public static final int TYPE_NOTE = 4;  //写记录
    public static final int TYPE_QUESTION_QUICK = 5;
    public static final int TYPE_CONFLICT = 6;
    public static final int TYPE_LOCAL_FEATURES = 7;
    /**
     * Falls back to TYPE_NOTE when the caller passes no createType extra.
     */
    @Extra
    int createType = TYPE_NOTE;
    /**
     * Passed unchanged into NewsCreateParam.setAction by createNews; empty when the caller gives
     * none.
     */
    @Extra
    String action = "";

    @ViewById
    TextView mTvTitle;
    @ViewById
    TextView mTvNumber;
    @ViewById
    View mGroupSelector;
    @ViewById(R.id.et_title)
    EditText mEtTitle;
    @ViewById(R.id.et_content)
    EditText mEtContent;
    @ViewById(R.id.tv_send)
    TextView mTvSend;
    @ViewById
    ImageView iv_publish;
    @ViewById
    TextView mGroupName;
    @ViewById(R.id.gv_image)
    GridView mGvImage;
    @ViewById(R.id.ll_open)
    View mOpenView;
    @ViewById
    LinearLayout mLlQuestion_confirm;
    @ViewById
    PtrClassicFrameLayout refreshView;
    @ViewById(R.id.lv_search_result)
    ListView mListView;

    /**
     * Used both as the EditTextManager limit and as the denominator of the character counter.
     */
    private static final int MAX_CONTENT_LENGTH = 300;

    /**
     * onActivityResult matches this code to route the group picker's reply to updateGroup.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;

    /**
     * Filled by the upload callbacks in upload order, images then audio. It is cleared on every
     * send and read only by creatRecord.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Images picked for the post. photograph and pickImage refuse a tenth image, and after a
     * successful upload each FileBean holds its server URL.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private AudioAdapter<FileBean> mAudioAdapter;
    private QuestionListAdapter mAdapter;
    /**
     * Set only by updateGroup from the picker result.
     */
    long groupId;

    /**
     * Position inside whichever list is currently uploading. It is shared by the image and audio
     * phases and set back to 0 when each phase begins.
     */
    private int mCurrentUploadIndex = 0;
    /**
     * Created lazily by upload and reused for every chained request.
     */
    private HttpUtils mHttpUtils;
    private OptionsPickerView pvOptions;
    private List<NewsType> mNewsTypeList = new ArrayList<>();
    /**
     * Stays null until the picker is used, in which case createNews sends classification 0.
     */
    private NewsType mCurrNewsType;
    @ViewById
    View mTypeContainer;
    @ViewById
    TextView mTvType;
    @ViewById
    EditText mEtPhone;
    @ViewById
    LinearLayout mLlPhone;
    @ViewById
    ImageView mIvAnonymousToggle;
    @ViewById
    ImageView mIvEmergencyToggle;
    @ViewById
    ScrollView mScrollView;
    @ViewById
    LinearLayout mLlBonus;
    @ViewById
    TextView mTvBonus;
    /**
     * Latest bonus rule from getBonusRule. checkParams treats null the same as too few points.
     */
    private BonusRuleData mBonusData;
    private Call<BonusRuleResult> mRequestCall;
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private Call<BaseResult> mActivityLogCreat;

    @AfterViews
    void onInit() {
        // Defaults: the send button is shown and the open and publish toggles start selected, so a
        // new record is sent with sync 1 unless the user turns it off.
        mTvSend.setVisibility(View.VISIBLE);
        mGroupSelector.setVisibility(View.GONE);
        mOpenView.setSelected(true);
        iv_publish.setSelected(true);
        // A note has no title, because creatRecord sends only the content, and it shows the open
        // toggle that sets sync.
        if (createType == TYPE_NOTE) {        //TYPE_NOTE = 4
            mTvTitle.setText("写记录");
            mEtTitle.setVisibility(View.GONE);
            mOpenView.setVisibility(View.VISIBLE);
        }

        EditTextManager manager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manager.init();

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts String length against the limit; for example 12 characters typed shows
                // 12/300.
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the image browser at the tapped position over attachments built from the
                // current image list.
                browseImages(position, getAttachments(mImageList), true);
            }
        });

        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                // Runs after a pick; the grid is hidden while the list is empty.
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });

        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removing from the shared list means a later send neither uploads nor attaches
                // this image.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so that the points check in checkParams uses current figures.
        getBonusRule();
    }

    @Override
    protected void setAudioData() {

    }

    private void updateStatus(String content) {
        // Sending is allowed when there is text or at least one audio clip. A disabled button is
        // dimmed to 0.8 alpha rather than hidden.
        boolean sendEnable = !TextUtils.isEmpty(content) || mAudioList.size() > 0;
        mTvSend.setClickable(sendEnable);
        mTvSend.setAlpha(sendEnable ? 1.0f : 0.8f);
    }

    private void initNewsType() {
        // TYPE_IDS and TYPES are read as parallel arrays, so TYPES must be at least as long as
        // TYPE_IDS. List order becomes picker order, which lets options1 index this list directly.
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType newsType = new NewsType();
            newsType.setClassification(NewsType.TYPE_IDS[i]);
            newsType.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(newsType);
        }
    }



    @Override
    protected void onDestroy() {
        // The loading dialog is closed before teardown. Only the question call is cancelled here,
        // and playback is stopped before super runs.
        closeLoading();
        if (mQuestionCall != null && !mQuestionCall.isCanceled()) {
            mQuestionCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_PERMISSION_CODE is passed on to the permission handler.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful results are routed by request code; a camera result appends the captured
        // photo to mImageList.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_GROUP:
                    updateGroup(data);
                    break;

                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    break;
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            updateImage(getImagesFromGallery(data), mImageList, 9);
        }
        // super runs last so that the base activity also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleOptions() {
        hideSoftKeyboard();
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int item) {
                // Indexes follow the order of R.array.pick_picture: 0 opens the camera, 1 the
                // gallery, and any other value does nothing.
                if (item == 0) {
                    photograph();
                } else if (item == 1) {
                    pickImage();
                }
            }
        });
    }

    private void photograph() {
        // With nine images already present, this only shows a toast and the camera never opens.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }

        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }

        // Passes the current selection so the gallery can show what is already chosen.
        openGallery(getSelectedImageModels(mImageList));
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Only stops the play animation when an audio adapter has been assigned.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    @Click({R.id.iv_back, R.id.iv_image, R.id.iv_voice, R.id.type_container, R.id.ll_open, R.id.tv_send,
            R.id.ll_select_group, R.id.rl_emergency_toggle, R.id.rl_anonymous_toggle, R.id.tv_confirm})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back first closes the confirm panel and restores the compose views; only a
                // second press finishes the screen.
                if (mLlQuestion_confirm.getVisibility() == View.VISIBLE) {
                    mLlQuestion_confirm.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mTvSend.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }

                break;

            case R.id.iv_image:
                toggleOptions();
                break;

            case R.id.iv_voice:
                showRecording();
                break;

            case R.id.type_container:   //点击事件知识分类弹出框
                toggleTypeOptions();
                break;

            case R.id.ll_open:
                // Flips the flag that creatRecord turns into sync 1 or 0.
                mOpenView.setSelected(!mOpenView.isSelected());
                break;

            case R.id.tv_send:
                hideInputMethod();
                // Validation runs before any loading or upload, so a failed check leaves lists and
                // attachments untouched.
                if (checkParams()) {
                    // The loading dialog stays up until an upload failure or the final request's
                    // callbacks close it.
                    showLoading("");
                    mCurrentUploadIndex = 0;
                    mAttachments.clear();
                    // Picks the first phase. With images the image phase starts, with only audio
                    // the audio phase starts, otherwise submit runs at once. For example, two
                    // images and one clip make three uploads and then submit(0).
                    if (mImageList.size() > 0) {
                        // Each send starts again at the first file, so the attachments are
                        // rebuilt from the current lists.
                        int position = mCurrentUploadIndex % mImageList.size();
                        RequestParams params = getRequestParams(mImageList.get(position));
                        upload(params, mImageList, mCurrentUploadIndex);
                    } else if (mAudioList.size() > 0) {
                        int position = mCurrentUploadIndex % mAudioList.size();
                        upload(getRequestParams(mAudioList.get(position)), mAudioList, mCurrentUploadIndex);
                    } else {
                        submit(0);
                    }
                }
                break;

            case R.id.ll_select_group:
                selectGroup();
                break;

            case R.id.rl_emergency_toggle:
                // Toggles emergency mode together with the bonus row.
                updateBonusViewStatus();
                break;

            case R.id.rl_anonymous_toggle:
                mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
                break;

            case R.id.tv_confirm:
                // Sends from the confirm panel with code 1; submit chooses its request from
                // createType alone.
                submit(1);
                break;
        }
    }

    private void updateBonusViewStatus() {
        // Selecting shows the bonus row, fetching the rule if none is cached or else showing the
        // cached tip. Deselecting hides the row and clears the tip.
        mIvEmergencyToggle.setSelected(!mIvEmergencyToggle.isSelected());
        if (mIvEmergencyToggle.isSelected()) {
            mLlBonus.setVisibility(View.VISIBLE);
            if (mBonusData == null) {
                getBonusRule();
            } else {
                mTvBonus.setText(mBonusData.getTip());
            }
        } else {
            mLlBonus.setVisibility(View.GONE);
            mTvBonus.setText("");
        }
    }

    private void getBonusRule() {
        // Requests the rule with the session id and 1. A success replaces mBonusData even when the
        // data is null, and failures leave the previous value in place.
        BonusRuleParam param = new BonusRuleParam(myPrefs.sessionId().get(), 1);
        mRequestCall = userBiz.consumeTip(param);
        mRequestCall.enqueue(new MyCallback<BonusRuleResult>(this, mRequestCall) {

            @Override
            public void onSuccessRequest(BonusRuleResult result) {
                mBonusData = result.getData();
                if (mBonusData != null) {
                    // The tip text only changes when data came back.
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable e) {

            }
        });
    }

    private void selectGroup() {
        // The picker's reply returns through onActivityResult under REQUEST_CODE_SELECT_GROUP.
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }


    private void toggleTypeOptions() {
        // The picker exists only after initOptionPicker has run, so until then a tap does nothing.
        // Otherwise it is shown unless already showing, and the keyboard is hidden.
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }
    }

    /*
        提交   submit
     */
    private void submit(int serviceCode) {
        // Notice and note types go to creatRecord, and news and local-feature types go to
        // createNews. Question and conflict types start no request here.
        if (createType != TYPE_QUESTION) {
            if (createType == TYPE_NOTICE) {   //创建通知
                creatRecord();
            } else if (createType == TYPE_NEWS) {    //创建资讯
                createNews();
            } else if (createType == TYPE_LOCAL_FEATURES) {
                createNews();
            } else if (createType == TYPE_NOTE) { // 写记录
                creatRecord();
            }
        }
    }

    /*
        参数验证
     */
    private boolean checkParams() {
        // A notice needs a title, and that title must pass EditTextManager.checkText.
        if (createType == TYPE_NOTICE) {
            if (isEmptyText(mEtTitle)) {
                MyToastUtils.showToast(R.string.enter_title);
                return false;
            }

            if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
                return false;
            }

        }

        // Question types in emergency mode need bonus data with cost not above points; for
        // example, cost 20 against 15 points opens the points dialog. Text or audio is required,
        // and any text must pass checkText.
        if (createType == TYPE_QUESTION_QUICK || createType == TYPE_QUESTION) {
            if (mIvEmergencyToggle.isSelected()) {
                if (mBonusData == null) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                }

                if (mBonusData.getBonusCost() > mBonusData.getBonusPoint()) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                }
            }

            if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
                MyToastUtils.showToast("请输入内容或语音");
                return false;
            }

            if (!isEmptyText(mEtContent) && !EditTextManager.checkText(this, mEtContent.getText().toString())) {
                return false;
            }
        }

        // A note needs at least one of text, images or audio, so an empty text with one image
        // passes. Text, when present, must pass checkText.
        if (createType == TYPE_NOTE) {
            boolean textEmpty = isEmptyText(mEtContent);
            boolean imageEmpty = mImageList.size() < 1;
            boolean audioEmpty = mAudioList.size() < 1;
            if (textEmpty) {
                if (audioEmpty && imageEmpty) {
                    MyToastUtils.showToast("发布内容为空");
                    return false;
                }
            } else {
                if (!EditTextManager.checkText(this, mEtContent.getText().toString())) {
                    MyToastUtils.showToast("请输入合法字符");
                    return false;
                }
            }

        }
        // Types with no branch above, such as news, conflict and local features, pass without
        // checks.
        return true;
    }

    /**
     * 活动记录创建
     */
    private void creatRecord() {
        // Built from the content, activityId and mAttachments, which already hold the uploaded
        // image and audio URLs, all set as images.
        ActivityRecordParam param = new ActivityRecordParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        param.setContent(mEtContent.getText().toString());
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setImages(mAttachments);
        param.setAttachment(attachmentData);
        // sync is 1 while the open toggle is selected.
        param.setSync(mOpenView.isSelected() ? 1 : 0);

        mActivityLogCreat = userBiz.activityLogSave(param);
        mActivityLogCreat.enqueue(new MyCallback<BaseResult>(this, mActivityLogCreat) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                // RESULT_OK tells the caller a record was saved before this screen closes.
                setResult(RESULT_OK);
                RecordCreateActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                // Loading is closed here and again on failure, where the error is also shown.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable e) {
                Utils.showErrorToast(e);
                closeLoading();
            }
        });
    }

    private void createNews() {
        // Classification stays 0 when no news type was picked.
        int classification = 0;
        if (mCurrNewsType != null) {
            classification = mCurrNewsType.getClassification();
        }
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();

        ArrayList<Attachment> attachments = new ArrayList<>();
        // News attachments are rebuilt from the file lists, not taken from mAttachments, so images
        // also carry their local dimensions.
        syncAttachments(attachments);

        NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
        // The session id goes in through both the constructor and the setter.
        param.setSessionId(myPrefs.sessionId().get());
        param.setTitle(title);
        param.setClassification(classification);
        param.setAction(action);
        param.setCellPhone(mEtPhone.getText().toString());
        param.setContent(content);
        param.setAttachments(attachments);
        Call<StatusResult> call = userBiz.infoSaveInfo(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("发布资讯成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                Utils.showErrorToast(e);
                closeLoading();
            }
        });
    }

    private void syncAttachments(List<Attachment> attachments) {
        // Images are added first with type 0 and audio after with type 1. Each takes the URL
        // stored on its FileBean by upload.
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean fileBean = mImageList.get(i);
                ImageInfo imageInfo = getImageInfo(fileBean.getFilePath());
                Attachment attachment = new Attachment();
                attachment.setUrl(fileBean.getUrl());
                // Height and width are sent as strings, and only when the local file could be
                // read.
                if (imageInfo != null) {
                    attachment.setTall(imageInfo.getHeight() + "");
                    attachment.setWide(imageInfo.getWidth() + "");
                }
                attachment.setType(0);
                attachments.add(attachment);
            }
        }

        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean fileBean = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(fileBean.getUrl());
                // Audio attachments also carry their length from the bean.
                attachment.setSeconds(fileBean.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    private ImageInfo getImageInfo(String path) {
        ImageInfo imageInfo = null;
        // Returns null for an empty path or a missing file. inJustDecodeBounds makes decodeFile
        // read only the header into outHeight and outWidth without allocating pixels; on a decode
        // error Android sets them to -1.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                imageInfo = new ImageInfo();
                imageInfo.setHeight(options.outHeight);
                imageInfo.setWidth(options.outWidth);
            }
        }

        return imageInfo;
    }

    // Uploads the files one after another: first all images, then all audio files, then submits.
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // Created once and reused by every request in the chain.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed upload ends the chain, so no further file is sent and submit never
                // runs. The toast is skipped while the activity is finishing.
                e.printStackTrace();
                hideDialog();
                closeLoading();
                if (!isFinishing()) {
                    MyToastUtils.showToast("文件上传失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Status 1 means success, and only the first returned file name becomes the file's
                // URL.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    String url = null;
                    List<String> fileNames = null;
                    if (upFile.getData() != null) {
                        fileNames = upFile.getData().getFileNames();
                    }

                    if (fileNames != null && fileNames.size() > 0) {
                        if (reqList != null) {
                            url = fileNames.get(0);
                            FileBean fileBean = reqList.get(index);
                            fileBean.setUrl(url);
                            fileBean.setUpload(true);
                            // Comparing list identity tells which phase this callback belongs to.
                            if (mImageList == reqList) {
                                mImageAdapter.refresh(reqList);
                                Attachment attachment = new Attachment();
                                attachment.setType(0);
                                attachment.setUrl(url);
                                mAttachments.add(attachment);
                                // After the last image the index returns to 0, and either the
                                // audio phase starts at its first clip or submit runs.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    if (mAudioList.size() > 0) {
                                        FileBean audioBean = mAudioList.get(mCurrentUploadIndex);
                                        upload(getRequestParams(audioBean), mAudioList, mCurrentUploadIndex);
                                    } else {
                                        submit(0);
                                    }
                                } else {
                                    // Otherwise the next image is sent. With three images the
                                    // index goes 0, 1, 2 before isUploadedAll ends the phase.
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                            } else if (mAudioList == reqList) {
                                // Audio attachments are typed 1 and keep the clip's seconds.
                                Attachment attachment = new Attachment();
                                attachment.setType(1);
                                attachment.setUrl(url);
                                attachment.setSeconds(fileBean.getSeconds());
                                mAttachments.add(attachment);
                                // The last clip triggers submit(0), which sends mAttachments with
                                // creatRecord.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    submit(0);
                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                            }
                        }
                    }
                } else {

                    // Any status other than 1 ends the chain with a toast and closes loading.
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void initOptionPicker() {

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mNewsTypeList, and the chosen name is shown in the type field.
                mCurrNewsType = mNewsTypeList.get(options1);
                if (mCurrNewsType != null) {
                    mTvType.setText(mCurrNewsType.getName());
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.parseColor("#333333"))
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        // The picker's entries are mNewsTypeList, so initNewsType must fill it first for the
        // selection indexes to match.
        pvOptions.setPicker(mNewsTypeList);
    }

    private void updateGroup(Intent data) {
        // Accepts only a k_group extra that is a GroupListBean.ListBean; anything else leaves the
        // group unchanged.
        if (data != null && data.hasExtra("k_group")) {
            Serializable extra = data.getSerializableExtra("k_group");
            if (extra instanceof GroupListBean.ListBean) {
                GroupListBean.ListBean groupBean = (GroupListBean.ListBean) extra;
                groupId = groupBean.getId();
                mGroupName.setText(groupBean.getName());
            }
        }
    }


    private void setMyQuestData(final List<QuestionBean> list) {
        // The adapter is created once and refreshed on later calls, and it is attached only when
        // the list view shows a different adapter.
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<QuestionBean>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        // The listener is replaced on each call so clicks index the latest list, opening the
        // detail screen with that question's group id and question id.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                QuestionBean questionBean = list.get(position);
                GroupQuestionDetailsActivity_.intent(RecordCreateActivity.this)
                        .groupId(questionBean.getGroupId())
                        .questionId(questionBean.getId())
                        .start();
            }
        });
    }



}
