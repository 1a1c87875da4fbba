/*
 * Renders the message category rows of a ListView from MyBaseAdapter's inflater and data list.
 * Each row shows an icon and title, an unread badge, the latest tip text, and either a timestamp
 * or an arrow depending on the tip's visible flag. Binding can write back into the item, filling
 * its unread count from the tip.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.bean.message.MessageOptionItem;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
* 消息选项列表的适配器
*/
public class MessageOptionAdapter extends MyBaseAdapter<MessageOptionItem> {

    public MessageOptionAdapter(Context context, List<MessageOptionItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.messsage_default_option_item, null);
            holder = new ViewHolder();

            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvUnreaded = (TextView) convertView.findViewById(R.id.tv_unreaded);
            holder.ivArrow = convertView.findViewById(R.id.iv_arrow);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all binding, so a recycled view keeps the previous row's contents.
        MessageOptionItem item = mDataSet.get(position);
        if (null != item) {
            holder.ivAvatar.setImageResource(item.iconResId);
            holder.tvTitle.setText(item.title);
            // The tip's count is copied into the item only while the item's own count is below 1.
            // Once it is positive, later binds keep that value even if the tip's count changes.
            if (item.unreaded < 1 && item.tip != null) {
                item.unreaded = item.tip.getCount();
            }
            holder.tvUnreaded.setVisibility(item.unreaded > 0 ? View.VISIBLE : View.GONE);
            String unreaded = String.valueOf(item.unreaded);
            // The badge is hidden at 0, shows "5" for 5, and shows "99+" for 150.
            if (item.unreaded > 99) {
                unreaded = "99+";
            }
            holder.tvUnreaded.setText(unreaded);
            InteractData.Tip itemTip = item.tip;
            String tip = itemTip != null ? item.tip.getTip() : "";
            // Only a visible value of 1 shows the time and hides the arrow. Any other value, or a
            // missing tip, shows the arrow and hides the time.
            int visible = item.tip != null ? item.tip.getVisible() : 0;
            holder.tvContent.setText(tip);
            holder.tvTime.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
            long createdAt = item.tip != null ? item.tip.getCreatedAt() : 0;
            String createdAtFormat = "";
            // A zero timestamp, which is also used when there is no tip, leaves the time empty
            // instead of being formatted.
            if (createdAt != 0)
                createdAtFormat = DateUtils.getFormatTime(createdAt);
            holder.tvTime.setText(createdAtFormat);
            holder.ivArrow.setVisibility(visible == 1 ? View.GONE : View.VISIBLE);
            // Type 1 hides the content line whatever the tip says. All other types show it.
            if(item.type == 1) {
                holder.tvContent.setVisibility(View.GONE);
            }else {
                holder.tvContent.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvUnreaded;
        public View ivArrow;
        public TextView tvTime;
    }
}
