/*
 * Lets the user compose a question from text of up to 1000 characters, up to 9 images and recorded
 * audio, with visibility scopes, a content type and emergency and anonymous flags. On send, the
 * input is checked first. Each image and then each audio file is uploaded one at a time through
 * xUtils HttpUtils, and each returned URL is collected in mAttachments. The collected attachments
 * are then submitted through Retrofit, to the quick-create or the group-save endpoint as chosen by
 * createType. A first submit with confirm 0 may return existing questions, which are shown in a
 * confirm panel whose button resubmits with confirm 1. The greenrobot EventBus registration made
 * in onInit is undone in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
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
import android.widget.RelativeLayout;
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
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.question.VisibilityScope;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QaListRequestBean;
import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.QaContentType;
import com.renrevia.app.folk.common.net.result.QaContentTypeData;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_question_create)
public class QuestionCreateActivity extends BaseCreateVoiceActivity {

    /**
     * The value of createType decides the endpoint in submit: 2 goes to createGroupQuestion and 5
     * to createQuestion; any other value makes submit send nothing.
     */
    public static final int TYPE_GROUP_QUESTION = 2;
    public static final int TYPE_QUICK_QUESTION = 5;
    /**
     * Request code for SelectVisilityScopeActivity_; onActivityResult matches it to route the
     * chosen scopes into updateRange.
     */
    private static final int REQUEST_CODE_RANGE = 10003;//选择分类
    /**
     * Used both as the EditTextManager input limit and as the denominator of the character
     * counter, so the two always agree.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * Only read by createGroupQuestion, where 0 is treated as missing group info and aborts the
     * request.
     */
    long groupId;
    long id;
    /**
     * Defaults to a quick question, so createQuestion is the path unless a caller sets the group
     * type.
     */
    int createType = TYPE_QUICK_QUESTION;
    String action = "";

    @ViewById
    ImageView iv_publish;
    @ViewById
    TextView mTvTitle;
    @ViewById
    TextView tv_type;
    @ViewById
    GridView mGvImage, mGvVoices;
    @ViewById
    EditText mEtTitle;
    @ViewById
    EditText mEtContent; // 提问内容
    @ViewById
    View mEmptyView; // 清空数据源，默认不显示
    @ViewById
    PtrClassicFrameLayout refreshView; // 刷新控件
    @ViewById
    ListView mListView;  // 历史提问列表
    @ViewById
    LinearLayout mLlBonus, mLlQuestion_confirm;// 如为急问题，显示需消耗的画元气的数量
    @ViewById
    ScrollView mScrollView;
    @ViewById
    LinearLayout ll_type;
    @ViewById
    TextView mTvNumber; // 分享内容字数
    @ViewById
    TextView mTvSend; // 分享按钮
    @ViewById
    TextView mConfirmAgain; // 重新分享
    @ViewById
    View mSelectRangeView; // 选择提问范围布局
    @ViewById
    TextView mTvRange; // 显示当前提问范围
    @ViewById
    ImageView mIvEmergencyToggle; // 是否为急问题按钮
    @ViewById
    ImageView mIvAnonymousToggle; // 是否匿名按钮
    @ViewById
    RelativeLayout mRlEmergencyToggle, mRlAnonymousToggle; // 急问题和匿名提问
    @ViewById
    TextView mTvBonus;// 提示消耗多少画元气
    /**
     * Shared by reference with mImageAdapter and the upload chain; upload writes each bean's URL
     * and upload flag in place, and photograph, pickImage and updateImage cap it at 9 entries.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * Filled by the upload callbacks in upload order, with images first and then audio, and sent
     * as-is by createQuestion or createGroupQuestion; it is cleared at the start of every send.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    /**
     * Shared between the send handler and the upload callbacks: it is reset to 0 on each send and
     * again when the chain switches from images to audio, and it is incremented before each next
     * upload.
     */
    private int mCurrentUploadIndex = 0; // 上传图片和录音文件的顺序
    /**
     * Set by getBonusRule; while null, checkParams refuses an emergency question and shows the
     * points dialog.
     */
    private BonusRuleData mBonusData;
    private Call<BonusRuleResult> mRequestCall;
    private HttpUtils mHttpUtils;
    private QuestionListAdapter mAdapter;
    private int mQuestionRange;

    /**
     * Sent as the scope of a quick question; onInit seeds it with 0, 1 and 2, and updateRange
     * replaces it with the picker's result.
     */
    ArrayList<Integer> rangeInteger = new ArrayList<>();//范围Id
    /**
     * Kept in step with rangeInteger and handed to the scope picker, so the picker opens with the
     * current selection.
     */
    private ArrayList<VisibilityScope> selectScope;//可见范围
    String thirdParty;
    /**
     * Set to the id of the QaContentType picked in toggleServiceTypeOptions and sent only by
     * createQuestion; it stays 0 until the user picks a type.
     */
    int type; //内容类型
    /**
     * Set by loadTypes on success; while it is null, a tap on ll_type does nothing.
     */
    private QaContentTypeData configData;
    private OptionsPickerView pvOptions;
    private NewsType mCurrNewsType;

    @AfterViews
    void onInit() {
        // selectScope has no initializer at its declaration, so it is created here before being
        // cleared.
        if( selectScope == null ){
            selectScope = new ArrayList<>();
        }
        // The counter starts at "0/1000" before any text is typed.
        mTvNumber.setText(String.format("%d/%d", 0, MAX_CONTENT_LENGTH));
        selectScope.clear();
        rangeInteger.clear();
        // Builds ranges 0, 1 and 2, all selected, so the default scope is every range; this is the
        // same set that updateRange later labels as all.
        for( int i = 0;i < 3;i ++ ){
            VisibilityScope visibilityScope = new VisibilityScope();
            visibilityScope.setSelected(true);
            visibilityScope.setRange(i);
            if( i == 0 ){
                visibilityScope.setName("所在群可见");
            }
            if( i == 1 ){
                visibilityScope.setName("好友可见");
            }
            if( i == 2 ){
                // The label for range 2 depends on whether Utils.getApp() returns 1.
                if( Utils.getApp() == 1 ) {
                    visibilityScope.setName("志愿者可见");
                }else {
                    visibilityScope.setName("能人可见");
                }
            }
            selectScope.add(visibilityScope);
            rangeInteger.add(i);
        }
        //注册事件
        EventBus.getDefault().register(this);

        mTvSend.setVisibility(View.VISIBLE);

        // Calling close and then show leaves both toggle rows visible and both toggles unselected.
        closeQuestionOptions();
        showQuestionOptions();

        mEtContent.setHint(R.string.edit_question_hint);
        setTitleText(R.string.question);
        mTvSend.setText(R.string.confirm);

        // 输入内容长度固定且限制不能输入表情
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
                // Counts UTF-16 chars of the current text; for example, typing "abc" shows
                // "3/1000".
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });


        // The adapter gets the same list instance, so refresh calls with mImageList redraw what
        // the upload chain and the picker change.
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        // 给gridview注册点击事件
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the picked files into attachments so the viewer can browse all images,
                // starting at the tapped position.
                ArrayList<Attachment> imageInfoList = getAttachments(mImageList);
                browseImages(position, imageInfoList, true);
            }
        });
        // The base class calls onRefresh after images are added from the camera or the gallery;
        // the grid is hidden while there are no images.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });

        // The adapter's click callback removes the image at that position from the shared list and
        // redraws the grid.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Content types load asynchronously, so the type selector stays inert until configData
        // arrives.
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bonus tip and balance reflect changes made while another
        // screen was in front.
        getBonusRule();
    }

    /**
     * 关闭提问选项
     */
    private void closeQuestionOptions(){
        // Hides both toggle rows and clears their selected state, which is what createQuestion
        // reads for anonymous and priority.
        mRlEmergencyToggle.setVisibility(View.GONE);
        mRlAnonymousToggle.setVisibility(View.GONE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);

    }

    /**
     * 显示提问选项
     */
    private void showQuestionOptions(){
        // Shows both toggle rows in the unselected state, so a new question starts as neither
        // emergency nor anonymous.
        mRlEmergencyToggle.setVisibility(View.VISIBLE);
        mRlAnonymousToggle.setVisibility(View.VISIBLE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    /**
     * 处理发送分享按钮点亮和灭灯
     *
     * @param content 分享内容
     */
    private void updateStatus(String content) {
        boolean enabled;
        if (TextUtils.isEmpty(content) && mAudioList.size() <= 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        mTvSend.setClickable(enabled);
        mTvSend.setAlpha(enabled ? 1f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        //反注册事件
        EventBus.getDefault().unregister(this);
        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled()) {
            mGroupInfoCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) { // 摄像头or相册
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    private void toggleOptions() {
        // Hides the keyboard first so it does not cover the option dialog; option 0 of
        // pick_picture opens the camera and option 1 the gallery.
        hideSoftKeyboard();
        // 相册或者相机
        DialogService dialogService = new DialogService();
        List<String> optionList = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialogService.showOptionDialog(this, optionList, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) { // 摄像
                    photograph();
                } else if (position == 1) { // 相册
                    pickImage();
                }
            }
        });
    }

    private void photograph() {

        // Stops at 9 images; the toast text is the two resource strings with the number 9 between
        // them.
        if (mImageList.size() >= 9){

            String tip = getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic);
            MyToastUtils.showToast(tip);
            return;
        }
        openCamera();
    }

    private void pickImage() {

        if (mImageList.size() >= 9){
            String tip = getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic);
            MyToastUtils.showToast(tip);
           return;
        }
        // Passes the images already chosen so the gallery can account for them when picking more.
        openGallery(getSelectedImageModels(mImageList));
    }

    @Click({R.id.iv_back, R.id.iv_image, R.id.iv_voice, R.id.tv_send, R.id.ll_select_range,
            R.id.rl_emergency_toggle, R.id.rl_anonymous_toggle, R.id.tv_confirm, R.id.ll_type})
    void onClickView(View v) {
        // Handles every clickable view listed in @Click, dispatching on the view id.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) { // 返回
            // While the confirm panel of matching questions is shown, back returns to the editor
            // instead of closing the screen.
            if (mLlQuestion_confirm.getVisibility() == View.VISIBLE) {
                mLlQuestion_confirm.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mTvSend.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (viewId == R.id.iv_image) { // 挑选相片或者拍摄相片
            toggleOptions();
        } else if (viewId == R.id.iv_voice) { // 音频录制
            showRecording();
        } else if (viewId == R.id.tv_send) { // 发送按钮
            // Disables send at once so repeated taps cannot start a second upload chain; it is
            // re-enabled when checks fail or by the request callbacks.
            mTvSend.setClickable(false);
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // Both the index and the attachment list are reset so that a retried send rebuilds
                // the attachments from the first file.
                mCurrentUploadIndex = 0;
                mAttachments.clear();

                // Images go first and audio only after every image is done; with no files at all,
                // the question is submitted straight away.
                if (mImageList.size() > 0) {
                    // The modulo keeps the lookup inside the list. For example, an index of 3 with
                    // 2 images gives position 1. mCurrentUploadIndex is reset to 0 at each send,
                    // so a fresh send starts at the first file.
                    int index = mCurrentUploadIndex % mImageList.size();
                    RequestParams requestParams = getRequestParams(mImageList.get(index));
                    upload(requestParams, mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    RequestParams requestParams = getRequestParams(mAudioList.get(index));
                    upload(requestParams, mAudioList, mCurrentUploadIndex);
                } else {
                    // confirm 0 marks the first submission, to which the server may answer with a
                    // list of existing questions instead of finishing.
                    submit(0);
                }

            } else {
                mTvSend.setClickable(true);
            }
        } else if (viewId == R.id.ll_select_range) { // 选择提问范围
            // Opens the scope picker; its result comes back through onActivityResult.
            selectRange();
        } else if (viewId == R.id.rl_emergency_toggle) { // 是否急问急答
            // The emergency toggle also shows or hides the bonus cost panel.
            updateBonusViewStatus();
        } else if (viewId == R.id.rl_anonymous_toggle) { // 是否匿名
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (viewId == R.id.tv_confirm) {
            // The confirm button on the panel resubmits with confirm 1, which the success handlers
            // treat as final; it reuses mAttachments from the first pass without uploading again.
            submit(1);
        } else if (viewId == R.id.ll_type) {
            hideInputMethod();
            if( configData != null ){
                // Does nothing until loadTypes has returned the configuration.
                toggleServiceTypeOptions(configData.contentTypes);
            }
        }
    }

    /**
     * Flips the emergency flag. When turned on, it shows the cost tip, fetching the rule if it is
     * not loaded yet; when turned off, it hides the panel and clears the tip.
     */
    private void updateBonusViewStatus() {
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
        // Builds the request from the stored session id; the response's tip is what mTvBonus
        // shows.
        BonusRuleParam bonusRuleParam = new BonusRuleParam(myPrefs.sessionId().get(), 1);
        this.mRequestCall = userBiz.consumeTip(bonusRuleParam);
        this.mRequestCall.enqueue(new MyCallback<BonusRuleResult>(this, mRequestCall) {
            @Override
            public void onSuccessRequest(BonusRuleResult t) {
                // Only a successful response replaces mBonusData; a failure leaves the previous
                // value, which may be null.
                mBonusData = t.getData();
                if (mBonusData != null) {
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable t) {

            }
        });
    }

    private void selectRange() {
        // Sends the current selectScope so the picker starts from it; the result returns under
        // REQUEST_CODE_RANGE.
        SelectVisilityScopeActivity_.intent(QuestionCreateActivity.this).selectedCategories(selectScope).startForResult(REQUEST_CODE_RANGE);
    }

    private void toggleTypeOptions() {
        if (pvOptions != null) {
            if (!pvOptions.isShowing())
                pvOptions.show();
            hideSoftKeyBoard(mEtContent);
        }
    }

    private void submit(int confirm) {
        // Both buttons are disabled until a request callback re-enables them, which blocks
        // duplicate submissions from either screen state.
        mTvSend.setClickable(false);
        mConfirmAgain.setClickable(false);

        if (createType == TYPE_GROUP_QUESTION) {
            createGroupQuestion(confirm);
        } else if (createType == TYPE_QUICK_QUESTION) {
            createQuestion(confirm);
        }
    }

    /**
     * The checks run in order: double-click guard, emergency points, presence of text or audio,
     * then a content check on the text. Any failure returns false with send re-enabled, the first
     * one through the caller.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (mIvEmergencyToggle.isSelected()) {
            if (mBonusData == null) {
                Utils.showPointsNotEnoughDialog(this);
                mTvSend.setClickable(true);
                return false;
            }
            // An emergency question needs enough points; for example, a cost of 10 with a balance
            // of 5 shows the points-not-enough dialog and blocks the send.
            if (mBonusData.getBonusCost() > mBonusData.getBonusPoint()) {
                Utils.showPointsNotEnoughDialog(this);
                mTvSend.setClickable(true);
                return false;
            }
        }
        // Text or audio is required; images alone do not count as content.
        if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或语音");
            mTvSend.setClickable(true);
            return false;
        } else if (!isEmptyText(mEtContent)) {// 检测输入的内容是否包含表情，若包含则删除
            // A false result from EditTextManager.checkText blocks the send.
            if (!EditTextManager.checkText(QuestionCreateActivity.this, mEtContent.getText().toString())) {
                mTvSend.setClickable(true);
                return false;
            }
        }
        return true;
    }

    /**
     * 调用接口发送请求之前，处理图片和语音
     */
    private void syncAttachments(List<Attachment> attachments) {
        Attachment attachment;
        if (mImageList.size() > 0) {
            FileBean bean;
            for (int i = 0; i < mImageList.size(); i++) {
                bean = mImageList.get(i);
                ImageInfo imageInfo = getImageInfo(bean.getFilePath());
                attachment = new Attachment();
                attachment.setUrl(bean.getUrl());
                if (imageInfo != null) {
                    attachment.setTall(imageInfo.getHeight()+"");
                    attachment.setWide(imageInfo.getWidth()+"");
                }
                attachment.setType(0);
                attachments.add(attachment);
            }
        }

        if (mAudioList.size() > 0) {
            FileBean bean;
            for (int i = 0; i < mAudioList.size(); i++) {
                bean = mAudioList.get(i);
                attachment = new Attachment();
                attachment.setUrl(bean.getUrl());
                attachment.setSeconds(bean.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    private ImageInfo getImageInfo(String path) {
        ImageInfo imageInfo = null;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes BitmapFactory read only the image size into options without
            // allocating pixels, so outWidth and outHeight are filled cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageInfo = new ImageInfo();
            imageInfo.setHeight(options.outHeight);
            imageInfo.setWidth(options.outWidth);
        }

        return imageInfo;
    }

    /**
     * 提交提问
     */
    private void createQuestion(int confirm) {
        // Builds the quick-question request from the session id and the current screen state.
        QuestionCreateParam param = new QuestionCreateParam(myPrefs.sessionId().get());
        param.contentType = type;
        // Scope and contentType are sent only for quick questions; the group path sets a groupId
        // instead.
        param.setScope(rangeInteger);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        // Both flags are sent as 1 when their toggle is selected and 0 otherwise.
        param.setAnonymous(mIvAnonymousToggle.isSelected() ? 1 : 0);
        param.setPriority(mIvEmergencyToggle.isSelected() ? 1 : 0);
        param.setConfirm(confirm);
        // Logs a timestamp before the request so it can be compared with the one logged on
        // success.
        long currentTime = new Date().getTime();
        LogUtils.e(">>>", "执行了question/quickCreate时间戳：" + currentTime + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime)));

        Call<GroupQuestionCreateResult> call = userBiz.questionQuickCreat(param);
        call.enqueue(new MyCallback<GroupQuestionCreateResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionCreateResult result) {
                closeLoading();
                if(result!=null&& null != result.getData()) {
                    List<QuestionBean> data = result.getData().getList();
                    // On the first pass, a non-empty list switches to the confirm panel showing
                    // those questions; when confirm is 1 or the list is empty, the question is
                    // final.
                    if (data != null && data.size() > 0 && confirm == 0) {
                        setMyQuestData(data);
                        mScrollView.setVisibility(View.INVISIBLE);
                        mLlQuestion_confirm.setVisibility(View.VISIBLE);
                        mTvSend.setVisibility(View.GONE);
                    } else {
                        //发送广播，通知首页刷新问题数据
                        org.simple.eventbus.EventBus.getDefault().post("","refresh_quick_question_list");
                        // A non-zero points change shows the points dialog and leaves the screen
                        // open; otherwise the screen reports success, sets RESULT_OK and finishes.
                        if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(QuestionCreateActivity.this, result.getData(), true);
                        } else {
                            MyToastUtils.showToast("提问成功");
                            long currentTime2 = new Date().getTime();
                            LogUtils.e(">>>", "执行了question/quickCreate：提问成功时间戳：" + currentTime2 + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime2)));
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }else {
                    // A response without data is shown as a failure, and the screen stays open.
                    MyToastUtils.showToast("提问失败，请检查网络");
                }
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionCreateResult> call, Throwable t) {
                // Skips touching the dialog when the activity is already finishing.
                if (!isFinishing())
                    closeLoading();
            }

            @Override
            public void afterRequest() {
                // Re-enables both buttons so the user can retry or confirm, unless the screen is
                // finishing.
                if (!isFinishing()) {
                    closeLoading();
                    mTvSend.setClickable(true);
                    mConfirmAgain.setClickable(true);
                }
            }
        });
    }

    /**
     * Reuses one adapter across submissions and attaches it to the list only once; each call
     * refreshes it with the new results.
     */
    private void setMyQuestData(final List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a result opens its detail screen, using the group and question ids from
                // the list captured by this call.
                QuestionBean questionBean = list.get(position);
                GroupQuestionDetailsActivity_.intent(QuestionCreateActivity.this)
                        .groupId(questionBean.getGroupId())
                        .questionId(questionBean.getId())
                        .start();
            }
        });
    }

    /**
     * 创建群提问
     */
    private void createGroupQuestion(int confirm) {
        // Without a group id, the request is not sent and only a toast is shown.
        if (groupId == 0) {
            MyToastUtils.showToast("群组信息获取失败");
            return;
        }

        QuestionCreateParam param = new QuestionCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setAnonymous(mIvAnonymousToggle.isSelected() ? 1 : 0);
        param.setPriority(mIvEmergencyToggle.isSelected() ? 1 : 0);
        param.setConfirm(confirm);
        // Same response handling as createQuestion, but against the group save endpoint and
        // without the refresh event.
        Call<GroupQuestionCreateResult> call = userBiz.questionSave(param);
        call.enqueue(new MyCallback<GroupQuestionCreateResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionCreateResult groupQuestionCreateResult) {
                if(groupQuestionCreateResult!=null&& null != groupQuestionCreateResult.getData()) {
                    List<QuestionBean> data = groupQuestionCreateResult.getData().getList();
                    if (data != null && data.size() > 0 && confirm == 0) {
                        setMyQuestData(data);
                        mScrollView.setVisibility(View.INVISIBLE);
                        mLlQuestion_confirm.setVisibility(View.VISIBLE);
                        mTvSend.setVisibility(View.GONE);
                    } else {
                        if (groupQuestionCreateResult.getData().getBonusExchange() != null && groupQuestionCreateResult.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(QuestionCreateActivity.this, groupQuestionCreateResult.getData(), true);
                        } else {
                            MyToastUtils.showToast("提问成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }else {
                    MyToastUtils.showToast("提问失败，请检查网络");
                }
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionCreateResult> call, Throwable t) {
                if (!isFinishing())
                    closeLoading();
            }

            @Override
            public void afterRequest() {
                if (!isFinishing()) {
                    closeLoading();
                    mTvSend.setClickable(true);
                    mConfirmAgain.setClickable(true);
                }
            }
        });
        addTask(call);
    }

    /**
     * Uploads one file and, on success, uploads the next index of the same list from inside the
     * callback. This turns images and then audio into a strictly sequential chain that ends in
     * submit(0).
     */
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Sends a POST through xUtils with the parameters that getRequestParams built for one
        // file.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload",
                requestParams,
                new RequestCallBack<String>() {


                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure stops the chain and re-enables send; mAttachments
                        // keeps the partial URLs until the next send clears them.
                        error.printStackTrace();
                        mTvSend.setClickable(true);
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // The response body is parsed as UpFile, and a status of 1 means the
                        // upload succeeded.
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (upFile.getStatus() == 1) {
                            List<String> list = null;
                            if (upFile.getData() != null) {
                                list = upFile.getData().getFileNames();
                            }
                            if (list != null && list.size() > 0 && reqList != null) {
                                // Only the first returned file name is used, as the URL of the
                                // file at this index.
                                String url = list.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                // The list is identified by reference, so callers must pass
                                // mImageList or mAudioList itself for the chain to continue.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);
                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.add(attachment);
                                    // For example, with 3 images: index 0 succeeds, not all are
                                    // uploaded, so index 1 goes next, then index 2. After that,
                                    // all are flagged, the index resets to 0 and the audio chain,
                                    // or the submit, starts.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        if (mAudioList.size() > 0) {
                                            FileBean fileBean1 = mAudioList.get(mCurrentUploadIndex);
                                            RequestParams requestParams = getRequestParams(fileBean1);
                                            upload(requestParams, mAudioList, mCurrentUploadIndex);
                                        } else {
                                            submit(0);
                                        }
                                    } else {
                                        mCurrentUploadIndex++;
                                        RequestParams requestParams = getRequestParams(reqList.get(mCurrentUploadIndex));
                                        upload(requestParams, reqList, mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    // Audio attachments also carry the recording length in
                                    // seconds.
                                    attachment.setSeconds(fileBean.getSeconds());
                                    mAttachments.add(attachment);
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        submit(0);
                                    } else {
                                        mCurrentUploadIndex++;
                                        RequestParams requestParams = getRequestParams(reqList.get(mCurrentUploadIndex));
                                        upload(requestParams, reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else { // 上传失败
                            // A non-1 status ends the chain, closes the loading dialog and
                            // re-enables send.
                            closeLoading();
                            mTvSend.setClickable(true);
                            if (!isFinishing())
                                MyToastUtils.showToast("文件上传失败");
                        }
                    }

                });

    }

    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1)
            mGvVoices.setVisibility(View.GONE);
        else
            mGvVoices.setVisibility(View.VISIBLE);
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Guards against a stale position after an item was removed.
                    if (mAudioList.size() > position) {
                        FileBean fileBean = mAudioList.get(position);
                        String filePath = fileBean.getFilePath();
                        startPlaying(filePath, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Removing re-runs setAudioData, so the grid hides itself when the last
                    // recording is gone.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA: // 打开相机
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_RANGE: // 选择提问范围
                    updateRange(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) { //从相册挑选图片
                List<ImageModel> imagesFromGallery = getImagesFromGallery(data);
                // Merges the gallery picks into mImageList, capped at 9 images in total.
                updateImage(imagesFromGallery, mImageList, 9);
            }
        }
        // The base class still sees every result after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds selectScope and rangeInteger from the "OBJECT" extra, skipping items that are not
     * VisibilityScope, and then redraws the range label.
     */
    private void updateRange(Intent intent) {
        if (intent != null && intent.hasExtra("OBJECT")) {
            ArrayList<Parcelable> extra = intent.getParcelableArrayListExtra("OBJECT");
            selectScope.clear();
            rangeInteger.clear();
            for (Object obj : extra) {
                if(obj instanceof VisibilityScope){
                    selectScope.add((VisibilityScope) obj);
                    rangeInteger.add(((VisibilityScope) obj).getRange());
                }
            }
            StringBuffer buffer = new StringBuffer("");
            // All three ranges show the single "all" label; otherwise the matching labels are
            // joined with commas, so ranges 0 and 2 give the group label and the range-2 label. An
            // empty selection leaves the label empty.
            if( rangeInteger.size() == 3 && rangeInteger.contains(0) && rangeInteger.contains(1) && rangeInteger.contains(2) ){
                buffer.append("全部");
            }else{
                if( rangeInteger.contains(0) ){
                    buffer.append("所在群可见,");
                }
                if( rangeInteger.contains(1) ){
                    buffer.append("好友可见,");
                }
                if( rangeInteger.contains(2) ){
                    if(Utils.getApp() == 1) {
                        buffer.append("志愿者可见,");
                    }else {
                        buffer.append("能人可见,");
                    }
                }
            }
            //去除末尾逗号
            if(buffer.length() > 0 && String.valueOf(buffer.charAt(buffer.length() - 1)).equals(",")){
                buffer.deleteCharAt(buffer.length()-1);
            }
            mTvRange.setText(buffer.toString().trim());
        }
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * Delivered on the main thread with priority 80. Only the activity that ActivityCollector
     * reports as last acts on it, so one event closes just the topmost screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity finishEvent) {
        if (ActivityCollector.getLast() == this) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 问题类型
     */
    private void loadTypes(){
        // Asks for the question category's configuration; contentTypeOn 0 hides the type selector
        // and any other value shows it.
        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(),0);
        param.category = TypesDesc.Category_Question;
        Call<QaContentTypeResult> call = userBiz.qa_config(param);
        call.enqueue(new MyCallback<QaContentTypeResult>(this,call) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
                if( result.getData() != null ){
                    configData = result.getData();
                    if (configData.contentTypeOn == 0){
                        ll_type.setVisibility(View.GONE);
                    }else {
                        ll_type.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
               // A failure shows an error toast and leaves configData null, so the type selector
               // stays inert.
               Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 选择问题类型对话框
     */
    private void toggleServiceTypeOptions(List<QaContentType> contentTypes) {
        // Builds the dialog's labels in the same order as contentTypes, so the chosen position
        // indexes straight back into that list.
        hideSoftKeyboard();
        final List<QaContentType> optionList = contentTypes;
        DialogService dialogService = new DialogService();
        List<String> list = new ArrayList<>();
        for(QaContentType data:optionList){
            list.add(data.name);
        }
        dialogService.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Stores the chosen type's id for the request and shows its name in tv_type.
                type = optionList.get(position).id;
                tv_type.setText(optionList.get(position).name);
            }
        });
    }
}
