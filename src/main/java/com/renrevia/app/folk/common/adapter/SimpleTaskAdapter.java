/*
 * Binds a list of TaskListBean or TaskMgrListBean items into recycled task rows and plays a task's
 * voice clip. Each row shows either a voice block or a text body with an optional level tag, plus
 * a time range, a status and an admin icon. Row clicks are reported by position through
 * OnClickListener. A voice click calls stopPlay and then startPlay on one shared MediaPlayer. The
 * Attachment playing flag set by the player callbacks drives the row animation on the next bind,
 * which notifyDataSetChanged triggers. Items whose voice was started are remembered by position so
 * refresh can carry their voices list onto equal items in new data.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accepts any T, but only TaskListBean and TaskMgrListBean items get their fields bound; rows for
 * other types only get the click listener.
 */
public class SimpleTaskAdapter<T> extends BaseAdapter implements PlayCallback {
    private Context mContext;
    /**
     * The adapter's own list, filled by the constructor and refresh; a later change to the
     * caller's list object is not seen here until refresh is called.
     */
    private List<T> mData = new ArrayList<>();
    /**
     * Created lazily in startPlay and set back to null in stopPlay, so a new player is built for
     * each play after a stop.
     */
    private MediaPlayer mPlayer;
    private Map<Integer, PlayCallback> mPlayCallbacks = new HashMap<>();
    /**
     * Maps a row position to the item whose voice was started there; a later play at the same
     * position replaces the entry.
     */
    private Map<Integer, T> mVoiceTasks = new HashMap<>();
    private OnPlayListener onPlayListener;
    private OnClickListener mOnClickListener;

    public SimpleTaskAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        if (list != null) {
            mData.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across refresh.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        return createView(position, view, parent);
    }

    /**
     * Inflates and caches the child views in a ViewHolder stored as the row tag only when no
     * recycled view is given; otherwise it reuses the cached lookups.
     */
    private View createView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_listview_task_1, null);
            viewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.ivAdmin = (ImageView) view.findViewById(R.id.iv_admin);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
            viewHolder.tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.clBody = view.findViewById(R.id.cl_body);
            viewHolder.clVoice = view.findViewById(R.id.cl_voice);
            viewHolder.ivVoice = view.findViewById(R.id.iv_voice);
            viewHolder.tvVoice = (TextView) view.findViewById(R.id.tv_voice_duration);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null item returns the row unchanged, so a recycled row keeps the content of the item
        // it last showed.
        Object item = getItem(position);
        if (item == null) {
            return view;
        }
        if (item instanceof TaskListBean) {
            TaskListBean bean = (TaskListBean) item;
            if (bean.getMode() == 1) { // 语音
                // In voice mode the text body is hidden and the admin icon gets the voice-row top
                // margin instead of the text-row one.
                setVoiceData(viewHolder.clVoice, viewHolder.ivVoice, viewHolder.tvVoice,
                        position, bean.getVoices());
                viewHolder.clVoice.setVisibility(View.VISIBLE);
                viewHolder.clBody.setVisibility(View.GONE);
                viewHolder.ivAdmin.setLayoutParams(createAdminIconParams(viewHolder.ivAdmin, true));
            } else {
                viewHolder.clBody.setVisibility(View.VISIBLE);
                viewHolder.clVoice.setVisibility(View.GONE);

                String text = bean.getTaskLevelDesc();
                viewHolder.tvType.setText(text);
                setTextData(viewHolder.tvTitle, bean.getTitle());
                setTextData(viewHolder.tvContent, bean.getBrief());

                // Level 0 means no tag: the tag is emptied and hidden, and the title's left margin
                // drops to 0 so it starts where the tag would be.
                if (bean.getTaskLevel() == 0) {
                    // Clearing the background and text set just above keeps a recycled row from
                    // carrying the tag's look into its hidden state.
                    viewHolder.tvType.setBackgroundResource(0);
                    viewHolder.tvType.setText("");
                    viewHolder.tvType.setVisibility(View.GONE);
                    viewHolder.tvTitle.setLayoutParams(createTitleParams(viewHolder.tvTitle, true));
                } else {
                    viewHolder.tvType.setVisibility(View.VISIBLE);
                    viewHolder.tvType.setBackgroundResource(R.drawable.tab_bg_1);
                    viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    viewHolder.tvTitle.setLayoutParams(createTitleParams(viewHolder.tvTitle, false));
                }
                viewHolder.ivAdmin.setLayoutParams(createAdminIconParams(viewHolder.ivAdmin, false));
            }
            // Both times go into the start-time view as one string, which is why the separate
            // end-time view is always hidden.
            String timeText = getTimeText(bean.getStartTime(), bean.getCutoffAt());
            viewHolder.tvStartTime.setText(timeText);
            viewHolder.tvEndTime.setVisibility(View.GONE);
            setStatusText(viewHolder.tvStatus, bean.getStatus(), bean.getStatusDesc());
            // The admin icon shows only when adminStatus is exactly 1.
            viewHolder.ivAdmin.setVisibility(bean.getAdminStatus() == 1 ? View.VISIBLE : View.GONE);
        } else if (item instanceof TaskMgrListBean) {
            TaskMgrListBean bean = (TaskMgrListBean) item;
            if (bean.getMode() == 1) { // 语音
                setVoiceData(viewHolder.clVoice, viewHolder.ivVoice, viewHolder.tvVoice,
                        position, bean.getVoices());
                viewHolder.clBody.setVisibility(View.GONE);
                viewHolder.clVoice.setVisibility(View.VISIBLE);
                viewHolder.ivAdmin.setLayoutParams(createAdminIconParams(viewHolder.ivAdmin, true));
            } else {
                viewHolder.clBody.setVisibility(View.VISIBLE);
                viewHolder.clVoice.setVisibility(View.GONE);

                String type = bean.getPriorityDesc();
                viewHolder.tvType.setText(type);
                setTextData(viewHolder.tvTitle, bean.getTitle());
                setTextData(viewHolder.tvContent, bean.getBrief());
                if (bean.getPriority() == 0) {
                    viewHolder.tvType.setBackgroundResource(0);
                    viewHolder.tvType.setText("");
                    viewHolder.tvType.setVisibility(View.GONE);
                    viewHolder.tvTitle.setLayoutParams(createTitleParams(viewHolder.tvTitle, true));
                } else {
                    viewHolder.tvType.setVisibility(View.VISIBLE);
                    viewHolder.tvType.setBackgroundResource(R.drawable.tab_bg_1);
                    viewHolder.tvType.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    viewHolder.tvTitle.setLayoutParams(createTitleParams(viewHolder.tvTitle, false));
                }
                viewHolder.ivAdmin.setLayoutParams(createAdminIconParams(viewHolder.ivAdmin, false));
            }

            String timeText = getTimeText(bean.getStartTime(), bean.getDeadline());
            viewHolder.tvStartTime.setText(timeText);
            viewHolder.tvEndTime.setVisibility(View.GONE);
            setStatusText(viewHolder.tvStatus, bean.getStatus(), bean.getStatusDesc());
            viewHolder.ivAdmin.setVisibility(bean.getAdminStatus() == 1 ? View.VISIBLE : View.GONE);
        }

        // The listener is set on every bind so the captured position matches the item the recycled
        // row now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        return view;
    }

    /**
     * A null start or end becomes an empty string, so the text never shows "null"; for example,
     * start "09:00" and a null end give the time label, "09:00", the "to" label, and nothing after
     * it.
     */
    private String getTimeText(String time1, String time2) {
        String startTime = time1;
        if (startTime == null) {
            startTime = "";
        }
        String endTime = time2;
        if (endTime == null) {
            endTime = "";
        }
        return mContext.getResources().getString(R.string.time) + startTime
                + mContext.getResources().getString(R.string.to) + endTime;
    }

    private void setVoiceData(ConstraintLayout clVoice, ImageView ivVoice, TextView tvVoice, final int position,
                              List<Attachment> voices) {
        // Only the first attachment is used. With no voices the duration and click handler are
        // cleared and the method returns.
        if (voices == null || voices.size() < 1) {
            tvVoice.setText("");
            clVoice.setOnClickListener(null);
            return;
        }
        final Attachment voice = voices.get(0);
        tvVoice.setText(voice.getDuration());

        // Only an AnimationDrawable background is animated. Stopping also selects frame 0, so an
        // idle row shows the first frame rather than wherever the animation stopped.
        Drawable background = ivVoice.getBackground();
        if (background != null && background instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) background;

            if (!voice.isPlaying()) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            } else {
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        }
        // The playing flag is set only when the player is prepared, so right after a click the
        // animation is still off until onPrepared rebinds the list.
        clVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice.isPlaying()) {
                    stopPlay();
                } else {
                    // Stopping first releases any other clip and clears every attachment's flag,
                    // so only one voice plays and only one row animates.
                    stopPlay();
                    startPlay(voice);
                    //when play start will save current task
                    mVoiceTasks.put(position, (T) getItem(position));
                }
                // Rebinds all rows so each animation matches the flags that stopPlay has just
                // cleared.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A null voice or an empty URL shows a toast and does nothing else. The listeners are set
     * again on each call because they capture this voice.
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
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);
                notifyDataSetChanged();
            }
        });
        // Returning false from onError makes MediaPlayer also call the completion listener, which
        // clears the playing flag and rebinds the list.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // prepareAsync returns at once, and playback starts later in onPrepared. An IOException
        // from setDataSource only shows the toast, and the flag stays false.
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Stops and releases the player, then clears the playing flag on every attachment of every
     * TaskListBean or TaskMgrListBean item. It does not clear mVoiceTasks.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mData != null) {
            for (T t : mData) {
                List<Attachment> voices = null;
                if (t instanceof TaskListBean) {
                    voices = ((TaskListBean) t).getVoices();
                } else if (t instanceof TaskMgrListBean) {
                    voices = ((TaskMgrListBean) t).getVoices();
                }
                if (voices != null && voices.size() > 0) {
                    for (Attachment attachment : voices) {
                        attachment.setPlaying(false);
                    }
                }
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to fixed labels; any other value gives an empty string.
     */
    private String getTypeText(int type) {
        String text = "";
        switch (type) {
            case 1:
                text = "比较紧急";
                break;
            case 2:
                text = "非常紧急";
                break;
            case 0:
                text = "一般紧急";
                break;
        }
        return text;
    }

    /**
     * Skips a null view; the text itself may be null.
     */
    private void setTextData(TextView textView, String data) {
        if (textView != null) {
            textView.setText(data);
        }
    }

    private void setStatusText(TextView tvStatus, int status, String statusDesc) {
        //if status is 1 or 2 use the processing text, else use statusDesc
        if (status != 1 && status != 2) {
            setTextData(tvStatus, statusDesc);
        } else {
            setTextData(tvStatus, mContext.getResources().getString(R.string.processing_1));
        }
    }

    /**
     * Replaces the list with a copy of data; null leaves it empty. An item equal to a remembered
     * one gets the remembered voices list. For example, if the voice at position 3 is playing and
     * the new data holds an equal item, that item takes over the old Attachment objects with their
     * playing flag still true, so its animation keeps running after the rebind.
     */
    public void refresh(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        //keep the voice state of tasks that were played before the refresh
        for (T t : mData) {
            for (Map.Entry<Integer, T> entry : mVoiceTasks.entrySet()) {
                T value = entry.getValue();
                // Relies on T's equals, since the new items are different objects from the
                // remembered ones.
                if (value.equals(t)) {
                    if (t instanceof TaskListBean) {
                        ((TaskListBean) t).setVoices(((TaskListBean) value).getVoices());
                    } else if (t instanceof TaskMgrListBean) {
                        ((TaskMgrListBean) t).setVoices(((TaskMgrListBean) value).getVoices());
                    }
                    // Stops at the first remembered match for this item.
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.onPlayListener = listener;
    }

    /**
     * Forwards only when a callback is stored under this position, passing status and 0.
     */
    @Override
    public void onPlayCompletion(int position, int status) {
        if (mPlayCallbacks.containsKey(position)) {
            mPlayCallbacks.get(position).onPlayCompletion(status, 0);
        }
    }

    /**
     * Lets callers be told of play, stop and remove events for a row position and status.
     */
    public interface OnPlayListener {
        void onPlay(int position, int status);

        void onStop(int position, int status);

        void onRemove(int position, int status);
    }

    /**
     * Caches a row's child views so the findViewById calls run only when a row is first inflated.
     */
    private class ViewHolder {
        TextView tvType, tvTitle, tvContent, tvStartTime, tvEndTime, tvStatus;
        ImageView ivAdmin, ivVoice;
        TextView tvVoice;
        ConstraintLayout clVoice, clBody;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    /**
     * Builds new params that keep only the icon's width, height, rightToRight and topToTop from
     * the current ones, with a top margin from one dimension for voice rows and another for text
     * rows.
     */
    private static ConstraintLayout.LayoutParams createAdminIconParams(View v, boolean isVoiceItem) {
        Context context = v.getContext();
        int topValue1 = context.getResources().getDimensionPixelOffset(R.dimen.task_admin_icon_top_1);
        int topValue2 = context.getResources().getDimensionPixelOffset(R.dimen.task_admin_icon_top_2);
        ConstraintLayout.LayoutParams oldParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(oldParams.width, oldParams.height);
        params.rightToRight = oldParams.rightToRight;
        params.topToTop = oldParams.topToTop;
        if (isVoiceItem) {
            params.topMargin = topValue2;
        } else {
            params.topMargin = topValue1;
        }
        return params;
    }

    /**
     * Builds new params that keep only the title's width, height and leftToRight, with the left
     * margin 0 when the tag is hidden and the title-margin dimension when it is shown.
     */
    private ViewGroup.LayoutParams createTitleParams(View v, boolean withoutType) {
        int margin = v.getContext().getResources().getDimensionPixelOffset(R.dimen.task_list_title_margin_left);
        ConstraintLayout.LayoutParams oldParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(oldParams.width, oldParams.height);
        params.leftToRight = oldParams.leftToRight;
        if (withoutType) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = margin;
        }
        return params;
    }
}
