/*
 * Shows a list of applicants, each row with an avatar, a shortened name and a creation time. When
 * the list is null or empty it shows a single empty-state row instead. Each applicant row is in
 * one of two modes. In normal mode tvTime is visible; in delete mode tvTime02 and the delete
 * button are visible, and showNormal and showDetede switch between them. A long press enters
 * delete mode only when isMyActivity is true. A plain click returns the row to normal mode and
 * passes the row to mOnItemClickListener, which also receives taps on the delete button.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class VolunteerApplicantListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and refilled in place by refresh, so the list given to the constructor
     * must support clear and addAll.
     */
    private List<VolunteerApplicantListBean.ListBean> mDataSet;
    private Context mContext;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When false, a long press shows a toast instead of revealing the delete button.
     */
    private boolean isMyActivity;

    public VolunteerApplicantListAdapter(Context context,
                                         List<VolunteerApplicantListBean.ListBean> dataSet,boolean isMyActivity) {
        mContext = context;
        mDataSet = dataSet;
        this.isMyActivity=isMyActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ITEM_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.volunteer_applicantlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Indexes by the holder's layout position rather than the position argument.
            final VolunteerApplicantListBean.ListBean obj = mDataSet.get(holder.getLayoutPosition());
            final ViewHolder holder1 = (ViewHolder) holder;
            // Recycled holders may still be in delete mode from an earlier row, so every bind
            // starts from normal mode.
            showNormal(holder1);
            holder1.tvName.setText(UiUtils.subStringWithEnd(obj.getName(),6));
            // Both time views get the same text because only one of them is visible at a time.
            holder1.tvTime.setText(DateUtils.getFormartTime05(obj.getCreatedAt()));
            holder1.tvTime02.setText(DateUtils.getFormartTime05(obj.getCreatedAt()));
            Glide.with(mContext)
                    .load(obj.getIcon())
                    .error(R.drawable.ic_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder1.ivAvatar);


            // The last row hides its divider and gets the footer background, the first gets the
            // header background, and the rest get the middle one. With 3 items, positions 0, 1 and
            // 2 get header, middle and footer. With 1 item, position 0 is also the last, so it
            // gets the footer background.
            if (holder.getLayoutPosition() == getItemCount() - 1) {
                holder1.vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else {
                holder1.vDivider.setVisibility(View.VISIBLE);
                if (holder.getLayoutPosition() == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click first cancels delete mode on this row, then notifies the listener if
                    // one is set.
                    showNormal((ViewHolder) holder);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.getLayoutPosition(), obj);
                    }

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed. Returning true marks it as
                    // handled once the delete button is shown.
                    if(!isMyActivity){
                        MyToastUtils.showToast("没有删除权限");
                    return  false;
                    }else {
                        showDetede((ViewHolder) holder);
                    return  true;
                    }
                }
            });

            holder1.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj != null && mContext != null) {
                        // A user id of 0 is treated as having no contact page, so the tap is
                        // ignored.
                        if(obj.getUserId()==0){
                            return;
                        }
                        // mContext must be a BaseActivity, because both the navigation helper and
                        // the current user's id come from it.
                        UiUtils.jumpToContactDetail((BaseActivity) mContext,
                                obj.getUserId(),((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });

            holder1.vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder along so the listener can work on this exact row.
                    mOnItemClickListener.onItemDelete(holder.getLayoutPosition(), obj,holder);
                }
            });
        }
    }

    private void showDetede(ViewHolder holder) {
        holder.tvTime02.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.GONE);
        holder.vDelete.setVisibility(View.VISIBLE);
    }

    public void showNormal(ViewHolder holder) {
        holder.tvTime02.setVisibility(View.GONE);
        holder.tvTime.setVisibility(View.VISIBLE);
        holder.vDelete.setVisibility(View.GONE);
    }

    /**
     * The type depends only on whether there is data, not on position, so an empty list yields
     * exactly one ITEM_EMPTY row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDataSet != null && !mDataSet.isEmpty()) {
            return ITEM_NORMAL;
        }
        return ITEM_EMPTY;
    }

    @Override
    public int getItemCount() {
        // An empty or null list reports 1 so the empty-state row is shown.
        if (mDataSet != null && !mDataSet.isEmpty()) {
            return mDataSet.size();
        } else {
            return 1;
        }
    }

    /**
     * Unlike getItemCount, this gives the real number of applicants, which is 0 for an empty or
     * null list.
     */
    public int getDataItemCount() {
        if (mDataSet != null) {
            return mDataSet.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvTime02;
        View vDivider;
        TextView vDelete;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTime02 = (TextView) view.findViewById(R.id.tv_time02);
            vDivider = view.findViewById(R.id.v_divider);
            vDelete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Copies the new items into the existing list, and a null argument just empties it. Elements
     * must be ListBean objects, or binding fails when the item is cast.
     */
    public void refresh(List dataSet) {
        mDataSet.clear();
        if (dataSet != null) {
            mDataSet.addAll(dataSet);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(int position, T obj);
        public void onItemLongClick(int position, T obj);
        public void onItemDelete(int position, T obj, RecyclerView.ViewHolder holder);
    }
}
