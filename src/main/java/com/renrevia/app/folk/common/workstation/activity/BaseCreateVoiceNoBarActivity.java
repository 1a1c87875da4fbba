/*
 * Adds press-and-hold MP3 recording and playback on top of the picture base. Pressing the button
 * in the bottom dialog starts an MP3Recorder, a drawable animation and a timer task. Once a
 * second, that task posts messages to mHandler, which updates the mm:ss label, shows a countdown
 * dialog for the last ten seconds and stops recording itself at TOTAL_SECOND_OF_MINUTE. Releasing
 * the button, or reaching the limit, stores the clip as the only entry in mAudioList and calls
 * setAudioData. Cancelling stops everything without keeping the clip. MediaPlayer playback reports
 * completion through onPlayCompletion.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.Manifest;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class BaseCreateVoiceNoBarActivity extends BaseCreateNoBarActivity {
    private static final String TAG = "BaseCreateVoiceActivity";
    /**
     * Holds at most one clip, because addAudioItem clears it before adding.
     */
    protected List<FileBean> mAudioList = new ArrayList<>();
    protected LatLng mLatLng;
    protected String mAudioPath; // 录音的存储地址
    protected long mStartRecordTime; // 录音开始时间
    protected long mEndRecordTime; // 录音结束时间

    /**
     * Created lazily by startTiming and reused for later recordings until onDestroy cancels it.
     */
    protected Timer mTimer; // 录音计时
    protected TextView mTimingView; // 计时View

    protected CustomDialog mRecordingDialog;
    protected CustomDialog mCountdownDialog;

    private TextView mCountdownTextView;

    // 录音相关参数
    protected boolean mStartRecording; // 判断开始录音
    protected boolean mIsTiming; // 是否正在计时
    /**
     * Tracks running timer tasks so endTiming can stop them from either the UI thread or the task
     * itself.
     */
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    protected MP3Recorder mMp3Recorder;
    /**
     * showRecording refuses to open the dialog once mAudioList reaches this size.
     */
    protected int mMaxAudioCount = 1; // 控制录音数量

    // 用于停止递减动画
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case COUNTDOWN_RECORDING:
                        // Countdown and stop messages are dropped if the recorder is no longer
                        // running, for example after the user has already released the button.
                        if (!isRecordingAudio()) {
                            return ;
                        }
                        int second = msg.arg2;
                        showCountdownDialog(second + "s");
                        break;
                    case RECORDING_TIMING:
                        int totalSecond = msg.arg2;
                        // 转换为 分:秒 显示
                        int min = totalSecond / 60;
                        int s = totalSecond % 60;
                        if (null != mTimingView) {
                            String sTime = String.format("%02d:%02d", min, s);
                            mTimingView.setText(sTime);
                        }
                        break;
                    case STOP_RECORDING:
                        if (!isRecordingAudio()) {
                            return ;
                        }
                        // Auto-stop at the time limit: saves the clip through stopRecordingDialog
                        // and removes the countdown dialog.
                        stopRecordingDialog();
                        closeCountdownDialog();
                        break;
                }
            }

        }
    };

    protected MediaPlayer mPlayer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer task, cancels the Timer and clears queued messages first, so no late
        // message reaches dialogs after the activity is gone.
        endTiming();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示录音
     */
    protected void showRecording() {
        // Below API 23 permissions are granted at install, so only the clip limit is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                int size = mAudioList.size();
                if (size < mMaxAudioCount) {
                    showRecordingDialog();
                } else {
                    MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                }
            } else {
                requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            }
        } else {
            int size = mAudioList.size();
            if (size < mMaxAudioCount) {
                showRecordingDialog();
            } else {
                MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
            }
        }
    }

    /**
     * Builds a new full-width, bottom-aligned dialog each time and keeps it in mRecordingDialog so
     * an auto-stop can find its views. mTimingView is pointed at this dialog's label, so timer
     * messages update it.
     */
    public void showRecordingDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.width = SystemInfoUtils.getWindowsWidth(this);
        params.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(params);
        final View recordView = dialog.findViewById(R.id.iv_record_audio);
        final View recordBgView = dialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) dialog.findViewById(R.id.tv_record_hint);
        mTimingView = (TextView) dialog.findViewById(R.id.tv_timing);
        recordView.setOnTouchListener(new View.OnTouchListener() {
            String audioPath;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event rechecks the microphone permission; without it, the event is
                // consumed and nothing is recorded.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasRecordPermission()) {
                        requestRecordAudioPermission();
                        MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                        return true;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordHintView.setVisibility(View.GONE);

                        // Each press gets a fresh timestamped file, and the path is also stored in
                        // mAudioPath for the auto-stop path.
                        audioPath = getAudioPath();
                        mAudioPath = audioPath;
                        startRecordMp3(mAudioPath);
                        mStartRecordTime = System.currentTimeMillis();

                        startDrawableAnim(recordBgView);
                        // 开始计时
                        startTiming();
                        recordHintView.setText(R.string.release_the_end_recording);
                        break;
                    case MotionEvent.ACTION_UP: // 结束
                        // 结束计时
                        endTiming();
                        // Captured before stopRecordMp3, so it reflects whether the recorder was
                        // running at release.
                        boolean recorded = isRecordingAudio();
                        // 关闭录音
                        stopRecordMp3();
                        // 关闭动画
                        stopDrawableAnim(recordBgView);
                        // 获取结束时间
                        mEndRecordTime = System.currentTimeMillis();
                        // Integer division in seconds: a 900 ms press gives 0 and is rejected as
                        // too short, while 1500 ms gives 1 and is kept.
                        long total_second = (mEndRecordTime - mStartRecordTime) / 1000;
                        if (recorded && total_second > 0) { // 大于最小录音时间才可录音
                            addAudioItem(audioPath, total_second);
                            setAudioData();
                            closeCountdownDialog();
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                        }
                        recordHintView.setText(R.string.record_audio_hint);
                        recordHintView.setVisibility(View.VISIBLE);

                        // 关闭录音弹窗
                        dialog.dismiss();
                        break;
                    // A cancelled gesture keeps nothing and adds no item; the empty or partial
                    // file created for it is not deleted here.
                    case MotionEvent.ACTION_CANCEL: // 结束监听
                        // 结束计时
                        recordHintView.setText(R.string.record_audio_hint);
                        cancelRecording(recordBgView);
                        recordHintView.setVisibility(View.VISIBLE);
                        // 关闭录音弹窗
                        dialog.dismiss();
                        break;
                }

                return true;
            }
        });

        mRecordingDialog = dialog;
    }

    /**
     * Hook for subclasses to refresh their UI after mAudioList changes; the base does nothing.
     */
    protected void setAudioData() {

    }

    /**
     * 开始录音计时
     */
    protected void startTiming() {
        // 计时
        if (null == mTimer) {
            mTimer = new Timer();
        }
        // Counts i from TOTAL_SECOND_OF_MINUTE down to 0, one step per second, checking
        // isInterrupted each step. Elapsed time is TOTAL_SECOND_OF_MINUTE - i. With 120: i = 10
        // posts "10s" to the countdown and "01:50" to the label, and i = 0 posts the stop message
        // and "02:00" before ending.
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                // Registering itself lets endTiming, called from the UI thread, reach this running
                // task.
                mTimerTaskManager.add(this);
                for (int i=TOTAL_SECOND_OF_MINUTE; i >= 0; i--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    } else if (i<11) {
                        sendTimingMessage(i);
                    }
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

    protected void startRecordMp3(String path) {
        // Each recording gets a new recorder that replaces the last one. A start failure is
        // logged and clears the recorder, so isRecordingAudio() then reports false.
        mMp3Recorder = new MP3Recorder(new File(path));
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMp3Recorder = null;
        }
    }

    protected void stopRecordMp3() {
        if (null != mMp3Recorder) {
            mMp3Recorder.stop();
        }
    }

    protected boolean hasRecordPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestRecordAudioPermission() {
        // A request code local to this method; results for it arrive in the activity's permission
        // callback under this value.
        int REQUEST_RECORD_AUDIO_PERMISSION = 9996;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION);
        }
    }

    /**
     * The countdown dialog is created lazily, hence the null check. Touching windows while the
     * activity is finishing is skipped.
     */
    protected void closeCountdownDialog() {
        if (!isFinishing()) {
            if (null != mCountdownDialog && mCountdownDialog.isShowing()) {
                mCountdownDialog.dismiss();
            }
        }
    }

    /**
     * Auto-stop path for when the time limit is reached. Unlike a release, there is no
     * minimum-length check, and the timer has already ended itself.
     */
    protected void stopRecordingDialog() {
        if (null == mRecordingDialog) {
            return;
        }
        final View recordBgView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
        final TextView recordHintView = (TextView) mRecordingDialog.findViewById(R.id.tv_record_hint);
        // 关闭录音
        stopRecordMp3();

        // 关闭动画
        stopDrawableAnim(recordBgView);

        // 获取结束时间
        mEndRecordTime = System.currentTimeMillis();
        long total_second = (mEndRecordTime - mStartRecordTime) / 1000;
        addAudioItem(mAudioPath, total_second);
        setAudioData();
        recordHintView.setVisibility(View.VISIBLE);

        // 关闭录音弹窗
        if (!isFinishing()) {
            mRecordingDialog.dismiss();
        }
    }

    /**
     * Order matters only loosely: the timer is stopped first so no further countdown or stop
     * message is posted while the recorder shuts down.
     */
    protected void cancelRecording(View recordBgView) {
        // 关闭计时
        endTiming();
        // 关闭录音
        stopRecordMp3();
        // 停止动画
        stopDrawableAnim(recordBgView);
        // 关闭计时
        closeCountdownDialog();
    }

    /**
     * Assumes the view's background is an AnimationDrawable; it stops the frames and clears
     * mStartRecording, without touching the recorder.
     */
    protected void stopRecord(View recordBgView, String audioPath) {
        // 取消动画
        AnimationDrawable animationDrawable = (AnimationDrawable) recordBgView.getBackground();
        animationDrawable.stop();
        animationDrawable.setVisible(true,true);
        mStartRecording = false;
    }

    /**
     * 获得新的mp3录音文件地址
     */
    protected String getAudioPath() {
        File directory = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String audioName = getAudioName();
        File file = new File(directory, audioName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 结束录音时间
     */
    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * 显示倒计时弹窗
     */
    protected void showCountdownDialog(String second) {
        if (null == mCountdownDialog) {
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }
        WindowManager.LayoutParams params = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        int dimension = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        params.width = dimension;
        params.height = dimension;
        params.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(params);
        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (null != mCountdownTextView) {
            mCountdownTextView.setText(second);
        }
    }

    /**
     * 判断是否正在录音
     */
    protected boolean isRecordingAudio() {
        // Null after a failed start or before any recording, which counts as not recording.
        if (null != mMp3Recorder)
            return mMp3Recorder.isRecording();
        return false;
    }

    /**
     * 记录录音计时消息
     */
    protected void sendRecordingTimingMessage(int totalSecond) {
        // what = 1 marks the message for mHandler, arg1 picks the case and arg2 carries the
        // elapsed seconds.
        Message message = new Message();
        message.what = 1;
        message.arg1 = RECORDING_TIMING;
        message.arg2 = totalSecond;
        mHandler.sendMessage(message);
    }

    /**
     * 记录倒计时消息
     */
    protected void sendTimingMessage(int second) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = COUNTDOWN_RECORDING;
        message.arg2 = second;
        mHandler.sendMessage(message);
    }

    /**
     * 消除倒计时消息
     */
    protected void sendEndTimingMessage() {
        // Carries no arg2; the handler computes the final duration from the start and end times.
        Message message = new Message();
        message.what = 1;
        message.arg1 = STOP_RECORDING;
        mHandler.sendMessage(message);
    }

    protected String getAudioName() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date()) + ".mp3";
    }

    protected String getSimpleDateStr() {
        return new SimpleDateFormat("yyyy_MM_dd").format(new Date());
    }

    /**
     * An empty path is ignored. Clearing first makes the newest clip replace any earlier one, and
     * its length is stored as text, for example "12".
     */
    protected void addAudioItem(String audioPath, long totalSecond) {
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }
        FileBean fileBean = new FileBean();
        fileBean.setFilePath(audioPath);
        fileBean.setCategory(FileInfo.FileCategory.Music);
        fileBean.setSeconds(String.valueOf(totalSecond));
        mAudioList.clear(); // 只保留一段录音
        mAudioList.add(fileBean);
    }

    /**
     * Reuses one MediaPlayer via reset. Playback starts only in onPrepared after prepareAsync. A
     * setDataSource IOException is logged, and no sound plays.
     */
    public void startPlaying(String path, final int position) {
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
                    // Returning false leaves info events unhandled, so playback is unchanged.
                    return false;
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Releasing and clearing the field makes the next startPlaying build a fresh player rather
     * than reset a released one.
     */
    public void stopPlaying() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public List<FileBean> getAudioList() {
        return mAudioList;
    }

    /**
     * 该方法用于判断是否是真实能成功的录音（低于 Android M 时按文件大小判断）
     */
    public boolean isRealStartRecord(String path) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File file = new File(path);
            long length = 0;
            try (FileInputStream in = new FileInputStream(file)) {
                length = in.getChannel().size();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (length == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }
}
