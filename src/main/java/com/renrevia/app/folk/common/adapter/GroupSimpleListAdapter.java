/*
 * Shows groups as rows with a name, an avatar, a member and content count line and a join status
 * area, styled by an adapter-wide StyleType. Only CapableObject.GroupItem entries are bound. For
 * those, the status area reflects membership, and when the user has not joined it sends the data
 * item to OnGroupActionListener.onJoin. Tapping the whole row reports the position to the
 * inherited mOnClickListener. Both listeners are read at click time, so they can be set after
 * binding.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.moment.CapableObject;

import java.util.List;

public class GroupSimpleListAdapter<T> extends MyBaseAdapter<T> {
    /**
     * Null until setStyleType is called, which falls into the same no-background branch as NONE.
     */
    private StyleType mStyleType;
    private OnGroupActionListener<T> mOnGroupActionListener;

    public GroupSimpleListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.group_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.statusLayout = convertView.findViewById(R.id.ll_status);
            viewHolder.joinGroupIcon = (ImageView) convertView.findViewById(R.id.iv_join_group);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The style applies to every row alike; NONE or null removes the background through
        // resource 0.
        if (mStyleType == StyleType.WHITE_ROUND) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else if (mStyleType == StyleType.WHITE) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(0);
        }

        Object object = getItem(position);
        if (object instanceof CapableObject.GroupItem) {
            CapableObject.GroupItem item = (CapableObject.GroupItem) object;
            viewHolder.name.setText(item.getName());
            String imageUrl = item.getIcon();
            // DiskCacheStrategy.NONE keeps the avatar out of Glide's disk cache, so it is fetched
            // again whenever the memory cache misses; the group default covers the loading and
            // error states.
            Glide.with(mContext)
                    .load(imageUrl)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewHolder.avatar);
            // isMember 0 means not joined, so the status is shown unselected; any other value
            // shows it selected.
            if (item.getIsMember() == 0) {
                viewHolder.statusLayout.setSelected(false);
                viewHolder.statusLayout.setClickable(true);
            } else {
                viewHolder.statusLayout.setSelected(true);
                viewHolder.statusLayout.setClickable(false);
            }
            if (item.getIsMember() == 0) {
                // Passes mDataSet.get(position), the raw T item, rather than the cast GroupItem,
                // matching the listener's type parameter.
                viewHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnGroupActionListener != null) {
                            mOnGroupActionListener.onJoin(mDataSet.get(position));
                        }
                    }
                });
            } else {
                viewHolder.statusLayout.setOnClickListener(null);
            }

            // Example: 12 members and 5 records give "12成员  5内容"; with 0 records only "12成员" is
            // shown.
            if (item.getRecordTotal() > 0) {
                viewHolder.desc.setText(item.getMemberTotal() + "成员  " + item.getRecordTotal() + "内容");
            } else {
                viewHolder.desc.setText(item.getMemberTotal() + "成员");
            }
            // Reset on each bind so the captured position matches the row currently shown.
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


    public void setStyleType(StyleType styleType) {
        mStyleType = styleType;
    }

    public void setOnGroupActionListener(OnGroupActionListener<T> onGroupActionListener) {
        mOnGroupActionListener = onGroupActionListener;
    }

    public enum StyleType {
        NONE, WHITE, WHITE_ROUND
    }

    private class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView desc;
        public View statusLayout;
        public ImageView joinGroupIcon;
    }

}
