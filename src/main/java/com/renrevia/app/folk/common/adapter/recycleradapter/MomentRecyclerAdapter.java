/*
 * Presents feed items whose row layout and binding depend on a selectable MomentType: moment,
 * question, activity or vote. The adapter keeps one DataBinder per type through putBinder and
 * getBinder. View creation, binding, item updates and playback stopping all go to the binder of
 * the current type. setMomentType switches that type, building and caching a binder on first use
 * and otherwise handing the cached binder the current data list. The action and option listeners,
 * the visible-option limit and the vote single-line flag are stored here and exposed through
 * getters, and each binder is given this adapter through setAdapter.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class MomentRecyclerAdapter<T> extends AbstractRecyclerAdapter<T> {

    /**
     * Row view types returned in place of the base type 1, one per MomentType in enum order.
     */
    public static final int ITEM_TYPE_MOMENT = 4;
    public static final int ITEM_TYPE_QUESTION = 5;
    public static final int ITEM_TYPE_ACTIVITY = 6;
    public static final int ITEM_TYPE_VOTE = 7;

    /**
     * The current type selects the binder for every create and bind call. Instance initializers
     * run before the constructor body, so the constructor caches its moment binder under Moment.
     */
    private MomentType mMomentType = MomentType.Moment;
    /**
     * Kept for binders to read through getMaxVisibleOptions; it is 0 until set.
     */
    private int mMaxVisibleOptions; // 最多显示选项.

    private OnMomentActionListener mOnMomentActionListener;

    private OnMomentOptionListener mOnMomentOptionListener;

    /**
     * Starts true. setMomentType passes it to a vote binder at the moment it creates one, and
     * isSingleLineVoteOption reports it.
     */
    private boolean singleLineVoteOption = true;

    public MomentRecyclerAdapter(Context context, List<T> data) {
        super(context, data);
        // The moment binder is built eagerly, so the default type already has a binder before any
        // setMomentType call.
        mMomentBinder = new GroupMomentBinder<>(mContext, data);
        mMomentBinder.setAdapter(this);
        putBinder(mMomentType, mMomentBinder);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the base type 1 is remapped, and any other value from the base class passes through
        // unchanged. For example, with the type set to Vote, a base type of 1 becomes 7.
        int type = super.getItemViewType(position);
        switch (type) {
            case 1:
                switch (mMomentType) {
                    case Moment:
                        type = ITEM_TYPE_MOMENT;
                        break;
                    case Question:
                        type = ITEM_TYPE_QUESTION;
                        break;
                    case Activity:
                        type = ITEM_TYPE_ACTIVITY;
                        break;
                    case Vote:
                        type = ITEM_TYPE_VOTE;
                        break;
                    default:
                        type = ITEM_TYPE_MOMENT;
                        break;
                }
                break;
        }
        return type;
    }

    @Override
    protected RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not consulted. Every new holder comes from the binder of
        // whichever type is current when the holder is created.
        return getBinder(mMomentType).newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // Binding also goes to the current type's binder, which works on the data list it was
        // given when created or through setDataSet.
        getBinder(mMomentType).bindViewHolder(holder, position);
    }

    private GroupMomentBinder mMomentBinder;

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        this.mOnMomentActionListener = listener;
    }

    public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
        this.mOnMomentOptionListener = onMomentOptionListener;
    }

    /**
     * A type seen for the first time gets a new binder over mDataSet, linked to this adapter and
     * cached under that type. A cached binder instead receives mDataSet through setDataSet, so it
     * works on the adapter's current list.
     */
    public void setMomentType(MomentType momentType) {
        mMomentType = momentType;
        DataBinder binder = getBinder(mMomentType);
        if (binder == null) {
            switch (momentType) {
                case Moment:
                    binder = new GroupMomentBinder<>(mContext, mDataSet);
                    break;
                case Question:
                    binder = new GroupQuestionBinder<>(mContext, mDataSet);
                    break;
                case Activity:
                    binder = new GroupEventBinder<>(mContext, mDataSet);
                    break;
                case Vote:
                    binder = new GroupVoteBinder<>(mContext, mDataSet);
                    ((GroupVoteBinder) binder).setSingleLine(singleLineVoteOption);
                    break;
            }
            if (binder != null) {
                binder.setAdapter(this);
                putBinder(momentType, binder);
            }
        } else {
            binder.setDataSet(mDataSet);
        }
    }

    public MomentType getMomentType() {
        return mMomentType;
    }

    /**
     * Fills one moment row from item: name, formatted time, content, counters, tag, avatar, image
     * strip and click handlers.
     */
    private void bindMomentData(final ViewHolder holder,
                                MomentItem item,
                                final int position) {
        holder.tvName.setText(item.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.tvContent.setText(item.getContent());

        // A positive count shows the number, so 12 favours shows "12", while zero or less shows
        // the like label. The reply counter below works the same way with the comment label.
        final String favour = item.getFavour() > 0 ? String.valueOf(item.getFavour()) : "赞";
        final String reply = item.getReply() > 0 ? String.valueOf(item.getReply()) : "评论";

        holder.tvLike.setText(favour);
        // Any non-zero favour status marks the like icon as selected.
        holder.ivLike.setSelected(item.getFavourStatus() != 0);
        holder.tvDiscuss.setText(reply);
        boolean isNull = TextUtils.isEmpty(item.getTag());
        // The tag view is hidden for a null or empty tag and shown otherwise.
        holder.tvTag.setVisibility(isNull ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(item.getTag());
        bindIcon(item.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);
        ArrayList<Attachment> attachments = null;
        AttachmentData data = item.getAttachment();
        if (data != null) {
            // The images list is cast to ArrayList, so a non-null list from AttachmentData must be
            // an ArrayList or a ClassCastException follows.
            attachments = (ArrayList<Attachment>) data.getImages();
        }
        if (holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (attachments == null || attachments.size() < 0) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
            }
            ImageAddAdapter adapter = (ImageAddAdapter) holder.imageGrid.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(mContext, attachments);
                adapter.setEdit(false);
                holder.imageGrid.setAdapter(adapter);
            } else {
                adapter.refresh(attachments);
            }
            if (mContext instanceof BaseActivity)
                ((BaseActivity) mContext).updateGridViewSize(holder.imageGrid, adapter);
        }

        // With no attachments, whether null or empty, the image recycler is hidden. Otherwise it
        // is shown and sized by ViewUtils for the attachment list.
        if (attachments == null || attachments.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, attachments);
        }

        // An effectively final copy, so the grid click listener below can capture the list.
        final ArrayList<Attachment> finalAttachments = attachments;
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position parameter shadows the row position. It is the index of the clicked
                // image, used as the browser's starting item.
                ImageBrowserActivity_.intent(mContext)
                        .mImageList(finalAttachments)
                        .mCurrentItem(position)
                        .start();
            }
        });
        // Each handler captures the row position as it was at bind time and forwards it only when
        // the matching listener is set. Content, discuss and like go to the action listener, while
        // the option icon goes to the option listener.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null)
                    mOnMomentActionListener.onContentClick(position);
            }
        });
        holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null)
                    mOnMomentActionListener.onDiscuss(position);
            }
        });
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentOptionListener != null) {
                    mOnMomentOptionListener.onOption(position);
                }
            }
        });
        holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null)
                    mOnMomentActionListener.onLiked(position);
            }
        });
    }

    /**
     * A null or empty icon loads the roundDesRes drawable itself; otherwise the URL is loaded with
     * dontAnimate. With isRound, both paths apply GlideRoundTransform. Only the non-round URL path
     * also uses roundDesRes as the placeholder and error image.
     */
    private void bindIcon(String icon, ImageView view, boolean isRound, int roundDesRes) {
        if (TextUtils.isEmpty(icon)) {
            if (isRound) {
                Glide.with(mContext).load(roundDesRes)
                        .bitmapTransform(new GlideRoundTransform(mContext))
                        .into(view);
            } else {
                Glide.with(mContext).load(roundDesRes).into(view);
            }
        } else {
            if (isRound) {
                Glide.with(mContext).load(icon).bitmapTransform(
                        new GlideRoundTransform(mContext))
                        .dontAnimate()
                        .into(view);
            } else {
                Glide.with(mContext).load(icon).placeholder(roundDesRes).error(roundDesRes)
                        .dontAnimate()
                        .into(view);
            }
        }
    }

    public void setMaxVisibleOptions(int maxVisibleOptions) {
        mMaxVisibleOptions = maxVisibleOptions;
    }

    public int getMaxVisibleOptions() {
        return mMaxVisibleOptions;
    }

    public OnMomentActionListener getOnMomentActionListener() {
        return mOnMomentActionListener;
    }

    public OnMomentOptionListener getOnMomentOptionListener() {
        return mOnMomentOptionListener;
    }

    public void setSingleLineVoteOption(boolean singleLine) {
        singleLineVoteOption = singleLine;
    }

    public boolean isSingleLineVoteOption() {
        return singleLineVoteOption;
    }

    /**
     * Holds the views of one moment row, looked up by id once when the holder is created so
     * binding can use the fields directly.
     */
    public static class ViewHolder extends BaseViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        public TextView tvTag;
        public ImageView ivDel;
        TextView tvLike;
        View llLikeEvent;
        ImageView ivLike;
        GridView imageGrid;
        RecyclerView imageRecycler;
        LinearLayout llDiscussEvent;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        ListView lvDiscuss;
        View itemView;
        public View llLikeDiscuss;
        public ImageView ivOption;
        public View llOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTag = itemView.findViewById(R.id.tv_tag);
            ivDel = itemView.findViewById(R.id.iv_del);
            llLikeEvent = itemView.findViewById(R.id.ll_like_event);
            tvLike = itemView.findViewById(R.id.tv_favour);
            ivLike = itemView.findViewById(R.id.iv_like);
            imageGrid = itemView.findViewById(R.id.imageGrid);
            imageRecycler = itemView.findViewById(R.id.image_recycler);
            llDiscussEvent = itemView.findViewById(R.id.ll_discuss_event);
            tvDiscuss = itemView.findViewById(R.id.tv_discuss);
            ivDiscuss = itemView.findViewById(R.id.iv_discuss);
            lvDiscuss = itemView.findViewById(R.id.lv_discuss);
            llLikeDiscuss = itemView.findViewById(R.id.ll_like_discuss);
            ivOption = itemView.findViewById(R.id.iv_option);
            llOptions = itemView.findViewById(R.id.ll_options);
        }
    }

    /**
     * Row kinds, whose order matches ITEM_TYPE_MOMENT through ITEM_TYPE_VOTE.
     */
    public enum MomentType {
        Moment, Question, Activity, Vote
    }

    /**
     * Only the question binder is handled. For it, playback is stopped, all play animations are
     * stopped and the player is released, in that order. With any other current type this does
     * nothing.
     */
    public void stopPlay() {
        DataBinder binder = getBinder(mMomentType);
        if (binder instanceof GroupQuestionBinder) {
            GroupQuestionBinder questionBinder = (GroupQuestionBinder) binder;
            questionBinder.stopPlay();
            questionBinder.stopAllPlayAnim();
            questionBinder.releasePlay();
        }
    }

    /**
     * Passes the changed item and its position to the current type's binder, which handles the
     * change for that row.
     */
    public void updateItem(int position, T object) {
        DataBinder binder = getBinder(mMomentType);
        binder.notifyDataItemChanged(position, object);
    }
}
