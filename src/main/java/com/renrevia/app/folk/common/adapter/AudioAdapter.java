/*
 * Renders audio rows with a play toggle and an optional delete button, and turns row clicks into
 * play and stop requests sent to an OnAudioListener. A row's duration text comes from a FileBean's
 * seconds, or from an Attachment's duration, seconds or file name, in that order. Play state is
 * kept in several places that the click handlers keep in step: mPlayIconMap, each Attachment's
 * playing flag, and mCurrentPosition with mCurrentAttachment. Starting a row first stops every
 * tracked row, so the map holds at most one entry. onPlayCompletion clears a finished row, and for
 * two detail-activity hosts a callback replays the current row when voiceSpeakOn reports false.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupEventsDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for recorded audio rows. It tracks the playing row in mPlayIconMap, keyed by adapter
 * position and holding that row's play view, so the animation can be stopped or restarted later.
 */
public class AudioAdapter<T> extends MyBaseAdapter<T> implements PlayCallback{
    /**
     * Receives play, stop and remove requests. While it is null, a play click still changes
     * Attachment flags but leaves the map and the animation untouched, and a stop click does
     * nothing.
     */
    private OnAudioListener mOnAudioListener;
    /**
     * A play click clears the map before inserting the new row, so it never holds more than one
     * entry.
     */
    private Map<Integer, View> mPlayIconMap = new HashMap<>();
    private boolean isEdit = true;  //表示是否可以编辑模式
    /**
     * Set to the last Attachment that a click started or stopped. It stays null until an
     * Attachment row is clicked. onPlayCompletion clears its playing flag.
     */
    private Attachment mCurrentAttachment = null;
    /**
     * Holds the position of the last clicked row, and is -1 before any click. The voiceSpeakOn
     * callbacks replay whatever is tracked at this position.
     */
    private int mCurrentPosition = -1;


    public AudioAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a fresh row. A recycled row reuses the
        // holder stored in its tag, so every view state set below must be set again for each
        // position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_record_audio, null);
            viewHolder = new ViewHolder();
            viewHolder.playView = convertView.findViewById(R.id.iv_audio_play);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_audio_duration);
            viewHolder.delView = convertView.findViewById(R.id.iv_del_audio);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isEdit) {
            viewHolder.delView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delView.setVisibility(View.GONE);
        }
        // The row is resized only when both item dimensions are positive. A zero or negative size
        // keeps the layout's own size.
        if (mItemWidth > 0 && mItemHeight > 0) {
            updateViewSize(convertView, mItemWidth, mItemHeight);
        }

        final Object item = getItem(position);
        if (item != null) {
            if (item instanceof FileBean) {
                FileBean fileBean = (FileBean) item;
                // FileBean rows show their seconds with an s suffix, so 12 becomes "12s". Their
                // play animation is not refreshed on bind.
                viewHolder.durationView.setText(fileBean.getSeconds() + "s");
            } else if (item instanceof Attachment) {
                Attachment attachment = (Attachment) item;
                String duration = attachment.getDuration();
                String second = attachment.getSeconds();
                String fileName = attachment.getFileName();
                // Uses the first non-empty value among duration and seconds, then falls back to
                // the file name, and always appends s. For example, an empty duration with seconds
                // of 7 gives "7s".
                if (!TextUtils.isEmpty(duration)) {
                    viewHolder.durationView.setText(duration + "s");
                } else {
                    if (!TextUtils.isEmpty(second)) {
                        viewHolder.durationView.setText(second + "s");
                    } else {
                        viewHolder.durationView.setText(fileName + "s");
                    }
                }
                // 控制item的播放状态
                for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                    // A recycled view can still be stored under another position. Its animation is
                    // stopped so the old row's playing icon does not carry over onto this row.
                    if (entry.getKey() != position && entry.getValue() == viewHolder.playView) {
                        stopPlayAnim(viewHolder.playView);
                    }
                }
                // Only a position that is already tracked is updated here, re-pointed at the view
                // now showing it. Untracked rows are not added on bind.
                if (mPlayIconMap.containsKey(position)) {
                    mPlayIconMap.put(position, viewHolder.playView);
                }
                // Starts or stops this row's animation according to the attachment's playing flag.
                updatePlayAnim(position, attachment);
            }
            // 点击删除
            viewHolder.delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAudioListener != null) {
                        // Passes only the bound position, so removing the data item is up to the
                        // listener.
                        mOnAudioListener.onRemove(position);
                    }
                }
            });
            // A final copy so the click listener can reach this row's play view.
            final ViewHolder holder = viewHolder;
            // 点击播放或停止
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before branching, so the voiceSpeakOn callbacks know the last
                    // clicked row even when that click stopped it.
                    mCurrentPosition = position;
                    // A tracked position means this row is playing, so the click stops it.
                    // Otherwise the click starts it.
                    if (mPlayIconMap.containsKey(position)) {
                        if (mOnAudioListener != null) {
                            // 停止音频的播放
                            mOnAudioListener.onStop(position);
                            // Removing the entry makes the next click on this row take the play
                            // branch.
                            View playView = mPlayIconMap.remove(position);
                            stopPlayAnim(playView);
                            if (item instanceof Attachment) {
                                Attachment attachment = (Attachment) item;
                                attachment.setPlaying(false);
                                mCurrentAttachment = attachment;
                            }
                        }
                    } else {
                        // 先把之前正在播放的条目标记为停止，避免多个播放同时进行
                        for (T t : mDataSet){
                            if(t instanceof Attachment){
                                Attachment attachment = (Attachment) t;
                                if(attachment.isPlaying())
                                    attachment.setPlaying(false);
                            }
                        }
                        // The clicked attachment is flagged before the listener check, so its flag
                        // changes even when no listener is set.
                        if (item instanceof Attachment) {
                            Attachment attachment = (Attachment) item;
                            attachment.setPlaying(true);
                            mCurrentAttachment = attachment;
                        }
                        if (mOnAudioListener != null) {
                            // Sends onStop for each tracked row and empties the map. Because the
                            // map holds at most one entry, that is the row played before.
                            if (mPlayIconMap.size() > 0) {
                                for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
                                    mOnAudioListener.onStop(entry.getKey());
                                    stopPlayAnim(entry.getValue());
                                }
                                mPlayIconMap.clear();
                            }
                            // onPlay follows the onStop calls for the old row, so the listener
                            // always sees the stop before the play.
                            mOnAudioListener.onPlay(position);
                            mPlayIconMap.put(position, holder.playView);
                            startPlayAnim(holder.playView);
                            if (item instanceof Attachment) {
                                Attachment attachment = (Attachment) item;
                                attachment.setPlaying(true);
                                mCurrentAttachment = attachment;
                            }
                        }
                    }
                }
            });
        }

        // setDojob is called on every bind, but only when the host is one of these two activities.
        // The callback reads the adapter's fields at the moment it fires, not at bind time.
        if (mContext instanceof GroupQuestionDetailsActivity) {
            ((GroupQuestionDetailsActivity)mContext).setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean isAccepting) {

                    // A restart happens only for a false isAccepting, and only while the last
                    // clicked row is tracked and its attachment is flagged playing. The row is
                    // then stopped and played again through the listener.
                    if (!isAccepting) {
                        if (mPlayIconMap != null && mPlayIconMap.containsKey(mCurrentPosition) && mCurrentAttachment.isPlaying()) {
                            //先停止播放
                            stopPlayAnim(mCurrentPosition);
                            mOnAudioListener.onStop(mCurrentPosition);
                            //再立即播放
                            mOnAudioListener.onPlay(mCurrentPosition);
                            // The animation restarts on the view still stored for that position.
                            startPlayAnim(mPlayIconMap.get(mCurrentPosition));
                        }
                    }
                }
            });
        } else if (mContext instanceof GroupEventsDetailsActivity) {
            ((GroupEventsDetailsActivity)mContext).setDojob(new BaseActivity.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean isAccepting) {

                    if (!isAccepting) {
                        // Same stop-then-play sequence as for the question details host.
                        if (mPlayIconMap != null && mPlayIconMap.containsKey(mCurrentPosition) && mCurrentAttachment.isPlaying()) {
                            //先停止播放
                            stopPlayAnim(mCurrentPosition);
                            mOnAudioListener.onStop(mCurrentPosition);
                            //再立即播放
                            mOnAudioListener.onPlay(mCurrentPosition);
                            startPlayAnim(mPlayIconMap.get(mCurrentPosition));
                        }
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * 根据item状态更新item的播放动画
     */
    private void updatePlayAnim(int position, Attachment attachment) {
        // The tracked animation for this position is stopped first; a recycled view is stopped in
        // getView. The animation restarts only if this attachment is playing and its position is tracked.
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            // The Integer key is unboxed for the comparison with the int position, so this matches
            // by value.
            if (entry.getKey() == position) {
                stopPlayAnim(entry.getKey());
            }
        }
        // A playing row that is not tracked is left alone. A non-playing row goes through
        // stopPlayAnim(int), which does nothing for an untracked position.
        if (attachment != null) {
            if (attachment.isPlaying()) {
                if (mPlayIconMap.containsKey(position)) {
                    startPlayAnim(mPlayIconMap.get(position));
                }
            } else {
                stopPlayAnim(position);
            }
        }
    }


    public void setOnAudioListener(OnAudioListener onAudioListener) {
        this.mOnAudioListener = onAudioListener;
    }

    /**
     * Callbacks receive adapter positions. onStop can name a row other than the clicked one when a
     * new row starts.
     */
    public interface OnAudioListener {
        void onPlay(int position);

        void onStop(int position);

        void onRemove(int position);
    }

    /**
     * 当播放完成时
     */
    @Override
    public void onPlayCompletion(int position, int duration) {
        // The entry is removed from mPlayIconMap, so the next click on this row takes the play branch.
        stopPlayAnim(position);
        mPlayIconMap.remove(position);
        if (mCurrentAttachment != null) {
            // The flag cleared belongs to the last clicked attachment, which is not looked up by
            // the completed position.
            mCurrentAttachment.setPlaying(false);
        }
    }

    /**
     * Looks up the view stored for the position and passes it to stopPlayAnim. A position that is
     * not tracked is ignored.
     */
    public void stopPlayAnim(int position) {
        if (mPlayIconMap.containsKey(position)) {
            stopPlayAnim(mPlayIconMap.get(position));
        }
    }

    /**
     * Caches a row's child views in its convertView tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public View playView;
        public TextView durationView;
        public View delView;
    }

    /**
     * 设置是否为编辑模式，编辑模式下显示删除按钮
     */
    public void setEdit(boolean isEditMode){
        // The list is not refreshed here, so rows already shown keep their delete button state
        // until the next redraw.
        this.isEdit = isEditMode;
    }
}
