/*
 * Binds event log entries into list rows and plays each row's single voice clip through one shared
 * MediaPlayer. Each row shows the author avatar, text, time, an image grid and the clip. getView
 * fills each row and records its play icon by position, and tapping the voice area calls
 * togglePlay. togglePlay stops every animation, clears every attachment's playing flag, releases
 * any old player and starts the tapped clip through startPlay. The player callbacks and togglePlay
 * refresh the list, and getView then starts or stops each row's animation from its attachment's
 * playing flag. Rows owned by the user set with setLoginUserId also show a visibility tag and a
 * delete button, which reports through OnActionListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogListAdapter<T> extends MyBaseAdapter {

    /**
     * Row position of the clip last toggled, or -1 when none. togglePlay compares it with the
     * tapped row to choose between stopping the same clip and switching to another, and completion
     * resets it to -1.
     */
    private int mCurrentPlayIndex = -1;

    /**
     * Single player shared by all rows. It is non-null only between startPlay and releasePlay, and
     * several methods test it for null to tell whether a clip is loaded.
     */
    private MediaPlayer mPlayer;
    /**
     * Id of the signed-in user. While it is 0, no row matches it, so no row shows the tag or the
     * delete button.
     */
    private long mLoginUserId;

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        TextView tvContent;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tvName;
        TextView tvTime;
        GridView gvImages;
        public ImageView ivDelete;
        ImageView ivAvatar;
        public TextView tvTag;
    }

    /**
     * Maps a list position to the play icon last bound there. Rows are recycled, so one icon view
     * can sit under several positions, and stopAllPlayAnim walks every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    private OnActionListener mOnActionListener;

    public EventLogListAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.event_log_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            viewHolder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.gvImages = (GridView) convertView.findViewById(R.id.gv_images);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recorded before the item type check, so togglePlay can look up this row's icon by
        // position.
        mPlayIconMap.put(position, viewHolder.playIcon);

        CommonUtil.bindCopyEvent(viewHolder.tvContent);

        Object item = getItem(position);
        // Only EventLogItem entries are bound. Any other item returns the row as it was inflated
        // or recycled.
        if (item instanceof EventLogItem) {
            final EventLogItem item1 = (EventLogItem) item;

            final int userId = item1.getUserId();

            bindImageData(item1.getIcon(), viewHolder.ivAvatar, R.drawable.ic_avatar, true);

            initListener(viewHolder, userId);

            viewHolder.tvContent.setText(item1.getContent());
            // Null or empty content hides the text view, so no blank line is left.
            boolean isHidden = TextUtils.isEmpty(item1.getContent());
            viewHolder.tvContent.setVisibility(isHidden ? View.GONE : View.VISIBLE);
            viewHolder.tvTime.setText(DateUtils.getFormatTime(item1.getCreatedAt()));
            viewHolder.tvName.setText(item1.getUsername());
            viewHolder.tvName.setVisibility(View.VISIBLE);
            // Owner rows get the tag and the delete button. The delete listener is replaced on
            // each bind, so it reports the current position and item.
            if (mLoginUserId != 0 && item1.getUserId() == mLoginUserId) {
                viewHolder.tvTag.setVisibility(View.VISIBLE);
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
                viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onDelete(position, item1);
                        }
                    }
                });
                // getOpen of 0 shows the not-public label, and any other value shows the public
                // label.
                viewHolder.tvTag.setText(item1.getOpen() == 0 ? "非公开" : "公开");
            } else {
                viewHolder.tvTag.setVisibility(View.GONE);
                viewHolder.ivDelete.setVisibility(View.GONE);
            }

            final List images = item1.getAttachmentPic();
            final List<Attachment> attachmentMp3 = item1.getAttachmentMp3();
            if (images != null && !images.isEmpty()) {
                viewHolder.gvImages.setVisibility(View.VISIBLE);
                // A recycled row reuses its grid adapter and only swaps in the new image list.
                // setEdit(false) is applied on both paths.
                ImageAddAdapter adapter = (ImageAddAdapter) viewHolder.gvImages.getAdapter();
                if (adapter == null) {
                    adapter = new ImageAddAdapter(mContext, images);
                    adapter.setEdit(false);
                    viewHolder.gvImages.setAdapter(adapter);
                } else {
                    adapter.setEdit(false);
                    adapter.refresh(images);
                }
                final ImageAddAdapter finalAdapter = adapter;
                final ViewHolder finalViewHolder = viewHolder;
                // Cell size depends on the grid's measured width, which is 0 until layout. The
                // listener waits for a positive width, sizes the cells once, then removes itself.
                viewHolder.gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (finalViewHolder.gvImages.getWidth() > 0) {
                            int numColumns = finalViewHolder.gvImages.getNumColumns();
                            // Takes the width left after padding and the gaps between columns and
                            // splits it by integer division. For example, width 1000, padding 20
                            // and 20, spacing 10 and 3 columns gives (1000 - 40 - 20) / 3 = 313 px
                            // square cells.
                            int w = (finalViewHolder.gvImages.getWidth() - finalViewHolder.gvImages.getPaddingLeft() - finalViewHolder.gvImages.getPaddingRight() - finalViewHolder.gvImages.getHorizontalSpacing() * (numColumns - 1)) / numColumns;
                            finalAdapter.setImageSize(w, w);
                            finalAdapter.notifyDataSetChanged();
                            finalViewHolder.gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
                // The position parameter here is the tapped image's index within the grid, not the
                // row's. It is passed to browseImages together with the row's full image list.
                viewHolder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 浏览多图
                        browseImages(position, (ArrayList) images);
                    }
                });

            } else {
                viewHolder.gvImages.setVisibility(View.GONE);
            }

            // Only the first audio attachment is used. size >= 1 is the same test as non-empty.
            if (attachmentMp3 != null && attachmentMp3.size() >= 1) {
                viewHolder.playLayout.setVisibility(View.VISIBLE);
                final Attachment audio = attachmentMp3.get(0);
                viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        togglePlay(audio, position);
                    }
                });
                // A missing duration shows as 0s. Otherwise the value is shown as given, so "12"
                // becomes "12s".
                String seconds = attachmentMp3.get(0).getSeconds();
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                viewHolder.tvVoiceDuration.setText(seconds + "s");
                // The icon animation follows the attachment's playing flag, which togglePlay,
                // stopAllVoices and the player callbacks change before refreshing the list. The
                // isPlayAnim checks keep an already running animation from being restarted.
                if (audio.isPlaying()) {
                    if (!isPlayAnim(viewHolder.playIcon)) {
                        startPlayAnim(viewHolder.playIcon);
                    }
                } else {
                    if (isPlayAnim(viewHolder.playIcon)) {
                        stopPlayAnim(viewHolder.playIcon);
                    }

                }
            } else {
                viewHolder.playLayout.setVisibility(View.GONE);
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
        }

        return convertView;
    }

    /**
     * A tap on the avatar opens the contact detail screen, passing the author's id for both id
     * arguments.
     */
    private void initListener(final ViewHolder viewHolder, final int userId) {
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, userId, userId);
            }
        });
    }

    /**
     * Loads the URL into iv with the drawable as placeholder, or loads the drawable alone when the
     * URL is null or empty. isRound adds the rounded center-crop transform, and a null view is
     * ignored.
     */
    private void bindImageData(String imageUrl, ImageView iv, int imageResourceId, boolean isRound) {
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            if (isRound) {
                Glide.with(mContext).load(imageResourceId).transform(new GlideRoundTransformCenterCrop(mContext)).into(iv);
            } else {
                Glide.with(mContext).load(imageResourceId).into(iv);
            }
        } else {
            if (isRound) {
                Glide.with(mContext).load(imageUrl).placeholder(imageResourceId).placeholder(imageResourceId).transform(new GlideRoundTransformCenterCrop(mContext)).into(iv);
            } else {
                Glide.with(mContext).load(imageUrl).placeholder(imageResourceId).placeholder(imageResourceId).into(iv);
            }
        }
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
     * The same row with a live player stops and releases it. The same row with no player, after it
     * was stopped there or a start failed, plays again. Any other row releases the old player and
     * plays the new clip. Every path stops all animations and clears all playing flags before
     * anything starts.
     */
    private void togglePlay(Attachment voice, int playIndex) {
        if (mCurrentPlayIndex == playIndex) {
            if (null != mPlayer) {
                if (mPlayer.isPlaying()) {
                    voice.setPlaying(false);
                }
                stopAllPlayAnim();
                stopAllVoices();
                releasePlay();
            } else {
                stopAllPlayAnim();
                stopAllVoices();
                // The flag is set here before preparing; on the other-row path it is set only once
                // onPrepared runs.
                voice.setPlaying(true);
                startPlay(voice);
                startPlayAnim(getPlayIcon(playIndex));
            }
        } else {
            if (null != mPlayer) {
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();
            stopAllVoices();
            startPlay(voice);
            startPlayAnim(getPlayIcon(playIndex));
        }
        // Rebinds the rows so each icon matches its clip's playing flag.
        notifyDataSetChanged();

        // Stored even when startPlay failed, so the next tap on this row takes the same-row
        // branch.
        mCurrentPlayIndex = playIndex;
    }

    /**
     * Clears the playing flag on every audio attachment of every EventLogItem in the data set.
     * Other item types are skipped.
     */
    private void stopAllVoices() {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                Object o = mDataSet.get(i);
                if (o != null && o instanceof EventLogItem) {
                    List<Attachment> attachments = ((EventLogItem) o).getAttachmentMp3();
                    if (null != attachments && attachments.size() > 0) {
                        for (Attachment attachment : attachments) {
                            attachment.setPlaying(false);
                        }
                    }

                }
            }
        }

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
     * Frees the native player and nulls the field, which the rest of the class reads as no clip
     * loaded. A second call does nothing.
     */
    public void releasePlay() {

        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Prepares the clip asynchronously, so playback begins in onPrepared, not here. A null voice
     * or empty URL only shows a toast. togglePlay releases any player before calling, so from
     * there a new MediaPlayer is always built.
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
                // Starts playback, marks the clip as playing, then refreshes so getView animates
                // its icon.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voice.setPlaying(false);
                // Releasing the player here means the next togglePlay on any row creates a fresh
                // player.
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener, which clears the flag and releases the player.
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
            // A failed setDataSource is logged, the player is released and a toast is shown, so a
            // later tap on the same row starts the clip again.
            e.printStackTrace();
            voice.setPlaying(false);
            releasePlay();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Read by getView when binding, so a change shows only after the list is refreshed.
     */
    public void setLoginUserId(long loginUserId) {
        mLoginUserId = loginUserId;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Receives delete taps on the user's own entries, with the row position and its EventLogItem.
     */
    public interface OnActionListener<T> {
        void onDelete(int pos, T data);
    }
}
