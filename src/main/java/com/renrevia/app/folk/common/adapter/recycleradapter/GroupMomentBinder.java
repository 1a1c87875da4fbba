/*
 * Fills one moment row of a RecyclerView with the author's name, formatted time, copyable text,
 * like and comment counts, an optional tag, a Glide-loaded avatar and an image strip.
 * GroupMomentBinder reads rows from the list it was built with and inflates moment_recycler_item
 * into a ViewHolder, which looks up its child views once. On each bind it rewrites those views and
 * reattaches click listeners. Content, comment, like and option clicks go, with the row position,
 * to listeners held by the owning adapter, while the avatar and the image grid start screens
 * directly.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder for rows whose data entries are MomentItem objects; entries of any other type are left
 * unbound.
 */
public class GroupMomentBinder<T> extends DataBinder {

    /**
     * The list is the data set that bindViewHolder indexes by adapter position, and the context is
     * later used for Glide and for starting screens.
     */
    public GroupMomentBinder(Context context, List list) {
        super(context, list);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving it to the RecyclerView to add the view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        // An empty or null data set, a null entry or a non-MomentItem entry makes this a no-op, so
        // that holder keeps whatever a previous bind put into it.
        if (mDataSet != null && mDataSet.size() > 0) {
            Object data = mDataSet.get(position);
            if (data != null && data instanceof MomentItem) {
                MomentItem item = (MomentItem) data;
                bindData((ViewHolder) holder, item, position);
            }
        }
    }

    private void bindData(ViewHolder holder, MomentItem item, int position) {
        holder.tvName.setText(item.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(item.getCreatedAt()));
        holder.tvContent.setText(item.getContent());
        // 绑定后才能复制
        CommonUtil.bindCopyEvent(holder.tvContent);

        // Counts above zero are shown as numbers, otherwise a fixed label is shown: a favour count
        // of 0 shows the like label, and 12 shows "12".
        String likeText = item.getFavour() > 0 ? String.valueOf(item.getFavour()) : "赞";
        String discussText = item.getReply() > 0 ? String.valueOf(item.getReply()) : "评论";
        holder.tvLike.setText(likeText);
        // Any non-zero favour status marks both the icon and the count as selected, and zero
        // clears it, so a recycled row never keeps the last row's liked state.
        holder.ivLike.setSelected(item.getFavourStatus() != 0);
        holder.tvLike.setSelected(item.getFavourStatus() != 0);
        holder.tvDiscuss.setText(discussText);

        // A null or empty tag hides the tag view entirely instead of leaving an empty gap.
        boolean empty = TextUtils.isEmpty(item.getTag());
        holder.tvTag.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(item.getTag());
        // The avatar falls back to ic_avatar both when the item has no icon and while or if the
        // URL fails to load.
        bindIcon(item.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);

        // Visibility is reset explicitly on every bind because the holder may be recycled from a
        // row that showed different views.
        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);

        ArrayList<Attachment> list = null;
        AttachmentData attachment = item.getAttachment();
        if (attachment != null) {
            // getImages must return an ArrayList or null, or this cast throws; with no attachment
            // the list stays null.
            list = (ArrayList<Attachment>) attachment.getImages();
        }

        if (holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (list != null && list.size() >= 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            ImageAddAdapter adapter = (ImageAddAdapter) holder.imageGrid.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(mContext, list);
                adapter.setEdit(false);
                holder.imageGrid.setAdapter(adapter);
            } else {
                adapter.refresh(list);
            }
            //设置动态图片大小
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(holder.imageGrid, adapter);
            }
        }

        // The image RecyclerView is shown only when there is at least one image, and ViewUtils
        // then sizes it from that list.
        if (list == null || list.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            //设置动态图片大小
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, list);
        }
        // Listeners are set again on every bind so the captured position and item are those of the
        // current row rather than the row the holder last showed.
        initListenner(holder, position, list, item);
    }

    /**
     * Each listener reads the adapter's listener at click time, not at bind time, so a listener
     * set or cleared after binding still takes effect; a null adapter or listener makes the click
     * do nothing.
     */
    private void initListenner(ViewHolder holder, final int position, final ArrayList<Attachment> finalAttachments, final MomentItem item) {
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside this callback, position is the tapped cell's index and shadows the row
                // position, so the image browser opens on the tapped image within this row's
                // attachment list.
                ImageBrowserActivity_.intent(mContext)
                        .mImageList(finalAttachments)
                        .mCurrentItem(position)
                        .start();
            }
        });

        // 跳转至详情
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the contact detail happens only when the adapter has an action listener
                // and the context is a BaseActivity; it passes the author's user id together with
                // the current user's id read from that activity's prefs.
                if (getAdapter() != null && getAdapter().getOnMomentActionListener() != null) {
                    if (item != null && mContext instanceof BaseActivity) {
                        final long userId = item.getUserId();
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, userId, ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            }
        });

        holder.tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });

        holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onDiscuss(position);
                    }
                }
            }
        });

        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    // The option button uses the adapter's separate option listener, not the
                    // moment action listener that the other rows' clicks use.
                    OnMomentOptionListener onOptionListener = getAdapter().getOnMomentOptionListener();
                    if (onOptionListener != null) {
                        onOptionListener.onOption(position);
                    }
                }
            }
        });

        holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onLiked(position);
                    }
                }
            }
        });
    }

    /**
     * An empty or null icon loads the resource directly. A URL gets the same resource as
     * placeholder and error image, and dontAnimate keeps the image from fading in on rebinding.
     */
    private void bindIcon(String icon, ImageView imageView, boolean isAvatar, int defaultIcon) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(defaultIcon).into(imageView);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row so binding does no repeated
     * findViewById calls.
     */
    public static class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        public TextView tvTag;
        TextView tvTime;
        TextView tvContent;
        public ImageView ivOption;
        public ImageView ivDel;
        public View llOptions;
        public View llLikeDiscuss;
        View llLikeEvent;
        TextView tvLike;
        ImageView ivLike;
        ListView lvDiscuss;
        View itemView;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        LinearLayout llDiscussEvent;
        GridView imageGrid;
        RecyclerView imageRecycler;

        /**
         * Every lookup here must match an id in moment_recycler_item; tvLike, for example, is
         * bound to tv_favour.
         */
        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
            ivDel = (ImageView) view.findViewById(R.id.iv_del);
            llLikeEvent = view.findViewById(R.id.ll_like_event);
            tvLike = (TextView) view.findViewById(R.id.tv_favour);
            ivLike = (ImageView) view.findViewById(R.id.iv_like);
            imageGrid = (GridView) view.findViewById(R.id.imageGrid);
            imageRecycler = (RecyclerView) view.findViewById(R.id.image_recycler);
            llDiscussEvent = (LinearLayout) view.findViewById(R.id.ll_discuss_event);
            tvDiscuss = (TextView) view.findViewById(R.id.tv_discuss);
            ivDiscuss = (ImageView) view.findViewById(R.id.iv_discuss);
            lvDiscuss = (ListView) view.findViewById(R.id.lv_discuss);
            llLikeDiscuss = view.findViewById(R.id.ll_like_discuss);
            ivOption = (ImageView) view.findViewById(R.id.iv_option);
            llOptions = view.findViewById(R.id.ll_options);
        }
    }

}
