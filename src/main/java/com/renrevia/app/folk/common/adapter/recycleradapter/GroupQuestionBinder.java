/*
 * Binds question items into recycler rows and drives one shared MediaPlayer for their voice
 * attachments. bindMomentData fills avatar, name, time, content, reply count, first image and
 * voice row for a position, and records that row's play icon in mPlayIconMap. A tap on the voice
 * row goes to togglePlay, which uses startPlay, stopPlay and releasePlay to switch playback
 * between rows and keeps mCurrentPlayIndex and currentAttachment pointing at the last toggled
 * voice. When the context is a GroupMomentsActivity1, binding also registers a Dojob callback that
 * replays the current voice when the speaker is switched off; releaseListener removes it.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupQuestionBinder<T> extends DataBinder {

    /**
     * Length limit passed, together with true, to CommonUtil.getText for the name of a question
     * whose anonymous flag is not above zero.
     */
    private static final int MAX_NAME_LEN = 3;
    /**
     * One player for all rows, so only one voice can be loaded at a time; null whenever nothing is
     * loaded or after release.
     */
    private MediaPlayer mPlayer;
    /**
     * Adapter position whose voice was last toggled; -1 means no current row and is set again when
     * playback completes.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Adapter position to the play icon last bound for it; recycled holders put the same icon
     * under several positions, which is harmless because stopAllPlayAnim stops every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<Integer, View>();
    private GroupMomentsActivity1 listActivity = null;
    /**
     * Last voice passed to togglePlay, replayed by the Dojob callback.
     */
    private Attachment currentAttachment;

    public GroupQuestionBinder(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_recycler_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final AbstractRecyclerAdapter.BaseViewHolder vholder, int position) {
        // Positions past the end of the data, and items that are not QuestionBean, leave the
        // holder as it was.
        if (mDataSet != null && mDataSet.size() > position) {
            Object obj = mDataSet.get(position);
            if (obj != null && obj instanceof QuestionBean) {
                bindMomentData((ViewHolder) vholder, (QuestionBean) obj, position);
            }
        }
    }

    private void bindMomentData(final ViewHolder holder, QuestionBean QuestionBean1, final int position) {
        // Holders are recycled, so the icon is registered again and its animation is set from
        // scratch, running only for the current row with a live player.
        mPlayIconMap.put(position, holder.playIcon);
        if (position == mCurrentPlayIndex && mPlayer != null) startPlayAnim(holder.playIcon);
        else stopPlayAnim(holder.playIcon);
        // An anonymous question passes showDefaultImg true, so the default avatar is shown
        // whatever icon URL it carries.
        bindImageData(QuestionBean1.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true,
                QuestionBean1.getAnonymous() > 0);
        holder.tvContent.setText(QuestionBean1.getContent());
        CommonUtil.bindCopyEvent(holder.tvContent);

        initListenner(holder, position);
        boolean contentIsEmpty = TextUtils.isEmpty(QuestionBean1.getContent());
        boolean isPriority = QuestionBean1.getPriority() > 0;
        holder.ivPriority.setVisibility(isPriority ? View.VISIBLE : View.GONE);
        holder.tvContent.setVisibility(contentIsEmpty ? View.GONE : View.VISIBLE);

        holder.tvTime.setText(DateUtils.getFormatTime(QuestionBean1.getCreatedAt()));
        holder.tvName.setVisibility(View.VISIBLE);
        // An anonymous name is shown in full; any other goes through CommonUtil.getText with
        // MAX_NAME_LEN.
        if (QuestionBean1.getAnonymous() > 0)
            holder.tvName.setText(QuestionBean1.getUsername());
        else holder.tvName.setText(CommonUtil.getText(QuestionBean1.getUsername(), MAX_NAME_LEN, true));

        holder.rlNotice.setVisibility(QuestionBean1.getAnswerCount() > 0 ? View.VISIBLE : View.GONE);
        //回复
        List<QuestionReplyBean> list = QuestionBean1.getReply();
        // Prefers the size of the embedded reply list and falls back to getReplyCount when that is
        // below 1. For example, a null list with a count of 4 gives "4回答", and 0 from both clears
        // the label.
        int replyNum = list != null ? list.size() : 0;
        if (replyNum < 1) replyNum = QuestionBean1.getReplyCount();
        if (replyNum < 1) holder.tvReply.setText("");
        else holder.tvReply.setText(String.format("%d回答", replyNum));
        final AttachmentData attachmentData = QuestionBean1.getAttachment();
        List<Attachment> images = null;
        List<Attachment> audios = null;
        if (attachmentData != null) {
            images = attachmentData.getImages();
            audios = attachmentData.getAudio();
        }
        // The click listener is an anonymous class, so it needs this effectively final copy of the
        // audio list.
        final List<Attachment> finalAudios = audios;
        boolean hideVoiceLayout = audios == null || audios.size() < 1;
        // The first image is shown only when its URL is non-empty and the question does not have
        // both text and a voice. Text, voice and image together hide the image; image and voice
        // with no text show it.
        if (images != null && !images.isEmpty()) {
            if (!TextUtils.isEmpty(QuestionBean1.getContent()) && !hideVoiceLayout) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                String imgUrl = images.get(0).getUrl();
                if (TextUtils.isEmpty(imgUrl)) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(imgUrl)
                            .placeholder(R.drawable.ic_list_item_default)
                            .error(R.drawable.ic_list_item_default)
                            .into(holder.ivImage);
                }
            }
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        if (audios != null && audios.size() >= 1) {
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is what togglePlay compares with
                    // mCurrentPlayIndex.
                    togglePlay(finalAudios.get(0), position);
                }
            });
            String duration = audios.get(0).getSeconds();
            // A missing length shows as "0s".
            if (TextUtils.isEmpty(duration)) duration = "0";
            holder.tvVoiceDuration.setText(duration + "s");
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        // Every bind calls setDojob again with a new callback. The callback reads only the
        // binder's fields, not this row's.
        if (mContext instanceof GroupMomentsActivity1) {
            this.listActivity = (GroupMomentsActivity1) mContext;
            this.listActivity.setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean on) {
                    // Acts only when the speaker is turned off during playback. It releases the
                    // player, then starts a fresh one on currentAttachment and restarts the
                    // current row's icon.
                    if (!on && GroupQuestionBinder.this.mPlayer != null && GroupQuestionBinder.this.mPlayer.isPlaying()) {
                        //停止后重新播放当前语音
                        stopPlay();
                        stopAllPlayAnim();
                        releasePlay();
                        startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                        startPlay(currentAttachment);
                    }
                }
            });
        }
        // First guess at llInfo's top margin. The line count may not match the new text until it
        // is laid out, so the pre-draw listener below sets the margin again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
        if (layoutParams != null) {
            if (holder.playLayout.getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = 0;
            } else if (holder.tvContent.getLineCount() == 1) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
            } else {
                layoutParams.topMargin = 0;
            }
        }
        // One-shot check after measuring. The margin is group_question_info_top_1 only when the
        // text is one line, the image is shown and the voice row is hidden; otherwise it is 0.
        holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean isOneLine = holder.tvContent.getLineCount() == 1;
                boolean isImageVisible = holder.ivImage.getVisibility() == View.VISIBLE;
                boolean isVoiceLayoutNotVisible = holder.playLayout.getVisibility() == View.GONE;

                if (isOneLine && isImageVisible && isVoiceLayoutNotVisible) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(
                            R.dimen.group_question_info_top_1);
                    holder.llInfo.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    layoutParams.topMargin = 0;
                    holder.llInfo.setLayoutParams(layoutParams);
                }
                // Removed at once, so each bind adjusts the layout only once.
                holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this frame so it is drawn again with the new layout
                // params.
                return false;
            }
        });
    }

    /**
     * Taps on the content and on the name both report onContentClick with the bound position.
     * Nothing happens when the adapter or its listener is absent.
     */
    private void initListenner(final ViewHolder holder, final int position) {
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });
    }

    /**
     * An empty path or showDefaultImg loads the default resource. Otherwise the URL loads with
     * that resource as placeholder. isRoundedBackground adds GlideRoundTransformCenterCrop in both
     * cases.
     */
    private void bindImageData(String imgPath, ImageView imageView, int defaultImageRes
            , boolean isRoundedBackground, boolean showDefaultImg) {
        if (imageView == null) return;
        if (TextUtils.isEmpty(imgPath) || showDefaultImg) {
            if (isRoundedBackground) {
                Glide.with(mContext).load(defaultImageRes)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(imageView);
            } else {
                Glide.with(mContext).load(defaultImageRes).into(imageView);
            }
        } else {
            if (isRoundedBackground) {
                Glide.with(mContext).load(imgPath).placeholder(defaultImageRes)
                        .placeholder(defaultImageRes)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(imageView);
            } else {
                Glide.with(mContext).load(imgPath).placeholder(defaultImageRes)
                        .placeholder(defaultImageRes)
                        .into(imageView);
            }
        }
    }

    /**
     * Null for a position that was never bound.
     */
    private View getPlayIcon(int position) {
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }

    /**
     * Stops every registered icon, not only the current one.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) return;
        for (Map.Entry<Integer, View> item : mPlayIconMap.entrySet()) {
            stopPlayAnim(item.getValue());
        }
    }

    /**
     * Works only on an AnimationDrawable background; selecting frame 0 returns the icon to its
     * resting frame.
     */
    public void stopPlayAnim(View target) {
        if (target != null) {
            Drawable drawable = target.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = ((AnimationDrawable) drawable);
                ad.stop();
                ad.selectDrawable(0);
            }
        }
    }

    /**
     * True only when the background is an AnimationDrawable that is running.
     */
    public boolean isPlayAnim(View target) {
        if (target != null) {
            Drawable drawable = target.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                return ((AnimationDrawable) drawable).isRunning();
            }
        }
        return false;
    }

    public void startPlayAnim(View target) {
        if (target != null) {
            Drawable drawable = target.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * A second tap on the current row with a live player stops and releases it. The same row with
     * no player, or a different row, starts its voice, releasing any other player first. The index
     * and attachment are recorded in every case.
     */
    public void togglePlay(Attachment voice, int position) {
        if (mCurrentPlayIndex == position) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) stopPlay();
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                // startPlay leaves mPlayer null when the URL is empty or setDataSource throws, so
                // the icon then stays still.
                if (mPlayer != null) startPlayAnim(getPlayIcon(position));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(voice);
            if (mPlayer != null) startPlayAnim(getPlayIcon(position));
        }
        // Kept even after stopping, so a later tap on the same row takes the restart branch.
        mCurrentPlayIndex = position;
        this.currentAttachment = voice;
    }

    /**
     * Stops without freeing the player; releasePlay frees it.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) mPlayer.stop();
        }
    }

    public void releasePlay() {
        if (mPlayer != null) {
            // A released MediaPlayer cannot be reused, so null makes startPlay create a new one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * An empty URL shows a toast and returns before the player is touched. Otherwise the existing
     * player is reused or a new one made, and preparation runs asynchronously. Playback starts
     * only in onPrepared.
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
                mPlayer.start();
                voice.setPlaying(true);
                // Rebinding the rows sets each icon's animation from mCurrentPlayIndex.
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                // -1 leaves no current row, so the next tap on any row starts fresh.
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false from the error listener makes MediaPlayer call the completion
                // listener, which does the cleanup.
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing on failure leaves mPlayer null, which togglePlay checks before animating.
            releasePlay();
        }
    }

    /**
     * Views of one question_recycler_item, looked up once per inflated row.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {

        /************* 内容 **************/
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        /************* 标题栏 **************/
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        ImageView ivImage;
        View llInfo;
        ImageView ivAvatar;
        TextView tvReply;
        View rlNotice;
        ImageView ivPriority;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);//处理状态
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            llInfo = itemView.findViewById(R.id.ll_info);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            rlNotice = itemView.findViewById(R.id.rl_notice);
            ivPriority = (ImageView) itemView.findViewById(R.id.iv_priority);
        }
    }

    /**
     * Takes the Dojob callback off the activity and drops the binder's reference to it.
     */
    public void releaseListener() {
        if (this.listActivity != null) this.listActivity.removeDojob();
        this.listActivity = null;
    }
}
