/*
 * Base activity for call screens that manages ringing sounds, speaker routing, vibration and a
 * per-second call timer. onCreate obtains the AudioManager and Vibrator that the sound, speaker
 * and vibrate helpers use, and onDestroy stops timer tasks, releases sounds and restores normal
 * audio mode with the microphone unmuted. startTiming reports elapsed and remaining seconds to
 * mHandler as messages with what=1 and the message kind in arg1. Subclasses must therefore supply
 * mHandler, and also soundPool and outgoing for the outgoing tone.
 */
package com.rallavan.lib_tim_trtc.trtc;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;

import com.tencent.qcloud.uikit.Utils.TimerTaskManager;
import com.rallavan.lib_tim_trtc.trtc.Utils.DateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BaseCallActivity extends FragmentActivity{
    /** 倒计时结束 */
    public static final int STOP_RECORDING = 10001;
    /** 倒计时初始值 秒 */
    public static int TOTAL_SECOND_OF_MINUTE = 120;

    /**
     * Collects the running timer tasks so that endTiming can stop them all at once.
     */
    protected  TimerTaskManager mTimerTaskManager;
    public Ringtone ringtone;
    public int outgoing;
    public SoundPool soundPool;
    public boolean isAlarm;
    public long mEndTime;
    private Timer mTimer;
    public volatile long mStartTime;
    private Vibrator mVibrator;
    /**
     * Stream id of the looping outgoing tone, which stopOutGoingCallSounds passes to
     * soundPool.stop; -1 until a stream id is stored.
     */
    protected int streamID = -1;
    public static final String TAG = "CallActivity";
    public static final int COUNTDOWN_RECORDING = 10002;
    public static final int RECORDING_TIMING = 10003;
    protected boolean mIsRescueSound;

    protected AudioManager audioManager;
    protected int callType = 0;

    protected Handler mHandler;
    protected String callDruationText;

    protected boolean isInComingCall;
    protected String msgid;
    protected String username;

    protected final int MSG_CALL_MAKE_VIDEO = 0;
    protected final int MSG_CALL_MAKE_VOICE = 1;
    protected final int MSG_CALL_ANSWER = 2;
    protected final int MSG_CALL_REJECT = 3;
    protected final int MSG_CALL_END = 4;
    protected final int MSG_CALL_RELEASE_HANDLER = 5;
    protected final int MSG_CALL_SWITCH_CAMERA = 6;

    protected boolean isRefused = false;
    protected CallingState callingState = CallingState.CANCELLED;
    protected boolean isAnswered = false;

    public BaseCallActivity() {

        mTimerTaskManager = new TimerTaskManager();
        mIsRescueSound = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVibrator();
        Bundle bundle = getIntent().getExtras();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDestroy() {
        endTiming();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (soundPool != null)
            soundPool.release();
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();

        // Puts the audio system back to its normal state, since the call helpers leave it in
        // ringtone or communication mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        super.onDestroy();
    }

    enum CallingState {
        CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME,
    }

    /**
     * 外拨提示音
     */
    protected int playMakeCallSounds() {
        try {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            // Plays the outgoing sound at 0.3 volume on both channels, looping forever (-1) at
            // normal rate; the returned stream id is needed later to stop it, and -1 is returned
            // if anything throws.
            return soundPool.play(outgoing, (float) 0.3, (float) 0.3, 1, -1, (float) 1.0);
        } catch (Exception e) {
            return -1;
        }
    }

    protected void playComingCallSounds() {
        try {
            Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            // The ringtone is kept in a field so that stopIncomingCallSounds and onDestroy can
            // stop it.
            ringtone = RingtoneManager.getRingtone(this, ringUri);
            ringtone.play();
        } catch (Exception e) {
        }
    }

    protected void stopOutGoingCallSounds() {
        try {
            if (soundPool != null)
                soundPool.stop(streamID);
        } catch (Exception e) {
        }
    }

    protected void stopIncomingCallSounds() {
        try {
            if (ringtone != null)
                ringtone.stop();
        } catch (Exception e) {
        }
    }

    /**
     * 打开扬声器
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startTiming() {
        if (mTimer == null)
            mTimer = new Timer();
        // Scheduled with zero delay; the task loops and sleeps inside run, so one task covers the
        // whole countdown.
        mTimer.schedule(new TimerTaskManager.AbsTimerTask() {
            @Override
            public void run() {
                // Registers itself so that endTiming, via removeAll, can interrupt it.
                mTimerTaskManager.add(this);
                // Counts down from 120 to 0, which is 121 one-second steps: at second=120 the
                // elapsed time sent is 0, at second=10 a countdown message with 10 goes out and
                // elapsed is 110, and at 0 the stop message goes out and then elapsed 120.
                for (int second = TOTAL_SECOND_OF_MINUTE; second >= 0; second--) {
                    // Checked once per second, so a stop takes effect within about one second.
                    if (isInterrupted()) {
                        endTiming();
                        return;
                    }
                    if (0 == second) {//倒计时结束
                        sendEndTimingMessage();
                        endTiming();
                    }else if (second < 11) {//最后10秒
                        sendTimingMessage(second);
                    }
                    sendRecordingTimingMessage(TOTAL_SECOND_OF_MINUTE - second);
                    try {
                        //1秒倒计时的过程
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0);
    }

    /** 结束计时 */
    protected void sendEndTimingMessage() {
        // All timer messages use what=1, and arg1 tells the handler which kind it is.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = STOP_RECORDING;
        mHandler.sendMessage(msg);
    }

    /** 倒计时提示 */
    protected void sendTimingMessage(int second) {
        Message messaget = new Message();
        messaget.what = 1;
        messaget.arg1 = COUNTDOWN_RECORDING;
        messaget.arg2 = second;
        mHandler.sendMessage(messaget);
    }

    protected void sendRecordingTimingMessage(int second) {
        Message messaget = new Message();
        messaget.what = 1;
        messaget.arg1 = RECORDING_TIMING;
        messaget.arg2 = second;
        mHandler.sendMessage(messaget);
    }

    protected void endTiming() {
        mTimerTaskManager.removeAll();
    }

    protected Map<String, Object> makeAttribute() {
        Map<String, Object> map = new HashMap<>();
        // The call duration is the difference between the end and start times, formatted by
        // DateUtils and stored under "time".
        map.put("time", DateUtils
                .getMinuteAndSeconds(mEndTime - mStartTime));
        return map;
    }

    /**
     * Call sounds play unless this is an alarm; for an alarm they play only when mIsRescueSound is
     * set.
     */
    protected boolean needCallSound(){
        if(!isAlarm){
            return true;
        }else if(mIsRescueSound){
            return true;
        }
        else {
            return false;
        }
    }

    private void initVibrator(){
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
    /** 震动 时间参数 */
    protected void vibrate() {
        // With repeat index 0 the pattern loops until cancelVibrate: wait 1000, vibrate 1000, wait
        // 1000, vibrate 1000, then start over.
        long [] pattern = {1000,1000,1000,1000};
        mVibrator.vibrate(pattern,0);
    }
    /** 取消震动 */
    protected void cancelVibrate() {
        mVibrator.cancel();
    }

}
