/*
 * Binds volunteer activities to a RecyclerView. Each VolunteerListBean.ListBean row shows a title,
 * a time range, an address and a cover image, plus either an open or closed registration label or,
 * when showStatus is set, a review-status icon. When the data list is empty, the adapter reports
 * one row of the empty type so a placeholder layout appears. Row taps go to
 * OnActionListener.onClick(position). The adapter keeps its own copy of the data, which refresh,
 * addItem and delItem change before redrawing every row.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿活动列表适配器
 */
public class VolunteerActivityListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Read during binding, so changing it affects rows only once they are rebound, for example
     * after refresh.
     */
    public boolean showStatus;
    /**
     * Holds a copy of the caller's list, so later changes to that list show only after refresh.
     */
    private List<T> mDataList = new ArrayList<>();
    private OnActionListener mOnActionListener;
    private Context mContext;
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;
    private Drawable mDownArrow;
    private Drawable mUpArrow;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowLeftMargin;

    public VolunteerActivityListAdapter(Context context, List<T> data) {
        this.mContext = context;
        if (data != null) {
            mDataList.addAll(data);
        }
        mArrowWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_width_1);
        mArrowHeight = context.getResources().getDimensionPixelOffset(R.dimen.arrow_height_1);
        mArrowLeftMargin = context.getResources().getDimensionPixelOffset(R.dimen.arrow_left_margin_1);
        mDownArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_down);
        mUpArrow = context.getResources().getDrawable(R.drawable.ic_capable_arrow_up);
        // Both arrows get the same bounds, shifted right by the left margin, and are set once here
        // rather than on each bind.
        mUpArrow.setBounds(mArrowLeftMargin, 0, mArrowWidth + mArrowLeftMargin, mArrowHeight);
        mDownArrow.setBounds(mArrowLeftMargin, 0, mArrowWidth + mArrowLeftMargin, mArrowHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Normal rows use the item layout, and any other view type gets the shared empty-list
        // layout.
        if (viewType == ITEM_VIEW_TYPE_NORMAL) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.volunteer_activity_list_item, parent, false);
            return new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindData(holder, mDataList.get(position), position);
            // A new listener is set on every bind, replacing the one from the row's previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so it stays
                    // right after items move without a rebind.
                    int position = holder.getLayoutPosition();
                    if (mOnActionListener != null) {
                        mOnActionListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list, so there is always one row for the empty placeholder. This
        // must agree with getItemViewType.
        if (mDataList == null || mDataList.isEmpty()) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: with no data, the single row is the empty type, and otherwise
        // every row is normal.
        if (mDataList == null || mDataList.isEmpty()) {
            return ITEM_VIEW_TYPE_EMPTY;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    private void bindData(RecyclerView.ViewHolder holder, Object data, int position) {
        // Data of any other type leaves the recycled row showing its old content.
        if (data instanceof VolunteerListBean.ListBean) {
            VolunteerListBean.ListBean bean = (VolunteerListBean.ListBean) data;
            bean.getUrl();
            List<VolunteerListBean.ListBean.AttachmentBean> attachmentBeans = bean.getAttachment();
            // Starting from an empty string sends items with no attachments to the default-image
            // branch below.
            String iamgeUrl = "";
            if (null != attachmentBeans && attachmentBeans.size() > 0) {
                iamgeUrl = attachmentBeans.get(0).getUrl();
                attachmentBeans.get(0).getId();
            }

            if (holder instanceof ItemViewHolder) {
                ItemViewHolder h = (ItemViewHolder) holder;

                h.name.setText(bean.getTitle());
                h.tv_time.setText("活动时间：" + bean.getStartTime() + "-" + bean.getEndTime());
                h.tv_adress.setText("活动地址：" + bean.getAddress());

                if (TextUtils.isEmpty(iamgeUrl)) {
                    // Cancels any pending Glide load on this recycled view before setting the
                    // default, so a stale image cannot replace it.
                    Glide.clear(h.iv_pic);
                    h.iv_pic.setImageResource(R.drawable.ic_slideshow_default);
                } else {
                    Glide.with(mContext).load(iamgeUrl)
                            .error(R.drawable.ic_slideshow_default)
                            .placeholder(R.drawable.ic_slideshow_default)
                            .transform(new GlideRoundTransformCenterCrop(mContext))
                            .into(h.iv_pic);
                }

                // The status icon is hidden by default and shown again only when showStatus is
                // set, which resets rows recycled from a status-showing state.
                h.iv_status.setVisibility(View.GONE);
                //判断截止时间到了还是没到
                if (DateUtils.compareTime(bean.getDeadline(), DateUtils.getFormatTime03(System.currentTimeMillis()))) {
                    h.tv_applying.setVisibility(View.VISIBLE);
                    h.tv_applied.setVisibility(View.GONE);
                } else {
                    h.tv_applying.setVisibility(View.GONE);
                    h.tv_applied.setVisibility(View.VISIBLE);
                }

                //显示审核状态
                if (showStatus) {
                    h.tv_applying.setVisibility(View.GONE);
                    h.tv_applied.setVisibility(View.GONE);
                    h.iv_status.setVisibility(View.VISIBLE);
                    if (bean.status == 0) {//审核中
                        h.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_activity_checking));
                    } else if (bean.status == 1) {//已通过
                        h.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_activity_check_pass));
                    } else if (bean.status == 2) {//未通过
                        h.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_activity_check_fail));
                    }
                }

            }
        }
    }

    /**
     * 为展开列表设置群组适配器
     */
    private void setExpandList(final List<CapableObject.GroupItem> list, ListView listView, final int position) {
        // Reuses the list view's adapter when there is one and refreshes it, and only creates a
        // new one when none is set. Both listeners are replaced on every call and capture this
        // call's list and outer position.
        GroupSimpleListAdapter groupSimpleListAdapter = (GroupSimpleListAdapter) listView.getAdapter();
        if (groupSimpleListAdapter == null) {
            groupSimpleListAdapter = new GroupSimpleListAdapter(mContext, list);
            listView.setAdapter(groupSimpleListAdapter);
        } else {
            groupSimpleListAdapter.refresh(list);
        }
        groupSimpleListAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The click position indexes the list passed to this call, which the adapter was
                // just set or refreshed with.
                CapableObject.GroupItem item = list.get(position);
                GroupMomentsActivity1_.intent(mContext)
                        .groupName(item.getName())
                        .groupId(item.getId())
                        .icon(item.getIcon())
                        .memberTotal(item.getMemberTotal())
                        .start();
            }
        });

        groupSimpleListAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void exit(Object item) {

            }

            @Override
            public void onJoin(Object item) {
                //对item进行加群处理
                int childPosition = list.indexOf(item);
                if (childPosition != -1 && mOnActionListener != null) {
                    // Reports both the outer row position and the group's index inside it.
                    mOnActionListener.onClick(position, childPosition);
                }
            }
        });
    }


    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * onClick(int) is called for row taps. The two-argument form is called from joins in the
     * nested group list.
     */
    public interface OnActionListener {
        void onClick(int position);

        void onExpandableClick(int position);

        void onClick(int groupPosition, int childPosition);

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView iv_pic;
        private TextView tv_applying;
        TextView tv_applied;
        private TextView tv_adress;
        private TextView tv_time;
        private ImageView iv_status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_applying = (TextView) itemView.findViewById(R.id.tv_applying);
            tv_applied = (TextView) itemView.findViewById(R.id.tv_applied);
            tv_adress = (TextView) itemView.findViewById(R.id.tv_adress);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the whole contents, and null clears the list, so the empty placeholder row appears.
     */
    public void refresh(List data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }


    /**
     * Redraws every row instead of notifying a single insertion.
     */
    public void addItem(T item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    public void delItem(int pos) {
        // An invalid pos throws IndexOutOfBoundsException before any notify. Removing the last
        // item leaves the count at 1, for the empty row.
        mDataList.remove(pos);
        notifyDataSetChanged();
    }
}
