/*
 * Binds conflict records to list rows. Each row shows the text content or, when that text is
 * empty, a play button for the first attached audio clip, played through one MediaPlayer shared by
 * all rows. togglePlay drives playback: it stops and releases any clip already loaded, starts the
 * tapped one through startPlay, and passes that row's icon from mPlayIconMap to startPlayAnim.
 * mCurrentPlayIndex and currentAttachment record the live row and clip, so the earpiece callback
 * registered with the hosting activity can restart it. releaseListener unregisters that callback
 * and releasePlay frees the player.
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
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ConflictsResolveActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConflictListAdapter<T> extends MyBaseAdapter {
    /**
     * Position of the row whose clip is loaded in mPlayer, or -1 when none; togglePlay compares it
     * with the tapped position to tell a second tap on the same row from a switch to another row.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Single player shared by all rows; it is null whenever nothing is loaded, because releasePlay
     * nulls it after release and every start path tests it for null.
     */
    private MediaPlayer mPlayer;
    /**
     * Maps each bound position to the play icon of the row view last bound there. A recycled view
     * is kept only under the position it was last bound to; stopAllPlayAnim walks every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Last clip handed to togglePlay, kept so the earpiece callback can restart the same clip.
     */
    private Attachment currentAttachment = null;
    /**
     * Hosting activity that holds the callback set in getView; it stays null if the context is
     * another kind of activity, and it is cleared by releaseListener.
     */
    private ConflictsResolveActivity listActivity;

    public ConflictListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.conflict_resolve_received_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvParty = (TextView) convertView.findViewById(R.id.tv_party);
            holder.tvTarget = (TextView) convertView.findViewById(R.id.tv_target);
            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.playIcon = convertView.findViewById(R.id.play_icon);
            holder.tvVoiceDuration = convertView.findViewById(R.id.tv_voice_duration);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Removes the entry for the position this recycled icon was last bound to, then files it
        // under the new position, so one icon is never listed under two keys; a view moving from
        // position 0 to 12 leaves only key 12 pointing at it.
        mPlayIconMap.values().remove(holder.playIcon);
        mPlayIconMap.put(position, holder.playIcon);
        // Items that are not a ConflictBean leave the row's views as they were.
        Object obj = getItem(position);
        if (obj instanceof ConflictBean) {
            ConflictBean bean = (ConflictBean) obj;
            updateImageData(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar);
            holder.tvContent.setText(bean.getContent());
            holder.tvTime.setText(DateUtils.getData06ForLong(bean.getCreatedAt()));
            holder.tvName.setText(bean.getUsername());
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(bean.getStatusDesc());
            // Statuses above 2 get the light blue color; 2 and below, including 0 and negatives,
            // get yellow.
            holder.tvStatus.setTextColor(bean.getStatus() > 2 ?
                    mContext.getResources().getColor(R.color.blue_light) :
                    mContext.getResources().getColor(R.color.yellow02));
            ConflictBean.ConflictTarget target = bean.getTarget();
            ConflictBean.ConflictTarget client = bean.getClient();
            holder.tvTarget.setText(target != null ? target.getUsername() : "");
            holder.tvParty.setText(client != null ? client.getUsername() : "");
            AttachmentData attachmentData = bean.getAttachment();
            final List<Attachment> audios = attachmentData != null ? attachmentData.getAudio() : null;
            // Text content takes priority: the audio button appears only when the content is null
            // or empty and at least one audio attachment exists, and only the first clip is
            // offered.
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.playLayout.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.GONE);
                if (audios != null && audios.size() >= 1) {
                    holder.playLayout.setVisibility(View.VISIBLE);
                    // The listener captures this bind's position and clip list, so every rebind
                    // replaces it with the current row's values.
                    holder.playLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            togglePlay(audios.get(0), position);
                        }
                    });

                    // A missing duration shows as 0s; any other value is shown as stored with an s
                    // appended, so 12 becomes 12s.
                    String seconds = audios.get(0).getSeconds();
                    if (TextUtils.isEmpty(seconds)) {
                        seconds = "0";
                    }
                    holder.tvVoiceDuration.setText(seconds + "s");
                } else {
                    holder.playLayout.setVisibility(View.GONE);
                }
            }
            // Every bind replaces the activity's single callback with a new one. It acts only when
            // the flag is false and a clip is playing. It then stops and releases the player,
            // restarts currentAttachment from the beginning on a new player, and restarts the icon
            // for mCurrentPlayIndex.
            if (mContext instanceof ConflictsResolveActivity) { // 切换听筒时重新播放当前语音
                listActivity = (ConflictsResolveActivity) mContext;
                listActivity.setDojob(new BaseActivity.Dojob() {
                    @Override
                    public void voiceSpeakOn(Boolean speakOn) {
                        if (!speakOn) {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();
                                // startPlay prepares asynchronously, so mPlayer is already
                                // non-null here once the data source is set; for a null clip, an
                                // empty URL or an IOException it stays null and no animation
                                // starts.
                                startPlay(currentAttachment);
                                View playIcon = getPlayIcon(mCurrentPlayIndex);
                                if (mPlayer != null && playIcon != null) {
                                    startPlayAnim(playIcon);
                                }
                            }
                        }
                    }
                });
            }
            // A click anywhere on the row forwards its position to mOnClickListener when one is
            // set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Returns null for a position that was never bound or whose view has since been bound to
     * another position.
     */
    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        return null;
    }

    private class ViewHolder {
        public ImageView ivAvatar;
        TextView tvContent;
        public TextView tvTarget;
        TextView tvTime;
        TextView tvName;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvStatus;
        TextView tvVoiceDuration;
        public TextView tvParty;
    }

    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> integerViewEntry : mPlayIconMap.entrySet()) {
            stopPlayAnim(integerViewEntry.getValue());
        }
    }

    private void togglePlay(Attachment voice, int position) {
        // A second tap on the row that is playing stops playback, resets the icons and releases
        // the player, which leaves mPlayer null so the index below becomes -1; if the player is
        // already null, the same clip is started again instead.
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
                if (mPlayer != null) {
                    startPlayAnim(getPlayIcon(position));
                }
            }
        } else {
            // Tapping another row stops and releases the current clip before the new one starts,
            // so at most one clip plays at a time.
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
        // The row counts as current only if startPlay left a player; an empty URL, for example,
        // leaves mPlayer null and the index at -1. currentAttachment is updated in both cases.
        mCurrentPlayIndex = mPlayer != null ? position : -1;
        currentAttachment = voice;
    }

    /**
     * Only stops playback; the player stays allocated until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling after release lets every other method treat mPlayer == null as meaning nothing is
     * loaded.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unregisters the callback from the activity and drops the reference; calling it again only
     * resets the field.
     */
    public void releaseListener() {
        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * 播放录音
     *
     * @param voice
     */
    public void startPlay(final Attachment voice) {
        // A null clip or an empty URL shows a toast and returns without creating a player.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        // An existing player is reused without a reset; togglePlay and the earpiece callback both
        // release it before calling this.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Sound starts only after asynchronous preparation finishes; the clip is then flagged as
        // playing and the list is rebound.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // Completion releases the player, resets the index to -1 and stops every icon, so the next
        // tap on any row starts a new player.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 播放完毕
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });

        // Returning false makes MediaPlayer call the completion listener after an error, which
        // releases the player and resets the row.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // prepareAsync returns at once and onPrepared starts the sound later; an IOException from
        // setDataSource releases the player and shows the same toast as a missing URL.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Status 1 and status 3 get their own labels; every other value, including 2 and negatives,
     * keeps the default label set first.
     */
    private String getStatusDesc(int status) {
        String statusDesc = "匹配中";
        switch (status) {
            case 1:
                statusDesc = "已匹配";
                break;
            case 3:
                statusDesc = "已完成";
                break;
        }

        return statusDesc;
    }
}
