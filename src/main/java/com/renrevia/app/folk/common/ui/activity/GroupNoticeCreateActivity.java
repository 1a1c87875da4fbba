/*
 * Builds one kind of post chosen by createType and sends it: a group notice, a group question, a
 * quick question, a news or local-features item, or an activity record. onInit shows the inputs
 * that type needs, while the image grid and the voice grid collect attachments. The send button
 * runs checkParams, then uploads the images one after another and then the audio clips, each
 * upload's success callback starting the next one. When the chain ends it calls submit, which
 * picks the create request for the type. The upload chain shares mImageList, mAudioList,
 * mAttachments and mCurrentUploadIndex, so all of these are reset at the start of each send.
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
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanActivityRecordPosted;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.EventLogCreateParam;
import com.renrevia.app.folk.common.net.param.group.QuestionCreateParam;
import com.renrevia.app.folk.common.net.param.news.NewsCreateParam;
import com.renrevia.app.folk.common.net.param.user.BonusRuleParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupNoticeCreateActivity extends BaseCreateVoiceActivity {

    /**
     * Passed to EditTextManager as the body limit, and used as the denominator of the character
     * counter shown in mTvNumber.
     */
    private static final int MAX_CONTENT_LENGTH = 500;
    /**
     * The TYPE_ values are what createType may hold; onInit, checkParams and submit each branch on
     * them.
     */
    public static final int TYPE_NOTICE = 1;                // 公告
    public static final int TYPE_QUESTION = 2;              // 问题
    public static final int TYPE_NEWS = 3;                  // 资讯
    public static final int TYPE_NOTE = 4;                  // 活动记录 活动id
    public static final int TYPE_QUESTION_QUICK = 5;        // 快速质询
    public static final int TYPE_CONFLICT = 6;              // 冲突

    /**
     * Uses the same createNews request as TYPE_NEWS but shows the phone row instead of the type
     * picker, so the classification sent is 0.
     */
    public static final int TYPE_LOCAL_FEATURES = 7;        // 本地特色
    String thirdParty;
    /**
     * Sent unchanged as the action field of the news request in createNews; it stays the empty
     * string unless something assigns it.
     */
    String action = "";
    /**
     * Read only by createNote, which sends it as the activity the record belongs to.
     */
    long activityId; // 活动 id
    int createType;
    /**
     * Sent by createQuestion and createNotice. After the group picker returns, updateGroup
     * replaces it.
     */
    long groupId;
    TextView mTvTitle;
    ImageView iv_publish;
    TextView mTvNumber;
    TextView mTvSend;
    EditText mEtContent;
    GridView mGvImage;
    TextView mTvBonus;
    LinearLayout mLlBonus;
    /**
     * Confirm panel that lists existing questions. createQuestion shows it in place of the editor,
     * and the back button hides it again.
     */
    LinearLayout mLlQuestion_confirm;
    TextView mConfirmAgain;
    ImageView mIvEmergencyToggle;
    RelativeLayout mRlEmergencyToggle;
    ImageView mIvAnonymousToggle;
    RelativeLayout mRlAnonymousToggle;
    /**
     * Group picker row, made visible only for TYPE_QUESTION_QUICK.
     */
    View mGroupSelector;
    TextView mGroupName;
    EditText mEtTitle;
    EditText mEtPhone;

    /**
     * News type row, made visible only for TYPE_NEWS; tapping it opens pvOptions.
     */
    View mTypeContainer;
    TextView mTvType;
    View mEmptyView;
    ListView mListView;
    GridView mGvVoices;
    ScrollView mScrollView;
    /**
     * Its selected state is the open flag createNote sends (1 when selected). It starts selected,
     * so records default to open.
     */
    View mOpenView;
    PtrClassicFrameLayout refreshView;

    LinearLayout mLlPhone;
    /**
     * Filled by the upload success callbacks in the order the files finish. createQuestion and
     * createNotice send this list, while createNews and createNote rebuild their own lists through
     * syncAttachments.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    private HttpUtils mHttpUtils;
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Position, within the list being uploaded, of the file in flight. It is set to 0 when a send
     * starts, when the chain switches from images to audio, and when an upload fails.
     */
    private int mCurrentUploadIndex = 0;
    private QuestionListAdapter<QuestionBean> mAdapter;
    private AudioAdapter<FileBean> mAudioAdapter;
    private Call<BonusRuleResult> mRequestCall;
    /**
     * Point cost and balance from getBonusRule. It stays null until a request succeeds, and
     * checkParams treats null as not enough points when the emergency toggle is on.
     */
    private BonusRuleData mBonusData;//积分
    private List<NewsType> mNewsTypeList = new ArrayList<>();// 资讯类型
    /**
     * Stays null until the picker is used; createNews then sends classification 0.
     */
    private NewsType mCurrNewsType; // 当前选择的类型
    private OptionsPickerView pvOptions;
    /**
     * Matched in onActivityResult to route the picker's answer to updateGroup.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;

    void onInit() {
        // Registration here must stay paired with the unregister in onDestroy, or DataBeanFinishTopActivity
        // posts keep reaching a finished screen.
        EventBus.getDefault().register(this);
        // Resets shared widget state before the per-type branches. Each branch then only adds what
        // its type needs.
        mTvSend.setVisibility(View.VISIBLE);
        mGroupSelector.setVisibility(View.GONE);
        mOpenView.setSelected(true);
        iv_publish.setSelected(true);
        // Question toggles are hidden and cleared here and shown again only for TYPE_QUESTION and
        // TYPE_QUESTION_QUICK. Every other type therefore starts with emergency and anonymous off.
        closeQuestionOptions();
        // 添加内容
        if (createType == TYPE_QUESTION) {
            showQuestionOptions();
            mTvTitle.setText(R.string.group_question);
            mEtContent.setHint(R.string.edit_question_hint);
        } else if (createType == TYPE_NOTICE) {
            mTvTitle.setText(R.string.notice);
            mEtTitle.setVisibility(View.VISIBLE);
        } else if (createType == TYPE_NEWS) {
            mEtTitle.setVisibility(View.VISIBLE);
            initNewsType();
            mTvTitle.setText(R.string.news);
            initOptionPicker();
            mTypeContainer.setVisibility(View.VISIBLE);
        } else if (createType == TYPE_NOTE) {
            mTvTitle.setText("写记录");
            mEtTitle.setVisibility(View.GONE);
            mOpenView.setVisibility(View.VISIBLE);
        } else if (TYPE_QUESTION_QUICK == createType) {
            showQuestionOptions();
            setTitleText(R.string.question);
            mGroupSelector.setVisibility(View.VISIBLE);
            mEtContent.setHint(R.string.edit_question_hint);
            mTvSend.setText(R.string.confirm);
        }else if (TYPE_LOCAL_FEATURES == createType) {//本地特色
            mLlPhone.setVisibility(View.VISIBLE);
        }

        // The content limit is applied before the counter watcher is added.
        new EditTextManager(mEtContent, MAX_CONTENT_LENGTH).init();
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the body length against the limit; for example, 12 characters gives
                // "12/500". The length counts Java chars.
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });
        // The adapter is built over mImageList itself, so removals and uploads change the same
        // list that the grid and the upload chain read.
        mImageAdapter = new ImageAddAdapter(this, mImageList);

        mGvImage.setAdapter(mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Previews the grid's images, built as attachments from the current list, starting
                // at the tapped position.
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefreshCompleted() {
            }

            @Override
            public void onRefresh() {
                // Called after an image is picked. The grid is hidden while the list is empty.
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes by grid position, which assumes the adapter's positions match
                // mImageList's order.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the bonus rule each time the screen resumes, so the tip and point balance
        // reflect changes made elsewhere.
        getBonusRule();
    }

    private void closeQuestionOptions() {
        // Hides both question toggles and clears their selection, so a type that hides them never
        // carries a stale selection.
        mRlEmergencyToggle.setVisibility(View.GONE);
        mRlAnonymousToggle.setVisibility(View.GONE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    private void showQuestionOptions() {
        mRlEmergencyToggle.setVisibility(View.VISIBLE);
        mRlAnonymousToggle.setVisibility(View.VISIBLE);
        mIvEmergencyToggle.setSelected(false);
        mIvAnonymousToggle.setSelected(false);
    }

    /**
     * 更新发送状态
     */
    private void updateStatus(String str) {
        // Sendable when there is text or at least one clip. For example, empty text with one
        // recorded clip leaves the button clickable at full alpha.
        boolean isContent = !(TextUtils.isEmpty(str) && mAudioList.size() <= 0);
        mTvSend.setClickable(isContent);
        mTvSend.setAlpha(isContent ? 1f : 0.8f);
    }

    private void initNewsType() {
        // Pairs NewsType.TYPE_IDS with NewsType.TYPES by index, so TYPES must have at least as
        // many entries as TYPE_IDS.
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType newsType = new NewsType();
            newsType.setClassification(NewsType.TYPE_IDS[i]);
            newsType.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(newsType);
        }
    }

    @Override
    protected void onDestroy() {
        closeLoading();
        // Cancels the question and notice calls still in flight, so their callbacks do not run
        // against a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (mQuestionCall != null && !mQuestionCall.isCanceled()) {
            mQuestionCall.cancel();
        }
        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled()) {
            mGroupInfoCall.cancel();
        }
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is passed on to handleRequestPermissionResult; other codes stop
        // at the superclass.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * 选择拍照或从相册选取图片
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        // The dialog's positions follow the pick_picture array: 0 opens the camera, 1 the gallery,
        // and any other position does nothing.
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

    private void photograph() {
        // Allows at most 9 images. With 9 already chosen, the camera is not opened and a toast
        // reports the limit.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current picks so the gallery can start from them. onActivityResult merges the
        // result with the same cap of 9.
        openGallery(getSelectedImageModels(mImageList));
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back first closes the confirm panel and restores the editor; only a second press
            // finishes the screen.
            if (mLlQuestion_confirm.getVisibility() == View.VISIBLE) {
                mLlQuestion_confirm.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                mTvSend.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.type_container) {
            toggleTypeOptions();
        } else if (id == R.id.ll_open) {
            // Flips the open flag that createNote sends.
            mOpenView.setSelected(!mOpenView.isSelected());
        } else if (id == R.id.tv_send) {
            // Validation follows. On success every file's upload flag is cleared, so each file is
            // uploaded again on this send.
            hideInputMethod();
            // 发送信息
            if (checkParams()) {
                showLoading("");
                // Each send uploads every file again from the first, so mAttachments is rebuilt.
                mAttachments.clear();
                mCurrentUploadIndex = 0;
                for (FileBean file : mImageList) {
                    file.setUpload(false);
                }
                for (FileBean file : mAudioList) {
                    file.setUpload(false);
                }
                // Starts the chain at the first image, or at the first clip when there are no
                // images. With no files at all it goes straight to submit(0).
                if (mImageList.size() > 0) {
                    upload(getRequestParams(mImageList.get(0)), mImageList, 0);
                } else if (mAudioList.size() > 0) {
                    upload(getRequestParams(mAudioList.get(0)), mAudioList, 0);
                } else {
                    submit(0);
                }

            }
        } else if (id == R.id.ll_select_group) {
            selectGroup();
        } else if (id == R.id.rl_emergency_toggle) {
            // Toggles emergency priority and shows or clears the point-cost tip.
            updateBonusViewStatus();
        } else if (id == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (id == R.id.tv_confirm) {
            // Resubmits from the confirm panel with confirm set to 1. It reuses the mAttachments
            // built by the previous send and uploads nothing.
            submit(1);
        }
    }

    /**
     * 更新积分问题
     */
    private void updateBonusViewStatus() {
        // Turning the toggle on shows the tip and fetches the rule if it has not loaded yet;
        // turning it off hides the row and clears the text.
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
        // Failures are ignored, so mBonusData keeps its previous value. It may stay null, in which
        // case checkParams blocks an emergency question.
        BonusRuleParam param = new BonusRuleParam(myPrefs.sessionId().get(), 1);
        mRequestCall = userBiz.consumeTip(param);
        mRequestCall.enqueue(new MyCallback<BonusRuleResult>(this, mRequestCall) {
            @Override
            public void onSuccessRequest(BonusRuleResult result) {
                mBonusData = result.getData();
                if (mBonusData != null) {
                    mTvBonus.setText(mBonusData.getTip());
                }
            }

            @Override
            public void onFailureRequest(Call<BonusRuleResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void selectGroup() {
        // Opens the group list in selection mode; the choice comes back through onActivityResult.
        int groupType = GroupList1dot4Activity_.TYPE_GROUP_SELECT;
        GroupList1dot4Activity_.intent(this).groupType(groupType).startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void toggleTypeOptions() {
        // pvOptions is built only for TYPE_NEWS, so for other types this does nothing.
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }
    }

    private void submit(int exp) {
        // exp only matters to createQuestion. The notice, news and record branches ignore it, and
        // a createType with no branch sends nothing.
        if (createType == TYPE_QUESTION) { // 创建问题
            this.createQuestion(exp);
        } else if (createType == TYPE_NOTICE) {  // 公告
            createNotice();
        } else if (createType == TYPE_NEWS) {  // 资讯
            createNews();
        } else if (createType == TYPE_LOCAL_FEATURES) {  // 本地特色
            createNews();
        } else if (createType == TYPE_NOTE) {//写记录
            createNote();
        } else if (createType == TYPE_QUESTION_QUICK) { // 快速质询
            this.createQuestion(exp);
        }
    }

    /**
     * Returns false after showing its own message. Notices need a valid title, questions need
     * valid text or a clip, and records need something to post. News and local features pass
     * without checks.
     */
    private boolean checkParams() {
        if (createType == TYPE_NOTICE) {
            if (isEmptyText(mEtTitle)) {
                MyToastUtils.showToast(R.string.enter_title);
                return false;
            } else {
                if (!EditTextManager.checkText(GroupNoticeCreateActivity.this, mEtTitle.getText().toString())) {
                    return false;
                }
            }
        }
        if (createType == TYPE_QUESTION_QUICK || createType == TYPE_QUESTION) { // 如果当前页面是要展示，积分是否够使用
            // An emergency question needs loaded bonus data and enough points.
            if (mIvEmergencyToggle.isSelected()) {
                if (mBonusData == null) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                } else if (mBonusData.getBonusCost() > mBonusData.getBonusPoint()) {
                    Utils.showPointsNotEnoughDialog(this);
                    return false;
                }
            }
            // Either text or audio is enough; text, when given, must also pass
            // EditTextManager.checkText.
            if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
                MyToastUtils.showToast("请输入内容或语音");
                return false;
            } else {
                if (!isEmptyText(mEtContent)) {
                    if (!EditTextManager.checkText(GroupNoticeCreateActivity.this, mEtContent.getText().toString())) {
                        return false;
                    }
                }
            }

        }
        //活动的写记录
        if (createType == TYPE_NOTE) {
            // A record may have empty text if it has at least one image or clip. Non-empty text
            // must pass checkText.
            boolean etCintent = isEmptyText(mEtContent);
            boolean imageList = mImageList.size() < 1;
            boolean audioList = mAudioList.size() < 1;

            if (etCintent) {
                if (audioList && imageList) {
                    MyToastUtils.showToast("发布内容为空");
                    return false;
                }
            } else {
                if (!EditTextManager.checkText(GroupNoticeCreateActivity.this, mEtContent.getText().toString())) {
                    MyToastUtils.showToast("请输入合法字符");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A quick question goes to questionQuickCreat, a group question to questionSave, both with the
     * chosen group. exp 0 is the first attempt: a list of existing questions in the reply is shown
     * in the confirm panel instead of finishing; exp 1, from that panel, creates it anyway.
     */
    private void createQuestion(int exp) {
        // Priority and anonymous are sent as 1 or 0 from the toggle states, and the attachments
        // are the uploaded ones in mAttachments.
        QuestionCreateParam param = new QuestionCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setAnonymous(mIvAnonymousToggle.isSelected() ? 1 : 0);
        param.setPriority(mIvEmergencyToggle.isSelected() ? 1 : 0);
        param.setConfirm(exp);
        mQuestionCall = createType == TYPE_QUESTION_QUICK ? userBiz.questionQuickCreat(param) : userBiz.questionSave(param);
        mQuestionCall.enqueue(new MyCallback<GroupQuestionCreateResult>(this, mQuestionCall) {
            @Override
            public void onSuccessRequest(GroupQuestionCreateResult result) {
                if (result != null && result.getData() != null) {
                    List<QuestionBean> data = result.getData().getList();
                    // Existing questions are shown only on the first attempt. With exp 1 the list
                    // is ignored and the flow goes on to the points check or success.
                    if (data != null && data.size() > 0 && exp == 0) {
                        setMyQuestData(data);
                        mScrollView.setVisibility(View.INVISIBLE);
                        mLlQuestion_confirm.setVisibility(View.VISIBLE);
                        mTvSend.setVisibility(View.GONE);
                    } else if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(GroupNoticeCreateActivity.this, result.getData(), true);
                    } else {
                        MyToastUtils.showToast("提问成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyToastUtils.showToast("提问失败，请检查网络");
                }
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionCreateResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * Sends the group, title, body and uploaded attachments. On success it sets RESULT_OK and
     * closes.
     */
    private void createNotice() {
        GroupInfoCreateParam param = new GroupInfoCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setContent(mEtContent.getText().toString());
        param.setAttachments(mAttachments);
        param.setTitle(mEtTitle.getText().toString());
        mGroupInfoCall = userBiz.groupInfoSave(param);
        mGroupInfoCall.enqueue(new MyCallback<GroupInfoCreateResult>(this, mGroupInfoCall) {
            @Override
            public void onSuccessRequest(GroupInfoCreateResult result) {
                MyToastUtils.showToast("成功创建公告");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<GroupInfoCreateResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void createNews() {
        // Falls back to classification 0 when no type was picked, which is always the case for
        // TYPE_LOCAL_FEATURES.
        int type = mCurrNewsType != null ? mCurrNewsType.getClassification() : 0;
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        List<Attachment> attachments = new ArrayList<>();
        // Builds attachments from the file lists' uploaded URLs rather than from mAttachments,
        // adding image sizes that the upload chain does not record.
        syncAttachments(attachments);
        NewsCreateParam param = new NewsCreateParam(myPrefs.sessionId().get());
        param.setSessionId(myPrefs.sessionId().get());
        param.setTitle(title);
        param.setClassification(type);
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
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * 创建活动记录
     */
    private void createNote() {
        EventLogCreateParam param = new EventLogCreateParam(myPrefs.sessionId().get());
        param.setContent(mEtContent.getText().toString());
        param.setActivityId(activityId);
        List<Attachment> attachments = new ArrayList<>();
        syncAttachments(attachments);
        param.setAttachments(attachments);
        param.setOpen(mOpenView.isSelected() ? 1 : 0);
        Call<StatusResult> call = userBiz.activityAddLog(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Skipped if the screen is already finishing. The record event is posted sticky,
                // so a subscriber that registers later still receives it.
                if (!isFinishing()) {
                    MyToastUtils.showToast("发表活动记录成功");
                    DataBeanActivityRecordPosted recordPosted = new DataBeanActivityRecordPosted();
                    EventBus.getDefault().postSticky(recordPosted);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * Appends images as type 0 and then clips as type 1, in list order. For example, two images
     * and one clip give three attachments with the clip last.
     */
    private void syncAttachments(List<Attachment> attachments) {
        // 同步图片
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean imageFileBean = mImageList.get(i);
                // getImageInfo returns null for an empty path or a missing file, in which case the
                // attachment is sent without height and width.
                ImageInfo imageInfo = getImageInfo(imageFileBean.getFilePath());
                Attachment attachment = new Attachment();
                attachment.setUrl(imageFileBean.getUrl());
                if (imageInfo != null) {
                    attachment.setTall(imageInfo.getHeight() + "");
                    attachment.setWide(imageInfo.getWidth() + "");
                }
                attachment.setType(0);
                attachments.add(attachment);
            }
        }
        // 同步音频
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean audioFileBean = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(audioFileBean.getUrl());
                attachment.setSeconds(audioFileBean.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    private ImageInfo getImageInfo(String filePath) {
        // Reads the local file's dimensions for syncAttachments.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds decodes only the header, so the size is read without
                // allocating the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setHeight(options.outHeight);
                imageInfo.setWidth(options.outWidth);
                return imageInfo;
            }
        }
        return null;
    }

    /**
     * Posts one file and chains the next from its success callback, so at most one upload runs at
     * a time. startIndex is the file's position in reqList.
     */
    private void upload(RequestParams params, List<FileBean> reqList, int startIndex) {
        // A single HttpUtils is created lazily and reused by every upload in the chain.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "https://server.example/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A failed upload ends the chain: the loading and recording dialogs close,
                        // the index resets, and submit is not reached. The user must press send
                        // again.
                        exception.printStackTrace();
                        hideDialog();
                        closeLoading();
                        mCurrentUploadIndex = 0;
                        if (!isFinishing()) {
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only status 1 counts as success. The first returned file name becomes
                        // the file's URL and is recorded on the bean.
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (upFile.getStatus() == 1) {
                            List<String> fileNames = null;
                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }
                            if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                                String url = fileNames.get(0);
                                FileBean bean = reqList.get(startIndex);
                                bean.setUrl(url);
                                bean.setUpload(true);
                                // Reference equality decides whether reqList is the image list or
                                // the audio list, which sets the attachment type and what follows.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);

                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.add(attachment);

                                    // Order example with two images and one clip: image 0 runs,
                                    // then image 1, then the index resets to 0 and clip 0 runs,
                                    // then submit(0). mAttachments ends up with the images before
                                    // the clip.
                                    if (isUploadedAll(reqList)) {
                                        // 图片全部上传完毕
                                        mCurrentUploadIndex = 0;
                                        if (mAudioList.size() > 0) {
                                            FileBean audioBean = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(audioBean), mAudioList, mCurrentUploadIndex);
                                        } else {
                                            // 没有录音，直接提交
                                            submit(0);
                                        }

                                    } else {
                                        // Advances the shared index and uploads the next image in
                                        // the same list.
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList,
                                                mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    attachment.setSeconds(bean.getSeconds());
                                    mAttachments.add(attachment);

                                    // Clips carry their length in seconds. After the last clip,
                                    // submit(0) runs.
                                    if (isUploadedAll(reqList)) {
                                        // 全部录音上传完毕
                                        mCurrentUploadIndex = 0;
                                        submit(0);
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            // A non-success status also ends the chain without submitting.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }
                });
    }

    @Override
    protected void setAudioData() {
        // Shows the voice grid only while clips exist. It is called again after each change,
        // including removal.
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        // Reuses the adapter already on the grid, so listeners are attached once and later calls
        // only refresh it.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    // Guards against a stale position after a removal.
                    if (mAudioList.size() > position) {
                        String filePath = mAudioList.get(position).getFilePath();
                        startPlaying(filePath, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Removes the clip and re-runs this method to refresh the grid and its
                    // visibility.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    private void initOptionPicker() {
        // options1 indexes mNewsTypeList, which is also the picker's data source. The chosen type
        // is kept for createNews and shown in mTvType.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mCurrNewsType = mNewsTypeList.get(options1);
                if (mCurrNewsType != null) {
                    mTvType.setText(mCurrNewsType.getName());
                }
            }
        })
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.WHITE)//设置分割线的颜色
                .setSelectOptions(0, 1)//设置默认选中项
                .setTitleBgColor(Color.WHITE)//设置标题栏背景色
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(Color.parseColor("#333333"))//设置选中项文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();
        // initNewsType must have filled mNewsTypeList before this, as onInit's news branch does.
        pvOptions.setPicker(mNewsTypeList);//添加数据源
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // With RESULT_OK the group picker updates the group, and request code 5 adds the
            // camera image. Gallery results come back with result code 2 and are merged into
            // mImageList with a cap of 9.
            if (requestCode == REQUEST_CODE_SELECT_GROUP) {
                updateGroup(data);
            } else if (requestCode == 5) {
                updateCameraImage(mImageList);
            }
        } else if (resultCode == 2) {
            if (requestCode == 2) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }
        // The superclass gets the result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateGroup(Intent data) {
        // Only a GroupListBean.ListBean under k_group is accepted. Anything else leaves groupId
        // and the shown name unchanged.
        if (data != null && data.hasExtra("k_group")) {
            Serializable object = data.getSerializableExtra("k_group");
            if (object instanceof GroupListBean.ListBean) {
                GroupListBean.ListBean group = (GroupListBean.ListBean) object;
                groupId = group.getId();
                mGroupName.setText(group.getName());
            }
        }
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        // The adapter is created once and attached only if the list view does not already hold it.
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter<QuestionBean>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);

        // The listener is set again on each call, so positions index the list from the latest
        // response.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Opens the detail of the tapped existing question.
                QuestionBean questionBean = list.get(position);
                GroupQuestionDetailsActivity_.intent(GroupNoticeCreateActivity.this)
                        .groupId(questionBean.getGroupId())
                        .questionId(questionBean.getId())
                        .start();
            }
        });
    }

    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Stops the play animation of the clip that finished; before the voice grid is first set
        // up there is no adapter.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * 接受到消息，关闭这个界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity finishEvent) {
        // Every screen subscribed to this event receives it, but only the one that
        // ActivityCollector reports as last sets RESULT_OK and finishes.
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
