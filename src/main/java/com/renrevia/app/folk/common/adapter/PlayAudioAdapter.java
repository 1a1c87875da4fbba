/*
 * Renders voice attachment rows with a play button and duration label, and drives one MediaPlayer
 * shared by all rows. A tap on a row's play area goes to togglePlay, which checks the tapped
 * position against mCurrentPlayIndex and whether mPlayer exists, then stops, restarts or switches
 * playback. startPlay prepares the player asynchronously; its listeners start playback, and when
 * it completes they release the player and reset the index. Each play icon handed out by getView
 * is remembered in mPlayIconMap, so stopAllPlayAnim can stop the animation on all of them before a
 * new one starts.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayAudioAdapter<T> extends MyBaseAdapter {

    /**
     * Null when nothing is loaded; startPlay sets it, and releasePlay or the completion listener
     * clear it, so togglePlay reads null as not playing.
     */
    private MediaPlayer mPlayer;
    /**
     * Position of the row last toggled, or -1 after playback completes; releasePlay does not reset
     * it, so a later tap on the same row finds mPlayer null and plays again.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Keyed by list position. Rows are recycled, so several positions can point to the same
     * ImageView, and entries are never removed, so the map keeps every icon bound so far.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public PlayAudioAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.play_audio_item, null);
            holder = new ViewHolder();
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mPlayIconMap.put(position, holder.playIcon);

        if (getItem(position) instanceof Attachment) {
            final List<Attachment> voices = (List<Attachment>) mDataSet;
            // Both the click target and the duration text come from the first element of the data
            // set; the row position is used only to pick the icon to animate.
            if (voices != null && voices.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlay(voices.get(0), position);
                    }
                });
                String seconds = voices.get(0).getSeconds();
                // A missing length is shown as "0s".
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                holder.tvVoiceDuration.setText(seconds + "s");
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    private View getPlayIcon(int index) {
        // Returns null for a position that has never been bound.
        return mPlayIconMap.containsKey(index) ? mPlayIconMap.get(index) : null;
    }

    public void stopAllPlayAnim(){
        if(mPlayIconMap.size() < 1) return;

        for(Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()){
            stopPlayAnim(entry.getValue());
        }
    }

    private class ViewHolder {
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
    }


    /**
     * Example: the first tap on row 2 (index -1) takes the else branch and starts playback. A
     * second tap finds index 2 and a player, so it stops and releases. A third tap finds index 2
     * with a null player and starts again.
     */
    private void togglePlay(final Attachment voice, int position){
        if(mCurrentPlayIndex == position){
            if(mPlayer == null){
                stopAllPlayAnim();
                startPlay(voice);
                // The animation starts only if startPlay kept a player, that is, the URL was
                // present and setDataSource did not fail.
                if(mPlayer != null) startPlayAnim(getPlayIcon(position));
            }else{
                if(mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            }

        }else{
            if(mPlayer != null){
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            if(mPlayer != null) startPlayAnim(getPlayIcon(position));
        }
        mCurrentPlayIndex = position;
    }


    public void stopPlay(){
        if(mPlayer != null && mPlayer.isPlaying()) {
            // stop() is called only while playing.
            mPlayer.stop();
        }
    }

    public void releasePlay(){
        if(mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        // An existing player is reused rather than replaced; togglePlay releases the old one
        // before calling here.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins only after asynchronous preparation finishes; the playing flag
                // and notifyDataSetChanged make the rows rebind.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                // Releasing the player and setting the index to -1 means the next tap on any row,
                // including this one, takes the else branch in togglePlay.
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer call the completion listener, so a
                        // playback error goes through the same cleanup.
                        return false;
                    }
                });
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing here leaves mPlayer null, so the callers skip starting the animation.
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }



}
