/*
 * A list adapter that draws one row per reply, which may be a question, event or moment reply,
 * with avatar, name, time, text, an optional voice clip and like, comment, delete and adopt
 * controls. getView reuses a cached ViewHolder, picks the typed bindData overload by the item's
 * runtime class, then attaches the shared click listener. Taps are passed to the OnActionListener
 * set from outside. Voice playback goes through a single MediaPlayer in mPlayer, with
 * mCurrentPlayIndex marking the row it belongs to and mPlayIconMap mapping row positions to their
 * play icons for the animations.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * T is the item type passed to OnActionListener callbacks, while binding still branches on each
 * item's runtime class.
 */
public class SimpleCommentAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Receives delete, comment, like and adopt taps; every path except adopt checks it for null
     * first.
     */
    private OnActionListener<T> mOnActionListener;
    /**
     * Read on every getView to show or hide the options row, so a change shows after the next
     * redraw.
     */
    private boolean mShowComment = true;
    /**
     * Once set to true it is not set back to false anywhere in this class.
     */
    private boolean hasBestAnswer = false;
    /**
     * The two ids are only compared in the question-reply binding; mPlayer is the single player
     * shared by all rows and is null whenever nothing is loaded.
     */
    private long loginUserId, questionUserID;    private MediaPlayer mPlayer;

    /**
     * Position of the row whose clip was last toggled, or -1 after a clip finishes.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Filled in getView, so it holds the icon most recently bound at each position.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Created again on each adopt tap.
     */
    private DialogManager dialogManager;

    /**
     * Returns the dialog from the latest adopt tap, or null if there has been none.
     */
    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public SimpleCommentAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * Binding runs in a fixed order: options visibility, play-icon registration, the typed
     * bindData, then bindActionListener.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view is inflated and its child views are looked up once, then kept in the tag
        // for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_recomment_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.llOption = convertView.findViewById(R.id.ll_options);
            holder.llDiscuss = convertView.findViewById(R.id.ll_discuss);
            holder.tvDiscuss = (TextView) convertView.findViewById(R.id.tv_discuss);
            holder.llLike = convertView.findViewById(R.id.ll_like);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.llAdopt = (LinearLayout) convertView.findViewById(R.id.ll_adopt);
            holder.tvAdopt = (TextView) convertView.findViewById(R.id.tv_adopt);
            holder.ivBestAnswer = (ImageView) convertView.findViewById(R.id.iv_best_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The options row holds the like, comment and adopt controls.
        holder.llOption.setVisibility(mShowComment ? View.VISIBLE : View.GONE);
        // Registered before binding, so togglePlay can find this row's icon by its position.
        mPlayIconMap.put(position, holder.playIcon);
        Object object = getItem(position);
        CommonUtil.bindCopyEvent(holder.tvContent);
        if (object instanceof QuestionReplyBean) {
            bindData((QuestionReplyBean) object, holder, position);
        } else if (object instanceof EventReplyBean) {
            bindData((EventReplyBean) object, holder, position);
        } else if (object instanceof MomentReplyBean) {
            bindData((MomentReplyBean) object, holder, position);
        }
        // Runs after the typed bindData, so the listener it sets on ivDel replaces the one set
        // there for event replies.
        bindActionListener(mDataSet.get(position), holder, position);
        return convertView;
    }

    /**
     * The row count is the size of mDataSet.
     */
    @Override
    public int getCount() {
        return mDataSet.size();
    }

    /**
     * Moment replies take delete visibility straight from the bean's isCanDelete flag.
     */
    private void bindData(final MomentReplyBean bean, final ViewHolder holder, final int position) {
        // The poster id is a long here and is narrowed to int for the avatar click.
        final int postUserId = (int) bean.getPostUserId();
        //绑定删除按钮
        holder.ivDel.setVisibility(bean.isCanDelete() ? View.VISIBLE : View.GONE);
        // The name, text and formatted time come from the bean; a missing text is hidden below.
        bindSummary(bean.getPostusername(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);

        bindImage(holder.ivAvatar, bean.getPosticon(), R.drawable.ic_avatar, true);

        initListenner(holder, postUserId);

        //绑定语音
        final List<Attachment> finalVoices = (bean.getAttachment() != null ? bean.getAttachment().getAudio() : null);
        // The audio list is null when there is no attachment, and bindAudio then hides the play
        // area.
        bindAudio(finalVoices, holder, position);

        // An empty text hides the content view, so a voice-only reply shows no blank line.
        boolean contentEmpty = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(contentEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * One listener serves the delete, comment and like views and tells them apart by identity,
     * sending the row's position and item.
     */
    private void bindActionListener(final T bean, final ViewHolder holder, final int position) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == holder.ivDel) {

                    if (mOnActionListener != null) {
                        mOnActionListener.onDelete(position, bean);
                    }

                } else if (v == holder.llDiscuss) {

                    if (mOnActionListener != null) {
                        mOnActionListener.onComment(position, bean);
                    }

                } else if (v == holder.llLike) {

                    if (mOnActionListener != null) {
                        mOnActionListener.onLike(position, bean);
                    }

                }
            }
        };

        // ivDel is checked for null but the discuss and like views are not, so the layout must
        // include them.
        if (holder.ivDel != null) {
            holder.ivDel.setOnClickListener(onClickListener);
        }
        holder.llDiscuss.setOnClickListener(onClickListener);
        holder.llLike.setOnClickListener(onClickListener);

    }

    /**
     * Event replies show delete only when the bean's isEdit flag is true.
     */
    private void bindData(final EventReplyBean bean, final ViewHolder holder, final int position) {
        final int postUserId = bean.getPostUserId();

        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);

        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);

        initListenner(holder, postUserId);

        //绑定语音
        final List<Attachment> finalVoices = (bean.getAttachment() != null ? bean.getAttachment().getAudio() : null);
        bindAudio(finalVoices, holder, position);

        boolean contentEmpty = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(contentEmpty ? View.GONE : View.VISIBLE);
        //绑定删除按钮
        holder.ivDel.setVisibility(bean.isEdit() ? View.VISIBLE : View.GONE);
        // This listener is replaced by bindActionListener, which runs later in getView.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    mOnActionListener.onDelete(position, mDataSet.get(position));
                }
            }
        });
    }

    /**
     * Question replies add adopt and best-answer handling, hide the comment button and show a like
     * count or label.
     */
    private void bindData(final QuestionReplyBean bean, final ViewHolder holder, final int position) {
        final int postUserId = bean.getPostUserId();

        bindSummary(bean.getPostUserName(), bean.getContent(), DateUtils.getFormatTime(bean.getCreatedAt()), holder);

        bindImage(holder.ivAvatar, bean.getPostUserIcon(), R.drawable.ic_avatar, true);

        initListenner(holder, postUserId);

        //绑定语音
        final List<Attachment> finalVoices = (bean.getAttachment() != null ? bean.getAttachment().getAudio() : null);
        bindAudio(finalVoices, holder, position);

        boolean contentEmpty = TextUtils.isEmpty(bean.getContent());
        holder.tvContent.setVisibility(contentEmpty ? View.GONE : View.VISIBLE);

        holder.tvAdopt.setText("采纳");
        // Shows the like_1 string while getLiked is below 1; otherwise it shows getLikedTotal as a
        // number.
        holder.tvLike.setText(bean.getLiked() < 1 ? mContext.getResources().getString(R.string.like_1) : String.valueOf(bean.getLikedTotal()));
        int adopted = bean.getAdopted();
        if (adopted == 1) {
            hasBestAnswer = true;
        }
        // Scans every item, so any adopted question reply in the list marks the whole list as
        // having a best answer.
        for (int i = 0; i < mDataSet.size(); i++) {
            Object item = mDataSet.get(i);
            if (item instanceof QuestionReplyBean && ((QuestionReplyBean) item).getAdopted() == 1) {
                hasBestAnswer = true;
            }
        }
        // When loginUserId is 0 the adopt button is hidden and cannot be clicked, and only the
        // best-answer badge depends on the reply.
        if (loginUserId == 0) {
            holder.llAdopt.setClickable(false);
            if (adopted == 1) {
                holder.ivBestAnswer.setVisibility(View.VISIBLE);//显示最佳回复
                holder.llAdopt.setVisibility(View.GONE);
                holder.llAdopt.setClickable(false);
                holder.tvAdopt.setSelected(true);
            } else {//非最佳
                holder.ivBestAnswer.setVisibility(View.GONE);
                holder.llAdopt.setVisibility(View.GONE);
            }
        } else {
            // Only the question's author may adopt, and only while no reply in the list is
            // adopted.
            if (questionUserID == loginUserId) {
                // For example, if the question's author sees three replies and none is adopted,
                // all three show the adopt button; once one has adopted == 1, none do.
                if (hasBestAnswer) {
                    holder.llAdopt.setVisibility(View.GONE);
                    holder.tvAdopt.setSelected(true);
                    holder.llAdopt.setClickable(false);
                } else {
                    holder.llAdopt.setVisibility(View.VISIBLE);
                    holder.llAdopt.setClickable(true);
                    holder.tvAdopt.setSelected(false);
                }
                if (adopted == 1) {
                    holder.ivBestAnswer.setVisibility(View.VISIBLE);
                } else {
                    holder.ivBestAnswer.setVisibility(View.GONE);
                }
            } else {
                holder.llAdopt.setClickable(false);
                if (adopted == 1) {
                    holder.ivBestAnswer.setVisibility(View.VISIBLE);//显示采纳
                    holder.llAdopt.setVisibility(View.GONE);
                    holder.llAdopt.setClickable(false);
                    holder.tvAdopt.setSelected(true);
                } else {//非最佳
                    holder.ivBestAnswer.setVisibility(View.GONE);
                    holder.llAdopt.setVisibility(View.GONE);
                }

            }

        }
        bean.getAnonymous();
        // The tap opens a confirm dialog; only its right button sends onAdopt, and both buttons
        // close it.
        holder.llAdopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogManager = new DialogManager(mContext);
                dialogManager.setContent("请确定是否采纳为最佳答案，采纳后不可取消！");
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onAdopt(position, bean);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }
        });
        // The like view is selected when getLiked is not 0.
        holder.llLike.setSelected(bean.getLiked() != 0);
        holder.llDiscuss.setVisibility(View.GONE);
        //绑定删除按钮
        boolean canDel = bean.getLoginUserId() == bean.getPostUserId() && bean.getPostUserId() != 0;
        if (adopted == 1) {
            holder.ivDel.setVisibility(View.GONE);
        } else {
            holder.ivDel.setVisibility(canDel ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * An avatar tap opens the poster's contact detail, passing the poster id as both arguments.
     */
    private void initListenner(final ViewHolder holder, final int postUserId) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail(mContext, postUserId, postUserId);
            }
        });
    }

    /**
     * Makes the name view visible each time, since rows are reused.
     */
    private void bindSummary(String postUserName, String content, String time, ViewHolder holder) {
        holder.tvContent.setText(content);
        holder.tvTime.setText(time);
        holder.tvName.setText(postUserName);
        holder.tvName.setVisibility(View.VISIBLE);
    }

    /**
     * An empty url loads the placeholder resource itself; otherwise the url loads with the
     * placeholder shown while loading and on error, rounded when isRound is true.
     */
    private void bindImage(ImageView icon, String url, int placeholderId, boolean isRound) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(placeholderId).into(icon);
        } else if (isRound) {
            Glide.with(mContext).load(url).placeholder(placeholderId).error(placeholderId).transform(new GlideRoundTransform(mContext)).into(icon);
        } else {
            Glide.with(mContext).load(url).placeholder(placeholderId).error(placeholderId).into(icon);
        }
    }

    /**
     * Only the first attachment is played and timed, however many there are.
     */
    private void bindAudio(final List<Attachment> finalVoices, final ViewHolder holder, final int position) {
        if (finalVoices != null && finalVoices.size() >= 1) {
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(finalVoices.get(0), position);
                }
            });

            // Empty seconds text shows "0s"; "12" shows "12s".
            String secondText = finalVoices.get(0).getSeconds();
            boolean secondsNoExist = TextUtils.isEmpty(secondText);
            String showText = secondsNoExist ? "0" : secondText;
            holder.tvVoiceDuration.setText(showText + "s");
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a position never bound, and startPlayAnim then receives null.
     */
    private View getPlayIcon(int position) {
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }

    /**
     * Calls stopPlayAnim on every stored icon, returning early when none are stored.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1)
            return;
        Iterator<Map.Entry<Integer, View>> iterator = mPlayIconMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, View> next = iterator.next();
            stopPlayAnim(next.getValue());
        }
    }

    /**
     * A tap on the playing row stops and releases the player; the next tap on it starts again. A
     * tap on another row releases the current player and starts the new clip, so only one clip
     * ever plays.
     */
    private void togglePlay(Attachment voice, int currentIndex) {


        // Same row: mPlayer is not null while its clip is loaded or playing, and null after a
        // release or completion.
        if (mCurrentPlayIndex == currentIndex) {//正在播放
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {//未曾播放或已停止释放
                //将所有的动画停止

                stopAllPlayAnim();
                //开启动画
                startPlay(voice);
                if (mPlayer != null)
                    startPlayAnim(getPlayIcon(currentIndex));
            }
        } else {//未开启播放
            // Another row: the old player must be released first, because startPlay reuses mPlayer
            // when it is not null.
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            //将所有的动画停止
            //开启动画
            startPlay(voice);
            if (mPlayer != null)
                startPlayAnim(getPlayIcon(currentIndex));
        }

        // Set even when the tap stopped playback, so a second tap on the same row goes down the
        // restart branch.
        mCurrentPlayIndex = currentIndex;
    }

    /**
     * Stops only a player that is currently playing; it does not release it.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.stop();
    }

    /**
     * Clearing mPlayer after release is what lets startPlay and togglePlay see that nothing is
     * loaded.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Shows a toast and does nothing else when the clip or its url is missing.
     */
    public void startPlay(final Attachment voice) {

        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }

        // A new player is made only when none exists; togglePlay releases the old one before
        // calling this.
        if (mPlayer == null)
            mPlayer = new MediaPlayer();
        // Playback begins once asynchronous preparation finishes, and the list is redrawn so the
        // rows reflect the playing flag.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                // This redraw runs getView again, which refreshes mPlayIconMap.
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                // Releases and clears the player so the next togglePlay starts a fresh one, and
                // resets the index so no row counts as playing.
                mp.release();
                mPlayer = null;
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });

        // Returns false, so MediaPlayer goes on to call the completion listener after an error,
        // which releases the player and resets the row.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // An unreadable source is logged, the player is released and a toast is shown.
            e.printStackTrace();
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Every callback gets the row position and its item; onAdopt always receives a question reply.
     */
    public interface OnActionListener<T> {
        void onLike(int position, T object);

        void onComment(int position, T object);

        void onCollect(int position, T object);

        void onDelete(int position, T object);

        void onAdopt(int position, QuestionReplyBean object);    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        public ImageView ivBestAnswer;

        ImageView ivAvatar;
        TextView tvContent;
        TextView tvVoiceDuration;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvTime;
        TextView tvName;
        public View llOption;
        public View llDiscuss;
        public TextView tvDiscuss;
        public TextView tvLike;
        public ImageView ivDel;
        public View llLike;
        public LinearLayout llAdopt;
        public TextView tvAdopt;    }

    /**
     * A null listener makes like, comment and delete taps do nothing.
     */
    public void setOnActionListener(OnActionListener<T> onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Takes effect on the next getView for each row.
     */
    public void setShowComments(boolean showComments) {
        mShowComment = showComments;
    }

    /**
     * Compared with the question's author id when adopt controls are bound, so both should be set
     * before the list is drawn.
     */
    public void setLoginUserId(long userid) {
        this.loginUserId = userid;
    }

    public void setQuestionUserId(long quesUserId) {
        this.questionUserID = quesUserId;
    }

}
