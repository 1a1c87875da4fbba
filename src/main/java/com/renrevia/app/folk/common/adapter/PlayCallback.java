/*
 * Reports a finished playback by item position and sub-position.
 */
package com.renrevia.app.folk.common.adapter;

/**
 * 录音播放完毕：第几条（及其中第几段）。
 */
public interface PlayCallback {
    void onPlayCompletion(int position, int subPosition);
}
