/*
 * Feeds a RecyclerView with a list of moments, optionally framed by a header view, a footer view
 * and an empty-state view; a header shifts every adapter position by one. Each bind goes through
 * getItemPosition to turn the adapter position into a list index, then bindData fills the text,
 * the date and the delete button, and lays out a nested image grid whose column count and cell
 * size depend on how many images the moment carries. Clicks reach the caller through two
 * listeners: OnItemClickListener for the row and title, and OnActionListener for delete. Tapping
 * an image opens the image browser at that image. The mutation methods add, remove and update take
 * adapter positions rather than list indices, and keep the list and the change notifications in
 * step.
 */
package com.renrevia.app.folk.common.community.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantMomentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //布局方式：headView + moment + 粘性item + footItem
    private static final int ITEM_TYPE_HEADER = 0;
    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder; the header, footer
     * and empty types wrap the stored view itself instead of inflating a layout.
     */
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_MOMENT = 3;
    private static final int ITEM_TYPE_STICKY = 4;

    private final LayoutInflater mInflater;
    private Context mContext;
    private List<MomentBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;
    private OnActionListener mOnActionListener;
    private boolean isNeedRefresh = true;
    /**
     * When true, bindData shows the delete button on each moment row; when false the button is set
     * to GONE, so it takes no space.
     */
    public boolean isHost;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    /**
     * Raised for a tap on the row or its title, with the bound MomentBean, which is null when the
     * index falls outside the list.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * onDelete is fired from the delete button with the list index and the bean bound to that row.
     */
    public interface OnActionListener<T> {
        void onOptionOpen(int position, T entry);
        void onCollect(int position, T entry);
        void onLike(int position, T entry);
        void onComment(int position, T entry);
        void onDelete(int position, T entry);
    }

    /**
     * Shared by every nested image grid: each image cell gets a right and a bottom gap from the
     * dimension resources and no left or top gap.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
        }
    };

    /**
     * Keeps the given list itself rather than a copy, so add and remove change the caller's list.
     */
    public MerchantMomentAdapter(Context context, List<MomentBean> moments) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = moments;
    }

    /**
     * The header, footer and empty types wrap the views given to setHeadView, addFooterView and
     * setEmptyView. The sticky type inflates its own layout, and the moment type and any unknown
     * type inflate the moment row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadViewHolder(mHeadView);
            case ITEM_TYPE_FOOTER:
                return new FooterViewHolder(mFooterView);
            case ITEM_TYPE_EMPTY:
                return new EmptyViewHolder(mEmptyView);
            default:
                break;
        }

        if (viewType == ITEM_TYPE_MOMENT) {
            View view = mInflater.inflate(R.layout.merchant_moment_list_item, parent, false);
            return new MomentHolder(view);
        } else if (viewType == ITEM_TYPE_STICKY) {
            View view = mInflater.inflate(R.layout.stickey_top_item, parent, false);
            return new StickyHolder(view);
        }

        View view = mInflater.inflate(R.layout.merchant_moment_list_item, parent, false);
        return new MomentHolder(view);
    }

    /**
     * Returns the moment type for every position, so onCreateViewHolder takes only the moment-row
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_MOMENT;
    }

    /**
     * Counts the moments, adds one slot for the empty view only while the list is empty, and adds
     * one each for a header and a footer. Example: 4 moments with a header and a footer give 6; 0
     * moments with an empty view, a header and a footer give 3.
     */
    @Override
    public int getItemCount() {
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0) {
            count ++;
        }
        if (mHeadView != null) {
            count++;
        }
        if (mFooterView != null) {
            count++;
        }
        return count;
    }

    /**
     * Returns null instead of throwing when the position maps to index -1 (the header) or past the
     * last moment.
     */
    private MomentBean getItemObject(int position) {
        int index = getItemPosition(position);
        if (mDataSet.size() > index && 0 <= index) {
            return mDataSet.get(index);
        }

        return null;
    }

    //mDataSet取数时
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Converts the adapter position to a list index before binding; with a header, position 0
        // becomes -1.
        int index = getItemPosition(position);
        bindData(holder, index);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Here position is the list index, not the adapter position, and it is the value the click
     * listeners hand back to callers.
     */
    private void bindData(RecyclerView.ViewHolder holder, final int position) {
        MomentBean bean;
        if (0 <= position && mDataSet.size() > position) {
            bean = mDataSet.get(position);
        } else {
            bean = null;
        }

        // A sticky row shows the moment text, or a bracketed image label when the text is empty,
        // and returns before any image grid work.
        if (holder instanceof StickyHolder) {
            registerListener(holder,position, bean);
            StickyHolder stickyHolder = (StickyHolder)holder;
            if (bean != null) {
                String content = TextUtils.isEmpty(bean.getContent())?"[图片]":bean.getContent();
                stickyHolder.tvTitle.setText(content);
            }

            return;
        } else if (!(holder instanceof MomentHolder)) {
            return;
        }

        final MomentHolder momentHolder = (MomentHolder) holder;

        registerListener(holder,position, bean);
        if (isHost){
            momentHolder.v_delete.setVisibility(View.VISIBLE);
        } else {
            momentHolder.v_delete.setVisibility(View.GONE);
        }
        String content = null;
        String icon = null;
        // A fresh list is built on each bind and captured by the image click listener, so a tap
        // opens the images of the moment bound at that time.
        final List<Attachment> imageList = new ArrayList<Attachment>();
        if (bean != null) {
            content = bean.getContent();
            icon = bean.getIcon();
            AttachmentData attachmentData = bean.attachments;
            if (attachmentData != null){
                List<Attachment> attachments = attachmentData.getImages();
                if (attachments != null){
                    imageList.addAll(attachments);
                }
            }
        }

        CommonUtil.bindCopyEvent(((BaseHolder) holder).tvTitle);

        // Runs after registerListener, so the listener bindMoment sets on v_delete replaces the
        // shared one registered above.
        bindMoment(momentHolder, bean,position);


        // Square default size, used only when there are no images; every branch below overrides
        // it.
        int[] sizes = getGridImageSize();
        int width = sizes[0];
        int height = sizes[1];
        if (imageList.size() < 1) {
            momentHolder.rvItems.setVisibility(View.GONE);
        } else {
            momentHolder.rvItems.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams rvParams = null;
            GridLayoutManager gridLayoutManager = null;
            // A single image gets one column, with its cell size worked out by ViewUtils from the
            // attachment's attribute string.
            if (imageList.size() == 1) {
                gridLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                int singleHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
                Attachment attachment = imageList.get(0);
                rvParams = getLayoutParams(momentHolder.rvItems, 0, singleHeight, 0, 0);
                String attribute = attachment.getAttribute();
                int[] imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                width = imageSize[0];
                height = imageSize[1];
            } else if (imageList.size() == 2) {
                int height2 = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
                rvParams = getLayoutParams(momentHolder.rvItems, 0, height2, 0, 0);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_height_2);
                width = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_3);
                gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
            } else {
                int height2 = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
                rvParams = getLayoutParams(momentHolder.rvItems, 0, height2, 0, 0);
                height = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_image_height);
                width = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_2);
                gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            }
            // The layout manager is replaced on each bind because a recycled holder may have shown
            // a moment with a different column count.
            momentHolder.rvItems.setLayoutParams(rvParams);
            momentHolder.rvItems.setLayoutManager(gridLayoutManager);
            // Holders are recycled, so the decoration is added only once; adding it on every bind
            // would stack the offsets.
            if (momentHolder.rvItems.getItemDecorationCount() == 0) {
                momentHolder.rvItems.addItemDecoration(itemDecoration);
            }
        }
        // A recycled holder keeps its nested adapter, which gets the new size and data. A new
        // adapter is made only on the holder's first bind.
        ImageAdapter adapter = (ImageAdapter) momentHolder.rvItems.getAdapter();
        if (adapter == null) {
            adapter = new ImageAdapter<Attachment>(mContext, imageList);
            adapter.setImageSize(width, height);
            momentHolder.rvItems.setAdapter(adapter);
        } else {
            adapter.setImageSize(width, height);
            adapter.refresh(imageList);
            adapter.notifyDataSetChanged();
        }
        // Set again on each bind so the click uses this bind's imageList.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                browseImages(position, imageList);
            }
        });

    }
    /**
     * The cast holds because bindData always builds imageList as an ArrayList.
     */
    private void browseImages(int position,List<Attachment> imageList){
        ImageBrowserActivity_.intent(mContext)
                .mImageList((ArrayList<Attachment>) imageList)
                .mCurrentItem(position)
                .isLocal(false)
                .start();
    }

    /**
     * One listener is shared by the row, the title and the delete button, and it tells them apart
     * by the clicked view. The row reports an item click. The title reports one only when an
     * action listener is also set. Delete goes to onDelete. For a sticky holder only the row is
     * wired.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final MomentBean entry) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }

                if (mOnActionListener != null && holder instanceof BaseHolder) {
                    if (v == ((BaseHolder) holder).tvTitle && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }
                    if (holder instanceof MomentHolder && v == ((MomentHolder)holder).v_delete) {
                        mOnActionListener.onDelete(position, entry);
                    }
                }
            }
        };

        holder.itemView.setOnClickListener(listener);
        if (holder instanceof MomentHolder) {
            MomentHolder momentHolder = (MomentHolder) holder;

            momentHolder.tvTitle.setOnClickListener(listener);
            momentHolder.v_delete.setOnClickListener(listener);
        }
    }

    /**
     * Reuses the view's current params when present (the cast requires LinearLayout params). It
     * resets them to match-parent width and wrap-content height, then applies all four margins.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int leftMargin, int topMargin, int rightMargin,
                                                      int bottomMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (null == params) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        return params;
    }

    private int[] getGridImageSize() {
        int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{imageSize, imageSize};
    }

    public enum Category {
        Moment, Vote, Activity
    }

    class StickyHolder extends BaseHolder {
        public StickyHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the creation-time label to the views looked up by BaseHolder.
     */
    class MomentHolder extends BaseHolder {
        public TextView tvCreateAt;

        public MomentHolder(View view) {
            super(view);
            tvCreateAt = (TextView)view.findViewById(R.id.tv_createAt);
        }
    }

    /**
     * Reads content and createdAt directly from entry, so it expects a non-null bean. The delete
     * callback receives the list index.
     */
    private void bindMoment(final MomentHolder holder, final MomentBean entry,final int position) {
        holder.tvTitle.setText(entry.getContent());
        holder.tvCreateAt.setText(DateUtils.getFormatTime(entry.getCreatedAt()));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null && v == holder.v_delete) {
                    mOnActionListener.onDelete(position, entry);
                }
            }
        };

        holder.v_delete.setOnClickListener(listener);

    }

    /**
     * With a header, adapter position 3 maps to list index 2; without one the two are equal.
     */
    public int getItemPosition(int position) {
        return mHeadView !=null ?(position -1):position;
    }

    /**
     * The header always sits at adapter position 0, so the insertion is announced there.
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * Runs after the footer is stored, so getItemCount() - 1 is the footer's own position.
     * Example: 5 moments and a header give a count of 7, with the footer at 6.
     */
    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Acts only for the same view instance. After clearing, getItemCount() equals the old footer
     * position: 5 moments with a header drop from 7 to 6, and 6 is where the footer was.
     */
    public void removeFooterView(View footerView) {
        if (mFooterView == footerView) {
            mFooterView = null;
            notifyItemRemoved(getItemCount());
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * A full refresh is used because the empty slot exists only while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Adopts the caller's list by reference and always redraws everything, so in-place edits to
     * the same list are shown too.
     */
    public void refresh(List<MomentBean> list) {
        if(list != mDataSet) {
            mDataSet = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the title, delete button and image grid by id in the inflated row. An id that a
     * layout lacks leaves its field null.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected RecyclerView rvItems;
        protected LinearLayout v_delete;

        public BaseHolder(View view) {
            super(view);
            tvTitle = (TextView)view.findViewById(R.id.tv_title);
            v_delete  = (LinearLayout) view.findViewById(R.id.v_delete);
            rvItems = (RecyclerView)view.findViewById(R.id.rv_images);
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Inverse of getItemPosition: list index 2 maps to adapter position 3 when a header is set.
     */
    public int getOriginalPosition(int position) {
        return mHeadView !=null ?(position +1):position;
    }

    /**
     * Takes an adapter position, removes the mapped list index and notifies that same adapter
     * position. Positions on the header or past the last moment are ignored.
     */
    public void remove(int position) {
        int index = getItemPosition(position);
        if (mDataSet.size() > index && 0 <= index) {
            mDataSet.remove(index);
            notifyItemRemoved(position);
        }
    }

    /**
     * The index may equal the list size, which appends. Example: with a header and 3 moments,
     * position 4 maps to index 3 and appends.
     */
    public void add(int position, MomentBean entry) {
        int index = getItemPosition(position);
        if (mDataSet.size() >= index && 0 <= index) {
            mDataSet.add(index, entry);
            notifyItemInserted(position);
        }
    }

    /**
     * Writes nothing into the list; the rebind reads the bean from mDataSet, and the payload only
     * travels with the change notification.
     */
    public void update(int position, MomentBean payload) {
        if (getItemPosition(position) >= 0 && getItemPosition(position) < mDataSet.size()) {
            notifyItemChanged(position, payload);
        }
    }

    /**
     * Header, footer and empty holders only wrap their stored views; bindData returns before
     * touching them.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View view) {
            super(view);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
}
