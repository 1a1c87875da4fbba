/*
 * Shows pending dispute records in a RecyclerView, one row per record with avatar, names, subject,
 * text, time, an optional voice clip and an image grid, and lets the user confirm a response to a
 * dispute. refresh copies records into mDataSet, which is static and so shared by every instance.
 * It also rebuilds two lists kept index-aligned with it, holding each record's first audio clip
 * and its image list, or null for either. Binding registers each row's play icon by position, and
 * row listeners capture that position. Voice playback runs through togglePlay, startPlay and the
 * animation helpers, which share one MediaPlayer and the current play index; a confirmed response
 * calls the server and removes the row on success.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.EmptyBean;
import com.renrevia.app.folk.common.bean.conflict.DataBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.PendingDisputesActivity;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PendingDisputeseAdapter extends RecyclerView.Adapter {
    private static final int ITEM_TYPE_EMPTY = 2;

    private Context mContext;
    /**
     * Static, so every adapter instance reads and changes the same reference; the constructor
     * replaces it with the caller's list, so refresh and responseConflict edit that caller list in
     * place.
     */
    private static List<DataBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Scratch copy used by refresh so the incoming records survive clearing mDataSet, even when
     * the caller passes mDataSet itself.
     */
    private List<DataBean.ListBean> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private static final int ITEM_VIEW_TYPE_BASE = 0;
    private static final int ITEM_VIEW_TYPE_REPLY = 1;
    private Type mType = Type.Item;
    private boolean mShowDot;
    /**
     * Play icon view per adapter position, filled during binding and read by getPlayIcon and
     * stopAllPlayAnim; a later bind for the same position replaces the entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Single player shared by all rows; it is null whenever nothing is loaded, since releasePlay
     * nulls it after release.
     */
    private MediaPlayer mPlayer;
    /**
     * Position of the row whose clip was last toggled, or -1 when none; playback completion resets
     * it to -1.
     */
    private int mCurrentPlayIndex = -1;
    private Attachment attachmentImages;
    /**
     * Kept index-aligned with mDataSet; an entry is null when its record has no audio.
     */
    private ArrayList<Attachment> finalAudioList = new ArrayList<Attachment>();//声音列表
    /**
     * Kept index-aligned with mDataSet; an entry is null when its record has no attachment.
     */
    private ArrayList<ArrayList<Attachment>> finalImageList = new ArrayList<ArrayList<Attachment>>(); //图片列表

    public PendingDisputeseAdapter(Context context, List<DataBean.ListBean> collections) {
        mContext = context;
        mDataSet = collections;
    }

    /**
     * The new records are copied into dataList before mDataSet is cleared, so passing the very
     * list the adapter already holds still keeps its records.
     */
    public void refresh(List<DataBean.ListBean> collections) {
        dataList.clear();
        dataList.addAll(collections);
        mDataSet.clear();
        if (dataList != null) {
            mDataSet.addAll(dataList);
            finalAudioList.clear();
            finalImageList.clear();
            for (DataBean.ListBean mDataSet1 : mDataSet) {
                Attachment attachmentAudio = null;
                List<Attachment> audio = mDataSet1.getAttachment() != null ? mDataSet1.getAttachment().getAudio() : null;
                if (audio != null && mDataSet1.getAttachment().getAudio().size() > 0){
                    attachmentAudio = mDataSet1.getAttachment().getAudio().get(0);
                }
                ArrayList<Attachment> images = null;
                if (mDataSet1.getAttachment() != null) {
                    images = (ArrayList<Attachment>) mDataSet1.getAttachment().getImages();
                }
                // One add per record on both lists, null or not, keeps index i on record i; three
                // records where only the second has audio give an audio list of null, clip, null.
                finalAudioList.add(attachmentAudio);
                finalImageList.add(images);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // Used only for view type 2, which getItemViewType returns for an empty or null list.
        if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_pending_disputes, parent, false);
        return new PendingDisputeseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        List<Attachment> images = new ArrayList<>();
        final Object data = mDataSet.get(position);
        if (holder instanceof PendingDisputeseAdapter.PendingDisputeseViewHolder) {
            DataBean.ListBean items = null;
            if (data instanceof DataBean.ListBean) {
                items = (DataBean.ListBean) data;
            }
            if (items != null) {
                PendingDisputeseViewHolder viewHolder = (PendingDisputeseViewHolder) holder;
                // Row listeners are wired with the bind-time position, the record id and the
                // creator's username.
                initHolderListener(viewHolder, position, items.getId(), items.getUsername());
                // Records this row's icon so togglePlay can animate it and stopAllPlayAnim can
                // reset it.
                mPlayIconMap.put(position, viewHolder.ivPlayIcon);

                // With no icon URL the default avatar loads directly; with a URL the default
                // avatar serves as placeholder and as the error image.
                if (TextUtils.isEmpty(items.getIcon())) {
                    Glide.with(mContext).load(R.drawable.ic_avatar).into(viewHolder.ivAvatar);
                } else {
                    Glide
                            .with(mContext)
                            .load(items.getIcon())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .into(viewHolder.ivAvatar);
                }
                viewHolder.tvName.setText(items.getUsername());

                DataBean.ListBean.ClientBean client = items.getClient();
                // A missing client shows an empty party name.
                viewHolder.tvParty.setText(client != null ? client.getUsername() : "");
                viewHolder.tvTarget.setText(items.getTargetName());
                viewHolder.tvContent.setText(items.getContent());

                viewHolder.tvTime.setText(DateUtils.getFormatTime(items.getCreatedAt()));

                Attachment attachment = null;
                AttachmentData attach = items.getAttachment();
                if (attach != null) {
                    if (attach.getAudio() != null && attach.getAudio().size() > 0) {
                        attachment = attach.getAudio().get(0);
                        // Writes the clip back into the aligned list, guarded so a list shorter
                        // than the data set is left untouched.
                        if (finalAudioList.size() > position) {
                            finalAudioList.set(position, attachment);
                        }
                    }
                    if (attach.getImages() != null) {
                        images = attach.getImages();
                    }
                }
                // The play area shows only when the record has at least one audio clip; a clip of
                // 12 seconds displays as 12s.
                viewHolder.rlPlay.setVisibility(attachment == null ? View.GONE : View.VISIBLE);
                if (attachment != null) {
                    viewHolder.tvVoiceDuration.setText(attachment.getSeconds() + "s");
                }

                // images starts as an empty list, so a record without attachments hides the grid
                // instead of reaching null.
                viewHolder.gvImages.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
                // A fresh ImageAddAdapter is built on every bind, with edit turned off.
                ImageAddAdapter imageAdapter = new ImageAddAdapter(mContext, images);
                viewHolder.gvImages.setAdapter(imageAdapter);
                imageAdapter.setEdit(false);
            }
        }

        // The listener reports the bind-time position; removals call notifyDataSetChanged, which
        // rebinds rows so the captured positions stay current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Attaches the grid, play and confirm handlers for one row; each handler looks up data by the
     * captured position in the aligned lists or passes the captured id and name on.
     */
    private void initHolderListener(PendingDisputeseViewHolder holder, final int position, final long conflictId, final String creator) {

        holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {

                // Opens the image browser at the tapped cell over this row's image list, marked as
                // remote images.
                ImageBrowserActivity_
                        .intent(mContext)
                        .mCurrentItem(gridPosition)
                        .mImageList(finalImageList.get(position))
                        .isLocal(false)
                        .start();
            }
        });
        holder.rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the lookup or from playback is printed and dropped, so a tap
                // does not crash the list.
                try {
                    togglePlay(finalAudioList.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; the right button confirms and the left one
                // only closes it.
                final DialogManager dialogManager = new DialogManager(mContext);
                dialogManager.setTitle("确定响应调解？");
                dialogManager.setContent("");
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext is cast here, so the adapter must be built with a
                        // PendingDisputesActivity context or the confirm button throws
                        // ClassCastException; the dialog closes once the request is queued, before
                        // any reply.
                        responseConflict((PendingDisputesActivity) mContext, position, conflictId, creator);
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
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every record row uses the base type; the empty type comes only from an empty or null
        // list.
        if (mDataSet == null || mDataSet.size() < 1) {
            return ITEM_TYPE_EMPTY;
        }
        return ITEM_VIEW_TYPE_BASE;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setShowDot(boolean showDot) {
        mShowDot = showDot;
    }

    public enum Type {
        Item,
        Reply,
    }

    class PendingDisputeseViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;//时间
        ImageView ivAvatar;//用户头像
        TextView tvName;//用户姓名
        TextView tvParty;//当事人姓名
        TextView tvTarget;//事件主题
        TextView tvContent;//事件内容
        ImageView ivPlayIcon;//播放图标
        RelativeLayout rlPlay;//点击播放
        NonScrollGridView gvImages;//图片区
        TextView tvConfirm;//确认响应
        TextView tvVoiceDuration;//声音时长

        public PendingDisputeseViewHolder(View view) {

            super(view);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvParty = (TextView) view.findViewById(R.id.tv_party);
            tvTarget = (TextView) view.findViewById(R.id.tv_target);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivPlayIcon = (ImageView) view.findViewById(R.id.play_icon);
            rlPlay = (RelativeLayout) view.findViewById(R.id.rl_play);
            gvImages = (NonScrollGridView) view.findViewById(R.id.gv_images);
            tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            tvVoiceDuration = (TextView) view.findViewById(R.id.tv_voice_duration);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    //toggle voice playback
    public void togglePlay(Attachment attachment, int position) {
        // Tapping the current row while a player exists stops and releases it; tapping it with no
        // player starts again; tapping another row stops the old clip first. From -1, tapping row
        // 2 plays it, a second tap stops it, a third plays it again; tapping row 5 while 2 plays
        // stops 2 and starts 5.
        if (mCurrentPlayIndex == position) {//暂停／重新播放
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                //初始化语音播放器
                startPlay(attachment);
                startPlayAnim(getPlayIcon(position));
            }
        } else {//准备播放
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            //初始化语音播放器
            startPlay(attachment);
            startPlayAnim(getPlayIcon(position));
        }
        // Set in every branch, so after a stop the same row's next tap takes the player-null
        // branch and plays again.
        mCurrentPlayIndex = position;
    }

    /**
     * 停止播放
     **/

    public void stopPlay() {
        // Stops only a player that is playing and keeps the object; freeing it is left to
        // releasePlay.
        if (mPlayer != null && mPlayer.isPlaying()) {

            mPlayer.stop();
        }
    }

    public void releasePlay() {
        if (mPlayer != null) {
            // A released player cannot be reused, so nulling it makes the next startPlay create a
            // new one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 开始播放
     **/
    public void startPlay(final Attachment voice) {
        // A missing clip or URL shows a toast and returns without touching the player.
        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        // Playback starts only when asynchronous preparation finishes, after which the clip is
        // marked playing and every row is rebound.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        // Completion cleans up fully: the clip is marked not playing, the player is released, the
        // index returns to -1 and every icon is reset.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice.setPlaying(false);

                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        // Returning false leaves the error unhandled, which makes MediaPlayer call the completion
        // listener, so errors go through the same cleanup.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            // prepareAsync returns at once and playback begins in onPrepared; an IOException from
            // setDataSource is only printed.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop all play animations
     */
    public void stopAllPlayAnim() {
        // Resets every registered play icon, with an early return when no row has been bound yet.
        if (mPlayIconMap.size() < 1) return;
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            stopPlayAnim(entry.getValue());
        }
    }

    public void stopPlayAnim(View icon) {
        if (icon == null) {
            return;
        }
        Drawable background = icon.getBackground();
        if (background == null || !(background instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable playAnimation = (AnimationDrawable) background;
        playAnimation.stop();
        // Stopping leaves the animation on its current frame; selecting frame 0 returns the icon
        // to its first frame.
        playAnimation.selectDrawable(0);
    }

    public void startPlayAnim(View icon) {
        if (icon == null) {
            return;
        }
        Drawable background = icon.getBackground();
        // Icons whose background is not an AnimationDrawable are left alone, as is a null icon.
        if (background == null || !(background instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable playAnimation = (AnimationDrawable) background;
        playAnimation.start();
    }

    private View getPlayIcon(int position) {
        // Returns null for a position never bound, which startPlayAnim then ignores.
        return mPlayIconMap.containsKey(position) ? mPlayIconMap.get(position) : null;
    }

    /**
     * Sends the response for conflictId with the session id from the activity's preferences and
     * handles the reply asynchronously; username is used only in the toast text.
     */
    public void responseConflict(final BaseActivity activity, final int position, long conflictId, final String username) {

        ConflictParam conflictParam = new ConflictParam(activity.myPrefs.sessionId().get());
        conflictParam.setConflictId(conflictId);
        Call<EmptyResult> conflictRespondCalls;
        conflictRespondCalls = BaseActivity.userBiz.conflictRespond(conflictParam);
        conflictRespondCalls.enqueue(new MyCallback<EmptyResult>(PendingDisputeseAdapter.this, conflictRespondCalls) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success needs status 1 and affected exactly 1. Any other affected value gives
                // the failure toast naming the user, while a status other than 1, null data or a
                // network failure gives the generic failure toast.
                if (result.getStatus() == 1) {
                    EmptyBean dataBean = result.getData();

                    if (dataBean != null) {
                        if (dataBean.getAffected() == 1) {
                            MyToastUtils.showToast(String.format("您响应调解%s发起的矛盾申请匹配成功",username));
                            // The row leaves mDataSet and both aligned lists together so indices
                            // stay matched. The rebind shifts later rows down, so removing
                            // position 1 of 3 makes the old row 2 bind as 1.
                            mDataSet.remove(position);
                            if (finalAudioList.size() > position) {
                                finalAudioList.remove(position);
                            }
                            if (finalImageList.size() > position) {
                                finalImageList.remove(position);
                            }
                            notifyDataSetChanged();
                        } else {
                            MyToastUtils.showToast(String.format("感谢您的参与，您响应调解%s发起的矛盾申请匹配失败！",username));
                        }


                    } else {
                        MyToastUtils.showToast("响应失败");
                    }
                } else {
                    MyToastUtils.showToast("响应失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("响应失败");
            }

            @Override
            public void afterRequest() {
            }
        });
    }
}
