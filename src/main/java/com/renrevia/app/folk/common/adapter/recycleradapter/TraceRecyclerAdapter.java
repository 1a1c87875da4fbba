/*
 * Binds a list of question trace entries into RecyclerView rows and plays each row's first voice
 * clip through one shared MediaPlayer. bindData picks which views show by the entry's type and
 * builds the hand-over, action or starred text. It also records each position's play icon, so that
 * togglePlay, startPlay and stopAllPlayAnim can start the tapped row's animation and reset every
 * other one. The player, the current index and the current attachment are shared across all rows.
 * A completion, a second tap on the same row, or the activity's speaker-off callback ends or
 * restarts playback.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.baishi.utils.QaPopMenuUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class TraceRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    /**
     * Kept for callers through setOnMomentOptionListener; no code in this adapter invokes it.
     */
    protected OnMomentOptionListener mOnMomentOptionListener;
    /**
     * Position of the row whose voice was last started, or -1 after a clip plays to completion;
     * togglePlay compares it with the tapped position to choose between stopping and starting.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Created lazily by startPlay and set back to null by releasePlay, so a null player means
     * nothing is loaded or playing.
     */
    private MediaPlayer mPlayer;
    // 每个position对应的播放动画View
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * The clip last started by togglePlay, replayed from the start by the speaker-off callback.
     */
    private Attachment mCurrentAttachment = null;
    /**
     * The hosting activity while a speaker callback is registered; releaseListener clears it.
     */
    private BaseActivity listActivity;

    public TraceRecyclerAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_trace, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // Rows whose item is not a trace bean are left as they were bound before, since only trace
        // beans reach the typed bindData.
        T bean = mDataSet.get(position);
        if (bean instanceof QuestionBeanDetail.TracesBean) {
            QuestionBeanDetail.TracesBean questionBean = (QuestionBeanDetail.TracesBean) bean;
            bindData((ViewHolder) holder, questionBean, position);
        }
    }


    public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
        this.mOnMomentOptionListener = onMomentOptionListener;
    }

    /**
     * Fills one trace row, and resets every view it toggles, because RecyclerView reuses holders
     * and a row would otherwise keep the previous entry's visibility or listener.
     */
    private void bindData(ViewHolder holder, final QuestionBeanDetail.TracesBean bean, final int position) {
        // 用户名
        String userName = bean.getName();
        String content = bean.getContent();
        String handOverText = "";
        String action = bean.getAction();

        // 星级
        String stars = "";
        int type = bean.getType();
        // 用户id
        bean.getUserId();
        // 多媒体附件信息
        AttachmentData attachment = bean.getAttachment();
        QuestionBeanDetail.TracesBean.ExtraBean extra = bean.getExtra();
        // The hand-over text starts as the user name plus a fixed prefix, and each target's region
        // and user names are appended to it; with no extra or no targets it stays as the bare
        // prefix.
        handOverText = userName + " 转交给";
        StringBuffer stringBuffer = new StringBuffer(handOverText);
        if (extra != null) {
            // 星级
            stars = extra.getStars();
            List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean> targets = extra.getTargets();
            if (targets != null) {
                for (int index = 0; index < targets.size(); index++) {
                    QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean targetBean = targets.get(index);
                    stringBuffer.append(targetBean.getRegion());
                    List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean> users = targetBean.getUsers();
                    if (users != null && users.size() > 0) {
                        stringBuffer.append("-");
                        // Users are appended from last to first, joined by a separator, and the
                        // first user in the list closes the target with ";"; region "R" with users
                        // [A, B] adds "R-B、A;". A target with no users adds "R;".
                        for (int n = users.size() - 1; n >= 0; n--) {
                            QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean usersBean = users.get(n);
                            if (n == 0) {
                                stringBuffer.append(usersBean.getName() + ";");
                            } else {
                                stringBuffer.append(usersBean.getName() + "、");
                            }
                        }
                    } else {
                        stringBuffer.append(";");
                    }
                    // Refreshed after every target so that it ends up holding the whole buffer
                    // once the loop finishes.
                    handOverText = stringBuffer.toString();
                }
            }
        }
        long mTimestamp = bean.getCreatedAt();
        List<Attachment> images = null;
        List<Attachment> audios = null;
        if (attachment != null) {
            images = attachment.getImages();
        }
        // 发布时间戳
        holder.tv_time.setText(DateUtils.getFormatTime03(mTimestamp));
        // Sets base visibility from the type; the branches below then only fill text and may hide
        // empty content.
        showViewByType(holder, type);
        // Hidden by default, so only a type 1 entry whose extra allows revocation shows the recall
        // button.
        holder.tv_recall_resign.setVisibility(View.GONE);
        // Type 1 is the hand-over entry: it shows the built hand-over text plus any free-text
        // content.
        if (type == 1) {
            holder.tv_content_turn_off.setText(handOverText);
            if (!TextUtils.isEmpty(content)) {
                holder.tv_content.setText(content);
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // This reads the extra again without the null check used above, so a type 1 entry
            // needs a non-null extra.
            if (bean.getExtra().revocationAllowed == 1) {
                holder.tv_recall_resign.setVisibility(View.VISIBLE);
                // The bean itself is posted on the event bus under this tag, leaving the recall
                // handling to whoever subscribes to it.
                holder.tv_recall_resign.setOnClickListener(v -> EventBus.getDefault().post(bean, "recall_resgin"));
            }
        } else if (type == 2) {
            String actionText = userName + " " + action;
            String actionWithStars = userName + " " + action + " " + stars;
            SpannableStringBuilder builder = new SpannableStringBuilder(actionWithStars);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F59A00"));
            // The colour span starts right after actionText, so it also covers the space before the
            // stars. With name "ab", action "cd" and stars "3", actionWithStars is "ab cd 3" and the span
            // runs from 5 to 7, colouring " 3".
            builder.setSpan(foregroundColorSpan, actionText.length(), actionWithStars.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.action.setText(builder);
            holder.tv_content.setText(content);
        } else {
            holder.action.setText(userName + " " + action);
        }
        holder.tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press menu gets the content text, this row's position and the bean id,
                // which must be a decimal long for the parse to succeed.
                QaPopMenuUtils.showItemPopMenu(mContext, null, content, false, v, position, -1, Long.parseLong(bean.id));
                return true;
            }
        });
        // Every row uses the selected marker and the selected connector line; the last row then
        // hides both lines.
        holder.iv_normal.setVisibility(View.GONE);
        holder.iv_selected.setVisibility(View.VISIBLE);
        holder.line_normal.setVisibility(View.GONE);
        holder.line_select.setVisibility(View.VISIBLE);
        // The last row drops the connector lines and keeps its divider invisible with a 5dp bottom
        // margin, so the list ends with a small gap and no trailing line.
        if (mDataSet != null && mDataSet.size() == position + 1) {
            holder.line_normal.setVisibility(View.GONE);
            holder.line_select.setVisibility(View.GONE);
            // bottomMargin 5dp
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
            layoutParams.bottomMargin = UiUtils.dip2px(mContext, 5);
            holder.divider_line_view.setLayoutParams(layoutParams);
            holder.divider_line_view.setVisibility(View.INVISIBLE);
        } else {
            // Other rows restore the divider margin and visibility captured when the holder was
            // created, which undoes any change left by an earlier bind as the last row.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider_line_view.getLayoutParams();
            layoutParams.bottomMargin = holder.dividerBottomMargin;
            holder.divider_line_view.setLayoutParams(layoutParams);
            holder.divider_line_view.setVisibility(holder.dividerVisibility);
        }
        setImageAdapter(images, holder.gv_images);
        if (attachment != null) {
            audios = attachment.getAudio();
        }
        int voiceSize = 0;
        if (audios != null) {
            voiceSize = audios.size();
        }
        // 音频控制
        LogUtils.e("存入mPlayIconMap 的position:" + position + "，存入的对象:" + holder.playIcon.toString());
        // 记录当前position的播放图标
        mPlayIconMap.put(position, holder.playIcon);
        // Only the first audio attachment is played or shown, even when the list holds more.
        if (audios != null && audios.size() >= 1) {
            holder.playLayout.setVisibility(View.VISIBLE);
            final List<Attachment> finalAudios = audios;
            holder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(finalAudios.get(0), position);
                }
            });
            String mSecond = audios.get(0).getSeconds();
            // A missing duration is shown as "0s".
            if (TextUtils.isEmpty(mSecond)) {
                mSecond = 0 + "";
            }
            holder.tvVoiceDuration.setText(mSecond + "s");

            if (mContext instanceof BaseActivity) {
                listActivity = ((BaseActivity) mContext);
                // The speaker callback is registered again on every bind of a row with audio, and
                // it works on the adapter's shared player state, not on this row.
                listActivity.setDojob(new BaseActivity.Dojob() {
                    @Override
                    public void voiceSpeakOn(Boolean isOn) {
                        // 扬声器关闭时，重新播放当前语音
                        if (!isOn) {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();
                                View playIcon = getPlayIcon(mCurrentPlayIndex);
                                LogUtils.e("播放动画的position:" + mCurrentPlayIndex + "，播放动画的对象:" + playIcon.toString());
                                startPlayAnim(playIcon);
                                startPlay(mCurrentAttachment);
                            }
                        }
                    }
                });
            }
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets which text views a type shows; the stars view is hidden for every type, since type 2
     * puts its stars inside the action text. Types 0 and any unknown value show only the action
     * line.
     */
    private void showViewByType(ViewHolder holder, int type) {
        if (type == 0) {
            holder.action.setVisibility(View.VISIBLE);
            holder.stars.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_content_turn_off.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.action.setVisibility(View.GONE);
            holder.stars.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content_turn_off.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.action.setVisibility(View.VISIBLE);
            holder.stars.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content_turn_off.setVisibility(View.GONE);

        } else {
            holder.action.setVisibility(View.VISIBLE);
            holder.stars.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_content_turn_off.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the GridView's existing image adapter when the holder is recycled and only refreshes
     * its data; a fresh adapter is built read-only with rectangular image style.
     */
    private void setImageAdapter(final List<Attachment> images, GridView gvImages) {
        ImageAddAdapter adapter;
        if (images != null && images.size() >= 1) {
            gvImages.setVisibility(View.VISIBLE);

            adapter = (ImageAddAdapter) gvImages.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(mContext, images);
                adapter.setImageStyleType(ImageStyleType.Rect);
                adapter.setEdit(false);
                gvImages.setAdapter(adapter);
            } else {
                adapter.refresh(images);
            }
            // Lets the activity size the grid to the image count, since a GridView inside a list
            // row does not size itself to its content.
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(gvImages, adapter);
            }
        } else {
            gvImages.setVisibility(View.GONE);
        }
        // The click listener is replaced on every bind so that it opens the images of the entry
        // now shown, starting at the tapped index.
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long imageId) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).browseImages(position, (ArrayList<Attachment>) images);
                }
            }
        });
    }

    /**
     * A tap on the row already playing stops and releases the player. A tap on that row after its
     * player was released plays it again. A tap on any other row stops the old clip first. In
     * every case the tapped position and clip become current.
     */
    private void togglePlay(Attachment attachment, int position) {
        if (this.mCurrentPlayIndex == position) {
            if (mPlayer != null) {
                //暂停或播放判断播放状态
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                // 点击的是之前播放的item
                View playIcon = getPlayIcon(position);
                LogUtils.e("播放动画的position:" + position + "，播放动画的对象:" + playIcon.toString());
                startPlayAnim(playIcon);
                startPlay(attachment);
            }
        } else {
            // Releasing before startPlay matters, because startPlay reuses an existing player and
            // setDataSource is only valid on a player that holds no source yet.
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            // 点击的是其他item
            View playIcon = getPlayIcon(position);
            LogUtils.e("播放动画的position:" + position + "，播放动画的对象:" + playIcon.toString());
            startPlayAnim(playIcon);
            startPlay(attachment);
        }
        // Recorded after the branches, so a tap that only stopped playback still leaves this row
        // as current, and the next tap on it plays it again.
        mCurrentAttachment = attachment;
        mCurrentPlayIndex = position;
    }

    // 停止播放
    public void stopPlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying())
                mPlayer.stop();
        }
    }

    // 释放播放器
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The play icon's background must be an AnimationDrawable to animate; any other background is
     * ignored.
     */
    public void startPlayAnim(View playIcon) {
        if (playIcon != null) {
            Drawable drawable = playIcon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                ad.start();
            }
        }
    }

    /**
     * Drops the speaker callback this adapter registered and the activity reference it kept for
     * that purpose.
     */
    public void releaseListener() {
        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * Loads the clip asynchronously; playback starts only in onPrepared, and on completion the
     * player is released, the current index goes back to -1 and every animation is reset.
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
                // 准备完成，开始播放
                mPlayer.start();
                voice.setPlaying(true);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成
                voice.setPlaying(false);
                releasePlay();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();

            }
        });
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
            e.printStackTrace();
            releasePlay();
            stopAllPlayAnim();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Returns null for a position that has not been bound yet, so callers get no icon for it.
     */
    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        } else {
            return null;
        }
    }

    public void stopPlayAnim(View playIcon) {
        if (playIcon != null) {
            Drawable drawable = playIcon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) drawable;
                ad.stop();
                // Going back to frame 0 leaves the icon in its idle look instead of frozen on the
                // frame that was showing when it stopped.
                ad.selectDrawable(0);
            }
        }
    }

    // 停止播放语音动画
    public void stopAllPlayAnim() {
        // Nothing to reset before any row has been bound.
        if (mPlayIconMap.size() < 1) {
            return;
        }
        Set<Map.Entry<Integer, View>> set = mPlayIconMap.entrySet();
        for (Map.Entry<Integer, View> entry : set) {
            View playIcon = entry.getValue();
            stopPlayAnim(playIcon);
        }
    }

    /**
     * Looks up each row's views once and remembers the divider's inflated margin and visibility,
     * so bindData can restore them after using the row as the last one.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView iv_selected, iv_normal;
        /**
         * 轨迹回复内容
         */
        public TextView tv_content;
        /**
         * 时间
         */
        public TextView tv_time;
        public GridView gv_images;
        public View line_select, line_normal, divider_line_view;
        private int dividerBottomMargin, dividerVisibility;
        // 语音
        private ViewGroup playLayout;
        private ImageView playIcon;
        private TextView tvVoiceDuration;
        /**
         * 轨迹 描述
         */
        public TextView action;
        /**
         * 星级
         */
        public TextView stars;
        /**
         * 转交内容
         */
        public TextView tv_content_turn_off;
        /**
         * 撤回重派
         */
        public TextView tv_recall_resign;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_normal = (ImageView) itemView.findViewById(R.id.iv_normal);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            gv_images = (GridView) itemView.findViewById(R.id.gv_images);
            line_select = itemView.findViewById(R.id.line_select);
            line_normal = itemView.findViewById(R.id.line_normal);
            divider_line_view = itemView.findViewById(R.id.divider_line_view);
            // Read before any bind changes it, so this is the layout's original margin for the
            // divider.
            dividerBottomMargin = ((RelativeLayout.LayoutParams) divider_line_view.getLayoutParams()).bottomMargin;
            dividerVisibility = divider_line_view.getVisibility();
            // 语音
            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            action = (TextView) itemView.findViewById(R.id.action);
            stars = (TextView) itemView.findViewById(R.id.stars);
            tv_content_turn_off = (TextView) itemView.findViewById(R.id.tv_content_turn_off);
            tv_recall_resign = (TextView) itemView.findViewById(R.id.tv_recall_resign);
        }

    }


}
