/*
 * Creates and assigns a task. The user enters a title and description, picks a deadline, an
 * optional start time, a priority, two reminder categories, a tracing flag and recipients, and may
 * attach pictures and recorded MP3 clips. Pickers and the target chooser write into fields that
 * submit reads later. Recording runs a background Timer task that posts ticks to mHandler on the
 * main thread; the handler updates the elapsed label, shows a countdown for the last ten seconds
 * and stops the recording at zero. Submitting goes through validation and a confirmation dialog,
 * then uploads every picture, then every clip, one request per file, and only after that sends the
 * create call.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.czt.mp3recorder.MP3Recorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.tencent.qcloud.uikit.Utils.TimerTaskManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;

/**
 * 事件分配页面
 */
@EActivity(R.layout.activity_task_mgr_create)
public class TaskMgrCreateActivity extends BaseCreateActivity {
    private static final String TAG = TaskMgrCreateActivity.class.getSimpleName();
    @ViewById(R.id.etTitle)
    EditText mEtTitle;
    @ViewById(R.id.etDesc)
    EditText mEtDesc;
    @ViewById(R.id.tvNum)
    TextView mTvNum;
    @ViewById(R.id.tvChooseTarget)
    TextView mTvChooseTarget;
    @ViewById(R.id.tvTarget)
    TextView mTvTarget;
    @ViewById(R.id.tvPriority)
    TextView mTvPriority;
    @ViewById(R.id.startTimeView)
    TextView mStartTimeView;
    @ViewById(R.id.endTimeView)
    TextView mEndTimeView;
    @ViewById(R.id.ivTracing)
    ImageView mIvTracing;
    @ViewById(R.id.startReminerView)
    TextView mStartReminerView;
    @ViewById(R.id.endReminderView)
    TextView mEndReminderView;
    @ViewById(R.id.viewPager)
    ViewPager mViewPager;
    @ViewById(R.id.imageGrid)
    GridView mImageGrid;
    @ViewById(R.id.gvAudios)
    GridView mGvAudios;
    @ViewById(R.id.svTarget)
    HorizontalScrollView mSvTarget;
    /**
     * Request code for the recipient chooser, routed back in onActivityResult to updateTarget.
     */
    private final static int REQUEST_CHOOSE_CODE = 7000;
    /**
     * The current recipient selection, replaced wholesale by updateTarget and sent as id lists by
     * submit. Regions always keep their selection, and at most one of admins or users is non-empty
     * after a chooser result.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();
    /**
     * Optional start time, null until picked in the time picker. isValidTime skips the start-time
     * checks while it is null.
     */
    private Date mStartTime;
    /**
     * Deadline, which init sets to now plus getEndDelay. It is never null after init, so the
     * start-time branch of the picker can compare against it.
     */
    private Date mEndTime;
    /**
     * Tells the shared time picker which field a selection belongs to; showTimePicker sets it
     * before showing the picker.
     */
    private boolean mIsEndTime;
    private FeedAddAdapter mImageAdapter;
    /**
     * Zero until the image grid has been measured once; the layout listener uses it as a done flag
     * so item sizes are computed a single time.
     */
    private int mImageContainerWidth;
    private AudioAdapter<FileBean> mAudioAdapter;
    private MP3Recorder mMp3Recorder;
    /**
     * Path of the clip being recorded. The touch handler sets it, startRecordMp3 nulls it when the
     * recorder fails to start, and stopRecordingDialog reads it when the timer ends a recording.
     */
    private String mAudioPath;
    private Dialog mRecordingDialog;
    private TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    /**
     * Wall-clock start and end of the current recording in milliseconds; their difference divided
     * by 1000 becomes the clip length in whole seconds.
     */
    private long mStartRecordTime;
    private long mEndRecordTime;
    /**
     * Values carried in Message.arg1 to tell mHandler which timer event arrived.
     */
    private static final int STOP_RECORDING = 10001;
    private static final int COUNTDOWN_RECORDING = 10002;
    private TextView mTimingView;
    /**
     * Created lazily by startTiming and reused for later recordings; onDestroy cancels it and
     * clears the reference.
     */
    private Timer mTimer;
    private MediaPlayer mPlayer;
    private TextView mCountdownTextView;
    private CustomDialog mCountdownDialog;
    private List<String> mPriorityList = new ArrayList<>();
    /**
     * Priority code per picker row: row n of the priority labels maps to code n, so the resource
     * array task_mgr_priorities must list its labels in this order.
     */
    private int[] mPriorityArray = new int[]{0, 1, 2};
    private int mPriority = mPriorityArray[0];
    private List<FileBean> mAudioList = new ArrayList<>();
    private List<FileBean> mImageList = new ArrayList<>();
    private ImagePagerAdapter mImagePagerAdapter;
    private TimePickerView mTimePicker;
    private OptionsPickerView mPriorityPicker;
    private List<String> mStartReminderLabels;
    private List<String> mEndReminderLabels;
    private OptionsPickerView mStartReminderPicker;
    private OptionsPickerView mEndReminderPicker;
    /**
     * Category codes sent in submit, indexed by the same position as the label arrays loaded in
     * initRemindOptionPicker. Each list defaults to its first entry, so labels and codes must stay
     * aligned in length and order.
     */
    private String[] mStartReminderCategories = TaskMgrCreateParam.REMIND_CATEGORIES;
    private String mStartReminderCategory = mStartReminderCategories[0];
    private String[] mEndReminderCategories = TaskMgrCreateParam.DEADLINE_REMIND_CATEGORIES;
    private String mEndReminderCategory = mEndReminderCategories[0];
    /**
     * Created on the first upload and reused for every later file request.
     */
    private HttpUtils httpUtils;

    /**
     * Runs on the thread that created the activity, so the Timer thread can drive views only
     * through messages. Only messages with what equal to 1 are handled, and arg1 selects the
     * action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case STOP_RECORDING:
                        // The countdown and stop ticks are ignored if recording has already ended,
                        // for example after the finger was lifted early.
                        if (isRecordingAudio()) {
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;

                    case COUNTDOWN_RECORDING:
                        if (isRecordingAudio()) {
                            showCountdownDialog(msg.arg2 + "s");
                        }
                        break;

                    // recording elapsed time
                    case RECORDING_TIMING: {
                        // arg2 holds elapsed seconds, split into minutes and seconds with
                        // TOTAL_SECOND_OF_MINUTE.
                        int elapsed = msg.arg2;
                        int minutes = elapsed / TOTAL_SECOND_OF_MINUTE;
                        int seconds = elapsed % TOTAL_SECOND_OF_MINUTE;
                        // mTimingView is only set once a record dialog has been built, so ticks
                        // may arrive while it is still null.
                        if (mTimingView != null) {
                            String timing = String.format("%02d:%02d", minutes, seconds);
                            mTimingView.setText(timing);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    };

    @AfterViews
    void init() {
        setTitleText(R.string.new_task);
        Date currentTime = new Date();
        // The default deadline is now plus 26 hours: the 2-hour start delay plus 24 hours, which
        // is 7,200,000 + 86,400,000 = 93,600,000 ms. The start time is left unset.
        mEndTime = new Date();
        mEndTime.setTime(currentTime.getTime() + getEndDelay());
        mEndTimeView.setText(DateUtils.getTimeStr(mEndTime));
        initTimePicker();
        initOptionPicker();
        initRemindOptionPicker();
        mImageAdapter = new FeedAddAdapter(mImageList, this);
        mImageAdapter.setEdit(true);
        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onUploadClick(int position) {

            }

            @Override
            public void onDeletViewClick(int position) {
                // Ignores positions outside the list so a stale click after a removal cannot
                // throw.
                if (mImageList == null || mImageList.size() <= position || position < 0) {
                    return;
                }

                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        mImageGrid.setAdapter(mImageAdapter);

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Width 0 means the grid is not yet laid out. A nonzero mImageContainerWidth means
                // the sizes were already applied, so this work runs once even though the listener
                // stays registered.
                if (width == 0 || mImageContainerWidth != 0) {
                    return;
                }

                int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                int leftPadding = mImageGrid.getPaddingLeft();
                int rightPadding = mImageGrid.getPaddingRight();
                int numColumns = mImageGrid.getNumColumns();

                // Space left for items after padding and the gaps between columns, split evenly
                // per column. Example: width 1000, padding 20 and 20, spacing 10, 4 columns gives
                // 1000 - 40 - 30 = 930, so each image is 232 px square.
                int realWidth = width - leftPadding - rightPadding - horizontalSpacing * (numColumns - 1);
                int imageWidth = realWidth / numColumns;

                mImageAdapter.setImageWidth(imageWidth);
                mImageAdapter.setImageHeight(imageWidth);
                mImageAdapter.notifyDataSetChanged();

                mImageContainerWidth = width;
            }
        });

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the full-screen pager at the same index; the grid and the pager
                // share mImageList, so positions match.
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(position);
            }
        });

        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileBean fileBean = mImageList.get(position);
                // A long press only flags the item so the adapter draws its delete control; the
                // actual removal happens in onDeletViewClick.
                fileBean.setDeleting(true);
                mImageAdapter.refresh(mImageList);
                return true;
            }
        });

        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onUploadClick(int position) {

            }

            @Override
            public void onDeletViewClick(int position) {
                // Removes the picture from the shared list and refreshes both the grid and the
                // pager so their indexes stay in step, then hides the grid when no pictures are
                // left.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
                mImagePagerAdapter.refresh(mImageList);
                if (mImageList.size() == 0) {
                    mImageGrid.setVisibility(View.GONE);
                }
            }
        });
        mImagePagerAdapter = new ImagePagerAdapter(this, mViewPager, mImageList);
        mViewPager.setAdapter(mImagePagerAdapter);

        String[] priorities = getResources().getStringArray(R.array.task_mgr_priorities);
        mPriorityList.addAll(Arrays.asList(priorities));
        // The label shown initially matches mPriority, which starts at code 0.
        mTvPriority.setText(mPriorityList.get(0));
        // Caps the title at 50 characters and the description at 300; the description limit also
        // drives the character counter in mTvNum.
        EditTextManager etm = new EditTextManager(mEtTitle, 50);
        etm.init();
        etm = new EditTextManager(mEtDesc, 300);
        etm.setNumView(mTvNum);
        etm.init();
    }

    /**
     * Deadline offset from now in ms: the start delay plus one day.
     */
    private long getEndDelay() {
        return getStartDelay() + 24 * 60 * 60 * 1L * 1000L;
    }

    /**
     * Two hours in milliseconds.
     */
    private long getStartDelay() {
        return 2 * 60 * 60 * 1000L;
    }

    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Selectable range runs from the current moment to ten years ahead.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String cYear = getResources().getString(R.string.year);
        String cMonth = getResources().getString(R.string.month);
        String cDay = getResources().getString(R.string.day);
        String cHours = getResources().getString(R.string.hour);
        String cMinutes = getResources().getString(R.string.minute);

        //时间选择器
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                TextView textView = mIsEndTime ? mEndTimeView : mStartTimeView;
                Date currentDate = new Date();
                // A deadline must be after both now and any chosen start time. On rejection a
                // toast is shown and both the field and its label keep their previous value.
                if (mIsEndTime) {
                    if (!date.after(currentDate)) {
                        MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                        return;
                    }

                    if (mStartTime != null) {
                        if (!date.after(mStartTime)) {
                            MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                            return;
                        }
                    }
                    mEndTime = date;
                } else {
                    // A start time must be after now and before the deadline; mEndTime is always
                    // set by init, so this comparison has a value.
                    if (!date.after(currentDate)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        return;
                    }

                    if (!date.before(mEndTime)) {
                        MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_be_later_than_the_deadline));
                        return;
                    }

                    mStartTime = date;
                }
                updateDate(textView, date);
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(cYear, cMonth, cDay, cHours, cMinutes, "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(Color.WHITE)
                .build();
    }

    private void initOptionPicker() {
        mPriorityPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        mPriority = mPriorityArray[options1];
                        mTvPriority.setText(mPriorityList.get(options1));
                    }
                })
                .setContentTextSize(19)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333) // 设置选中项文字颜色
                .isCenterLabel(false)
                .setLabels("", "", "")
                .build();

        mPriorityPicker.setPicker(mPriorityList);

    }

    private void initRemindOptionPicker() {
        String[] startRemindLabels = getResources().getStringArray(R.array.task_remind_categories);
        String[]  endRemindLabels = getResources().getStringArray(R.array.deadline_remind_categories);
        mStartReminderLabels = Arrays.asList(startRemindLabels);
        mEndReminderLabels = Arrays.asList(endRemindLabels);

        // The default labels match the defaults of mStartReminderCategory and
        // mEndReminderCategory, both taken at index 0.
        mStartReminerView.setText(mStartReminderLabels.get(0));
        mEndReminderView.setText(mEndReminderLabels.get(0));

        mStartReminderPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        mStartReminderCategory = mStartReminderCategories[options1];
                        mStartReminerView.setText(mStartReminderLabels.get(options1));
                    }
                })
                .setContentTextSize(19)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333) // 设置选中项文字颜色
                .isCenterLabel(false)
                .setLabels("", "", "")
                .build();

        mStartReminderPicker.setPicker(mStartReminderLabels);

        mEndReminderPicker = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        mEndReminderCategory = mEndReminderCategories[options1];
                        mEndReminderView.setText(mEndReminderLabels.get(options1));
                    }
                })
                .setContentTextSize(19)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333) // 设置选中项文字颜色
                .isCenterLabel(false)
                .setLabels("", "", "")
                .build();

        mEndReminderPicker.setPicker(mEndReminderLabels);
    }

    private void updateDate(TextView view, Date date) {
        view.setText(DateUtils.getTimeStr(date));
    }

    /**
     * Rechecks the picked times at submit, because a time valid when picked may have passed since.
     * The order is: deadline after now, then, only if a start time was picked, start after now and
     * deadline after start. Each failure shows its own toast.
     */
    private boolean isValidTime() {
        if (mEndTime == null) {
            return false;
        }
        Date currentDate = new Date();
        if (!mEndTime.after(currentDate)) {
            MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
            return false;
        }

        if (mStartTime == null) {
            return true;
        }
        if (!mStartTime.after(currentDate)) {
            MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
            return false;
        }

        if (!mEndTime.after(mStartTime)) {
            MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
            return false;
        }

        return true;
    }

    private void launchChooser() {
        // Passes the current selection into the chooser so it opens with the existing picks; the
        // result comes back under REQUEST_CHOOSE_CODE.
        TargetListActivity_.intent(this).regions(mRegions)
                .admins(mAdmins)
                .users(mUsers)
                .startForResult(REQUEST_CHOOSE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // camera
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;

                // file browser
                case FROM_SHARP:
                    updateSharpImage(data);
                    break;

                case REQUEST_CHOOSE_CODE:
                    updateTarget(data);
                    break;

                default:
                    break;
            }
        } else {
            // gallery
            if (resultCode == FROM_IMAGE) {
                if (requestCode == FROM_IMAGE) {
                    updateImage(data);
                }
            }
        }
    }

    private void updateSharpImage(Intent data) {
        if (null != data) {
            // The file browser returns its picks as a serializable list under the key "FileBean";
            // each pick is merged into the shared picture list before both views refresh.
            List<FileBean> fileBeanList = (List<FileBean>) data.getSerializableExtra("FileBean");

            // 选取文件回调
            for (int i = 0; i < fileBeanList.size(); i++) {
                syncUploadFileData(mImageList, fileBeanList.get(i), 9);
            }

            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mImageGrid.setVisibility(View.VISIBLE);
        }
    }

    private void updateImage(Intent data) {
        List<ImageModel> imageModelList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModelList.size(); i++) {
            String path = imageModelList.get(i).getImagePath();
            // Each gallery image keeps its original path plus a compressed copy made by
            // CompressImageUtil.scal.
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.setCategory(FileInfo.FileCategory.Picture);
            syncUploadFileData(mImageList, fileBean, 9);
        }

        mImageAdapter.refresh(mImageList);
        mImagePagerAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // file is the camera output inherited from the base activity. Only a result longer than 5
        // bytes is treated as a real photo; otherwise the result is ignored.
        if (file.getPath() != null && (file.length() > 5)) {
            FileBean selectBean = new FileBean(file.getPath());
            selectBean.setFilePath(file.getPath());
            selectBean.setCategory(FileInfo.FileCategory.Picture);
            // The stored file path is replaced by the compressed copy, which prepareUpload later
            // reads and watermarks.
            selectBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            selectBean.getFilePath();
            selectBean.setUpload(false);
            syncUploadFileData(mImageList, selectBean, 9);

            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mImageGrid.setVisibility(View.VISIBLE);
        }
    }

    private void updateTarget(Intent data) {
        ArrayList<TaskMgrTarget> regions = null;
        ArrayList<TaskMgrTarget> admins = null;
        ArrayList<TaskMgrTarget> users = null;

        if (data != null) {
            if (data.hasExtra("regions")) {
                regions = data.getParcelableArrayListExtra("regions");
            }

            if (data.hasExtra("admins")) {
                admins = data.getParcelableArrayListExtra("admins");
            }

            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
        }

        // The previous selection is discarded even when the result carries no extras, so an empty
        // result clears all recipients.
        mRegions.clear();
        mAdmins.clear();
        mUsers.clear();
        StringBuilder sb = new StringBuilder();
        if (regions != null && regions.size() > 0) {
            mRegions.addAll(regions);
            for (TaskMgrTarget region : regions) {
                sb.append(region.getName()).append("、");
            }
        }

        // Admins take precedence: users are used only when no admins were returned, so at most one
        // of the two lists is filled.
        if (admins != null && admins.size() > 0) {
            mAdmins.addAll(admins);
            for (TaskMgrTarget admin : admins) {
                sb.append(admin.getName()).append("、");
            }
        } else if (users != null && users.size() > 0) {
            mUsers.addAll(users);
            for (TaskMgrTarget user : users) {
                sb.append(user.getName()).append("、");
            }
        }

        String target = sb.toString();
        // Drops the trailing separator. Example: region A and admin B build "A、B、", which becomes
        // "A、B".
        if (target.endsWith("、") && target.length() > 1) {
            target = target.substring(0, target.length() - 1);
        }
        // mTvTarget text is what checkAndSubmit tests to decide whether recipients were chosen.
        if (TextUtils.isEmpty(target)) {
            mSvTarget.setVisibility(View.GONE);
            mTvTarget.setText("");
            mTvChooseTarget.setHint(R.string.please_select);
        } else {
            mSvTarget.setVisibility(View.VISIBLE);
            mTvTarget.setText(target);
            mTvChooseTarget.setHint(R.string.modify);
        }
    }

    private void showAddPhotoDialog() {

        Dialog registerDialog = new Dialog(this, R.style.AnimateDialog);

        registerDialog.setContentView(R.layout.dialog_chosefile);
        registerDialog.show();
        final Window dialogWindow = registerDialog.getWindow();
        final WindowManager.LayoutParams param = dialogWindow.getAttributes();

        registerDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The sheet spans the full window width, is anchored at the bottom and sizes its height to
        // its content.
        param.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        registerDialog.getWindow().setAttributes(param);

        //下方弹出显示内容控制
        LinearLayout ll_camera = (LinearLayout) registerDialog.findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) registerDialog.findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) registerDialog.findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) registerDialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerDialog.dismiss();
            }
        });


        ll_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCamera();
                registerDialog.dismiss();
            }
        });

        ll_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery receives the pictures already attached so it can show them as
                // selected.
                List<ImageModel> imageModelList = getSelectedImageModels(mImageList);
                openGallery(imageModelList);
                registerDialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openSharpFileBrowser();
                registerDialog.dismiss();
            }
        });
    }

    private void prepareRecordAudio() {
        // The check applies only when the list size exceeds 5, so a sixth clip can still be
        // recorded while the list holds 5.
        if (mAudioList.size() > 5) {
            MyToastUtils.showToast(getResources().getString(R.string.max_recording_hint));
            return;
        }

        showRecordAudioDialog();
    }

    private void showRecordAudioDialog() {
        Dialog registerDialog = new Dialog(this, R.style.AnimateDialog);

        registerDialog.setContentView(R.layout.dialog_record_audio);
        registerDialog.show();
        final Window dialogWindow = registerDialog.getWindow();
        final WindowManager.LayoutParams param = dialogWindow.getAttributes();

        registerDialog.getWindow().setGravity(Gravity.BOTTOM);
        param.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        param.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        registerDialog.getWindow().setAttributes(param);

        //下方弹出显示内容控制
        final View ivRecord = registerDialog.findViewById(R.id.iv_record_audio);
        final View ivRecordBg = registerDialog.findViewById(R.id.iv_record_audio_bg);
        final TextView tvHint = (TextView) registerDialog.findViewById(R.id.tv_record_hint);
        mTimingView = (TextView) registerDialog.findViewById(R.id.tv_timing);
        ivRecord.setOnTouchListener(new View.OnTouchListener() {
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Below Android M the permission is granted at install time; from M on it is
                // checked at each touch and requested when missing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasRecordPermission()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tvHint.setVisibility(View.GONE);
                            audioPath = getAudioPath();
                            // The shared field lets stopRecordingDialog finish this clip if the
                            // 60-second timer ends it first.
                            mAudioPath = audioPath;
                            mStartRecordTime = System.currentTimeMillis();
                            startRecordMp3(audioPath);
                            // Rereads the field after starting, because a failed start sets it to
                            // null and addAudioItem then skips the clip.
                            audioPath = mAudioPath;
                            startRecordAnim(ivRecordBg);
                            startTiming();
                            tvHint.setText(R.string.release_the_end_recording);
                            break;

                        case MotionEvent.ACTION_UP:
                            endTiming();
                            stopRecordMp3();
                            stopRecordAnim(ivRecordBg);
                            mEndRecordTime = System.currentTimeMillis();
                            // Integer division truncates, so a press shorter than 1000 ms gives 0
                            // and is rejected as too short; 1500 ms gives 1 second.
                            long seconds = (mEndRecordTime - mStartRecordTime) / 1000;
                            if (seconds > 0) {
                                addAudioItem(audioPath, seconds);
                                setAudioData();
                                closeCountdownDialog();
                            } else {
                                MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                            }

                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.record_audio_hint);
                            registerDialog.dismiss();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            tvHint.setText(R.string.record_audio_hint);
                            cancelRecording(ivRecordBg);
                            tvHint.setVisibility(View.VISIBLE);
                            registerDialog.dismiss();
                            break;
                    }

                } else {
                    requestRecordAudioPermission();
                    MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                }

                // Consumes every event so the button keeps receiving the gesture through to the up
                // event.
                return true;
            }
        });


        // Kept so the timer path can stop the recording and dismiss this sheet.
        mRecordingDialog = registerDialog;
    }

    private void showPriorityDialog() {
        if (!mPriorityPicker.isShowing()) {
            mPriorityPicker.show();
        }

    }

    private boolean isRecordingAudio() {
        // False when no recorder has been created yet.
        return mMp3Recorder != null ? mMp3Recorder.isRecording() : false;
    }

    private void startRecordMp3(String path) {
        // A new recorder is made for each recording; a failed start is logged and its path is
        // dropped so no entry is added for it.
        mMp3Recorder = new MP3Recorder(new File(path));
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mAudioPath = null;
        }
    }

    private void stopRecordMp3() {
        if (mMp3Recorder == null) {
            return;
        }

        mMp3Recorder.stop();
    }

    private void cancelRecording(View ivRecordBg) {
        endTiming();
        stopRecordMp3();
        stopRecordAnim(ivRecordBg);
        closeCountdownDialog();
    }

    private void addAudioItem(String audioPath, long seconds) {
        // An empty or null path means the recorder never started, so no entry is added.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        FileBean fileBean = new FileBean();
        fileBean.setFilePath(audioPath);
        fileBean.setCategory(FileInfo.FileCategory.Music);
        fileBean.setSeconds(String.valueOf(seconds));
        mAudioList.add(fileBean);
    }

    private String getAudioPath() {
        // Clips go under the external cache directory in files/audios/ followed by a yyyy_MM_dd
        // folder, named by a millisecond timestamp so repeated recordings do not collide.
        File root = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!root.exists()) {
            root.mkdirs();
        }

        String audioName = getAudioName();
        File audioFile = new File(root, audioName);
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return audioFile.getAbsolutePath();
    }

    private String getAudioName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        return sdf.format(new Date()) + ".mp3";
    }

    private String getSimpleDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        return sdf.format(new Date());
    }

    private void startRecordAnim(View ivRecordBg) {
        // The background of the record button's backdrop must be an AnimationDrawable, or this
        // cast throws.
        AnimationDrawable anim = (AnimationDrawable) ivRecordBg.getBackground();
        anim.start();
    }

    private void stopRecordAnim(View ivRecordBg) {
        AnimationDrawable anim = (AnimationDrawable) ivRecordBg.getBackground();
        anim.stop();
    }

    private void setAudioData() {
        // Shows the clip grid only when clips exist, and creates its adapter on the first call;
        // later calls just refresh it with the same list.
        if (mAudioList.size() < 1) {
            mGvAudios.setVisibility(View.GONE);
        } else {
            mGvAudios.setVisibility(View.VISIBLE);
        }

        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onPlay(int position) {
                    // Guards against a position left over from a list that has since shrunk.
                    if (mAudioList.size() > position) {
                        String audioPath = mAudioList.get(position).getFilePath();
                        startPlaying(audioPath, position);
                    }
                }

                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onRemove(int position) {
                    // Removal re-enters setAudioData, so the grid hides once the last clip is
                    // gone.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }

    private void startPlaying(String audioPath, final int position) {
        // One player is reused across clips; reset clears the previous source. Playback starts
        // only after asynchronous preparation finishes.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        try {
            mPlayer.reset();
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAudioAdapter != null) {
                        // Tells the adapter to stop the playing animation for the clip that ran to
                        // its end.
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mPlayer.start();
                }
            });

            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            // Releasing and nulling means the next play builds a fresh player in startPlaying.
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // The task registers itself with mTimerTaskManager so endTiming can reach it. It then
        // ticks once a second, counting i down from 60 to 0.
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                mTimerTaskManager.add(this);

                for (int i = 60; i >= 0; i--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }

                    // At i = 0 it asks the handler to stop recording. For i from 10 down to 1 it
                    // shows a countdown, so 10s appears with ten seconds left.
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (i < 11) {
                        sendTimingMessage(i);
                    }
                    // Elapsed seconds are reported each tick as TOTAL_SECOND_OF_MINUTE minus i.
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - i);
                    try {
                        Log.e(TAG, "timing===>" + i);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0);
    }

    private void endTiming() {
        // Clears every task registered by startTiming.
        mTimerTaskManager.removeAll();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick task and cancels the Timer before teardown so no messages arrive for a
        // destroyed screen.
        endTiming();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void sendTimingMessage(int second) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = COUNTDOWN_RECORDING;
        message.arg2 = second;
        mHandler.sendMessage(message);
    }

    private void sendEndTimingMessage() {
        Message message = new Message();
        message.what = 1;
        message.arg1 = STOP_RECORDING;
        mHandler.sendMessage(message);
    }

    private void sendRecordingTimingMessage(int second) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = RECORDING_TIMING;
        message.arg2 = second;
        mHandler.sendMessage(message);
    }

    private void showCountdownDialog(String text) {
        if (mCountdownDialog == null) {
            // Built once and reused for every tick; each call resizes it to a centred square and
            // updates its text.
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }

        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }

        final Window dialogWindow = mCountdownDialog.getWindow();
        final WindowManager.LayoutParams param = dialogWindow.getAttributes();

        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        param.width = param.height = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        param.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(param);

        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(text);
        }
    }

    private void closeCountdownDialog() {
        // Skips dismissal while the activity is finishing.
        if (isFinishing()) {
            return;
        }

        if (mCountdownDialog == null) {
            return;
        }

        if (mCountdownDialog.isShowing()) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * Ends a recording when the 60-second limit is reached and saves it like a normal release,
     * using the path held in mAudioPath.
     */
    private void stopRecordingDialog() {
        if (mRecordingDialog == null) {
            return;
        }

        final View ivRecordBg = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
        final View tvHint = mRecordingDialog.findViewById(R.id.tv_record_hint);

        stopRecordMp3();
        stopRecordAnim(ivRecordBg);

        mEndRecordTime = System.currentTimeMillis();
        // Same whole-second length as the release path; a limit-reached recording is about 60
        // seconds long.
        long seconds = (mEndRecordTime - mStartRecordTime) / 1000;
        addAudioItem(mAudioPath, seconds);
        setAudioData();

        tvHint.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            mRecordingDialog.dismiss();
        }
    }

    private void openSharpFileBrowser() {
        // Lets the file browser pick up to 5 files, with results returned under FROM_SHARP.
        SharpChooseFileActivity_.intent(this).needNum(5).resultNum(FROM_SHARP).startForResult(FROM_SHARP);
    }

    private boolean hasRecordPermission() {
        int status = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return status == PackageManager.PERMISSION_GRANTED;
    }

    private void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        }
    }

    private void switchTracing() {
        // The tracing flag lives only in the view's selected state, which submit reads as 1 or 0.
        mIvTracing.setSelected(!mIvTracing.isSelected());
    }

    @Click({R.id.pictureView, R.id.recordVoiceView, R.id.priorityLayout, R.id.tracingLayout,
            R.id.startTimeLayout, R.id.endTimeLayout, R.id.startReminderLayout, R.id.endReminderLayout,
            R.id.chooseTargetLayout, R.id.submitView})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.pictureView) {
            showAddPhotoDialog();
        } else if (id == R.id.recordVoiceView) {
            prepareRecordAudio();
        } else if (id == R.id.priorityLayout) {
            showPriorityDialog();
        } else if (id == R.id.tracingLayout) {
            switchTracing();
        } else if (id == R.id.startTimeLayout) {
            showTimePicker(false);
        } else if (id == R.id.endTimeLayout) {
            showTimePicker(true);
        } else if (id == R.id.startReminderLayout) {
            showReminderPicker(ReminderType.START);
        } else if (id == R.id.endReminderLayout) {
            showReminderPicker(ReminderType.END);
        } else if (id == R.id.chooseTargetLayout) {
            launchChooser();
        } else if (id == R.id.submitView) {
            checkAndSubmit();
        }
    }

    enum ReminderType {
        START,
        END
    }

    private void showTimePicker(boolean isEndTime) {
        // Records the target field first, because the picker's shared callback reads mIsEndTime on
        // selection.
        mIsEndTime = isEndTime;
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
        }
    }

    private void showReminderPicker(ReminderType type) {
        switch (type) {
            case START:
                showStartReminderPicker();
                break;

            case END:
                showEndReminderPicker();
                break;

            default:
                break;
        }
    }

    private void showStartReminderPicker() {
        if (!mStartReminderPicker.isShowing()) {
            mStartReminderPicker.show();
        }
    }

    private void showEndReminderPicker() {
        if (!mEndReminderPicker.isShowing()) {
            mEndReminderPicker.show();
        }
    }

    private void uploading() {
        showMyDialog(getResources().getString(R.string.clues_being_submitted));
    }

    private void prepareUpload(List<FileBean> src) {
        // Date text stamped onto each picture as a year-month-day string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        // Each file is sent as its own request; upload receives the list and the index so its
        // callback can store the returned URL on the right entry.
        for (int i = 0; i < src.size(); i++) {
            FileBean fileBean = src.get(i);
            File file = new File(fileBean.getFilePath());
            String waterPath = null;
            // Audio is sent as recorded. Pictures are decoded, stamped bottom-right with a label
            // and the date, and the stamped copy is saved and uploaded instead.
            if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
                waterPath = fileBean.getFilePath();
            } else {
                Bitmap bitmap = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
                // An unreadable picture ends the loop and closes the progress dialog; requests
                // already sent for earlier indexes still complete.
                if (bitmap == null) {
                    MyToastUtils.showToast(getResources().getString(R.string.file_not_exists)+":"+fileBean.getFilePath());
                    Log.e(TAG, "File not exists:" + fileBean.getFilePath());
                    hideDialog();
                    return;
                }

                // watermark with date
                Bitmap result = PhotoUtils.drawTextToRightBottom(this, bitmap, "夷陵一家亲 " + time);
                waterPath = PhotoUtils.saveBitmap(result, file.getName());
            }

            File backFile = new File(waterPath);
            RequestParams params = new RequestParams();
            // The form part is named after the file itself.
            params.addBodyParameter(backFile.getName(), backFile);

            upload(params, src, i);
        }
    }

    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://uploads.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The uploading toast is shown once per list, on the request for the first file.
                if (index == 0) {
                    MyToastUtils.showToast("正在上传文件...");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Status 1 means success; the first returned file name becomes this entry's URL
                // and marks it uploaded.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> urls = null;
                    if (upFile.getData() != null) {
                        urls = upFile.getData().getFileNames();
                    }

                    if (urls != null && urls.size() > 0) {
                        if (reqList == null) {
                            return;
                        }

                        String url = urls.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        Log.e(TAG, "upload#url[" + index + "]===>" + url);
                        // The list identity tells which stage this is. Finishing all pictures
                        // starts the audio uploads, or submits when there are none; finishing all
                        // audio submits.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            if (isUploadedAll(reqList)) {
                                if (mAudioList.size() > 0) {
                                    prepareUpload(mAudioList);
                                } else {
                                    showMyDialog("");
                                    submit();
                                }
                            }
                        } else if (mAudioList == reqList) {
                            setAudioData();
                            if (isUploadedAll(reqList)) {
                                uploading();
                                submit();
                            }
                        }
                    }
                } else {
                    // Any non-success status closes the progress dialog and stops the chain for
                    // this file.
                    hideDialog();
                    MyToastUtils.showToast("文件上传失败");
                }
            }


        });
    }

    private void checkAndSubmit() {
        // Checks run in order: network, title, description, deadline, recipients. The first
        // failure shows a toast and returns before the confirmation dialog.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(TaskMgrCreateActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_title_of_task));
            return;
        } else {
            // checkText gets a further say on non-empty text and returns false to block
            // submission.
            if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
                return;
            }
        }

        if (isEmptyText(mEtDesc)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_a_description_of_task));
            return;
        } else {
            if (!EditTextManager.checkText(this, mEtDesc.getText().toString())) {
                return;
            }
        }

        if (isEmptyText(mEndTimeView)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_deadline));
            return;
        } else {
            if (!isValidTime()) {
                return;
            }
        }

        if (isEmptyText(mTvTarget)) {
            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
            return;
        }

        showSubmitDialog();
    }

    private void submit() {
        TaskMgrCreateParam param = new TaskMgrCreateParam(myPrefs.sessionId().get());
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtDesc.getText().toString());
        // Deadline and start time are sent as the text shown in their views as formatted by
        // DateUtils.getTimeStr, so the start time goes out as whatever mStartTimeView shows when
        // none was picked.
        param.setDeadline(mEndTimeView.getText().toString());
        param.setStartTime(mStartTimeView.getText().toString());
        param.setRemindType(mStartReminderCategory);
        param.setRemindDeadLineType(mEndReminderCategory);
        param.setPriority(mPriority);
        param.setTrack(mIvTracing.isSelected() ? 1 : 0);
        // Attachments carry the URLs set by the upload callbacks, so this must run only after
        // every file is uploaded.
        param.setImages(getAttachments(mImageList));
        param.setVoices(getAudioAttachments(mAudioList));
        param.setAdmins(getTargetParams(mAdmins));
        param.setUsers(getTargetParams(mUsers));
        param.setRegions(getTargetParams(mRegions));
        Call call = userBiz.taskMgrCreate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // The screen closes only on status 1; the progress dialog is hidden in
                // afterRequest or on failure.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.create_task_successful));
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private List<Attachment> getAudioAttachments(List<FileBean> src) {
        List<Attachment> result = new ArrayList<>();
        if (src != null) {
            for (FileBean fileBean : src) {
                Attachment audioAttachment = new Attachment();
                audioAttachment.setUrl(fileBean.getUrl());
                // Duration is sent as the whole-second length stored when the clip was recorded.
                audioAttachment.setDuration(String.valueOf(fileBean.getSeconds()));

                result.add(audioAttachment);
            }
        }

        return result;
    }

    private List<TargetParam> getTargetParams(List<TaskMgrTarget> targets) {
        List<TargetParam> result = new ArrayList<>();
        if (targets != null) {
            for (TaskMgrTarget taskMgrTarget : targets) {
                // Only each target's id is sent.
                TargetParam targetParam = new TargetParam(taskMgrTarget.getId());
                result.add(targetParam);
            }
        }

        return result;
    }

    private void showSubmitDialog() {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle(getResources().getString(R.string.hint));
        dialogManager.setContent(R.string.determine_task_hint);
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });

        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                showMyDialog("");
                // Confirming starts the chain: pictures first, else audio, else an immediate
                // submit.
                if (mImageList.size() > 0) {
                    prepareUpload(mImageList);
                } else if (mAudioList.size() > 0) {
                    prepareUpload(mAudioList);
                } else {
                    submit();
                }
            }
        });

        dialogManager.show();
    }
}
