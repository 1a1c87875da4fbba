/*
 * Binds question rows (avatar, author, time, text, reply count, first image and first voice clip)
 * into a RecyclerView and plays one voice clip at a time through a shared MediaPlayer. bindData
 * hands each MomentItem row to bindMomentData, which fills the views, records the row's play icon
 * by position and wires a tap on the voice area to togglePlay. togglePlay stops or replaces the
 * current player, calls startPlay and starts the icon animation. startPlay prepares the clip
 * asynchronously, and its completion listener releases the player, resets the current index and
 * stops every icon animation. mPlayer, mCurrentPlayIndex and mPlayIconMap are the state these
 * methods share.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListAdapter<T> extends AbstractRecyclerAdapter<T> {

    private OnMomentOptionListener mOnMomentOptionListener;

    /**
     * The one player shared by all rows. It is null when no clip is loaded, and releasePlay and
     * the completion listener set it back to null so the next startPlay builds a fresh one.
     */
    private MediaPlayer mPlayer;
    /**
     * Adapter position of the row whose clip was last toggled; -1 means none, which is what the
     * completion listener sets after a clip plays to its end.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Play icon view last bound at each adapter position, filled by bindMomentData for rows that
     * have audio; togglePlay looks up the tapped row's icon here and stopAllPlayAnim walks every
     * entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public QuestionListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // Only MomentItem instances are bound here, and they are passed on as QuestionBean.
        T data = mDataSet.get(position);
        if (data instanceof MomentItem) {
            QuestionBean item = (QuestionBean) data;
            bindMomentData((ViewHolder) holder, item, position);
        }
    }

    public void setOnMomentOptionListener(OnMomentOptionListener listener) {
        mOnMomentOptionListener = listener;
    }

    /**
     * Fills one row. The content text and its visibility are set first because the image rule, the
     * margin logic and the pre-draw listener below all read the content and the resulting
     * visibilities.
     */
    private void bindMomentData(final ViewHolder holder, QuestionBean item, final int position) {
        bindImageData(item.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
        holder.tvContent.setText(item.getContent());
        // Empty or null content hides the text view entirely instead of leaving a blank line.
        boolean isNotContent = TextUtils.isEmpty(item.getContent());
        holder.tvContent.setVisibility(isNotContent ? View.GONE : View.VISIBLE);
        // 时间
        holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.tvName.setText(item.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);

        // The notice view shows only when the answer count is above zero.
        boolean isVisible = item.getAnswerCount() > 0;
        holder.rlNotice.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // 回答
        int replyCount = 0;
        // The reply count prefers the size of the embedded reply list and falls back to
        // getReplyCount when that list is null or empty. For example, an empty list with a reply
        // count of 4 shows "4回答", while 0 from both sources leaves the text blank.
        List<QuestionReplyBean> reply = item.getReply();
        if (reply != null) {
            replyCount = reply.size();
        }
        if (replyCount < 1) {
            replyCount = item.getReplyCount();
        }
        if (replyCount < 1) {
            holder.tvReply.setText("");
        } else {
            holder.tvReply.setText(String.format("%d回答", replyCount));
        }
        //config image
        List<Attachment> imageList = null;
        List<Attachment> audioList = null;
        AttachmentData attachments = item.getAttachment();
        if (attachments != null) {
            imageList = attachments.getImages();
            audioList = attachments.getAudio();
        }
        // True when there is no voice clip; the image rule below uses it.
        boolean isEmpty = audioList == null || audioList.size() < 1;
        // 加载图片
        if (imageList == null || imageList.isEmpty()) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            // only the first image is shown
            if (TextUtils.isEmpty(item.getContent()) || isEmpty) {
                String url = imageList.get(0).getUrl();
                if (TextUtils.isEmpty(url)) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);

                    // The same default drawable is shown while loading and when loading fails.
                    Glide.with(mContext)
                            .load(url)
                            .placeholder(R.drawable.ic_list_item_default)
                            .error(R.drawable.ic_list_item_default)
                            .into(holder.ivImage);
                }
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }
        }
        // config audio
        if (audioList == null || audioList.size() < 1) {
            holder.playLayout.setVisibility(View.GONE);
        } else {
            // only the first audio is played
            holder.playLayout.setVisibility(View.VISIBLE);
            final List<Attachment> finalAudios = audioList;
            // Records this row's icon under its position so togglePlay can start its animation and
            // stopAllPlayAnim can stop it; a recycled holder bound at a new position is stored
            // again under that position.
            mPlayIconMap.put(position, holder.playIcon);
            // A tap always plays the first clip of this row's list. finalAudios and position are
            // captured because the listener runs after this method has returned.
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(finalAudios.get(0), position);
                }
            });
            // An empty duration shows as "0s"; otherwise the raw seconds value gets an "s" suffix,
            // so "12" shows "12s".
            String second = audioList.get(0).getSeconds();
            if (TextUtils.isEmpty(second)) {
                second = "0";
            }
            holder.tvVoiceDuration.setText(second + "s");
        }

        // Sets llInfo's top margin from the current state: 0 when the voice area is showing,
        // otherwise margin_11 when the content has exactly one line and 0 for any other line
        // count. Before the new text is laid out, getLineCount can still report a stale or zero
        // count, which is why the pre-draw listener repeats the check.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
        if (params != null) {
            boolean isPlayLayoutVisible = holder.playLayout.getVisibility() == View.VISIBLE;
            if (isPlayLayoutVisible) {
                params.topMargin = 0;
            } else {
                if (holder.tvContent.getLineCount() == 1) {
                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                } else {
                    params.topMargin = 0;
                }
            }

        }

        // 获取单行
        holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs just before the next draw, when the line count matches the new text. Only
                // one-line text with a visible image and no voice area gets the
                // group_question_info_top_1 margin, and every other combination gets 0. Both
                // branches force wrap_content and create params when none exist.
                boolean isContentSingleLine = holder.tvContent.getLineCount() == 1;
                boolean isImageVisible = holder.ivImage.getVisibility() == View.VISIBLE;
                boolean isPlayLayoutGone = holder.playLayout.getVisibility() == View.GONE;

                if (isContentSingleLine && isImageVisible && isPlayLayoutGone) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                    holder.llInfo.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    }
                    params.topMargin = 0;
                    holder.llInfo.setLayoutParams(params);
                }
                // Removing the listener makes the check run once per bind instead of on every
                // frame. Returning false cancels this drawing pass, so the row is drawn again with
                // the new layout params.
                holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Loads the URL into img, or the resource defId when the URL is empty, applying the rounded
     * center-crop transform when isRoundAngle is true. When a URL is given, defId is shown as the
     * placeholder while it loads. A null ImageView is ignored.
     */
    private void bindImageData(String url, ImageView img, int defId, boolean isRoundAngle) {
        if (img == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (isRoundAngle) {
                Glide.with(mContext)
                        .load(defId)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(img);
            } else {
                Glide.with(mContext)
                        .load(defId)
                        .into(img);
            }
        } else {
            if (isRoundAngle) {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(defId)
                        .placeholder(defId)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(img);
            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(defId)
                        .placeholder(defId)
                        .into(img);
            }
        }
    }

    /**
     * Returns the icon recorded for the position, or null when that row was never bound with
     * audio; startPlayAnim accepts null and does nothing.
     */
    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        return null;
    }

    /**
     * Stops the animation on every recorded icon, not just the playing one, so no row is left
     * animating when playback switches or ends.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            View icon = entry.getValue();
            stopPlayAnim(icon);
        }
    }

    /**
     * Stopping alone would leave the icon frozen on its current frame, so selectDrawable(0) moves
     * it back to the first frame. Backgrounds that are not an AnimationDrawable are left alone.
     */
    public void stopPlayAnim(View icon) {
        if (icon != null) {
            Drawable drawable = icon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable playing = (AnimationDrawable) drawable;
                playing.stop();
                playing.selectDrawable(0);
            }
        }
    }

    /**
     * True only when the icon's background is an AnimationDrawable that is currently running; a
     * null icon or any other background gives false.
     */
    public boolean isPlayAnim(View icon) {
        if (icon != null) {
            Drawable drawable = icon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable playing = (AnimationDrawable) drawable;
                return playing.isRunning();
            }
        }
        return false;
    }

    /**
     * Starts the background animation only when it is an AnimationDrawable; null is ignored.
     */
    public void startPlayAnim(View playIcon) {
        if (playIcon != null) {
            Drawable drawable = playIcon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable playing = (AnimationDrawable) drawable;
                playing.start();
            }
        }
    }

    /**
     * Compares the tapped position with mCurrentPlayIndex. Tapping the current row while a player
     * exists stops and releases it, tapping it when the player is null starts it again, and
     * tapping another row releases any player and starts the new clip. For example, tapping row 3
     * plays it, a second tap on row 3 while the player still exists stops it, and a third tap
     * plays it again. The index is updated last in every case.
     */
    private void togglePlay(Attachment voice, int position) {
        if (mCurrentPlayIndex == position) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                startPlayAnim(getPlayIcon(position));
            }
        } else {
            if (mPlayer != null) {
                // Releasing here makes startPlay build a fresh MediaPlayer rather than reuse one
                // that already holds a data source.
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();
            startPlay(voice);

            startPlayAnim(getPlayIcon(position));
        }
        mCurrentPlayIndex = position;
    }

    /**
     * Stops only a player that is currently playing; an idle or preparing player is left for
     * releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Release frees the native player. Setting the field to null is how togglePlay and startPlay
     * tell that no player exists.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Shows a toast and returns when the clip or its URL is missing. Otherwise it reuses or
     * creates mPlayer, sets the three listeners and prepares asynchronously. Playback begins only
     * in onPrepared, so this call returns before any sound starts.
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
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the clip is marked as playing and every row is rebound, which
                // also refills mPlayIconMap.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                // Releases and clears the player and the current position, so the next tap on any
                // row starts a fresh player.
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;

                // Runs after the index reset, so every icon, including the one that was playing,
                // returns to its first frame.
                stopAllPlayAnim();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled here, so MediaPlayer then calls the
                // completion listener, which releases the player and resets the row state.
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource is logged, prepareAsync is skipped, a toast is shown and the
            // player is released.
            e.printStackTrace();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            releasePlay();
        }
    }

    /**
     * Holds the row's views, looked up once per inflated layout; bindMomentData and the pre-draw
     * listener read them.
     */
    public static class ViewHolder extends BaseViewHolder {

        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        ImageView ivImage;
        View llInfo;
        ImageView ivAvatar;
        TextView tvReply;
        View rlNotice;

        public ViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
            playLayout = view.findViewById(R.id.play_layout);
            playIcon = view.findViewById(R.id.play_icon);
            tvVoiceDuration = view.findViewById(R.id.tv_voice_duration);
            tvName = view.findViewById(R.id.tv_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            ivImage = view.findViewById(R.id.iv_image);
            llInfo = view.findViewById(R.id.ll_info);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvReply = view.findViewById(R.id.tv_reply);
            rlNotice = view.findViewById(R.id.rl_notice);
        }
    }
}
