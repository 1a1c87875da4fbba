/*
 * Binds a mixed list of question rows, group-info rows and survey-vote rows into one recycled item
 * layout, choosing the binding by each item's runtime type. Question rows can also play their
 * first audio attachment through one shared MediaPlayer, so only one clip plays at a time. getView
 * records each row's play icon by position and re-applies the play animation from the player's
 * state. togglePlay decides whether a tap stops or starts playback, and startPlay prepares
 * asynchronously and refreshes the rows once playback starts or ends. releaseListener clears the
 * speaker callback that getView registers on a BaseActivity context.
 */
package com.renrevia.app.folk.common.adapter;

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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListAdapter<T> extends MyBaseAdapter {

    /**
     * Length passed to CommonUtil.getText for names of non-anonymous questions; anonymous names
     * are shown without it.
     */
    private static final int MAX_NAME_LEN = 3;
    /**
     * Position of the row whose audio was last toggled, or -1 when none; reset to -1 when a clip
     * completes.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Play icon views keyed by list position, filled on every bind and never cleared, so one
     * recycled icon can sit under several positions and stopAllPlayAnim reaches all of them.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private int mShowMaxOptions;
    /**
     * Shared player: created lazily by startPlay, and set to null by releasePlay and on
     * completion, so null means nothing is prepared or playing.
     */
    private MediaPlayer mPlayer;
    /**
     * When 1, question rows show iv_yzb for beans whose assigned field is non-zero; any other
     * value hides it.
     */
    public int isWorkbenMember;
    /**
     * Context cast to BaseActivity when an audio row binds, kept so releaseListener can remove the
     * registered callback.
     */
    private BaseActivity listActivity;
    /**
     * Attachment from the last togglePlay call, replayed by the speaker callback.
     */
    private Attachment mCurrentAttachment = null;

    public QuestionListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Reuses convertView through its ViewHolder, resets state a recycled view may carry, then
     * binds by item type; items of any other type get only the reset.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_list_item, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.llInfo = convertView.findViewById(R.id.ll_info);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.rlNotice = convertView.findViewById(R.id.rl_notice);
            holder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            holder.iv_yzb = (ImageView) convertView.findViewById(R.id.iv_yzb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvContent.setMaxLines(2);
        // Recorded before the animation check so that getPlayIcon and togglePlay can reach this
        // row's icon.
        mPlayIconMap.put(position, holder.playIcon);
        // The icon may come from a recycled row, so its animation is set from the live player
        // state rather than kept from the last bind.
        if (mPlayer != null && mPlayer.isPlaying() && position == mCurrentPlayIndex) {
            startPlayAnim(getPlayIcon(position));
        } else {
            stopPlayAnim(getPlayIcon(position));
        }

        // A recycled view may still show another row type's views and listeners, so they are
        // cleared here before each row type binds its own.
        holder.ivImage.setVisibility(View.GONE);
        holder.playLayout.setVisibility(View.GONE);
        holder.iv_yzb.setVisibility(View.GONE);
        holder.ivPriority.setVisibility(View.GONE);
        holder.rlNotice.setVisibility(View.GONE);
        holder.tvStatus.setText("");
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        holder.tvContent.setOnClickListener(null);
        holder.tvContent.setClickable(false);
        holder.tvName.setOnClickListener(null);
        holder.tvName.setClickable(false);

        // Rebound on every bind because the content view's listeners were cleared just above.
        CommonUtil.bindCopyEvent(holder.tvContent);

        Object item = getItem(position);
        if (item instanceof QuestionBean) {
            QuestionBean bean = (QuestionBean) item;
            bindImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar, true);
            holder.tvContent.setText(bean.getContent());
            holder.tvContent.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
            String intervalTime = DateUtils.getFormatTime(bean.getCreatedAt());
            holder.tvTime.setText(intervalTime);
            if (isWorkbenMember == 1) {
                holder.iv_yzb.setVisibility(bean.assigned == 0 ? View.GONE : View.VISIBLE);
            } else {
                holder.iv_yzb.setVisibility(View.GONE);
            }

            holder.tvName.setVisibility(View.VISIBLE);
            // Notice area shows only when the answer count is positive.
            holder.rlNotice.setVisibility(bean.getAnswerCount() > 0 ? View.VISIBLE : View.GONE);

            // Reply count prefers the size of the reply list and falls back to getReplyCount when
            // the list is null or empty; for example a null list with a count of 4 shows "4回答",
            // and 0 leaves the text empty.
            int replyCount = 0;
            List<QuestionReplyBean> replies = bean.getReply();
            if (replies != null) {
                replyCount = replies.size();
            }
            if (replyCount < 1) {
                replyCount = bean.getReplyCount();
            }
            if (replyCount < 1) {
                holder.tvReply.setText("");
            } else {
                holder.tvReply.setText(String.format("%d回答", replyCount));
            }

            List<Attachment> imgList = null;
            List<Attachment> audios = null;

            AttachmentData moments = bean.getAttachment();
            if (moments != null) {
                imgList = moments.getImages();
                audios = moments.getAudio();
            }

            // First image shows only if there is an image list and not both text and audio; for
            // example text plus audio plus image hides it, text plus image shows it, and empty
            // text with audio and image shows it; an empty first URL hides it too.
            boolean isEmptyAudio = audios == null || audios.size() < 1;
            if (imgList == null || imgList.isEmpty()) {
                holder.ivImage.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(bean.getContent()) && !isEmptyAudio) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                String url = imgList.get(0).getUrl();
                if (TextUtils.isEmpty(url)) {
                    holder.ivImage.setVisibility(View.GONE);
                } else {
                    holder.ivImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(url).placeholder(R.drawable.ic_list_item_default).error(R.drawable.ic_list_item_default).into(holder.ivImage);
                }
            }

            // Audio rows play only the first clip; a tap toggles it for this position, and a
            // missing duration shows as "0s".
            if (audios != null && audios.size() >= 1) {
                holder.playLayout.setVisibility(View.VISIBLE);
                final List<Attachment> finalAudios = audios;
                holder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlay(finalAudios.get(0), position);
                    }
                });

                String duration = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(duration)) {
                    duration = "0";
                }
                holder.tvVoiceDuration.setText(duration + "s");
                // The callback is registered on every bind of an audio row. When it reports false
                // while a clip plays, it stops and releases the player and then restarts the
                // current attachment; because releasePlay set the player to null, startPlay builds
                // a new one and playback begins from the start.
                if (mContext instanceof BaseActivity) {
                    listActivity = (BaseActivity) mContext;
                    listActivity.setDojob(new BaseActivity.Dojob() {

                        @Override
                        public void voiceSpeakOn(Boolean isYes) {
                            if (!isYes && mPlayer != null && mPlayer.isPlaying()) {
                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();
                                startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                startPlay(mCurrentAttachment);
                            }
                        }
                    });
                }
            } else {
                holder.playLayout.setVisibility(View.GONE);
            }

            // Question rows are the only type that gets click listeners; other row types keep the
            // cleared ones.
            initListenner(position, convertView, holder);

            // Provisional top margin; TextView reports 0 lines before layout, so on a first bind
            // the single-line case may not match until the pre-draw pass below.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
            if (layoutParams != null) {
                if (holder.playLayout.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = 0;
                } else {
                    if (holder.tvContent.getLineCount() == 1) {
                        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_11);
                    } else {
                        layoutParams.topMargin = 0;
                    }
                }
            }
            // Runs once after layout, when the line count is known, and replaces the margin set
            // above: a single line with a visible image and no audio gets
            // group_question_info_top_1, and anything else gets 0. The listener removes itself and
            // returns false, skipping this frame so the new params apply before the row is drawn.
            holder.tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    boolean isSingleLine = holder.tvContent.getLineCount() == 1;
                    boolean isVisibleImage = holder.ivImage.getVisibility() == View.VISIBLE;
                    boolean isGoneAudio = holder.playLayout.getVisibility() == View.GONE;
                    if (isSingleLine && isVisibleImage && isGoneAudio) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.group_question_info_top_1);
                        holder.llInfo.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llInfo.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        layoutParams.topMargin = 0;
                        holder.llInfo.setLayoutParams(layoutParams);
                    }
                    holder.tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

            // Anonymous questions replace the avatar loaded earlier with the plain default,
            // without the round transform, and show the full username; others show the avatar and
            // a name cut by CommonUtil.getText to MAX_NAME_LEN.
            if (bean.getAnonymous() > 0) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                holder.tvName.setText(bean.getUsername());
            } else {
                holder.ivAvatar.setVisibility(View.VISIBLE);
                holder.tvName.setText(CommonUtil.getText(bean.getUsername(), MAX_NAME_LEN, true));
            }

            holder.ivPriority.setVisibility(bean.getPriority() > 0 ? View.VISIBLE : View.GONE);

        } else if (item instanceof GroupInfoBean) {
            // Group and vote rows bind only their own fields on the shared layout.
            updateGroupInfo(holder, (GroupInfoBean) item);
        } else if (item instanceof SurveyListBean.ListBean) {
            updateVote(holder, (SurveyListBean.ListBean) item);
        }

        return convertView;
    }

    /**
     * All three listeners forward the same position, and each checks mOnClickListener at click
     * time, so a listener set after binding still receives clicks.
     */
    private void initListenner(final int position, View convertView, final ViewHolder holder) {
        convertView.setOnClickListener(new View.OnClickListener() {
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
     * A null view is ignored. An empty URL loads the placeholder resource directly, and avatars
     * get the round center-crop transform in both cases.
     */
    private void bindImageData(String url, ImageView iv, int placeholderRes, boolean isAvatar) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (isAvatar) {
                Glide.with(mContext).load(placeholderRes).transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)}).into(iv);
            } else {
                Glide.with(mContext).load(placeholderRes).into(iv);
            }
        } else {
            if (isAvatar) {
                Glide.with(mContext).load(url).placeholder(placeholderRes).placeholder(placeholderRes)
                        .transform(new BitmapTransformation[]{new GlideRoundTransformCenterCrop(mContext)}).into(iv);
            } else {
                Glide.with(mContext).load(url).placeholder(placeholderRes).placeholder(placeholderRes).into(iv);
            }
        }
    }

    /**
     * Vote rows hide the name and show the cutoff time. Status 0 shows the processing text in
     * red_light, and any other status shows the over text.
     */
    private void updateVote(ViewHolder holder, SurveyListBean.ListBean item) {
        holder.tvContent.setText(item.getTitle());
        holder.tvName.setVisibility(View.GONE);
        String intervalTime = DateUtils.getFormatTime(item.getCutoffAt());
        holder.tvTime.setText(intervalTime);
        if (item.getStatus() == 0) {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.processing_1));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            holder.tvStatus.setText(mContext.getResources().getString(R.string.over));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.live_video_btn));
        }
    }

    private void updateGroupInfo(ViewHolder holder, GroupInfoBean item) {
        holder.tvContent.setText(item.getTitle());
        // Creation time is shown as given, not passed through DateUtils like the other row types.
        holder.tvTime.setText(item.getCreatedAt());
        holder.tvName.setText(item.getUsername());
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for positions never bound and for the -1 index.
     */
    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        return null;
    }

    /**
     * Stops every recorded icon; an empty map returns at once.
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
     * Same position with a live player: stop, release and clear all animation, so a second tap
     * stops playback. Same position without a player, or a different position, starts the clip and
     * animates this row. For example tapping row 2 three times plays it, stops it, then plays it
     * again. Index and attachment are recorded in every case, including the stop case.
     */
    private void togglePlay(Attachment bean, int position) {
        if (mCurrentPlayIndex == position) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();

            } else {
                stopAllPlayAnim();
                startPlay(bean);
                startPlayAnim(getPlayIcon(position));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(bean);
            startPlayAnim(getPlayIcon(position));
        }

        mCurrentAttachment = bean;
        mCurrentPlayIndex = position;
    }

    /**
     * Stops only a playing player and keeps the instance; releasePlay frees it.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Setting the field to null makes the next startPlay create a new player.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void releaseListener(){
        if(listActivity != null){
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * A null attachment or empty URL shows a toast and leaves the player untouched. An existing
     * player is reused, and playback starts only when asynchronous preparation finishes.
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
                // Starts playback, marks the attachment playing and refreshes rows so getView
                // restarts this row's animation.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });

        // The player is released, the reference dropped and the index reset, so no row animates
        // and the next tap creates a new player.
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

        // Returning false makes MediaPlayer call the completion listener, so an error also
        // releases the player and resets the row state.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // A failed data source is logged and the player released, and the rows are refreshed so
        // none animates; no toast is shown.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlay();
            notifyDataSetChanged();
        }
    }

    public void setShowMaxOptions(int mShowMaxOptions) {
        this.mShowMaxOptions = mShowMaxOptions;
    }

    /**
     * One holder per inflated view, carrying the views of all three row types, since they share a
     * layout.
     */
    private class ViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        public ImageView ivImage;
        public View llInfo;
        public ImageView ivAvatar;
        public View rlNotice;
        TextView tvReply;
        TextView tvTime;
        TextView tvStatus;
        ImageView ivPriority;
        ImageView iv_yzb;
    }
}
