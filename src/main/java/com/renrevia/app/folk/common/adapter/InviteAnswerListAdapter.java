/*
 * List adapter for circle questions waiting for an answer. Each row shows the asker's avatar, a
 * shortened name, the text, the time, a priority mark and an optional voice clip. All rows share
 * one MediaPlayer. Tapping a row's voice area calls togglePlay, which stops or releases any
 * current clip, starts the chosen one through startPlay and records the row in mCurrentPlayIndex.
 * mPlayIconMap remembers each position's play icon so stopAllPlayAnim can stop every animation
 * when playback changes or ends. Callers can use stopPlay and releasePlay to free the player.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Desc 圈子问答
 */
public class InviteAnswerListAdapter<T> extends MyBaseAdapter {

    /**
     * Null whenever no clip is loaded; togglePlay relies on this to tell a playing row from an
     * idle one.
     */
    private MediaPlayer mPlayer;
    /**
     * -1 means no row, and the completion listener resets it to that.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Rows are recycled, so several positions can map to the same icon view; stopAllPlayAnim still
     * reaches each stored view.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();//播放图标的索引

    public InviteAnswerListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.invite_answer_list_item, null);
            holder.ivAvatar = ((ImageView) convertView.findViewById(R.id.iv_avatar));
            holder.tvTitle = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.tvContent = ((TextView) convertView.findViewById(R.id.tv_content));
            holder.playLayout = ((ViewGroup) convertView.findViewById(R.id.play_layout));
            holder.playIcon = ((ImageView) convertView.findViewById(R.id.play_icon));
            holder.tvVoiceDuration = ((TextView) convertView.findViewById(R.id.tv_voice_duration));
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setMaxLines(2);
        // 保存播放图标索引到map中
        mPlayIconMap.put(position, holder.playIcon);
        Object data = getItem(position);
        if (data instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) data;
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            String username = bean.getUsername();
            String name;
            // Names longer than six characters keep the first five plus "...", so "abcdefg"
            // becomes "abcde...", while a six-character name is shown whole.
            if (username.length() > 6) {
                name = username.substring(0, 5);
                name = name + "...";
            } else {
                name = username;
            }
            holder.tvTitle.setText(String.format("%s的提问等你来答", name));
            holder.tvContent.setText(bean.getContent());
            holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
            AttachmentData attachment = bean.getAttachment();
            // A missing attachment or audio list means there is no voice clip, so only the text
            // shows.
            final List<Attachment> audios = attachment == null ? null : attachment.getAudio();
            if (audios == null || audios.size() < 1) {
                holder.playLayout.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
            } else {
                // When a question has both text and audio, the text shows and the play area stays
                // hidden, so the clip can be reached only on questions without text.
                if (TextUtils.isEmpty(bean.getContent())) {
                    holder.tvContent.setVisibility(View.GONE);
                    holder.playLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.playLayout.setVisibility(View.GONE);
                }
                // 语音和语音时长
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first audio clip of a question is played.
                        Attachment voice = audios.get(0);
                        togglePlay(voice, position);
                    }
                });

                // An empty duration is shown as "0s".
                String seconds = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                holder.tvVoiceDuration.setText(seconds + "s");
            }

            // Tapping elsewhere on the row reports its position to the listener held by the base
            // class.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });

            // Any positive priority shows the mark, and zero or below hides it.
            holder.ivPriority.setVisibility(bean.getPriority() > 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * An empty url loads the fallback resource directly; otherwise the resource serves as
     * placeholder while the url loads. isCircle applies a rounded center crop in both cases.
     */
    private void bindImageData(String portrait, ImageView imageView, int res,
                               boolean isCircle) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(portrait)) {
            if (isCircle) {
                Glide.with(mContext).load(res)
                        .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                        .into(imageView);
            } else {
                Glide.with(mContext).load(res)
                        .into(imageView);
            }
        } else {
            if (isCircle) {
                Glide.with(mContext).load(portrait)
                        .placeholder(res)
                        .placeholder(res)
                        .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)})
                        .into(imageView);
            } else {
                Glide.with(mContext).load(portrait)
                        .placeholder(res)
                        .placeholder(res)
                        .into(imageView);
            }
        }
    }

    /**
     * Returns null for positions never bound, so startPlayAnim can receive null.
     */
    private View getPlayIcon(int index) {
        if (!mPlayIconMap.containsKey(index)) {
            return null;
        }
        return mPlayIconMap.get(index);
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        Set<Map.Entry<Integer, View>> entries = mPlayIconMap.entrySet();
        for (Map.Entry<Integer, View> entry : entries) {
            View playIcon = entry.getValue();
            stopPlayAnim(playIcon);
        }
    }

    /**
     * The same row with a live player stops and releases it, so a second tap acts as stop. The
     * same row with no player, after a release or completion, starts again. Another row stops the
     * current clip first. Trace: tap row 2 plays it, tap row 2 again stops it, tap row 4 starts
     * row 4. The animation starts only if startPlay left a player, so a failed start shows none.
     */
    private void togglePlay(Attachment voice, int index) {
        if (mCurrentPlayIndex == index) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                // 开始播放音频文件
                startPlay(voice);
                if (mPlayer != null) {
                    startPlayAnim(getPlayIcon(index));
                }
            }
        } else {
            if (mPlayer != null) {
                // 停止当前播放，播放新的语音文件
                stopPlay();
                releasePlay();
            }
            // 停止所有动画
            stopAllPlayAnim();
            startPlay(voice);
            if (mPlayer != null) {
                startPlayAnim(getPlayIcon(index));
            }
        }
        // Recorded even when playback was just stopped, so the next tap on the same row takes the
        // restart path.
        mCurrentPlayIndex = index;
    }

    public void stopPlay() {
        // stop is called only while playing, and callers follow with releasePlay to free the
        // player.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Setting the field to null is what marks the adapter idle for togglePlay and stopPlay.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * An empty url shows a message and leaves the player untouched. An existing player is reused,
     * but togglePlay always releases first, so calls from there build a new one.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback begins only once the async preparation finishes; marking the clip as playing
        // and redrawing lets rows reflect it.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // When a clip ends, the player is freed, the row index is cleared and all animations stop,
        // so the adapter returns to idle.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
        // listener and the same cleanup runs.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // An IOException is logged, the player is released and the user sees a message.
        try {
            // prepareAsync returns at once, and the prepared listener above starts the sound.
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Holds a row's views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvContent;
        ImageView playIcon;
        ViewGroup playLayout;
        TextView tvVoiceDuration;
        TextView tvTime;
        ImageView ivPriority;
    }
}
