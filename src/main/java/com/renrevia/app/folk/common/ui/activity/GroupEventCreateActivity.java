/*
 * Builds the form for publishing a group event: a title, address, category, start and end times
 * and body text, plus up to nine images and any recorded voice clips. Pressing publish validates
 * the form in checkParams, then uploads the attachments one at a time through upload, images first
 * and then voice clips. Each successful upload adds an Attachment to mAttachments and starts the
 * next file, and the last one calls submit, which sends the event through userBiz.
 * mCurrentUploadIndex is the state shared by that chain, while mStartTime and mEndTime limit each
 * other inside the single time picker. The EventBus registration made in onInit is undone in
 * onDestroy.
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
import android.widget.GridView;
import android.widget.ListView;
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
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.EventCreateParam;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/*
 * 功能描述：活动>发布
 */
public class GroupEventCreateActivity extends BaseCreateVoiceActivity {
    /**
     * Copied into the request by submit; nothing in this class assigns it.
     */
    long groupId;
    String thirdParty;

    /**
     * Grid adapter over mImageList; the upload chain refreshes it after each image succeeds so the
     * tile reflects its new upload state.
     */
    private ImageAddAdapter mImageAdapter;
    /**
     * Null until setAudioData first runs and builds it, which is why onPlayCompletion checks it
     * before use.
     */
    private AudioAdapter<FileBean> mAudioAdapter;

    /**
     * Images from the camera or gallery, capped at nine by photograph, pickImage and
     * onActivityResult; publishing uploads them in list order, and each FileBean then carries its
     * server url and upload flag.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    //附件
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * tv_count shows the body length against 500; tv_publish is made unclickable while the submit
     * request runs and clickable again when it fails.
     */
    @ViewById
    TextView tv_count, tv_publish;
    /**
     * Body text; checkParams rejects an empty one.
     */
    @ViewById
    EditText mEtContent;
    /**
     * Image and voice grids; mGvImage is hidden after a pick refresh that leaves no images, and
     * mGvVoices whenever mAudioList is empty.
     */
    @ViewById
    GridView mGvImage, mGvVoices;

    //活动名称
    @ViewById
    EditText mEtTitle;
    //活动地点
    @ViewById
    EditText mEtAddress;
    //活动类型
    @ViewById
    TextView mTvCategory;
    //活动开始时间
    @ViewById
    TextView mTvStartTime;
    //活动结束时间
    @ViewById
    TextView mTvEndTime;

    /**
     * One picker serves both time fields; mIsEndTime, set by showTimePicker before it opens, tells
     * the callback which label and which Date to update.
     */
    private TimePickerView mTimePicker;
    //是否是选择的活动结束时间
    private boolean mIsEndTime;
    //活动开始时间
    private Date mStartTime;
    //活动结束时间
    private Date mEndTime;

    /**
     * Created on the first upload and reused for every later one.
     */
    private HttpUtils mHttpUtils;
    /**
     * Position inside the list being uploaded; it goes up by one after each successful file and is
     * reset to 0 when a list finishes, when an upload fails and on every publish press.
     */
    private int mCurrentUploadIndex;
    /**
     * Character cap for the custom category input, applied through a LengthFilter in
     * showCustomCategoryDialog.
     */
    private static final int MAX_CUSTOM_TYPE_LENGTH = 5;

    /**
     * Runs once the injected views are bound, so the grids and text fields used here are non-null.
     */
    @AfterViews
    void onInit() {
        EventBus.getDefault().register(this);
        // The picker is built here, before any click can reach showTimePicker.
        initTimePicker();
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        initListener();

        // Called after images are added; the grid is shown only while at least one image exists.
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

        // Delete button on an image tile: removes that entry from mImageList and redraws the grid.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        // Tapping a tile opens the image browser at that position over all current images.
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, getAttachments(mImageList), true);
            }
        });
    }

    /**
     * Updates the counter after every edit, e.g. 12 characters show as 12/500; at 500 or more
     * characters a toast appears on each change.
     */
    private void initListener() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tv_count.setText(String.format("%d/%d", s.length(), 500));
                if (s.length() >= 500) {
                    MyToastUtils.showToast("内容不能多于500字");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * 底部选项弹窗
     */
    private void toggleOptions() {
        // The keyboard is closed first so it does not cover the bottom sheet. Option 0 of
        // pick_picture takes a photo and option 1 opens the gallery; any other index does nothing.
        hideSoftKeyboard();
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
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

    //拍照
    private void photograph() {
        // With nine images already present the camera is not opened; the toast is built from two
        // string resources around the literal 9.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" +
                    getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    //选择图片
    private void pickImage() {
        // Same nine-image cap as photograph; the current selection is handed to openGallery as
        // models built from mImageList.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" +
                    getResources().getString(R.string.num_pic));
            return;
        }
        openGallery(getSelectedImageModels(mImageList));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering onMessageReceiveEvent
        // to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the shared picker so that it opens on the current moment and only offers times
     * between now and ten years ahead.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        //startTime
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        //endTime
        Calendar endDate = Calendar.getInstance();
        // Upper bound of the range: the same day and time, ten years ahead of the device clock.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);
        //时间选择器
        String year = getResources().getString(R.string.year);
        String month = getResources().getString(R.string.month);
        String day = getResources().getString(R.string.day);
        String hour = getResources().getString(R.string.hour);
        String minute = getResources().getString(R.string.minute);
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A rejected pick shows a toast and returns early, leaving both the label and the
                // stored Date unchanged; only an accepted date reaches updateDate.
                TextView tv = mIsEndTime ? mTvEndTime : mTvStartTime;
                Date now = new Date();
                // An end time must be strictly after now and, if a start exists, strictly after
                // the start; equal instants are refused because after() is false for them.
                if (mIsEndTime) {
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                        return;
                    }
                    //设置了开始时间只能选择开始时间之后的时间
                    if (mStartTime != null && !date.after(mStartTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                        return;
                    }
                    mEndTime = date;
                } else {
                    // A start time must be strictly after now and, when an end exists, strictly
                    // before it; e.g. with an end at 18:00, a start of 18:00 is refused and 17:59
                    // is kept.
                    if (!date.after(now)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    }
                    //设置了结束时间只能选择结束之前的时间
                    if (mEndTime != null && !date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }
                    mStartTime = date;
                }
                updateDate(tv, date);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(year, month, day, hour, minute, "")//年月日时分
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7a333333)
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    private long getStartDelay() {
        return 7200000L;
    }

    private long getEndDelay() {
        return getStartDelay() + 86400000L;
    }

    /**
     * The text written here is what submit later sends as the start and deadline, because submit
     * reads the labels rather than the Date fields.
     */
    private void updateDate(TextView tv, Date date) {
        tv.setText(DateUtils.getTimeStr(date));
    }

    private void updateStatus(String text) {
    }

    /**
     * The show call is skipped while the picker is already open, but mIsEndTime is still updated,
     * so the pending selection goes to the field clicked last.
     */
    private void showTimePicker(boolean isEndTime) {
        mIsEndTime = isEndTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    /**
     * Single handler for all the clickable views, which the annotation binds by id.
     */
    @Click
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.start_time_layout) {//活动开始时间
            showTimePicker(false);
        } else if (id == R.id.end_time_layout) {//活动结束时间
            showTimePicker(true);
        } else if (id == R.id.category_layout) {//活动类型
            showOptionDialog(this, getCategories());
        } else if (id == R.id.iv_image) {//选择图片
            toggleOptions();
        } else if (id == R.id.iv_voice) {//录音
            showRecording();
        } else if (id == R.id.tv_publish) {//发布
            // Each press resets the upload state: the index goes back to 0, earlier attachments
            // are cleared and every file is marked not uploaded, so a retry after a failure sends
            // all files again without duplicating attachments.
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                mCurrentUploadIndex = 0;
                mAttachments.clear();
                for (FileBean bean : mImageList) {
                    bean.setUpload(false);
                }
                for (FileBean bean : mAudioList) {
                    bean.setUpload(false);
                }
                //先上传附件，后发布活动
                if (mImageList.size() > 0) {
                    // 图片上传
                    int index = mCurrentUploadIndex % mImageList.size();
                    // Starts the upload chain with the first image, or with the first voice file
                    // when there are no images. The counter is reset to 0 above, so each
                    // attempt starts at position 0.
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    // 语音上传
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    // With no images and no voice clips, the event is submitted at once.
                    submit();
                }
            }
        } else if (id == R.id.tv_custom_confirm) {//自定义类型 确定
            updateCustomTypeView();
        }
    }

    //EditText输入的自定义活动类型
    EditText mEtCustomType;

    private void updateCustomTypeView() {
        if (TextUtils.isEmpty(mEtCustomType.getText())) {
            MyToastUtils.showToast("请输入自定义类型");
            return;
        }
        mTvCategory.setText(mEtCustomType.getText().toString());
    }

    /**
     * Returns true only when every check passes, stopping at the first failure in this order: a
     * repeat press, no network, empty title, address, category, start label, end label, empty
     * body, then disallowed characters in the title. Images and voice clips are optional.
     */
    private boolean checkParams() {
        //防止多次点击
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        //checkNetwork
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        //check activity title
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast("请输入活动名称");
            return false;
        }
        //check activity address
        if (isEmptyText(mEtAddress)) {
            MyToastUtils.showToast("请输入活动地点");
            return false;
        }
        //check activity type
        if (isEmptyText(mTvCategory)) {
            MyToastUtils.showToast("请选择活动类型");
            return false;
        }
        //check activity startTime
        if (isEmptyText(mTvStartTime)) {
            MyToastUtils.showToast("请选择活动开始时间");
            return false;
        }
        //check activity endTime
        if (isEmptyText(mTvEndTime)) {
            MyToastUtils.showToast("请选择活动结束时间");
            return false;
        }
        //checkContent
        final boolean isEmptyContent = isEmptyText(mEtContent);
        //图片
        final int imgCount = mImageList.size();
        //语音
        final int audioCount = mAudioList.size();
        if (isEmptyContent) {
            MyToastUtils.showToast("请输入内容");
            return false;
        }
        //表情或非法字符
        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            MyToastUtils.showToast("请输入合法字符");
            return false;
        }
        return true;
    }

    /**
     * Sends the event after all attachments are uploaded; publish is disabled first so a second
     * request cannot start while this one runs.
     */
    private void submit() {
        tv_publish.setClickable(false);
        showLoading("");
        //创建者身份
        EventCreateParam param = new EventCreateParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        //title
        param.setTitle(mEtTitle.getText().toString());
        //content
        param.setContent(mEtContent.getText().toString());
        //address
        param.setAddress(mEtAddress.getText().toString());
        //type
        param.setType(mTvCategory.getText().toString());
        //startTime
        param.setStartTime(mTvStartTime.getText().toString());
        //endTime
        param.setDeadline(mTvEndTime.getText().toString());
        //附件
        param.setAttachments(mAttachments);
        Call calls = userBiz.activitySave(param);
        calls.enqueue(new MyCallback<BaseResult<BaseData>>(this, calls) {
            @Override
            public void onSuccessRequest(BaseResult<BaseData> posts) {
                // Loading is closed only if the screen is not finishing, since the reply can
                // arrive after finish has begun.
                if (!isFinishing()) {
                    closeLoading();
                }
                if (posts != null) {
                    BaseData data = posts.getData();
                    // Success needs non-null data and status 1. A non-zero points change shows the
                    // points dialog from Utils instead of the toast, and in that case the screen
                    // is not finished here.
                    if (data != null && posts.getStatus() == 1) {
                        if (data.getBonusExchange() != null
                                && data.getBonusExchange().getChange() != 0) {
                            Utils.showPointsChangeDialogByDataResult(GroupEventCreateActivity.this, posts.getData(), true);
                        } else {
                            MyToastUtils.showToast("成功创建活动");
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
                // A failed request makes publish clickable again so the user can retry.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Posts one file and, on success, stores its url on the FileBean, adds an Attachment and
     * starts the next file. Images lead on to voice clips, and voice clips lead to submit. For
     * example, with two images and one clip: image 0 succeeds and the index becomes 1, image 1
     * succeeds and the list is complete, the index resets to 0 and clip 0 is sent, and its success
     * calls submit.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params,
                new RequestCallBack<String>() {
                    // Any failure stops the whole chain: loading closes and the index resets, and
                    // the attachments gathered so far stay until the next publish press clears
                    // them.
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        e.printStackTrace();
                        closeLoading();
                        mCurrentUploadIndex = 0;
                        if (!isFinishing()) {
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed as UpFile; status 1 with at least one file name
                        // counts as success, and only the first name becomes the url.
                        UpFile data = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (data.getStatus() == 1) {
                            List<String> names = null;
                            if (data.getData() != null) {
                                names = data.getData().getFileNames();
                            }
                            if (names != null && names.size() > 0 && reqList != null) {
                                String url = names.get(0);
                                // index is the position this request was sent for, so the bean
                                // updated is the one whose file was uploaded.
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                // An identity comparison decides which branch runs, so reqList
                                // must be the field itself and not a copy.
                                if (mImageList == reqList) {
                                    // 图片
                                    mImageAdapter.refresh(reqList);
                                    Attachment attachment = new Attachment();
                                    // Type 0 marks an image attachment; voice attachments below
                                    // use type 1 and also carry the clip length in seconds.
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.add(attachment);

                                    // When the images are not all uploaded, the next position is
                                    // sent; otherwise the chain moves on to the voice clips, or to
                                    // submit when there are none.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        if (mAudioList.size() > 0) {
                                            // 语音上传
                                            FileBean audio = mAudioList
                                                    .get(mCurrentUploadIndex);
                                            upload(getRequestParams(audio), mAudioList,
                                                    mCurrentUploadIndex);
                                        } else {
                                            submit();
                                        }
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                reqList, mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    // 语音
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    attachment.setSeconds(fileBean.getSeconds());
                                    mAttachments.add(attachment);

                                    // After the last clip the counter resets and the event is
                                    // submitted with every gathered attachment.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        submit();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            // A status other than 1 also ends the chain with a toast; the index
                            // stays where it was until the next publish press resets it.
                            closeLoading();
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        int current = index;
                    }
                });
    }

    /**
     * Redraws the voice grid from mAudioList: it is hidden when the list is empty, the
     * AudioAdapter and its listener are created on first use, and later calls only refresh that
     * adapter.
     */
    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        // Reusing the adapter already attached to the grid means the listener below is installed
        // only once.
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
                    // The position is checked against the list size before playback, in case the
                    // tapped tile no longer matches a clip.
                    if (mAudioList.size() > position) {
                        String path = mAudioList.get(position).getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Calling setAudioData again after a removal hides the grid once the last clip
                    // is gone.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    /**
     * Category names come from the events_categories array; showOptionDialog treats the last entry
     * as the one that opens custom input.
     */
    private List<String> getCategories() {
        return Arrays.asList(getResources().getStringArray(R.array.events_categories));
    }

    /**
     * 选择活动类型弹窗
     */
    public <T> void showOptionDialog(Context context, final List<T> list) {
        // Bottom sheet listing the categories, stretched to the full screen width and with its own
        // animation style.
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(wl);
        ListView lv_options = (ListView) view.findViewById(R.id.lv_options);
        DialogOptionAdapter<T> optionAdapter = (DialogOptionAdapter<T>) lv_options.getAdapter();
        if (optionAdapter == null) {
            optionAdapter = new DialogOptionAdapter<T>(context, list);
            optionAdapter.setLastItemBgColorRes(R.color.cf5f5f5);
            lv_options.setAdapter(optionAdapter);
        } else {
            optionAdapter.refresh(list);
        }
        lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The last position opens the custom category dialog and is never used as a
                // category itself; any other entry's text becomes the category. For example, with
                // five entries, position 4 opens custom input.
                if (position == list.size() - 1) {//自定义类型
                    showCustomCategoryDialog();
                } else {
                    mTvCategory.setText(list.get(position).toString());
                }
            }
        });
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets the user type a category of at most five characters. Confirming with empty text shows a
     * toast and keeps the dialog open; otherwise the text replaces the category label and the
     * dialog closes.
     */
    private void showCustomCategoryDialog() {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom_events_category, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        wl.width = getResources().getDisplayMetrics().widthPixels;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(wl);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_custom_cancel);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_custom_confirm);
        final EditText etContent = (EditText) view.findViewById(R.id.et_custom_type);
        //最大长度限制
        etContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_CUSTOM_TYPE_LENGTH)
        });
        // One listener tells the two buttons apart by view identity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tvCancel) {
                    dialog.dismiss();
                } else if (v == tvConfirm) {
                    if (isEmptyText(etContent)) {
                        MyToastUtils.showToast(R.string.please_enter_content);
                        return;
                    }
                    mTvCategory.setText(etContent.getText().toString());
                    dialog.dismiss();
                }
            }
        };
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is used only with RESULT_OK, while a gallery result is used on result
        // code 2; gallery images are merged into mImageList with the same cap of nine.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
        } else if (resultCode == 2) {
            if (requestCode == FROM_IMAGE) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }
        // The base class still receives every result after the handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After the base handling, the finished tile's playing animation is stopped if the voice
     * adapter exists.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    // 添加数据通知-关闭窗口
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity evb) {
        // Only the screen that ActivityCollector has as its last entry closes, so an instance
        // lower in the stack keeps running; it reports RESULT_OK just as a successful publish
        // does.
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
