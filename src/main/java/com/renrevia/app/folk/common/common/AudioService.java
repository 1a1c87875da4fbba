/*
 * Switches audio output between the loudspeaker and the earpiece according to the proximity
 * sensor, and reports each switch to an optional listener. The constructor fetches the audio and
 * sensor system services. register() looks up the default proximity sensor and subscribes the
 * internal listener. It must run before any event arrives, because the listener reads mProximity.
 * Each sensor event calls setSpeakerOn and then the listener, until unregister() stops the events.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

public class AudioService {
    private AudioManager mAudioManager;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    private OnSpeakerListener mOnSpeakerListener;

    public AudioManager getmAudioManager() {
        return mAudioManager;
    }

    public AudioService(Context context){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    // 控制扬声器状态
    private void setSpeakerOn(boolean on) {
        // On selects speakerphone with normal mode. Off routes to the earpiece in communication
        // mode (in-call mode before API 21) and raises the music stream to its maximum volume.
        if (on) {
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        }
    }

    // 传感器监听接口
    private SensorEventListener mDistanceSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 当传感器距离大于等于传感器最大距离，则使用扬声器，否则使用听筒
            boolean isOn = event.values[0] >= mProximity.getMaximumRange();
            setSpeakerOn(isOn);
            if (null != mOnSpeakerListener) {
                mOnSpeakerListener.onSpeakerChanged(isOn);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public interface OnSpeakerListener {
        void onSpeakerChanged(boolean isOn);
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnSpeakerListener(OnSpeakerListener onSpeakerListener){
        if (null != onSpeakerListener) {
            mOnSpeakerListener = onSpeakerListener;
        }
    }

    public void register(){
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorManager.registerListener(mDistanceSensorListener, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister(){
        if (mSensorManager != null && mDistanceSensorListener != null){
            // Removes the listener from every sensor it was registered with.
            mSensorManager.unregisterListener(mDistanceSensorListener);
        }
    }

}
