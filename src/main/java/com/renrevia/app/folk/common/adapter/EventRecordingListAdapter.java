/*
 * Binds question, group notice and survey entries into list rows, and plays a question's first
 * voice clip through one shared MediaPlayer. getView records each row's play icon by position. It
 * animates that icon only when the position equals mCurrentPlayIndex and a player exists.
 * togglePlay switches playback between rows by releasing the old player before startPlay builds a
 * new one. Completion clears mCurrentPlayIndex and releases the player. A failed start also
 * releases it, so togglePlay skips the animation.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventRecordingListAdapter<T> extends MyBaseAdapter {

    /**
     * Position of the row whose clip was last toggled, or -1 after completion. getView animates
     * that row's icon only while mPlayer is non-null.
     */
    private int mCurrentPlayIndex = -1;

    private MediaPlayer mPlayer;

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        GridView imageGrid;
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
    }

    /**
     * Maps a list position to the play icon last bound there. A recycled icon can sit under
     * several positions, and stopAllPlayAnim stops every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();



    public EventRecordingListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.event_recording_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            viewHolder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.imageGrid = (GridView) convertView.findViewById(R.id.imageGrid);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Content is capped at two lines for every item type.
        viewHolder.tvContent.setMaxLines(2);

        mPlayIconMap.put(position, viewHolder.playIcon);
        // Animation state comes only from the stored index and the player. This adapter never
        // reads an attachment's playing flag.
        if (position == mCurrentPlayIndex && mPlayer != null) {
            startPlayAnim(viewHolder.playIcon);
        } else {
            stopPlayAnim(viewHolder.playIcon);
        }

        Object item = getItem(position);
        // Question items bind the grid, clip, status and row click. Group info and survey items
        // are handed to updateGroupInfo and updateVote.
        if (item instanceof QuestionBean) {
            QuestionBean item1 = (QuestionBean) item;
            viewHolder.tvContent.setText(item1.getContent());
            viewHolder.tvTime.setText(DateUtils.getFormatTime(item1.getCreatedAt()));
            viewHolder.tvName.setText(item1.getUsername());
            viewHolder.tvName.setVisibility(View.VISIBLE);
            AttachmentData attachmentData = item1.getAttachment();
            List<Attachment> images = null;
            List<Attachment> audios = null;
            if (attachmentData != null) {
                images = attachmentData.getImages();
                audios = attachmentData.getAudio();
            }
            // The grid shows only when the first image has a URL; later images are not checked.
            if (images == null || images.isEmpty()) {
                viewHolder.imageGrid.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(images.get(0).getUrl())){
                    viewHolder.imageGrid.setVisibility(View.GONE);
                }else {
                    viewHolder.imageGrid.setVisibility(View.VISIBLE);
                    setImageGrid(images, viewHolder.imageGrid);
                }
            }

            if (audios == null || audios.size() < 1) {
                viewHolder.playLayout.setVisibility(View.GONE);
            } else {
                viewHolder.playLayout.setVisibility(View.VISIBLE);
                // Final copy for the click listener. A tap plays the first clip.
                final List<Attachment> finalAudios = audios;
                viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        togglePlay(finalAudios.get(0), position);
                    }
                });
                // A missing duration shows as 0s. Otherwise the value is shown as given, so "8"
                // becomes "8s".
                String seconds = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                viewHolder.tvVoiceDuration.setText(seconds + "s");
            }
            // Reply status 0 shows awaiting reply in red. Any other value shows replied in the
            // primary color.
            if (item1.getReplyStatus() == 0) {
                viewHolder.tvStatus.setText(R.string.awaiting_reply);
                viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
            } else {
                viewHolder.tvStatus.setText(R.string.replied);
                viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            // A tap on the whole row reports its position to the inherited mOnClickListener when
            // one is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        } else if (item instanceof GroupInfoBean) {
            updateGroupInfo(viewHolder, (GroupInfoBean) item);
        } else if (item instanceof SurveyListBean.ListBean) {
            updateVote(viewHolder, (SurveyListBean.ListBean) item);
        }

        return convertView;
    }

    /**
     * Reuses the grid's adapter when present, so a recycled row swaps in its images instead of
     * building a new adapter.
     */
    private void setImageGrid(List<Attachment> pics, GridView imageGrid) {
        ImageAddAdapter adapter = (ImageAddAdapter) imageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(mContext, pics);
            imageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(pics);
        }
    }

    /**
     * Surveys show the title and cutoff time with no author. Status 0 means still open, and any
     * other value means over.
     */
    private void updateVote(ViewHolder holder, SurveyListBean.ListBean item) {
        holder.tvContent.setText(item.getTitle());
        holder.tvName.setVisibility(View.GONE);
        holder.tvTime.setText(DateUtils.getFormatTime(item.getCutoffAt()));
        if (item.getStatus() == 0) {//未结束
            holder.tvStatus.setText(mContext.getResources().getString(R.string.processing_1));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.over));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.live_video_btn));
        }
    }

    /**
     * The created time is shown as the raw string, not through DateUtils.
     */
    private void updateGroupInfo(ViewHolder holder, GroupInfoBean item) {
        holder.tvContent.setText(item.getTitle());
        holder.tvTime.setText(item.getCreatedAt());
        holder.tvName.setText(item.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the icon last recorded for the position, or null when that position has not been
     * bound.
     */
    private View getPlayIcon(int position) {
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }

    /**
     * 停止列表项中所有的播放动画
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> integerViewEntry : mPlayIconMap.entrySet()) {
            stopPlayAnim(integerViewEntry.getValue());
        }
    }

    /**
     * Animations here are started and stopped directly. getView animates only the icon bound to
     * the row of a live player, so the refresh in onPrepared keeps that icon animating.
     */
    private void togglePlay(Attachment voice, int playIndex) {
        // The same row with a player stops and releases it, which turns playback off. The same row
        // without a player, or any other row, starts the tapped clip after releasing any old
        // player.
        if (mCurrentPlayIndex == playIndex) {
            if (null != mPlayer) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                // startPlay leaves mPlayer null when the URL is empty or setDataSource fails, so
                // the icon is animated only when preparation actually began.
                if (mPlayer != null) {
                    startPlayAnim(getPlayIcon(playIndex));
                }
            }
        } else {
            if (null != mPlayer) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            if (mPlayer != null) {
                startPlayAnim(getPlayIcon(playIndex));
            }
        }
        // Stored even after a failed start. With mPlayer null, getView shows no animation, and the
        // next tap on this row starts the clip again.
        mCurrentPlayIndex = playIndex;
    }

    /**
     * Stops only a player that is playing. The object stays allocated until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Frees the native player and nulls the field, which getView and togglePlay read as not
     * playing. A second call does nothing.
     */
    public void releasePlay() {

        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Playback begins in onPrepared, not here. A null voice or empty URL only shows a toast.
     * togglePlay releases any player before calling, so from there a new MediaPlayer is built.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starts playback, marks the clip as playing, then refreshes so getView keeps
                // animating this row's icon.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voice.setPlaying(false);
                // Releasing the player here means the next togglePlay creates a fresh player.
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener, which releases the player and resets the index.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // The player is released on failure, so mPlayer is null, and togglePlay then skips the
            // animation.
            e.printStackTrace();
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }


}
