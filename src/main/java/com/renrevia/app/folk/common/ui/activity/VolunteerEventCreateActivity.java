/*
 * Runs a form for creating a volunteer event, or editing one when an existing event is passed in,
 * and sends it to the server. In edit mode initView fills the fields and selections from that
 * event. One shared time picker fills the start, end or signup-deadline field, depending on two
 * flags set just before it opens. The category and group selectors return their choices through
 * onActivityResult. Publishing first validates the form, then uploads the single image and then
 * each audio file one request at a time, chaining through the upload callbacks. These callbacks
 * share mCurrentUploadIndex and collect mAttachments, and the chain ends in submit, which sends an
 * EventCreateParam2 through userBiz.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam2;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity
public class VolunteerEventCreateActivity extends BaseCreateVoiceActivity {

    /**
     * Caps the form at one picture. photograph and pickImage refuse a second one, and the gallery
     * is opened with this value as its limit.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 1;
    private static final Object MAX_CONTENT_LENGTH = 1000;
    /**
     * Length cap for a custom category typed in showCustomCategoryDialog. It is enforced by an
     * InputFilter, so longer input is cut off while typing instead of being rejected later.
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;
    /**
     * Created on the first upload and reused by every later upload from this screen.
     */
    private HttpUtils mHttpUtils;
    /**
     * Position of the file now being uploaded, shared by onClickView and the upload callbacks. It
     * is reset to 0 when a list finishes, so the audio list starts at its first entry.
     */
    private int mCurrentUploadIndex;

    /**
     * The event being edited. When it is non-null, onInit switches on edit mode, initView copies
     * its values into the form, and submit sends its id.
     */
    @Extra
    VolunteerActivityDetailBean.ObjectBean detailBean;

    /**
     * Passed unchanged into the request as categoryType by submit.
     */
    @Extra
    long category;

    /**
     * Passed unchanged into the request as communityId by submit.
     */
    @Extra
    long communityId;

    /**
     * Set once in onInit from detailBean. It decides whether et_number is held above the signup
     * count, whether submit sends an id, and which success toast appears.
     */
    private boolean isEdit;

    @ViewById
    TextView mTvStartTime;
    @ViewById
    TextView mTvEndTime;
    @ViewById
    EditText mEtTitle;
    @ViewById
    EditText mEtAddress;
    @ViewById
    EditText mEtContent;
    @ViewById
    TextView tv_count;
    @ViewById
    TextView mTvCategory;
    @ViewById
    LinearLayout ll_deadline;
    @ViewById
    TextView tv_deadline;
    @ViewById
    LinearLayout ll_relate;
    @ViewById
    TextView tv_relate;
    @ViewById
    ImageView iv_pic;
    @ViewById
    ImageView iv_add;
    @ViewById
    RelativeLayout rl_edit;
    @ViewById
    EditText et_number;
    @ViewById
    TextView tv_image_hint;
    @ViewById
    TextView tv_publish;
    @ViewById
    EditText et_originator;
    @ViewById
    EditText et_phone_number;


    private ImageAddAdapter mImageAdapter;
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Together with mIsApplyDeadlineTime, tells the shared picker's callback which field a chosen
     * date belongs to. When both are false, the date goes to the start time.
     */
    private boolean mIsEndTime;
    private boolean mIsApplyDeadlineTime; // 组活动报名截止时间
    /**
     * These parsed dates exist only so the picker can compare a new choice against the other two
     * times. submit sends the text views' strings, not these values.
     */
    private Date mStartTime;
    private Date mEndTime;
    private Date mApplyDeadlineTime;
    private TimePickerView mTimePicker;
    /**
     * Attachments sent with the event. The single image enters as type 0 and is replaced on every
     * image upload. Audio entries are appended as type 1 as their uploads finish. In edit mode the
     * list starts as the event's existing attachments.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Limit shown in the content counter and in the warning toast. Text longer than this is only
     * warned about, never trimmed.
     */
    private int maxContent = 1000;
    private AudioAdapter<FileBean> mAudioAdapter;
    private boolean mHasGroups;
    private int intoGroup;
    /**
     * Only the first entry of each selection list is sent by submit, although the category label
     * lists every name.
     */
    private ArrayList<VolunteerCategory.ListBean> mSelectedCategories = new ArrayList<>();
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups = new ArrayList<>();

    /**
     * isEdit must be set before initView and the watchers, because both read it. The picker is
     * built before any click can open it. In create mode the add-image placeholder is shown; in
     * edit mode initView has already switched to the picture view. After the base class adds a
     * picked or captured image, onRefresh shows it.
     */
    void onInit() {
        isEdit = detailBean != null ? true : false;
        EventBus.getDefault().register(this);
        initTimePicker();
        initListener();
        initView();
        if (!isEdit) {
            showAddImage();
        }
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                showTitleImage();
            }

            @Override
            public void onRefreshCompleted() {
            }
        });
        //图片点击预览
        iv_pic.setOnClickListener(v -> browseImages(0, getAttachments(mImageList), true));
    }

    /**
     * Acts only in edit mode. It copies the event into the form and rebuilds both selection lists
     * as one pre-selected entry each. The selectors then open with that entry checked, and submit
     * sends its id without the user choosing again.
     */
    private void initView() {
        if (detailBean != null) {
            intoGroup = detailBean.getIntoGroup();
            mAttachments.clear();
            mAttachments.addAll(detailBean.getAttachment());
            mEtTitle.setText(detailBean.getTitle());
            mEtAddress.setText(detailBean.getAddress());
            mEtContent.setText(detailBean.getContent());

            // Appending "" turns the number into text, so 30 becomes "30".
            et_number.setText(detailBean.getNumber() + "");
            mTvCategory.setText(detailBean.getCategoryName());

            // The text views keep the server's strings exactly as given, while the Date fields
            // hold parsed copies for the picker's ordering checks.
            mStartTime = DateUtils.getParseDate(detailBean.getStartTime());
            mTvStartTime.setText(detailBean.getStartTime());

            mEndTime = DateUtils.getParseDate(detailBean.getEndTime());
            mTvEndTime.setText(detailBean.getEndTime());

            mApplyDeadlineTime = DateUtils.getParseDate(detailBean.getDeadline());
            tv_deadline.setText(detailBean.getDeadline());

            // The group label is changed only when a name exists; otherwise it keeps its current
            // text.
            if (!isEmptyText(detailBean.getGroupName()))
                tv_relate.setText(detailBean.getGroupName());
            et_originator.setText(detailBean.getPushName());
            et_phone_number.setText(detailBean.getPhone());

            //赋值给 GroupListBean
            GroupListBean.BaseListBean baseListBean = new GroupListBean.BaseListBean();
            baseListBean.setId(detailBean.getGroupId());
            baseListBean.setName(detailBean.getGroupName());
            baseListBean.setSelected(true);
            baseListBean.setIcon(detailBean.getGroupIcon());
            mSelectedGroups.clear();
            mSelectedGroups.add(baseListBean);

            //赋值给 VolunteerCategory
            VolunteerCategory.ListBean volunteerCategoryBean = new VolunteerCategory.ListBean();
            volunteerCategoryBean.setId(detailBean.getCategory());
            volunteerCategoryBean.setName(detailBean.getCategoryName());
            volunteerCategoryBean.setSelected(true);
            mSelectedCategories.clear();
            mSelectedCategories.add(volunteerCategoryBean);

            mImageList.clear();
            // Only the first existing attachment becomes the image. It is marked as already
            // uploaded, with its URL as both path and url, so publishing does not upload it again
            // and showTitleImage loads it from that URL.
            if (!listIsEmpty(detailBean.getAttachment())) {
                FileBean fb = new FileBean();
                fb.setUpload(true);
                fb.setFilePath(detailBean.getAttachment().get(0).getUrl());
                fb.setUrl(detailBean.getAttachment().get(0).getUrl());
                mImageList.add(fb);
            }
            showTitleImage();
        }
    }

    /**
     * Loads the first image when there is one, then shows the picture and its edit overlay and
     * hides the add button and hint. The visibility changes happen even when the list is empty.
     */
    private void showTitleImage() {
        if (!listIsEmpty(mImageList)) {
            Utils.loadPic(mImageList.get(0).getFilePath(), iv_pic, R.drawable.ic_slideshow_default, R.drawable.ic_slideshow_default);
        }
        iv_add.setVisibility(View.GONE);
        rl_edit.setVisibility(View.VISIBLE);
        iv_pic.setVisibility(View.VISIBLE);
        tv_image_hint.setVisibility(View.GONE);
    }

    /**
     * Shows the picture view alone, with neither the edit overlay nor the add button.
     */
    private void showDefaultImage() {
        iv_add.setVisibility(View.GONE);
        rl_edit.setVisibility(View.GONE);
        iv_pic.setVisibility(View.VISIBLE);
        tv_image_hint.setVisibility(View.GONE);
    }

    /**
     * Empty state shown before any picture is chosen: the add button and hint are visible and the
     * picture area is hidden.
     */
    private void showAddImage() {
        iv_add.setVisibility(View.VISIBLE);
        rl_edit.setVisibility(View.GONE);
        iv_pic.setVisibility(View.GONE);
        tv_image_hint.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shown as length over limit; for example, 12 characters shows "12/1000".
                tv_count.setText(String.format("%d/%d", s.length(), maxContent));
                // The toast repeats after every further edit for as long as the text stays over
                // the limit.
                if (s.length() > maxContent) {
                    MyToastUtils.showToast("内容不能多于" + maxContent + "字");
                }
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 编辑时活动人数不能小于已报名人数
                if (isEdit) {
                    // Each change is compared with detailBean.getCount(). For example, with 8
                    // people signed up, typing "5" shows the toast and clears the field. Clearing
                    // fires this watcher again with empty text, which the isEmpty check skips.
                    String number = s.toString();
                    if (!TextUtils.isEmpty(number))
                        try {
                            if (Long.parseLong(number) < detailBean.getCount()) {
                                MyToastUtils.showToast("活动人数不能小于已报名人数");
                                et_number.setText("");
                            }
                        } catch (NumberFormatException e) {
                            // A value too long for a long is above any signup count, so it is kept.
                        }
                }
            }
        });
    }

    /**
     * Hides the keyboard, then offers the pick_picture options. Position 0 opens the camera,
     * position 1 opens the gallery, and any other position does nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int action) {
                if (action == 0) {
                    photograph();
                } else if (action == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Refuses while a picture is present. The toast reads most_able_choose + "1" + num_pic.
     * Tapping rl_edit empties the list first, so a replacement can still be taken.
     */
    private void photograph() {
        if (mImageList.size() >= 1) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + 1 + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    /**
     * Same one-picture rule as photograph. The gallery also receives the current selection and the
     * limit.
     */
    private void pickImage() {
        if (mImageList.size() >= 1) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + 1 + getResources().getString(R.string.num_pic));
        } else {
            openGallery(getSelectedImageModels(mImageList), MAX_SELECTED_PHOTO_NUM);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onInit, and runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTimePicker() {
        // The picker opens on the current moment, and the range it allows runs from now to ten
        // years ahead.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        int hourOfDay = startDate.get(Calendar.HOUR_OF_DAY);//当前小时
        startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hours = getResources().getString(R.string.hour);
        String mins = getResources().getString(R.string.minute);

        // Picks the target field from the flags, end before deadline before start, then applies
        // that field's rules. The end must be after now, the start and the deadline. The deadline
        // must be after now and no later than the end; equal to the end is allowed. The start must
        // be after now and strictly before the end. A rejected date shows a toast and changes
        // neither the text nor the Date. For example, with the deadline at 09:00, choosing an end
        // of 08:30 is refused.
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView view = mIsEndTime ? mTvEndTime : mIsApplyDeadlineTime ? tv_deadline : mTvStartTime;
                Date now = new Date();
                if (mIsEndTime) {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mStartTime != null && !date.after(mStartTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.end_time_can_not_earlier_than_start_time));
                        return;
                    }
                    if (mApplyDeadlineTime != null && !date.after(mApplyDeadlineTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_the_end_time));
                        return;
                    }
                    mEndTime = date;
                } else if (mIsApplyDeadlineTime) {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.apply_deadline_can_not_earlier_than_the_current_time));
                        return;
                    }
                    if (mEndTime != null && date.after(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.apply_deadline_can_not_later_than_the_end_time));
                        return;
                    }
                    mApplyDeadlineTime = date;
                } else {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    }

                    if (mEndTime != null && !date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;
                }
                updateDate(view, date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(year, month, day, hours, mins, "")
                .isCenterLabel(false)                                 //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE).build();
    }

    /**
     * Two hours in milliseconds: 60*60*1000*2 = 7,200,000.
     */
    private long getStartDelay() {
        return 60 * 60 * 1000 * 2; // 两个小时后
    }

    /**
     * Start delay plus one day: 7,200,000 + 86,400,000 = 93,600,000 ms, which still fits in an
     * int.
     */
    private long getEndDelay() {
        return getStartDelay() + 60 * 60 * 1000 * 24; // 开始后再持续一天
    }

    /**
     * The string from DateUtils.getTimeStr is what submit sends, so it sets the format the server
     * receives.
     */
    private void updateDate(TextView view, Date date) {
        view.setText(DateUtils.getTimeStr(date));
    }

    /**
     * The flags must be set before the picker shows, because onTimeSelect reads them at selection
     * time. The parameter has the same name as the field, so the field is reached through this. If
     * the picker is already open, the flags still change but it is not reopened.
     */
    private void showTimePicker(boolean isEndTime, boolean mIsApplyDeadlineTime) {
        mIsEndTime = isEndTime;
        this.mIsApplyDeadlineTime = mIsApplyDeadlineTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();
        }
    }

    /**
     * Routes every click by view id. The category selector uses request code 1102, which must
     * match the case in onActivityResult.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.start_time_layout) {
            // 开始时间处理
            showTimePicker(false, false);
        } else if (id == R.id.end_time_layout) {
            // 结束时间处理
            showTimePicker(true, false);
        } else if (id == R.id.category_layout) {
            VolunteerCategoriesActivity_.intent(this).selectedCategories(mSelectedCategories).startForResult(1102);
        } else if (id == R.id.ll_deadline) {
            showTimePicker(false, true);
        } else if (id == R.id.ll_relate) {
            // Opens the selector with nothing pre-selected when no group is chosen, or when the
            // only entry has id 0. For example, editing an event whose group id is 0 opens an
            // empty selector.
            if (listIsEmpty(mSelectedGroups) || mSelectedGroups.get(0).getId() == 0) {
                // REQUEST_CODE_SELECT_GROUPS must match the group case in onActivityResult.
                ActivityCreatGroupSelectorActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_GROUPS);
            } else {
                ActivityCreatGroupSelectorActivity_.intent(this).selectedItems(mSelectedGroups).startForResult(REQUEST_CODE_SELECT_GROUPS);
            }
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.rl_edit) {
            // Emptying the list first lets the one-picture check in photograph and pickImage pass.
            // If the user then cancels, the list stays empty.
            mImageList.clear();
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // After validation, the image goes first. If it is not uploaded yet, it is uploaded.
            // If it is, any audio still pending is uploaded; otherwise the form is submitted.
            // Taking the index modulo the list size keeps it inside the list; for example, index 3
            // with two audio files gives 1. The rest of the chain runs in the upload callbacks.
            if (checkParams()) {
                showLoading("");
                if (mImageList.size() > 0) {
                    // 上传或发表动态
                    if (isUploadedAll(mImageList)) {
                        if (mAudioList.size() > 0 && !isUploadedAll(mAudioList)) {
                            int audioIndex = mCurrentUploadIndex % mAudioList.size();
                            upload(getRequestParams(mAudioList.get(audioIndex)), mAudioList, audioIndex);
                        } else {
                            submit();
                        }
                    } else {
                        int index = mCurrentUploadIndex % mImageList.size();
                        RequestParams params = getRequestParams(mImageList.get(index));
                        upload(params, mImageList, index);
                    }
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    RequestParams params = getRequestParams(mAudioList.get(index));
                    upload(params, mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. The
     * double-click guard comes first, so a quick repeat tap returns false without any message.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast("请输入活动主题");
            return false;
        }
        if (listIsEmpty(mImageList)) {
            MyToastUtils.showToast("请上传一张活动宣传图");
            return false;
        }
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast("请输入活动地点");
            return false;
        }
        if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast("请输入活动内容");
            return false;
        }
        if (isEmptyText(et_number)) {
            MyToastUtils.showToast("请输入活动人数");
            return false;
        }
        if (et_number.getText().toString().trim().equals("0")) {
            MyToastUtils.showToast("活动人数不能为0");
            return false;
        }
        if (isEmptyText(mTvCategory)) {
            MyToastUtils.showToast("请选择活动类型");
            return false;
        }
        if (isEmptyText(mTvStartTime)) {
            MyToastUtils.showToast("请选择活动开始时间");
            return false;
        }
        if (isEmptyText(mTvEndTime)) {
            MyToastUtils.showToast("请选择活动结束时间");
            return false;
        }
        if (isEmptyText(tv_deadline)) {
            MyToastUtils.showToast("请选择报名截止时间");
            return false;
        }
        if (isEmptyText(et_originator)) {
            MyToastUtils.showToast("请输入发起人姓名");
            return false;
        }
        if (isEmptyText(et_phone_number)) {
            MyToastUtils.showToast("请输入手机号");
            return false;
        }
        // The phone number is checked by CommonUtil.isValidPhoneNumber, with "2" as its first
        // argument.
        if (!CommonUtil.isValidPhoneNumber("2", et_phone_number.getText().toString().trim())) {
            MyToastUtils.showToast("请输入正确的手机号");
            return false;
        }
        boolean isContentEmpty = isEmptyText(mEtContent);
        int imageListSize = mImageList.size();
        int audioListSize = mAudioList.size();
        if (isContentEmpty) {
            MyToastUtils.showToast("请输入内容");
            return false;
        }
        // Last check: the title must pass EditTextManager.checkText.
        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            MyToastUtils.showToast("请输入合法字符");
            return false;
        }
        return true;
    }

    /**
     * Disables the publish button so a second request cannot start; it is enabled again only on
     * failure. Builds the request from the views' text, the first selected group and category, and
     * mAttachments. Only edit mode sends an id, so the same call serves both create and update.
     */
    private void submit() {
        tv_publish.setClickable(false);
        showLoading("");
        EventCreateParam2 eventCreateParam = new EventCreateParam2(myPrefs.sessionId().get());
        eventCreateParam.setContent(mEtContent.getText().toString());
        eventCreateParam.setAddress(mEtAddress.getText().toString());
        eventCreateParam.setTitle(mEtTitle.getText().toString());
        if (!listIsEmpty(mSelectedGroups)) {
            eventCreateParam.setGroupId(mSelectedGroups.get(0).getId());
        }
        eventCreateParam.setStartTime(mTvStartTime.getText().toString());
        eventCreateParam.setEndTime(mTvEndTime.getText().toString());
        eventCreateParam.setDeadline(tv_deadline.getText().toString());
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setImages(mAttachments);
        eventCreateParam.setAttachment(attachmentData);
        if (isEdit) {
            eventCreateParam.setId(detailBean.getId());
        }
        if (mSelectedCategories != null && mSelectedCategories.size() > 0) {
            eventCreateParam.setCategory(mSelectedCategories.get(0).getId());
        }
        // checkParams has already made sure this field is not empty before parseLong runs.
        eventCreateParam.setNumber(Long.parseLong(et_number.getText().toString()));
        eventCreateParam.setPushName(et_originator.getText().toString());
        eventCreateParam.setPhone(et_phone_number.getText().toString());
        eventCreateParam.categoryType = category;
        eventCreateParam.communityId = communityId;
        Call<BaseResult<BaseData>> call = userBiz.creatActivity(eventCreateParam);
        call.enqueue(new MyCallback<BaseResult<BaseData>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> result) {
                // The loading view is closed only while the activity is still alive.
                if (!isFinishing()) {
                    closeLoading();
                }
                // Only a non-null result with data and status 1 is acted on. A nonzero points
                // change shows the points dialog in place of the toast and does not finish the
                // screen here.
                if (result != null && result.getData() != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(VolunteerEventCreateActivity.this, result.getData(), true);
                        } else {
                            if (isEdit) {
                                MyToastUtils.showToast("成功更新活动");
                            } else {
                                MyToastUtils.showToast("发布的活动需要审核，请等待");
                            }
                            // Reports RESULT_OK to the activity that started this one, then
                            // closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult<BaseData>> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Lets the user retry. Files already marked as uploaded keep that mark, so a retry
                // does not send them again.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * Posts one file and continues the chain from the success callback, so only one request is in
     * flight at a time. On success the file is marked uploaded, its attachment is recorded, and
     * the next step starts: the next file in the same list, the first audio file after the images,
     * or submit.
     */
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                int currentIndex = index;

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request prints the error and hides the dialog; the chain stops there.
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // Only the first returned file name is used as the file's URL.
                UpFile up = JsonParser.getJson(stringResponseInfo.result.toString(), UpFile.class);
                if (up.getStatus() == 1) {
                    List<String> paths = null;
                    if (up.getData() != null)
                        paths = up.getData().getFileNames();
                    if (paths != null && paths.size() > 0 && reqList != null) {
                        String path = paths.get(0);
                        FileBean fb = reqList.get(index);
                        fb.setUrl(path);
                        fb.setUpload(true);
                        // Compares by identity (==) to tell the image list from the audio list,
                        // since either can arrive as reqList.
                        if (mImageList == reqList) {
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(path);
                            // Clearing keeps a single image attachment at the front, since audio
                            // attachments are only added after the images are done.
                            mAttachments.clear();
                            mAttachments.add(attachment);

                            // Once every image is done, the index is reset to 0 and audio starts
                            // from its first file, or submit runs when there is no audio.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    fb = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(fb), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit();
                                }
                            } else {
                                mCurrentUploadIndex += 1;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == reqList) {
                            Attachment attachment = new Attachment();
                            attachment.setType(1);
                            attachment.setUrl(path);
                            // Copies the recording's length so its duration is sent with the
                            // attachment.
                            attachment.setSeconds(fb.getSeconds());
                            mAttachments.add(attachment);
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                submit();
                            } else {
                                mCurrentUploadIndex += 1;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                        }
                    }
                } else {
                    // When the status is not 1, loading closes and the chain stops; the next
                    // publish tap resumes from the first file not yet uploaded.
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
        int size = mAudioList.size();
    }

    private void updateStatus(String status) {
    }

    /**
     * Returns the events_categories string array as a list.
     */
    private List<String> getCategories() {
        return Arrays.asList(getResources().getStringArray(R.array.events_categories));
    }

    /**
     * Shows a full-width list dialog anchored at the bottom. The last entry opens the
     * custom-category dialog; any other entry writes its toString into the category label.
     */
    public <T> void showOptionDialog(final Context context, final List<T> list) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity, full screen width and wrap-content height make the dialog a sheet along
        // the bottom edge. The attributes are applied after show.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        DialogOptionAdapter<T> adapter = (DialogOptionAdapter<T>) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<>(context, list);
            adapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // With 5 entries, position 4 opens the custom dialog and positions 0 to 3 fill the
                // label directly.
                if (position == list.size() - 1) {
                    showCustomCategoryDialog();
                } else {
                    mTvCategory.setText(list.get(position).toString());
                }
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same bottom-sheet layout. Confirm needs non-empty text; otherwise it shows a toast
     * and the dialog stays open.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)});
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                    } else {
                        mTvCategory.setText(etContent.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        };
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    /**
     * The camera and both selectors report RESULT_OK. A gallery result is recognised only when
     * both resultCode and requestCode equal FROM_IMAGE. super.onActivityResult runs after every
     * case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_SELECT_GROUPS:
                    updateGroups(data);
                    break;
                case 1102:
                    updateCategories(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            // The picked images are added to mImageList, capped at MAX_SELECTED_PHOTO_NUM.
            updateImage(getImagesFromGallery(data), mImageList, MAX_SELECTED_PHOTO_NUM);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlayCompletion(int playingId) {
        super.onPlayCompletion(playingId);
        // Stops the playing animation only when an audio adapter has been set.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(playingId);
        }
    }

    /**
     * EventBus calls this on the main thread with priority 80. Only the activity that
     * ActivityCollector reports as last finishes with RESULT_OK, so a copy lower in the stack
     * stays open.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity even) {
        //将数据结果传递到上一个activity
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Replaces the selection with the parcelable "OBJECT" extra when present; without it, the old
     * selection stays. The label then lists every name, so ["A","B"] shows "A,B". An empty
     * selection leaves the label blank, which checkParams rejects.
     */
    private void updateCategories(Intent data) {
        if (data != null && data.hasExtra("OBJECT")) {
            mSelectedCategories = data.getParcelableArrayListExtra("OBJECT");
        }
        //选择类别之后设置text
        mTvCategory.setText(getCategoriesDesc());
    }

    /**
     * Joins the names with commas and no trailing comma. A null or empty list gives "".
     */
    private String getCategoriesDesc() {
        if (mSelectedCategories != null && !mSelectedCategories.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectedCategories.size(); i++) {
                sb.append(mSelectedCategories.get(i).getName());
                if (i < mSelectedCategories.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        } else
            return "";
    }

    /**
     * Expects a non-null result Intent. The serializable "OBJECT" extra replaces the list's
     * contents in place, keeping the same list object. k_has_groups is stored in mHasGroups. The
     * label shows only the first group's name, and an empty selection clears it.
     */
    private void updateGroups(Intent data) {
        if (data.hasExtra("OBJECT")) {
            ArrayList<GroupListBean.BaseListBean> groups = (ArrayList<GroupListBean.BaseListBean>) data.getSerializableExtra("OBJECT");
            if (groups != null) {
                mSelectedGroups.clear();
                mSelectedGroups.addAll(groups);
            }
        }
        mHasGroups = data.getBooleanExtra("k_has_groups", false);

        if (mSelectedGroups != null && mSelectedGroups.size() > 0) {
            String names = mSelectedGroups.get(0).getName();
            tv_relate.setText(names);
        } else if (mSelectedGroups != null && mSelectedGroups.size() == 0) {
            tv_relate.setText("");
        }
    }

}
