/*
 * Records a voice memo as an MP3 while the user holds the record image, then hands the file to a
 * time-picking screen. A press starts the recorder, the image animation, a floating timer dialog
 * and a background thread that posts one tick per second to a RecorderHandler on the main thread.
 * Releasing the press keeps the recording, unless the finger slid upward, in which case the
 * recording is discarded. If the ticks pass the maximum length, the handler calls stopRecording
 * itself. A kept recording becomes a FileBean and is sent to the picker with the current time,
 * regions, admins and users; the picker's result refreshes those fields and may close this screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@EActivity(R.layout.activity_task_create_voice)
public class TaskMgrVoiceEditActivity extends BaseActivity implements View.OnTouchListener {

    private final static String TAG = TaskMgrVoiceEditActivity.class.getSimpleName();

    /**
     * RECORDED is always the message what; arg1 is RECORDING for a per-second timer update and
     * RECORDED when the length limit has been passed.
     */
    private final static int RECORDING = 0x00;
    private final static int RECORDED = 0x01;
    /**
     * Length limit in seconds. The ticker thread stops after its count exceeds this, and
     * stopRecording clamps the stored duration to it.
     */
    private final static int MAX_RECORDING_DURATION = 180;

    /**
     * Request code for the time picker, matched again in onActivityResult.
     */
    private final static int REQUEST_PICK_TIME = 8888;

    @ViewById(R.id.iv_record)
    ImageView mIvRecord;

    @ViewById(R.id.tv_status)
    TextView mTvStatus;

    private AnimationDrawable mRecordDrawable;
    private MP3Recorder mRecorder;
    private String mPath;
    private boolean isRecording = false;
    /**
     * Each loop of the ticker thread compares this field with itself, so clearing or replacing it
     * tells a running thread to quit.
     */
    private volatile Thread mRecordingThread;
    /**
     * Set by init and onRequestPermissionsResult and read in onTouch only on API 23 and above; on
     * older versions a press records without checking it.
     */
    private boolean mHasPermission;

    /**
     * Wall-clock start and end in milliseconds; mDuration holds whole seconds between them.
     */
    private long mStartTime;
    private long mEndTime;
    private long mDuration;
    /**
     * Raw Y of the press and of the release; their difference decides whether the release keeps or
     * cancels the recording.
     */
    private float mStartTouchRawY;
    private float mEndTouchRawY;

    private RecorderHandler mRecorderHandler;

    /**
     * Passed to the picker and replaced from its result, so choices survive between recordings.
     */
    private TimeBean mTimeBean;

    private FileBean mFileBean;

    private ArrayList<TaskMgrTarget> mRegions;

    private ArrayList<TaskMgrTarget> mAdmins;

    private ArrayList<TaskMgrTarget> mUsers;

    private CustomDialog mDialog;
    private TextView mTimerView;

    /**
     * Runs from the generated subclass after the views are bound.
     */
    @AfterViews
    void init() {
        setTitleText(R.string.voice_task);
        mIvRecord.setOnTouchListener(this);
        // The record image's background must be an AnimationDrawable, or this cast throws.
        mRecordDrawable = (AnimationDrawable) mIvRecord.getBackground();
        setTitle(R.string.voice_task);

        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = ActivityCompat.checkSelfPermission(TaskMgrVoiceEditActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordPermission = ActivityCompat.checkSelfPermission(TaskMgrVoiceEditActivity.this,
                    Manifest.permission.RECORD_AUDIO);

            // Requests both permissions if either is missing, and treats recording as not
            // permitted until the result arrives.
            if (writePermission != PackageManager.PERMISSION_GRANTED || recordPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
                mHasPermission = false;
            } else {
                mHasPermission = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Arrays of different lengths leave the flag unchanged; a single denied entry makes it
        // false.
        if (permissions != null && grantResults != null && grantResults.length == permissions.length) {
            boolean hasPermission = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            mHasPermission = hasPermission;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the record image keeps the later move, up and cancel events of the
        // same gesture coming here.
        if (v == mIvRecord) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "onTouch#ActionDown#rawY===>" + mStartTouchRawY);
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Without permission a press only shows the dialog; the matching release
                        // then finds no recorder, so stopRecording returns early.
                        if (!mHasPermission) {
                            showRequestPermissionDialog();
                        } else {
                            mStartTouchRawY = event.getRawY();
                            startRecording();
                        }
                    } else {
                        mStartTouchRawY = event.getRawY();
                        startRecording();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG, "onTouch#ActionDown#mEndTouchRawY===>" + mEndTouchRawY);
                    mEndTouchRawY = event.getRawY();
                    // Upward motion gives a negative value: pressing at 800 and releasing at 650
                    // gives -150 and cancels, while releasing at 750 gives -50 and keeps the
                    // recording.
                    float rawDistance = mEndTouchRawY - mStartTouchRawY;

                    // Sliding up far enough before releasing cancels the recording
                    if (rawDistance < -100) {
                        cancelRecording();
                    } else {
                        stopRecording();
                    }

                    Log.e(TAG, "onTouch#ActionUp#rawDistance===>" + rawDistance);
                    break;
                // The system aborting the gesture always discards the recording.
                case MotionEvent.ACTION_CANCEL:
                    Log.e(TAG, "onTouch#ActionCancel");
                    cancelRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return true;
        }
        return false;
    }

    private boolean hasPermission() {
        return hasPermission(TaskMgrVoiceEditActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void startRecording() {
        // getPath creates an empty file in the external cache directory and returns null if it
        // cannot.
        mPath = getPath();

        if (TextUtils.isEmpty(mPath)) {
            MyToastUtils.showToast(getResources().getString(R.string.recording_voice_fail));
            return;
        }

        // Stops any recorder still held from an earlier gesture before replacing it.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }

        try {
            mTvStatus.setText(R.string.release_the_end);
            mRecorder = new MP3Recorder(new File(mPath));
            mRecorder.start();
            // Resetting the times here means stopRecording measures from this start.
            mStartTime = System.currentTimeMillis();
            mEndTime = mStartTime;
            mDuration = 0;
            startAnim();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder = null;
            mTvStatus.setText(R.string.press_and_hold);
            MyToastUtils.showToast(getResources().getString(R.string.recording_voice_fail));
            return;
        }

        // The dialog, handler and ticker start only after the recorder has started; a failed start
        // returns before any of them.
        showVoiceDialog();
        createHandler();
        startRecordingThread();
    }

    private void stopRecording() {
        // A null recorder means nothing is running, for example after the handler stopped at the
        // limit. The finger's later release then does nothing here.
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder = null;

        mTvStatus.setText(R.string.press_and_hold);
        stopAnim();
        mEndTime = System.currentTimeMillis();
        // Integer division truncates: 1999 ms gives 1 second, while 999 ms gives 0 and is rejected
        // as too short.
        mDuration = (mEndTime - mStartTime) / 1000;

        stopRecordingThread();
        dismissVoiceDialog();

        if (mDuration < 1) {
            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
            return;
        }

        mFileBean = new FileBean();
        File file = new File(mPath);

        mFileBean.setFilePath(mPath);

        // The ticker reports the limit at about 181 seconds, so the elapsed time can exceed 180
        // and is clamped here.
        mDuration = mDuration > MAX_RECORDING_DURATION ? MAX_RECORDING_DURATION : mDuration;

        mFileBean.setDuration(mDuration);
        mFileBean.setName(file.getName());

        pickTime();
    }

    /**
     * Discards the take without building a FileBean or opening the picker.
     */
    private void cancelRecording() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        stopAnim();
        dismissVoiceDialog();
        stopRecordingThread();
    }

    private void startRecordingThread() {
        isRecording = true;
        mRecordingThread = new Thread() {
            @Override
            public void run() {
                super.run();
                int duration = 0;
                // The identity check ends a thread from an earlier gesture once a newer thread
                // replaces it in the field.
                while (isRecording && mRecordingThread == this) {
                    try {
                        if (mRecorderHandler != null) {
                            // Sends a tick at 0 seconds and then one per second; when the count
                            // reaches 181, it sends the limit message and ends.
                            if (duration > MAX_RECORDING_DURATION) {
                                Message message = new Message();
                                message.what = RECORDED;
                                message.arg1 = RECORDED;
                                message.arg2 = duration;
                                mRecorderHandler.sendMessage(message);
                                return;
                            } else {
                                Message message = new Message();
                                message.what = RECORDED;
                                message.arg1 = RECORDING;
                                message.arg2 = duration;
                                mRecorderHandler.sendMessage(message);
                            }
                        }

                        sleep(1000);
                        duration++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mRecordingThread.start();
    }

    private void stopRecordingThread() {
        isRecording = false;
        mRecordingThread = null;
    }

    private void startAnim() {
        mRecordDrawable.start();
    }

    private void stopAnim() {
        mRecordDrawable.stop();
        // Puts the image back on its first frame rather than wherever the animation stopped.
        mRecordDrawable.selectDrawable(0);
    }

    /**
     * Names the file by the current time down to milliseconds, so each press gets its own file.
     */
    private String getPath() {
        File path = getExternalCacheDir();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        String fileName = dateFormat.format(new Date()) + ".mp3";
        File file = new File(path, fileName);
        if (file.exists()) {
            file.exists();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }


    /**
     * Lists that are still null are not added to the intent.
     */
    private void pickTime() {
        TaskMgrPickTimeActivity_.IntentBuilder_ builder = TaskMgrPickTimeActivity_
                .intent(TaskMgrVoiceEditActivity.this)
                .uploadFile(mFileBean)
                .time(mTimeBean);

        if (mRegions != null) {
            builder.regions(mRegions);
        }

        if (mAdmins != null) {
            builder.admins(mAdmins);
        }

        if (mUsers != null) {
            builder.users(mUsers);
        }

        builder.startForResult(REQUEST_PICK_TIME);
    }


    private void showVoiceDialog() {
        // The dialog is created once and reused; the timer view and window position are set again
        // on every show.
        if (mDialog == null) {
            mDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_voice_record_toast);
        }

        mTimerView = (TextView) mDialog.getCustomView().findViewById(R.id.tv_timer);
        mDialog.setCancelable(false);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_width);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_height);
        // Places the dialog at the top centre, pushed down by a dimension resource.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.y = getResources().getDimensionPixelSize(R.dimen.dialog_task_voice_toast_top);
        mDialog.getWindow().setAttributes(lp);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissVoiceDialog() {
        // Skipped while the activity is finishing.
        if (!isFinishing() && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void createHandler() {
        // The handler is created on the main thread during a touch, so its callbacks run on the UI
        // thread; a new listener is attached for each recording.
        if (mRecorderHandler == null) {
            mRecorderHandler = new RecorderHandler();
        }

        mRecorderHandler.setOnRecordListener(new RecorderHandler.OnRecordListener() {
            @Override
            public void start() {

            }

            @Override
            public void update(int duration) {
                if (mTimerView != null) {
                    mTimerView.setText(getVoiceDurationStr(duration));
                }
            }

            @Override
            public void stop() {
                // Reaching the limit ends the recording as if the finger had been released.
                stopRecording();
            }
        });
    }

    /**
     * Formats seconds as minutes and seconds: 125 gives "02:05" and 180 gives "03:00".
     */
    private static String getVoiceDurationStr(int duration) {
        int mins = duration / 60;
        int secs = duration % 60;

        return String.format("%02d:%02d", mins, secs);
    }

    /**
     * Static, so it holds no reference to the activity; only arg1 selects the action, since the
     * what field is always RECORDED.
     */
    private static class RecorderHandler extends Handler {

        private OnRecordListener mOnRecordListener;

        public RecorderHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECORDED) {
                switch (msg.arg1) {
                    case RECORDING:
                        if (mOnRecordListener != null) {
                            mOnRecordListener.update(msg.arg2);
                        }
                        break;
                    case RECORDED:
                        if (mOnRecordListener != null) {
                            mOnRecordListener.stop();
                        }
                        break;
                }
            }
        }

        public void setOnRecordListener(OnRecordListener onRecordListener) {
            mOnRecordListener = onRecordListener;
        }

        public interface OnRecordListener {
            void start();

            void update(int duration);

            void stop();
        }
    }

    /**
     * Only extras that are present overwrite the stored values; a true "destroy" extra closes this
     * screen too.
     */
    private void updateActivityResult(Intent intent) {
        if (intent != null) {

            if (intent != null && intent.hasExtra("time")) {
                mTimeBean = intent.getParcelableExtra("time");
            }

            if (intent.hasExtra("regions")) {
                mRegions = intent.getParcelableArrayListExtra("regions");
            }

            if (intent.hasExtra("admins")) {
                mAdmins = intent.getParcelableArrayListExtra("admins");
            }

            if (intent.hasExtra("users")) {
                mUsers = intent.getParcelableArrayListExtra("users");
            }

            if (intent.hasExtra("destroy")) {
                if (intent.getBooleanExtra("destroy", false)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, and other request codes, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_TIME:
                    updateActivityResult(data);
                    break;
            }
        }
    }
}
