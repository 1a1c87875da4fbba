/*
 * Binds a mixed list of questions, group notices and survey votes into question_list_item rows,
 * and plays a question's first voice attachment in place. getView caches child views in a
 * ViewHolder and then branches on the item type. QuestionBean rows get avatar, content, reply
 * label, optional image, voice button, layout margins and click listeners, while GroupInfoBean and
 * SurveyListBean.ListBean rows set only title, time, name or status. One MediaPlayer is shared
 * across rows and tracked by mCurrentPlayIndex and mCurrentAttachment, and mPlayIconMap keeps each
 * bound position's play icon so every animation can be stopped before another starts. releasePlay
 * frees the player, and releaseListener removes the callback registered on the activity.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.QuickQuestionListActivityEx;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速提问
 */
public class QuestionListWSAdapter <T> extends MyBaseAdapter {
    /**
     * Chooses the reply label: 0, the default, gives "N回答" and any other value gives "N回复".
     */
    public int category = 0;
    private class ViewHolder {
        public ImageView ivAvatar;
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;
        public ImageView ivImage;
        TextView tvReply;
        public View llInfo;
        public View rlNotice;
        ImageView ivPriority;
    }
    private static final int MAX_NAME_LEN = 3;
    private int mShowMaxOptions;
    /**
     * Position whose voice togglePlay last handled; -1 means none, and the completion listener
     * resets it to -1.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Shared by all rows. It is null whenever nothing is loaded, because both releasePlay and the
     * completion listener null it after release.
     */
    private MediaPlayer mPlayer;
    /**
     * Filled on every bind and never cleared. Because rows are recycled, several positions can
     * point to the same icon view.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Voice last passed to togglePlay; the activity callback restarts this one.
     */
    private Attachment mCurrentAttachment = null;
    /**
     * Activity that received the Dojob callback, kept so releaseListener can remove it.
     */
    private QuickQuestionListActivityEx listActivity;
    public QuestionListWSAdapter(Context context, List data) {
        super(context, data);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final ViewHolder holder;
        if (itemView == null) {
            itemView = View.inflate(mContext, R.layout.question_list_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            holder.ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            holder.llInfo = itemView.findViewById(R.id.ll_info);
            holder.ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            holder.tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            holder.rlNotice = itemView.findViewById(R.id.rl_notice);
            holder.ivPriority = (ImageView) itemView.findViewById(R.id.iv_priority);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        holder.tvContent.setMaxLines(2);
        // Recorded before the type check, so every bound position gets an entry, with or without
        // audio.
        mPlayIconMap.put(position, holder.playIcon);
        CommonUtil.bindCopyEvent(holder.tvContent);
        Object item = getItem(position);
        if (item instanceof QuestionBean) {
            QuestionBean questionBean = (QuestionBean) item;

            bindImageData(questionBean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            holder.tvContent.setText(questionBean.getContent());
            boolean isEmpty = TextUtils.isEmpty(questionBean.getContent());
            holder.tvContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            holder.tvTime.setText(DateUtils.getFormatTime(questionBean.getCreatedAt()));

            holder.tvName.setVisibility(View.VISIBLE);
            // The notice area appears only when the answer count is above zero.
            holder.rlNotice.setVisibility(questionBean.getAnswerCount()>0? View.VISIBLE : View.GONE);

            List<QuestionReplyBean> reply = questionBean.getReply();
            // The reply list size wins even when getReplyCount is larger. For example, a list of 2
            // with a count of 7 shows "2回答" in category 0, and the count is read only when the
            // list is null or empty.
            int replySize = reply!=null? reply.size() : 0;
            if (replySize < 1) {
                replySize = questionBean.getReplyCount();
            }
            if (replySize < 1) {
                holder.tvReply.setText("");
            } else {
                if (category == 0) {
                    holder.tvReply.setText(String.format("%d回答", replySize));
                } else {
                    holder.tvReply.setText(String.format("%d回复", replySize));
                }
            }

            List<Attachment> images = null;
            List<Attachment> audios = null;
            AttachmentData attachment = questionBean.getAttachment();
            if (attachment != null) {
                images = attachment.getImages();
                audios = attachment.getAudio();
            }

            boolean isAudioEmpty = audios==null || audios.size()<1;
            // The first image shows only when the question does not have both text and audio. For
            // example, content "abc" plus one voice hides the image, but empty content plus one
            // voice shows images.get(0), and so does text with no audio. An empty URL also hides
            // it.
            if (images != null && !images.isEmpty()) {
                if (!TextUtils.isEmpty(questionBean.getContent()) && !isAudioEmpty) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    Attachment image = images.get(0);
                    String imageResId = image.getUrl();
                    if (TextUtils.isEmpty(imageResId)) {
                        holder.ivImage.setVisibility(View.GONE);
                    } else {
                        holder.ivImage.setVisibility(View.VISIBLE);
                        // 根据resid，调用Glide加载图片
                        Glide.with(mContext).load(imageResId).placeholder(R.drawable.ic_list_item_default)
                                .error(R.drawable.ic_list_item_default).into(holder.ivImage);
                    }
                }
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }

            // Copied into a final local so the click listener can read the list.
            final List finalAudios = audios;
            if (audios != null && audios.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so it always plays the first audio of the
                // item now at this position.
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Attachment voice = (Attachment) finalAudios.get(0);
                        togglePlay(voice, position);
                    }
                });

                // A missing duration is shown as "0s", and "12" becomes "12s".
                String seconds = audios.get(0).getSeconds();
                boolean isSecondsEmpty = TextUtils.isEmpty(seconds);
                if(isSecondsEmpty) {
                    seconds = "0";
                }
                seconds += "s";
                holder.tvVoiceDuration.setText(seconds);
                // Registered on every bind of an audio row when the context is
                // QuickQuestionListActivityEx. voiceSpeakOn(false) while playing restarts the
                // current voice from the start: it stops and releases the player, clears all
                // animations, animates the icon at mCurrentPlayIndex, then calls startPlay on
                // mCurrentAttachment with a new player. A true toggle or an idle player does
                // nothing.
                if(mContext instanceof QuickQuestionListActivityEx){
                    listActivity = (QuickQuestionListActivityEx) mContext;
                    listActivity.setDojob(new BaseActivity.Dojob() {
                        @Override
                        public void voiceSpeakOn(Boolean isToggle) {
                            if(!isToggle) {
                                if (mPlayer != null) {
                                    if(mPlayer.isPlaying()) {
                                        stopPlay();
                                        stopAllPlayAnim();
                                        releasePlay();
                                        startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                        startPlay(mCurrentAttachment);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }

            // Only question rows get click listeners; group and vote rows keep whatever listeners
            // their recycled view had.
            initListenner(position, itemView, holder);

            // First margin pass: a visible voice button means 0, otherwise margin_11 only for
            // single-line content. getLineCount reports 0 until the TextView has been laid out, so
            // fresh text lands on 0 here. The params are changed in place, and the pre-draw
            // listener below recomputes them.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
            if (layoutParams != null) {
                if (holder.playLayout.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = 0;
                } else {
                    int lineCount = holder.tvContent.getLineCount();
                    if (lineCount == 1) {
                        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                    } else {
                        layoutParams.topMargin = 0;
                    }
                }
            }
            // Runs once before the next draw, when the line count is known. Single-line content
            // with a visible image and a hidden voice button gets group_question_info_top_1, and
            // any other combination gets 0. Width and height are forced to WRAP_CONTENT, with new
            // params created if none exist. The listener removes itself, and returning false
            // cancels that draw pass so the next one uses the new margin.
            holder.tvContent.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            boolean isContentSingleLine = holder.tvContent.getLineCount() == 1;
                            boolean isImageShow = holder.ivImage.getVisibility() == View.VISIBLE;
                            boolean isVoiceHide = holder.playLayout.getVisibility() == View.GONE;
                            if (isContentSingleLine && isImageShow && isVoiceHide) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                } else {
                                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                }
                                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                                holder.llInfo.setLayoutParams(layoutParams);
                            } else {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                } else {
                                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                }
                                layoutParams.topMargin = 0;
                                holder.llInfo.setLayoutParams(layoutParams);
                            }
                            holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });

            int anonymous = questionBean.getAnonymous();
            // Any value above zero counts as anonymous. A plain default avatar load into the same
            // view replaces the icon request from bindImageData, and the username is shown
            // untouched. Otherwise the name goes through CommonUtil.getText with MAX_NAME_LEN.
            if (anonymous > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(questionBean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                String subUserName = CommonUtil.getText(questionBean.getUsername(), MAX_NAME_LEN, true);
                holder.tvName.setText(subUserName);
            }
            // The priority badge shows only for a priority above zero.
            holder.ivPriority.setVisibility(questionBean.getPriority()>0? View.VISIBLE:View.GONE);
        } else if (item instanceof GroupInfoBean) {
            GroupInfoBean bean = (GroupInfoBean) item;
            updateGroupInfo(holder, bean);
        } else if (item instanceof SurveyListBean.ListBean) {
            SurveyListBean.ListBean bean = (SurveyListBean.ListBean) item;
            updateVote(holder, bean);
        }
        return itemView;
    }

    /**
     * Row, content and name all forward the bound position to mOnClickListener if one is set. They
     * are rebound each time so recycled rows report their current position, and the null checks
     * cover layouts lacking those views.
     */
    private void initListenner(final int position, View itemView, ViewHolder holder) {
        // 设置点击事件
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        if (holder.tvName != null) {
            holder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
    }

    /**
     * An empty resId loads defaultRes directly, while a non-empty one loads resId with defaultRes
     * as placeholder. isRound adds GlideRoundTransformCenterCrop either way, and a null imageView
     * does nothing.
     */
    private void bindImageData(String resId, ImageView imageView, int defaultRes, boolean isRound) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(resId)) {
            if (isRound) {
                Glide.with(mContext).load(defaultRes).transform(new GlideRoundTransformCenterCrop(mContext)).into(imageView);

            } else {
                Glide.with(mContext).load(defaultRes).into(imageView);
            }
        } else {

            if (isRound) {
                Glide.with(mContext).load(resId).placeholder(defaultRes).placeholder(defaultRes).transform(new GlideRoundTransformCenterCrop(mContext)).into(imageView);
            } else {
                Glide.with(mContext).load(resId).placeholder(defaultRes).placeholder(defaultRes).into(imageView);
            }
        }
    }

    /**
     * Vote rows show the cutoff time and hide the name. Status 0 shows processing_1 in red_light,
     * and any other status shows over in live_video_btn.
     */
    private void updateVote(ViewHolder holder, SurveyListBean.ListBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvName.setVisibility(View.GONE);
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCutoffAt()));
        if (bean.getStatus() == 0) {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.processing_1));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.over));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.live_video_btn));
        }
    }

    /**
     * createdAt is shown as given, without DateUtils formatting. The name is made visible again
     * because vote rows hide it.
     */
    private void updateGroupInfo(ViewHolder holder, GroupInfoBean bean) {
        holder.tvContent.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreatedAt());
        holder.tvName.setText(bean.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }
    /**
     * Returns null for a position that was never bound; callers pass the result straight to
     * startPlayAnim.
     */
    private View getPlayIcon(int position) {
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }
    /**
     * Calls stopPlayAnim on every recorded icon, duplicates from recycled rows included. An empty
     * map returns at once.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            stopPlayAnim(entry.getValue());
        }
    }
    /**
     * Example: tapping row 2 with index -1 starts a new player and animates row 2's icon. Tapping
     * row 2 again while it plays stops and releases it, leaving mPlayer null. A third tap sees the
     * same index with no player and starts again. Tapping another row first stops and releases any
     * player. The animation starts only if startPlay left a player, and index and attachment are
     * recorded in every case.
     */
    private void togglePlay(Attachment voice, int position) {
        boolean isSameIndex = mCurrentPlayIndex == position;
        if (isSameIndex) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(voice);
                if (mPlayer != null) {
                    startPlayAnim(getPlayIcon(position));
                }
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();
            startPlay(voice);
            if (mPlayer != null) {
                startPlayAnim(getPlayIcon(position));
            }
        }

        mCurrentAttachment = voice;
        mCurrentPlayIndex = position;

    }

    /**
     * Stops only a playing player and keeps the instance; releasePlay must follow to free it.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling after release makes the next startPlay build a fresh player.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Removes the Dojob from the activity that received it and drops the reference; calling it
     * with none set is harmless.
     */
    public void releaseListener() {
        if (listActivity!=null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * A null voice or empty URL shows a toast and returns without creating a player. An existing
     * player is reused, and its three listeners are replaced on each call. Preparation is
     * asynchronous, so playback begins in onPrepared.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Marks the voice as playing and calls notifyDataSetChanged so visible rows rebind.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // Releases the finished player, nulls mPlayer and resets the index to -1. The next tap on
        // the same row therefore goes through the different-index path.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false makes MediaPlayer call the completion listener next, which releases the
        // player and resets the index.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Only IOException is caught; it is logged and the player released, so togglePlay starts
        // no animation, and nothing plays.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlay();
        }
    }

    public void setShowMaxOptions(int mShowMaxOptions) {
        this.mShowMaxOptions = mShowMaxOptions;
    }
}
