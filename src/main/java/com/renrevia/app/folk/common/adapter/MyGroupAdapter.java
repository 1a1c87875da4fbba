/*
 * Binds group entries into a list of rows shown as one rounded block: each row shows an icon, the
 * name, member and content counts, and an optional join control. Background and divider are chosen
 * from the row's position in the list. Taps on the join control go to the OnGroupActionListener,
 * and taps on the row pass the position to the inherited mOnClickListener. The show-add-button and
 * show-description flags are read in getView, so changing them affects rows only when they are
 * next bound.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

/**
 * 选择群聊界面适配器
 */
public class MyGroupAdapter<T> extends MyBaseAdapter {
    /**
     * TYPE_COUNT is what getViewTypeCount reports to the list.
     */
    private final static int TYPE_RECOMMENT = 0;
    private final static int TYPE_SELECTED = 1;
    private final static int TYPE_MINE = 2;
    private final static int TYPE_COUNT = 3;
    private OnGroupActionListener mOnGroupActionListener;
    /**
     * Defaults to false, so the join control is hidden until setShowAddButton(true).
     */
    private boolean showAddButton;
    private int mType = TYPE_RECOMMENT;
    private boolean showDesc = true;

    public MyGroupAdapter(Context mContext, List mList) {
        super(mContext, mList);
    }

    /**
     * Defers to the base adapter's view type for each position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_select_list_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.nameView);
            holder.descView = convertView.findViewById(R.id.tv_desc);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.statusLayout = convertView.findViewById(R.id.ll_status);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.ivJoinGroup = convertView.findViewById(R.id.iv_add);
            holder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so recycled rows follow the current flag.
        holder.statusLayout.setVisibility(showAddButton ? View.VISIBLE : View.GONE);
        // A single item gets the fully rounded background and no divider. With three items,
        // position 0 gets the header background and a divider, position 1 the middle background
        // and a divider, and position 2 the footer background without one.
        if (getCount() == 1) {
            holder.dividerView.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            if (position == 0) {  // 第一个
                convertView.setBackgroundResource(R.drawable.list_header_round_bg);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {  // 最后一个
                holder.dividerView.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.list_footer_round_bg);
            } else { // 中间项
                holder.dividerView.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.list_middle_round_bg);
            }
        }

        holder.descView.setVisibility(showDesc ? View.VISIBLE : View.GONE);
        Object object = getItem(position);
        if (object instanceof GroupListBean.ListBean) {
            final GroupListBean.ListBean data = (GroupListBean.ListBean) object;
            if (!TextUtils.isEmpty(data.getIcon())) {
                // With an icon URL, the group avatar drawable is shown while loading and on error.
                // Without one, the drawable is loaded directly, both with rounded corners.
                Glide.with(mContext)
                        .load(data.getIcon())
                        .bitmapTransform(new GlideRoundTransform(mContext))
                        .placeholder(R.drawable.ic_group_avatar)
                        .error(R.drawable.ic_group_avatar)
                        .into(holder.imageView);

            } else {
                Glide.with(mContext)
                        .load(R.drawable.ic_group_avatar)
                        .bitmapTransform(new GlideRoundTransform(mContext))
                        .into(holder.imageView);
            }
            holder.nameView.setText(data.getName());
            // For example, 12 members and 5 records give "12成员    5内容".
            String desp = data.getMemberTotal() + "成员" + "    " + data.getRecordTotal() + "内容";
            holder.descView.setText(desp);

            // Any nonzero isMember value counts as joined.
            boolean isJoined = data.getIsMember() != 0;
            holder.tvStatus.setText(isJoined ? "已加入" : "加入");
            holder.ivJoinGroup.setVisibility(isJoined ? View.GONE : View.VISIBLE);
            holder.statusLayout.setSelected(isJoined);
            // A joined row clears its listener so a recycled row can't keep an earlier item's join
            // action.
            if (isJoined) {
                holder.statusLayout.setOnClickListener(null);
            } else {
                final boolean finalIsJoined = isJoined;
                holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!finalIsJoined) {
                            if (mOnGroupActionListener != null) {
                                mOnGroupActionListener.onJoin(data);
                            }
                        }
                    }
                });
            }

            // Position is captured at bind time and refreshed on each rebind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnGroupActionListener(OnGroupActionListener onGroupActionListener) {
        this.mOnGroupActionListener = onGroupActionListener;
    }

    public void setShowAddButton(boolean visible) {
        this.showAddButton = visible;
    }

    /**
     * The list keeps a separate recycling pool for each of these three types.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void setShowDesc(boolean showDesc) {
        this.showDesc = showDesc;
    }

    /**
     * Holds the looked-up row views and travels with the row as its tag.
     */
    private class ViewHolder {
        TextView nameView;
        TextView descView;
        ImageView imageView;
        View statusLayout;
        public TextView tvStatus;
        ImageView ivJoinGroup;
        View dividerView;
    }
}
