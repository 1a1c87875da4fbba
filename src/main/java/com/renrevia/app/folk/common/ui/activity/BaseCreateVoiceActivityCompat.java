/*
 * Records MP3 voice clips through a hold-to-talk dialog anchored to the bottom of the screen, and
 * plays them back, as a base activity for screens that attach audio. Pressing the record button
 * starts an MP3Recorder and a background timer task. That task posts messages to mHandler, which
 * updates an mm:ss elapsed label, shows a countdown in the final seconds, and stops the recording
 * when time runs out. Releasing the button, or reaching the limit, stores the clip via
 * addAudioItem into mAudioList and then calls the overridable setAudioData hook. Playback reuses
 * one MediaPlayer held in mPlayer.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.czt.mp3recorder.MP3Recorder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.tencent.qcloud.uikit.Utils.TimerTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 *  语音
 */
@SuppressWarnings("deprecation")
@SuppressLint("Registered") public class BaseCreateVoiceActivityCompat extends BaseCreateActivityCompat{

    private static final String TAG = "BaseCreateVoiceActivity";

    /**
     * Path of the clip started by the latest press; stopRecordingDialog reads it when the time
     * limit ends the recording instead of a button release.
     */
    protected String mAudioPath;
    /**
     * addAudioItem clears this list before adding, so it holds at most one entry.
     */
    protected List<FileBean> mAudioList = new ArrayList<>();
    /**
     * Wall-clock milliseconds; the difference from mEndRecordTime is divided by 1000 to get whole
     * seconds.
     */
    protected long mStartRecordTime;
    protected long mEndRecordTime;
    protected CustomDialog mRecordingDialog;
    private TextView mCountdownTextView;
    protected CustomDialog mCountdownDialog;
    /**
     * Created lazily in startTiming. Its tasks run on the Timer's own background thread, which is
     * why they report progress through mHandler rather than touching views.
     */
    protected Timer mTimer;
    protected TextView mTimingView;
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    protected MP3Recorder mMp3Recorder;
    protected MediaPlayer mPlayer;
    protected boolean mStartRecording;
    /**
     * Checked against mAudioList.size() in showRecording; AlarmDetailActivity skips the check.
     */
    protected int mMaxAudioCount = 1;
    protected LatLng mLatLng;
    protected boolean mIsTiming;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there even when messages come from the timer thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are acted on; the send* helpers below always set it,
            // and arg1 picks the case.
            if (msg.what == 1) {
                switch (msg.arg1) {
                    // Reached once the timer loop hits zero; only acts if the recorder is still
                    // running, so a clip already released is not stored twice.
                    case STOP_RECORDING: // 计时结束
                        if (isRecordingAudio()) {
                            stopRecordingDialog();
                            closeCountdownDialog();
                        }
                        break;
                    case COUNTDOWN_RECORDING: // 倒计时
                        if (isRecordingAudio()) {
                            // arg2 carries the seconds left; a value of 7 shows "7s".
                            showCountdownDialog(msg.arg2 + "s");
                        }
                        break;
                    case RECORDING_TIMING: // 录制计时
                        int seconds = msg.arg2;
                        // With a divisor of 60, an arg2 of 75 gives minute 1 and second 15 and
                        // displays "01:15".
                        int minute = seconds / TOTAL_SECOND_OF_MINUTE;
                        int second = seconds % TOTAL_SECOND_OF_MINUTE;
                        if (mTimingView != null) {
                            String text = String.format("%02d:%02d", minute, second);
                            mTimingView.setText(text);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    protected void setAudioData(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer task first, then removes any queued messages, so no dialog is shown or
        // updated after the activity is gone.
        endTiming();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示录音对话框
     */
    protected void showRecording() {
        // Both branches apply the same clip limit; on API 23 and above the dialog opens only once
        // the permission is held, otherwise a permission request is issued and nothing else
        // happens on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0以上版本手动申请权限
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            } else {
                // In AlarmDetailActivity the dialog always opens, and a new clip replaces the
                // existing one because addAudioItem clears the list.
                if (this instanceof AlarmDetailActivity){
                    showRecordingDialog();
                }else{
                    int size = mAudioList.size();
                    if (size < mMaxAudioCount){
                        showRecordingDialog();
                    }else {
                        MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                    }
                }
            }
        } else {
            if (this instanceof AlarmDetailActivity){
                showRecordingDialog();
            }else{
                int size = mAudioList.size();
                if (size < mMaxAudioCount){
                    showRecordingDialog();
                }else {
                    MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                }
            }
        }
    }

    /**
     * 显示语音录制对话框
     */
    public void showRecordingDialog() {
        // A new dialog is built on each call; mRecordingDialog is reassigned at the end so the
        // time-limit path stops this one.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        final View view = dialog.findViewById(R.id.iv_record_audio);
        final View recordBgView = dialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) dialog.findViewById(R.id.tv_record_hint);
        // The timing view always points at the newest recording dialog. The RECORDING_TIMING message writes
        // there.
        mTimingView = (TextView) dialog.findViewById(R.id.tv_timing);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 屏幕的宽度
        int windowsWidth = SystemInfoUtils.getWindowsWidth(this);
        attributes.width = windowsWidth;
        attributes.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(attributes);
        // Returning true for every event keeps this view receiving the later move, up and cancel
        // events of the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            String audioPath;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Permission is rechecked on every touch event, since it can be revoked while the
                // dialog is open; the event is consumed without recording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    /**
                     * 判断是否录音权限
                     */
                    if (!hasRecordPermission()) {
                        requestRecordAudioPermission();
                        MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                        return true;
                    }
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: //按下
                        recordHintView.setVisibility(View.GONE);
                        // A fresh timestamped file is created per press and also saved in
                        // mAudioPath for the time-limit path.
                        audioPath = getAudioPath();
                        mAudioPath = audioPath;
                        startRecordMp3(audioPath);
                        mStartRecordTime = System.currentTimeMillis();
                        startDrawableAnim(recordBgView);
                        startTiming();
                        recordHintView.setText(R.string.release_the_end_recording);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The timer is ended before the recorder is stopped, so no countdown or
                        // stop message is produced for a clip that is already ending.
                        endTiming();
                        // Read before stopRecordMp3 so it reflects whether the recorder ran during
                        // the press; a failed start leaves mMp3Recorder null and this false.
                        boolean recorded = isRecordingAudio();
                        stopRecordMp3();
                        stopDrawableAnim(recordBgView);
                        mEndRecordTime = System.currentTimeMillis();
                        // Integer division truncates: a 900 ms press gives 0 and is rejected as
                        // too short, while 1500 ms gives 1.
                        long duration = (mEndRecordTime - mStartRecordTime) / 1000;
                        if (recorded && duration > 0) {
                            addAudioItem(audioPath, duration);
                            setAudioData();
                            closeCountdownDialog();
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                        }
                        recordHintView.setText(R.string.record_audio_hint);
                        recordHintView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        break;
                    case MotionEvent.ACTION_CANCEL:   //滑动屏幕外面
                        recordHintView.setText(R.string.record_audio_hint);
                        // Stops recorder, animation, timer and countdown, but adds no item; the
                        // partly written file is left on disk.
                        cancelRecording(recordBgView);
                        recordHintView.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
        mRecordingDialog = dialog;
    }

    /**
     * 开始计时
     */
    protected void startTiming() {
        // The Timer is reused across recordings; each press schedules a new task on it with no
        // delay.
        if (mTimer == null){
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask(){
            @Override
            public void run() {
                // Registers the task so endTiming can reach it through mTimerTaskManager.
                mTimerTaskManager.add(this);
                // Counts i down from TOTAL_SECOND_OF_MINUTE to 0, one step per second, so elapsed
                // time is TOTAL_SECOND_OF_MINUTE - i; the countdown messages cover i from 10 to 1,
                // and i == 0 sends the stop message.
                for (int i = TOTAL_SECOND_OF_MINUTE; i >= 0; i--) {
                    // Checked before each tick, so a stop takes effect within about one second.
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (i < 11) {
                        sendTimingMessage(i);
                    }
                    // Sent on every tick including the last, so the label shows the full limit
                    // when recording stops by time.
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0);

    }

    /**
     * 录制mp3
     * @param outputPath 存储的音频地址
     */
    protected void startRecordMp3(String outputPath) {
        // Each call builds a new recorder for the given file, replacing any previous reference.
        mMp3Recorder = new MP3Recorder(new File(outputPath));
        // A failed start is logged and mMp3Recorder is cleared, so isRecordingAudio() then
        // reports false.
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMp3Recorder = null;
        }
    }

    /**
     * 停止录制mp3
     */
    protected void stopRecordMp3() {
        if (mMp3Recorder != null) {
            mMp3Recorder.stop();
        }
    }



    /**
     * 判断是否录音权限
     */
    protected boolean hasRecordPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限问题
     */
    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0以上版本手动申请权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        }
    }

    /**
     * 关闭倒计时对话框
     */
    protected void closeCountdownDialog() {
        if (!isFinishing() && (mCountdownDialog != null && mCountdownDialog.isShowing())) {
            mCountdownDialog.dismiss();
        }
    }

    /**
     * 停止录制对话框
     */
    protected void stopRecordingDialog() {
        // Used by the time-limit path; unlike a button release it stores the clip without the
        // minimum-duration check.
        if (mRecordingDialog == null) {
            return;
        }
        View recordBgView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
        View recordHintView = mRecordingDialog.findViewById(R.id.tv_record_hint);
        stopRecordMp3();
        stopDrawableAnim(recordBgView);
        mEndRecordTime = System.currentTimeMillis();
        long duration = (mEndRecordTime - mStartRecordTime) / 1000;
        addAudioItem(mAudioPath, duration);
        setAudioData();
        recordHintView.setVisibility(View.VISIBLE);
        // Dismissing a dialog of a finishing activity is skipped.
        if (!isFinishing()) {
            mRecordingDialog.dismiss();
        }
    }

    /**
     *  取消录制
     */
    protected void cancelRecording(View recordBgView) {
        endTiming();
        stopRecordMp3();
        stopDrawableAnim(recordBgView);
        closeCountdownDialog();
    }

    /**
     * 停止录音
     */
    protected void stopRecord(View recordBg, String audioPath) {
        // 停止录音
        AnimationDrawable animationDrawable = (AnimationDrawable) recordBg.getBackground();
        animationDrawable.stop();
        animationDrawable.setVisible(true, true);
        mStartRecording = false;
    }

    /**
     * 生成语音路径，根据日期生成目录
     */
    protected String getAudioPath() {
        // 在外部缓存目录下添加语音文件夹
        File path = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!path.exists()) {
            path.mkdirs();
        }
        // 生成语音名称，mp3后缀
        String audioName = getAudioName();
        // 生成文件
        final File out = new File(path, audioName);
        // A failed createNewFile is only logged; the path is returned anyway and the recorder is
        // left to open it.
        if (!out.exists()) {
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.getAbsolutePath();
    }

    /**
     * 结束计时
     */
    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * 显示倒计时对话框
     */
    protected void showCountdownDialog(String text) {
        // One countdown dialog is created lazily and reused; later calls only update its text and
        // keep it shown.
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }
        WindowManager.LayoutParams attributes = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        // Width and height take the same dimension, giving a square dialog centered on screen.
        attributes.height = attributes.width = dimensionPixelSize;
        attributes.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(attributes);
        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(text);
        }
    }

    /**
     * 是否正在录音
     */
    protected boolean isRecordingAudio() {
        // With no recorder, including after a failed start, this reports false.
        if (mMp3Recorder != null) {
            return mMp3Recorder.isRecording();
        }
        return false;
    }

    /**
     * 发送录制定时消息
     */
    protected void sendRecordingTimingMessage(int time) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = RECORDING_TIMING;
        message.arg2 = time;
        mHandler.sendMessage(message);
    }

    /**
     * 发送定时消息
     */
    protected void sendTimingMessage(int time) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = COUNTDOWN_RECORDING;
        message.arg2 = time;
        mHandler.sendMessage(message);
    }

    /**
     * 发送结束定时消息
     */
    protected void sendEndTimingMessage() {
        Message message = new Message();
        message.what = 1;
        message.arg1 = STOP_RECORDING;
        mHandler.sendMessage(message);
    }

    protected String getAudioName() {
        // 生成语音名称，mp3后缀
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        Date now = new Date();
        return formatter.format(now) + ".mp3";
    }

    protected String getSimpleDateStr() {
        // 生成日期目录名
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
        Date now = new Date();
        return formatter.format(now);
    }

    /**
     * 添加音频数据
     * @param path
     * @param duration
     */
    protected void addAudioItem(String path, long duration){
        // An empty or null path adds nothing and leaves the existing list as it was.
        if (TextUtils.isEmpty(path)){
            return;
        }
        FileBean item = new FileBean();
        item.setFilePath(path);
        item.setCategory(FileInfo.FileCategory.Music);
        item.setSeconds(String.valueOf(duration));
        // Clearing first makes each new clip replace the previous one instead of appending.
        mAudioList.clear();
        mAudioList.add(item);
    }

    /**
     * 播放录音
     * @param path
     */
    public void startPlaying(String path, final int position) {
        // The player is created once and reset between uses, which returns it to the idle state so
        // setDataSource can be called again.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayCompletion(position);
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // Playback starts only after asynchronous preparation completes, keeping the calling
            // thread free; the completion listener reports the given position.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource is only logged; no playback starts and the listeners set so
            // far stay attached.
            Log.e(TAG, "prepare() failed");
        }

    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        if (mPlayer != null){
            mPlayer.stop();
            // Releasing and clearing the field means the next startPlaying builds a new player
            // instead of resetting a released one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    public List<FileBean> getAudioList(){
        return mAudioList;
    }

    /**
     * 判断是否真实开始了录制
     * @param file
     */
    public boolean isRealStartRecord(String file){
        FileChannel fc;
        // Below API 23 a recording counts as real only if the file can be opened and is non-empty;
        // any exception returns false. From API 23 on, true is returned without looking at the
        // file.
        if (Build.VERSION.SDK_INT < 23){
            File file1 = new File(file);
            long size = 0;
            try (FileInputStream in = new FileInputStream(file1)) {
                fc = in.getChannel();
                size = fc.size();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return size!=0;
        }else {
            return true;
        }

    }

}
