/*
 * Records voice clips as MP3 files through a press-and-hold dialog and plays them back with a
 * MediaPlayer. showRecording checks the record permission and the clip limit, then opens the
 * dialog. Pressing the button starts an MP3Recorder and a Timer task, and that task posts one
 * message per second to mHandler. The handler updates the elapsed-time label, shows a countdown
 * for the last ten seconds, and at the limit ends the recording through stopRecordingDialog.
 * Releasing the button stops the recorder and keeps the clip if at least one whole second passed.
 * The touch listener, the handler and the stop paths share mMp3Recorder, mAudioPath,
 * mStartRecordTime and mRecordingDialog.
 */
package com.renrevia.app.folk.common.ui.activity;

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
 * 需要录制语音的共用方法整理
 */

public class BaseCreateVoiceActivity extends BaseCreateActivity {

    /**
     * Used only as the log tag when playback preparation fails.
     */
    private static final String TAG = BaseCreateVoiceActivity.class.getSimpleName();

    /**
     * mStartRecording is set to false by stopRecord.
     */
    protected boolean mStartRecording, mIsTiming;
    /**
     * Path of the clip currently being recorded; set on touch down and read by stopRecordingDialog
     * when the time limit ends the recording.
     */
    protected String mAudioPath;
    protected Timer mTimer;
    /**
     * Tracks running timer tasks so that endTiming can remove them all; the timing task registers
     * itself here when it starts.
     */
    protected TimerTaskManager mTimerTaskManager = new TimerTaskManager();
    protected MediaPlayer mPlayer;
    protected MP3Recorder mMp3Recorder;
    protected LatLng mLatLng;
    /**
     * Wall-clock milliseconds; durations are whole seconds by integer division, so 1999 ms gives 1
     * and 999 ms gives 0.
     */
    protected long mStartRecordTime, mEndRecordTime;
    protected List<FileBean> mAudioList = new ArrayList<>();
    /**
     * showRecording refuses to open the dialog once mAudioList holds this many clips; with the
     * default of 1, a second recording is refused while a clip exists.
     */
    protected int mMaxAudioCount = 1;
    protected CustomDialog mCountdownDialog, mRecordingDialog;
    private TextView mCountdownTextView;
    protected TextView mTimingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the timing loop and the Timer, then drops any queued handler messages so that none
        // of them touches dialogs after the activity is destroyed.
        endTiming();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void showRecording() {
        // On API 23 and above a missing permission only triggers the request; this call then
        // returns without opening the dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(BaseCreateVoiceActivity.this.PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            } else {
                if (mAudioList.size() < mMaxAudioCount) {
                    showRecordingDialog();
                } else {
                    MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
                }
            }
        } else {
            if (mAudioList.size() < mMaxAudioCount) {
                showRecordingDialog();
            } else {
                MyToastUtils.showToast(String.format("最多可以录制%d段录音", mMaxAudioCount));
            }
        }
    }

    /**
     * Builds a new bottom-aligned dialog as wide as the window on every call, and keeps it in
     * mRecordingDialog so the time-limit path can close it.
     */
    public void showRecordingDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_record_audio);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = SystemInfoUtils.getWindowsWidth(this);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_record_audio_height);
        dialog.getWindow().setAttributes(lp);
        View view = dialog.findViewById(R.id.iv_record_audio);
        View recordingView = dialog.findViewById(R.id.iv_record_audio_bg);
        TextView tvHint = (TextView) dialog.findViewById(R.id.tv_record_hint);
        mTimingView = (TextView) dialog.findViewById(R.id.tv_timing);
        view.setOnTouchListener(new View.OnTouchListener() {
            // Path for this press, kept across touch events so that ACTION_UP adds the same file
            // that ACTION_DOWN started.
            String audioPath;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Permission is checked on every touch event; returning true consumes the event,
                // so nothing is recorded without permission.
                if (Build.VERSION.SDK_INT >= 23) {
                    // check record permission
                    if (!hasRecordPermission()) {
                        // request permissions
                        requestRecordAudioPermission();
                        MyToastUtils.showToast(getResources().getString(R.string.check_record_audio_permission));
                        return true;
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvHint.setVisibility(View.GONE);
                        audioPath = getAudioPath();
                        // startRecordMp3 leaves mMp3Recorder null when start fails; both paths are
                        // then cleared, so a later ACTION_UP adds nothing because addAudioItem
                        // ignores an empty path.
                        startRecordMp3(mAudioPath = audioPath);
                        if (mMp3Recorder == null) {
                            audioPath = mAudioPath = null;
                            tvHint.setVisibility(View.VISIBLE);
                            break;
                        }
                        mStartRecordTime = System.currentTimeMillis();
                        startDrawableAnim(recordingView);
                        startTiming();
                        tvHint.setText(R.string.release_the_end_recording);
                        break;
                    // A cancelled gesture stops everything without adding a clip and closes the
                    // dialog.
                    case MotionEvent.ACTION_CANCEL:
                        tvHint.setText(R.string.record_audio_hint);
                        cancelRecording(recordingView);
                        tvHint.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTiming();
                        stopRecordMp3();
                        stopDrawableAnim(recordingView);
                        mEndRecordTime = System.currentTimeMillis();
                        // For example, a press from 10000 ms to 12500 ms gives 2 seconds and is
                        // kept, while a 0.8 s press gives 0 and only shows the too-short toast.
                        long duration = (mEndRecordTime - mStartRecordTime) / 1000;
                        if (duration > 0) {
                            addAudioItem(audioPath, duration);
                            // setAudioData runs after the list changes, so a subclass can show the
                            // new clip.
                            setAudioData();
                            closeCountdownDialog();
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.recording_time_is_too_short));
                        }
                        tvHint.setText(R.string.record_audio_hint);
                        tvHint.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
        mRecordingDialog = dialog;
    }

    /**
     * Reuses one Timer and schedules a single task with no delay, which runs on the Timer's
     * thread. The task counts i down from TOTAL_SECOND_OF_MINUTE to 0, one step per second, and
     * reports TOTAL_SECOND_OF_MINUTE minus i as the elapsed seconds. Values of i from 10 down to 1
     * also post a countdown, and at 0 the stop message goes out before endTiming. isInterrupted is
     * checked before each step, and an interrupted sleep is only printed while the loop goes on.
     */
    protected void startTiming() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                mTimerTaskManager.add(this);
                for (int i = TOTAL_SECOND_OF_MINUTE; i >= 0; i--) {
                    if (isInterrupted()) {
                        endTiming();
                        break;
                    }
                    if (i == 0) {
                        sendEndTimingMessage();
                        endTiming();
                    }else if(i < 11){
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


    /**
     * Created during activity construction, so it is bound to the main thread and can update
     * dialogs and views. Every message uses what 1. In arg1, STOP_RECORDING means the limit was reached,
     * COUNTDOWN_RECORDING means countdown seconds are in arg2, and RECORDING_TIMING means elapsed seconds are in arg2.
     */
    protected Handler mHandler = new Handler() {
        // STOP_RECORDING and COUNTDOWN_RECORDING act only while the recorder reports recording, so
        // messages that arrive after release change nothing. RECORDING_TIMING splits arg2 into
        // minutes and seconds by TOTAL_SECOND_OF_MINUTE and pads each to two digits; if that
        // constant were 60, an arg2 of 75 would show 01:15.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case STOP_RECORDING:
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
                    case RECORDING_TIMING:
                        int minute = msg.arg2 / TOTAL_SECOND_OF_MINUTE;
                        int second = msg.arg2 % TOTAL_SECOND_OF_MINUTE;
                        if (mTimingView != null) {
                            String time = String.format("%02d:%02d", minute, second);
                            mTimingView.setText(time);
                        }
                        break;
                }
            }
        }
    };

    /**
     * A new recorder is made for each clip; on IOException the field is set to null, which callers
     * read as failure.
     */
    protected void startRecordMp3(String audioPath) {
        mMp3Recorder = new MP3Recorder(new File(audioPath));
        try {
            mMp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMp3Recorder = null;
        }
    }

    protected void stopRecordMp3() {
        if (mMp3Recorder != null)
            mMp3Recorder.stop();
    }

    /**
     * Uses ActivityCompat, so the check works on any API level.
     */
    protected boolean hasRecordPermission() {
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses REQUEST_PERMISSION_RECORD_AUDIO_CODE, a different request code from the one
     * showRecording passes.
     */
    protected void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSION_RECORD_AUDIO_CODE);
        }
    }

    /**
     * Skips the dismiss while the activity is finishing.
     */
    protected void closeCountdownDialog() {
        if (!isFinishing()) {
            if (mCountdownDialog != null && mCountdownDialog.isShowing()) {
                mCountdownDialog.dismiss();
            }
        }
    }

    /**
     * Time-limit counterpart of ACTION_UP: it stops the recorder and animation and adds the clip
     * from mAudioPath, but with no too-short check. The timing loop calls endTiming itself right
     * after posting the stop message.
     */
    protected void stopRecordingDialog() {
        if (mRecordingDialog != null) {
            View recordingView = mRecordingDialog.findViewById(R.id.iv_record_audio_bg);
            View tvHint = mRecordingDialog.findViewById(R.id.tv_record_hint);
            stopRecordMp3();
            stopDrawableAnim(recordingView);
            mEndRecordTime = System.currentTimeMillis();
            long duration = (mEndRecordTime - mStartRecordTime) / 1000;
            addAudioItem(mAudioPath, duration);
            setAudioData();
            tvHint.setVisibility(View.VISIBLE);
            if (!isFinishing()) {
                mRecordingDialog.dismiss();
            }
        }
    }

    /**
     * Empty hook, called whenever mAudioList has just been replaced.
     */
    protected void setAudioData() {
        // set your own method here
    }

    /**
     * Adds no clip; the empty file that getAudioPath created stays on disk.
     */
    protected void cancelRecording(View view) {
        endTiming();
        stopRecordMp3();
        stopDrawableAnim(view);
        closeCountdownDialog();
    }

    protected void stopRecord(View target, String path) {
        // The cast throws ClassCastException unless the view's background is an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) target.getBackground();
        anim.stop();
        anim.setVisible(true, true);
        mStartRecording = false;
    }

    /**
     * Builds externalCache/files/audios/<yyyy_MM_dd>/<timestamp>.mp3 and creates the folders and
     * an empty file. If creating the file fails, the error is printed and the path is still
     * returned.
     */
    protected String getAudioPath() {
        File f = new File(getExternalCacheDir(), "files/audios/" + getSimpleDateStr());
        if (!f.exists()) {
            f.mkdirs();
        }
        String audioName = getAudioName();
        f = new File(f, audioName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f.getAbsolutePath();
    }

    /**
     * Removes all tasks in mTimerTaskManager; the timing loop checks isInterrupted before each
     * second.
     */
    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    /**
     * Reuses one countdown dialog, shows it only if hidden, and applies the square centred layout
     * and text again on each message.
     */
    protected void showCountdownDialog(String str) {
        if (mCountdownDialog == null) {
            mCountdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_countdown);
        }
        if (!mCountdownDialog.isShowing()) {
            mCountdownDialog.show();
        }
        WindowManager.LayoutParams lp = mCountdownDialog.getWindow().getAttributes();
        mCountdownDialog.getWindow().setGravity(Gravity.CENTER);
        lp.width = lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_countdown_height);
        lp.gravity = Gravity.CENTER;
        mCountdownDialog.getWindow().setAttributes(lp);
        mCountdownTextView = (TextView) mCountdownDialog.findViewById(R.id.tv);
        if (mCountdownTextView != null) {
            mCountdownTextView.setText(str);
        }
    }

    /**
     * False when no recorder exists, for example after a failed start.
     */
    protected boolean isRecordingAudio() {
        if (mMp3Recorder != null) {
            return mMp3Recorder.isRecording();
        }
        return false;
    }

    /**
     * Messages built here are posted from the Timer thread and handled on the handler's thread.
     */
    protected void sendRecordingTimingMessage(int count) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = RECORDING_TIMING;
        msg.arg2 = count;
        mHandler.sendMessage(msg);
    }

    protected void sendTimingMessage(int count) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = COUNTDOWN_RECORDING;
        msg.arg2 = count;
        mHandler.sendMessage(msg);
    }

    protected void sendEndTimingMessage() {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = STOP_RECORDING;
        mHandler.sendMessage(msg);
    }

    /**
     * The millisecond field keeps two recordings started in the same second from sharing a name.
     */
    protected String getAudioName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String dateStr = sdf.format(new Date());
        dateStr += ".mp3";
        return dateStr;
    }

    protected String getSimpleDateStr() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        return sdf.format(new Date());
    }

    /**
     * Clears the list before adding, so it never holds more than one clip, whatever mMaxAudioCount
     * is; the duration is stored as a string of seconds.
     */
    protected void addAudioItem(String filePath, long duration) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        FileBean audioItem = new FileBean();
        audioItem.setFilePath(filePath);
        audioItem.setCategory(FileInfo.FileCategory.Music);
        audioItem.setSeconds(String.valueOf(duration));
        mAudioList.clear();
        mAudioList.add(audioItem);
    }

    /**
     * Reuses one player and resets it between clips. Playback starts in onPrepared after the
     * asynchronous prepare, and completion reports the given position to onPlayCompletion. If
     * setDataSource throws IOException, the error is only logged and the player stays reset.
     */
    public void startPlaying(final String audioPath, final int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }
        try {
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
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.setDataSource(audioPath);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Releases the player and sets the field to null, so the next startPlaying creates a new one.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FileBean> getAudioList() {
        return mAudioList;
    }

    /**
     * Below API 23 it opens the file and reads its size through a FileChannel; if the open fails
     * or the size is zero it returns false. From API 23 on it returns true without touching the
     * file.
     */
    public boolean isRealStartRecord(String filePath) {
        if (Build.VERSION.SDK_INT < 23) {
            File f = new File(filePath);
            long dataLength = 0;
            FileChannel chan = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(f);
                //创建此文件通道。
                chan = fileInputStream.getChannel();
                //返回此文件的当前大小
                dataLength = chan.size();
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (dataLength == 0) {
                return false;
            }
        }
        return true;
    }
}
