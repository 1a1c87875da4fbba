/*
 * Binds published or favourited items into list rows. Each row shows a title, a formatted time, a
 * shortened source, a category label, an optional brief, a thumbnail and a single voice clip. A
 * single MediaPlayer serves every row. togglePlay stops and releases it before switching clips,
 * startPlay creates it lazily and prepares it asynchronously, and the completion callback releases
 * it and resets mCurrentPlayIndex to -1. Each bind records its play icon by position in
 * mPlayIconMap so these steps can start or stop the icon's AnimationDrawable. setType decides
 * whether the row button deletes or unfavourites, and releaseListener detaches the speaker
 * callback that binding registers on the activity.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishAdapter<T> extends BaseRecyclerAdapter<T>{

    /**
     * Values for setType. mType starts at 0, so an adapter whose type is never set behaves as
     * TYPE_PUBLISH.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_FAVOURITE = 1;

    private static final String TAG = MyPublishAdapter.class.getSimpleName();
    /**
     * Length passed with true to CommonUtil.getText when shortening the source name.
     */
    private static final int MAX_NAME_LEN = 5;
    /**
     * Null whenever no clip is prepared or playing, because releasePlay nulls it and startPlay
     * builds a new one on demand.
     */
    private MediaPlayer mPlayer;
    /**
     * Maps an adapter position to the play icon bound there; each bind of a position overwrites
     * its entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Set only when a row with audio is bound while the context is a BaseActivity; releaseListener
     * clears it.
     */
    private BaseActivity listActivity;
    /**
     * Position of the row whose clip was last toggled, or -1 after a clip plays to the end.
     */
    private int mCurrentPlayIndex = -1;
    /**
     * Last toggled clip, kept so the speaker callback can prepare it again.
     */
    private Attachment mCurrentAttachment = null;
    private int mType;

    public MyPublishAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_publish_list_item, parent, false);
        return new InfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // data goes unchanged to the delete and collect callbacks; finalObj is the same object,
        // but only when it is a PublishInfoItem.
        final T data = mDataSet.get(position);

        PublishInfoItem finalObj = null;
        if (data instanceof PublishInfoItem) {
            finalObj = (PublishInfoItem) data;
        }

        if (holder instanceof InfoViewHolder) {
            final InfoViewHolder infoHolder = (InfoViewHolder) holder;

            infoHolder.tvTitle.setText(finalObj != null ? finalObj.getTitle() : "");
            if (TextUtils.isEmpty(finalObj.getTitle())) {
                infoHolder.tvTitle.setVisibility(View.GONE);
            } else {
                infoHolder.tvTitle.setVisibility(View.VISIBLE);
            }
            infoHolder.tvCreated.setText(finalObj != null ? DateUtils.getFormatTime(finalObj.getCreatedAt()) : "");

            // The source is shortened with MAX_NAME_LEN (5) before display.
            String source = finalObj != null ? CommonUtil.getText(finalObj.getSource(), MAX_NAME_LEN, true) : "";
            infoHolder.tvSource.setText(source);

            // Runs before the pre-draw listener is added because calculateMargin later reads the
            // icon and big-image visibility that this call sets.
            bindImageData(finalObj, infoHolder);

            // The title's line count is only known after layout. The listener waits until it is
            // above zero or the title is not visible, sets the margin once, then removes itself.
            // Returning true lets the frame draw.
            infoHolder.tvTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (infoHolder.tvTitle.getLineCount() > 0 || infoHolder.tvTitle.getVisibility() != View.VISIBLE) {
                        calculateMargin(infoHolder);
                        infoHolder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    return true;
                }
            });

            final PublishInfoItem finalE = finalObj;
            // The brief is hidden when empty, so a recycled row does not keep showing another
            // item's text.
            if (TextUtils.isEmpty(finalE.brief)) {
                infoHolder.tv_brief.setVisibility(View.GONE);
            } else {
                infoHolder.tv_brief.setText(finalE.brief);
                infoHolder.tv_brief.setVisibility(View.VISIBLE);
            }

            List<Attachment> audios = null;
            AttachmentData attachment = finalE.attachment;
            if (attachment != null) {
                attachment.getImages();
                audios = attachment.getAudio();
            }

            // The icon is recorded first, then set from the player state. Only the current row
            // animates, and only while the player is actually playing, so a reused view stops
            // animating for other items.
            mPlayIconMap.put(position, infoHolder.playIcon);
            if (mPlayer != null && mPlayer.isPlaying() && position == mCurrentPlayIndex) {
                startPlayAnim(getPlayIcon(position));
            } else {
                stopPlayAnim(getPlayIcon(position));
            }

            // The player appears only for items with at least one audio attachment and an empty
            // title; only the first clip is used. For example, a title of "" with one audio shows
            // it, while any non-empty title hides it.
            if (audios == null || audios.size() < 1 || !TextUtils.isEmpty(finalE.getTitle())) {
                infoHolder.playLayout.setVisibility(View.GONE);
            } else {
                infoHolder.playLayout.setVisibility(View.VISIBLE);

                final List<Attachment> finalAudios = audios;
                infoHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time and becomes mCurrentPlayIndex in
                        // togglePlay.
                        togglePlay(finalAudios.get(0), position);
                    }
                });

                // A missing duration shows as "0s"; otherwise the raw string gets an "s" suffix,
                // so "12" becomes "12s".
                String seconds = audios.get(0).getSeconds();
                if (TextUtils.isEmpty(seconds)) {
                    seconds = "0";
                }
                infoHolder.tvVoiceDuration.setText(seconds + "s");

                // Registered again on each bind of an audio row. The callback reads only the
                // adapter's shared player fields, not the row it was created in.
                if (mContext instanceof BaseActivity) {
                    listActivity = (BaseActivity) mContext;
                    listActivity.setDojob(new BaseActivity.Dojob() {
                        @Override
                        public void voiceSpeakOn(Boolean isPlaying) {
                            // Restart the current voice when the speaker mode is switched off during playback
                            if (!isPlaying) {
                                // The clip restarts from its beginning: releasePlay nulls the
                                // player, so startPlay builds a fresh one and prepares
                                // mCurrentAttachment again.
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    stopPlay();
                                    stopAllPlayAnim();
                                    releasePlay();
                                    startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                    startPlay(mCurrentAttachment);
                                }
                            }
                        }
                    });
                }
            }

            // Any other mType leaves the label from the layout or from an earlier bind.
            if (mType == TYPE_FAVOURITE) {
                infoHolder.tvDelete.setText(R.string.unfavorite);
            } else if (mType == TYPE_PUBLISH) {
                infoHolder.tvDelete.setText(R.string.delete);
            }
            infoHolder.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until setOnActionListener is called; the original item and
                    // its bind-time position are passed on.
                    if (mOnActionListener != null) {
                        if (mType == TYPE_PUBLISH) {
                            mOnActionListener.onDelete(position, data);
                        } else if (mType == TYPE_FAVOURITE) {
                            mOnActionListener.onCollect(position, data);
                        }
                    }
                }
            });

            String category = finalObj.getCategory();
            // A non-empty key that matches none of the branches below leaves the label visible but
            // empty.
            if (TextUtils.isEmpty(category)) {
                infoHolder.tvCategory.setVisibility(View.GONE);
            } else {
                infoHolder.tvCategory.setVisibility(View.VISIBLE);
            }
            if ("Moment".equals(category)) {
                infoHolder.tvCategory.setText(R.string.moment);
            } else if ("Activity".equals(category)) {
                infoHolder.tvCategory.setText(R.string.activity);
            } else if ("Vote".equals(category)) {
                infoHolder.tvCategory.setText(R.string.vote);
            } else if ("Info".equals(category)) {
                infoHolder.tvCategory.setText(R.string.info);
            } else if ("InfoVillage".equals(category)) {
                infoHolder.tvCategory.setText(R.string.info_village);
            } else if ("InfoParty".equals(category)) {
                infoHolder.tvCategory.setText(R.string.info_party);
            } else if ("Notice".equals(category)) {
                infoHolder.tvCategory.setText(R.string.Notice);
            } else if ("Question".equals(category)) {
                infoHolder.tvCategory.setText("问答");
            } else if ("PsychologicalConsulting".equals(category)) {
                infoHolder.tvCategory.setText("心理咨询");
            } else if ("LegalAdvice".equals(category)) {
                infoHolder.tvCategory.setText("法律咨询");
            } else if ("Conflict".equals(category)) {
                infoHolder.tvCategory.setText("纠纷调解");
            } else {
                infoHolder.tvCategory.setText("");
            }
        }
    }

    /**
     * Sets the info row's top margin after the title has laid out. A small icon beside the title
     * (icon visible, big image gone) with fewer than two title lines gets margin_top_2. Two or
     * more lines, or any other image layout, gets margin_top_1. Width and height are forced to
     * wrap_content, and new params are built when the view has none.
     */
    private void calculateMargin(InfoViewHolder infoHolder) {
        LinearLayout.LayoutParams vInfoLayoutParams = (LinearLayout.LayoutParams) infoHolder.vInfo.getLayoutParams();
        if (vInfoLayoutParams == null) {
            vInfoLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            vInfoLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vInfoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int titleLineCount = infoHolder.tvTitle.getLineCount();
        if (infoHolder.ivIcon.getVisibility() == View.VISIBLE && infoHolder.ivBigImage.getVisibility() == View.GONE) {
            if (titleLineCount < 2) {
                vInfoLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_2);
            } else {
                vInfoLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
            }
        } else {
            vInfoLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
        }

        infoHolder.vInfo.setLayoutParams(vInfoLayoutParams);
    }

    /**
     * Picks the image slot. An item with no title and no audio uses the big image; any other item
     * uses the small icon. Either slot is hidden when the thumbnail is empty. Glide loads into
     * whichever slot is visible and shows the placeholder while loading and on error.
     */
    private void bindImageData(PublishInfoItem finalObj, InfoViewHolder infoHolder) {
        final String thumb = finalObj.getThumb();
        infoHolder.tvTitle.setText(finalObj.getTitle());
        boolean noAudio = finalObj.attachment == null || finalObj.attachment.getAudio() == null
                || finalObj.attachment.getAudio().isEmpty();
        if (TextUtils.isEmpty(finalObj.getTitle()) && noAudio) {
            infoHolder.tvTitle.setVisibility(View.GONE);
            infoHolder.ivIcon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(thumb)) {
                infoHolder.ivBigImage.setVisibility(View.GONE);
            } else {
                infoHolder.ivBigImage.setVisibility(View.VISIBLE);
            }
        } else {
            infoHolder.ivBigImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(thumb)) {
                infoHolder.ivIcon.setVisibility(View.GONE);
            } else {
                infoHolder.ivIcon.setVisibility(View.VISIBLE);
            }
        }
        ImageView imageView = null;
        if (infoHolder.ivIcon.getVisibility() == View.VISIBLE) {
            imageView = infoHolder.ivIcon;
        } else if (infoHolder.ivBigImage.getVisibility() == View.VISIBLE) {
            imageView = infoHolder.ivBigImage;
        }
        if (imageView != null) {
            Glide.with(mContext)
                    .load(thumb)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(imageView);
        }
    }

    /**
     * Returns null for positions never bound, including -1, which the animation helpers ignore.
     */
    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        return null;
    }

    /**
     * Caches the lookups of my_publish_list_item's child views so binding does not repeat
     * findViewById.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivIcon;
        ImageView ivBigImage;
        TextView tvCreated;
        TextView tvCategory;
        TextView tvSource;
        View vInfo;
        View vDelete;
        TextView tvDelete;
        ViewGroup playLayout;
        ImageView playIcon;
        TextView tvVoiceDuration;
        TextView tv_brief;

        public InfoViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivBigImage = (ImageView) itemView.findViewById(R.id.iv_big_image);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_category);
            tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            vInfo = itemView.findViewById(R.id.v_info);
            vDelete = itemView.findViewById(R.id.v_delete);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            playLayout = (ViewGroup) itemView.findViewById(R.id.play_layout);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            tv_brief = (TextView) itemView.findViewById(R.id.tv_brief);
        }
    }

    /**
     * On the same row, an existing player is stopped, every icon is reset and the player is
     * released, so a second tap stops playback. With no player, the clip starts again. On a
     * different row, any existing player is stopped and released first, so one clip plays at a
     * time. Either way the row becomes current, even after a stop: tapping row 2 starts it,
     * tapping again stops it, and a third tap starts it again.
     */
    private void togglePlay(Attachment attachment, int position) {
        if (mCurrentPlayIndex == position) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                stopAllPlayAnim();
                startPlay(attachment);
                startPlayAnim(getPlayIcon(position));
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }
            stopAllPlayAnim();
            startPlay(attachment);
            startPlayAnim(getPlayIcon(position));
        }

        mCurrentAttachment = attachment;
        mCurrentPlayIndex = position;
    }

    /**
     * Stops only while playing; the player is kept until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field makes the next startPlay create a new player instead of reusing a released
     * one.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Detaches the speaker callback registered during binding and drops the activity reference.
     */
    public void releaseListener() {
        if(listActivity!=null)
            listActivity.removeDojob();
        listActivity = null;
    }

    /**
     * Sets the listeners and prepares the URL asynchronously; playback begins in onPrepared. An
     * attachment with no URL shows a toast instead. An IOException is only printed, which leaves
     * the player unprepared.
     */
    public void startPlay(final Attachment voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    voice.setPlaying(true);
                    // Rebinding all rows lets onBindViewHolder start the current row's animation
                    // now that the player reports playing.
                    notifyDataSetChanged();
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    voice.setPlaying(false);
                    // The player is released so the next toggle on any row builds a new player.
                    releasePlay();
                    notifyDataSetChanged();
                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // releases the player and resets the icons.
                    return false;
                }
            });

            try {
                mPlayer.setDataSource(voice.getUrl());
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }

    /**
     * Affects the row button's label and which callback it fires; existing rows change only when
     * rebound.
     */
    public void setType(int type) {
        mType = type;
    }

    private OnActionListener<T> mOnActionListener;

    /**
     * onDelete fires in TYPE_PUBLISH mode and onCollect in TYPE_FAVOURITE mode, both with the
     * bind-time position and item.
     */
    public interface OnActionListener<T> {
        void onDelete(int position, T t);

        void onCollect(int position, T t);
    }

    public void setOnActionListener(OnActionListener<T> onActionListener) {
        mOnActionListener = onActionListener;
    }


    /**
     * Resets every icon recorded in mPlayIconMap, whether or not its row is still on screen.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) return;
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            stopPlayAnim(entry.getValue());
        }
    }

    /**
     * Stops the frame animation and shows its first frame, so the icon returns to its idle image;
     * backgrounds that are not AnimationDrawable are ignored.
     */
    public void stopPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
                anim.selectDrawable(0);
            }
        }
    }

    /**
     * True only when the view's background is an AnimationDrawable that is running.
     */
    public boolean isPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                return anim.isRunning();
            }
        }
        return false;
    }

    /**
     * Does nothing when the view is null or its background is not an AnimationDrawable.
     */
    public void startPlayAnim(View view) {
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.start();
            }
        }
    }
}
