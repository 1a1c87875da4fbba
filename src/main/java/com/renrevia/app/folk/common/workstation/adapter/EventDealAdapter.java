/*
 * Renders AssignRecordBean records as event rows and plays a record's first voice clip with one
 * shared MediaPlayer. Rows with text content show the text. Rows without text show a play bubble
 * when the attachment has audio. State shared across rows is the player, a map from row position
 * to play icon, and the last toggled index and attachment. togglePlay chooses between stopping and
 * starting, startPlay prepares asynchronously and starts in onPrepared, and completion releases
 * the player and resets every icon animation.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDealAdapter extends BaseQuickAdapter<AssignRecordBean, BaseViewHolder> {

    /**
     * The player is null when idle. releasePlay sets it back to null, and togglePlay reads that
     * null as "nothing loaded".
     */
    private MediaPlayer mPlayer;

    /**
     * Keyed by the holder's position at bind time. Entries are overwritten on rebind and never
     * removed, so stopAllPlayAnim resets every icon ever registered.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Starts at -1, so a first tap at a real row position takes the different-row branch of
     * togglePlay.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Kept so voiceSpeakOn can replay the same clip.
     */
    private Attachment mCurrentAttachment = null;
    public EventDealAdapter(List<AssignRecordBean> data) {
        super(R.layout.event_deal_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AssignRecordBean item) {
        String name = item.name;
        // Names longer than 6 characters keep their first 6 and get "...", so an 8-character name
        // shows 6 characters plus "...". A null name passes through unchanged.
        if (item.name != null && item.name.length() > 6){
            name = name.substring(0, 6) +"...";
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_reply, item.status);
        helper.setText(R.id.tv_fenlei, item.title);
        helper.setText(R.id.tv_title, item.content);
        helper.setText(R.id.tv_time, DateUtils.getFormatTime(item.assignCreatedAt));
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));



        // With null or empty content, the text is hidden and the bubble appears only if the
        // attachment has at least one audio. With content present, the bubble stays hidden.
        if (item.content == null || item.content.equals("")){
            helper.setVisible(R.id.tv_title, false);
            helper.setVisible(R.id.play_layout, false);
            AttachmentData attachmentData = item.attachment;
            if (attachmentData != null){
                final List<Attachment> audios = attachmentData.getAudio();
                if (audios != null && audios.size() > 0){
                    helper.setVisible(R.id.play_layout, true);

                    // The icon is stored under the bind position so togglePlay and voiceSpeakOn
                    // can find it to animate.
                    mPlayIconMap.put(helper.getPosition(), helper.getView(R.id.play_icon));
                    helper.getView(R.id.play_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first audio is played. The click uses the holder's current
                            // adapter position, not the position captured at bind.
                            togglePlay(audios.get(0), helper.getAdapterPosition());
                        }
                    });

                    String seconds = audios.get(0).getSeconds();
                    if (TextUtils.isEmpty(seconds)){
                        seconds = "0";
                    }
                    helper.setText(R.id.tv_voice_duration, seconds + "s");
                }
            }
        } else {
            helper.setVisible(R.id.tv_title, true);
            helper.setVisible(R.id.play_layout, false);
        }
        // Each bind installs a new callback on the host BaseActivity. When voiceSpeakOn reports a
        // non-chat page while a clip plays, the clip is stopped and released, started again from
        // the beginning, and the last toggled row's icon is animated again.
        if(mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean isChatPage) {
                    if(!isChatPage && mPlayer != null && mPlayer.isPlaying()) {
                        stopPlay();
                        stopAllPlayAnim();
                        releasePlay();
                        View playIcon = getPlayIcon(mCurrentPlayIndex);
                        LogUtils.e("播放动画的position:" + mCurrentPlayIndex + "，播放动画的对象:" + playIcon);
                        startPlayAnim(playIcon);
                        startPlay(mCurrentAttachment);
                    }
                }
            });
        }
        if (item.isRead == 0){
            helper.setVisible(R.id.badge, true);
        } else {
            helper.setVisible(R.id.badge, false);
        }

        // Each listed entityCategory code has its own icon. Any other code clears the image, so a
        // recycled row does not keep an old icon.
        if (item.entityCategory == 9){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_kswd);
        } else if (item.entityCategory == 10){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_bxxx);
        } else if (item.entityCategory == 11){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_jftj);
        } else if (item.entityCategory == 16){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.iv_qtsj);
        } else if (item.entityCategory == 23){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.ic_disaster);
        } else if (item.entityCategory == 32){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_liushou);
        } else if (item.entityCategory == 33){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_gzpf);
        } else if (item.entityCategory == 36){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_hotline);
        } else if (item.entityCategory == 39){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_xqsj);
        }else if (item.entityCategory == 44){
            helper.setImageResource(R.id.iv_fenlei, R.drawable.icon_civil);
        } else {
            ((ImageView) helper.getView(R.id.iv_fenlei)).setImageDrawable(null);
        }


        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));
    }

    /**
     * Resets every registered icon, not only the one that is playing.
     */
    public void stopAllPlayAnim() {
        if(mPlayIconMap.size() < 1) {
            return;
        }

        for(Map.Entry<Integer, View> e : mPlayIconMap.entrySet()) {
            stopPlayAnim(e.getValue());
        }
    }

    /**
     * A null attachment or an empty URL only shows a toast. Otherwise the player is reused or
     * created, and its listeners are replaced on each call.
     */
    public void startPlay(final Attachment voice) {
        if (voice == null || TextUtils.isEmpty(voice.getUrl())){
            MyToastUtils.showToast(mContext.getResources()
                    .getString(R.string.unable_to_play_voice));
            return;
        }

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Runs once prepareAsync finishes. It starts playback, marks the attachment as playing and
        // rebinds all rows.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                EventDealAdapter.this.notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                // Releasing and clearing the player makes the next tap on the same row take the
                // start branch of togglePlay.
                releasePlay();
                EventDealAdapter.this.notifyDataSetChanged();
                stopAllPlayAnim();
            }
        });
        // Returning false makes MediaPlayer call the completion listener after an error, which
        // releases the player and stops the animations.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            // prepareAsync keeps preparation off the calling thread. An IOException from
            // setDataSource releases the player and shows a toast, and playback does not start.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlay();
            MyToastUtils.showToast(mContext.getResources()
                    .getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Returns null for positions never bound with audio, and startPlayAnim ignores null.
     */
    private View getPlayIcon(int position) {
        if(mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        else {
            return null;
        }
    }

    /**
     * A tap on the same row while a player exists stops and releases it. A tap on the same row
     * with no player restarts the clip. A tap on another row releases any current player and
     * starts the new clip. Example: starting idle at -1, tapping row 2 starts it, tapping row 2
     * again stops it, and a third tap restarts it. Both start paths animate only when mPlayer is
     * still non-null after startPlay.
     */
    private void togglePlay(Attachment attachment, int position) {
        // 是否点击同一个item
        if(mCurrentPlayIndex == position) {
            //　是否正在播放
            if(mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            }else {
                stopAllPlayAnim();
                startPlay(attachment);
                View playIcon = getPlayIcon(position);
                LogUtils.e("播放动画的position:" + position + "，播放动画的对象:" + playIcon);
                if (mPlayer != null) {
                    startPlayAnim(playIcon);
                }
            }
        }else {
            if(mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(attachment);
            View playIcon = getPlayIcon(position);
            LogUtils.e("播放动画的position:" + position + "，播放动画的对象:" + playIcon);
            if (mPlayer != null) {
                startPlayAnim(playIcon);
            }
        }

        // Recorded even when the tap stopped playback, so the next tap on the same row restarts
        // the clip.
        mCurrentAttachment = attachment;
        mCurrentPlayIndex = position;
    }

    public void startPlayAnim(View playIcon) {
        if(playIcon != null) {
            Drawable background = playIcon.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) background;
                anim.start();
            }
        }
    }

    public void stopPlayAnim(View playIcon) {
       if(playIcon != null) {
           Drawable background = playIcon.getBackground();
           if (background != null && background instanceof AnimationDrawable) {
               AnimationDrawable anim = (AnimationDrawable) background;
               anim.stop();
               anim.selectDrawable(0); // to first frame
           }
       }
    }

    /**
     * This only stops playback, so callers still call releasePlay to free the player.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field is what togglePlay and voiceSpeakOn rely on to see that nothing is loaded.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
