/*
 * Backs a ListView of messages whose rows sit in swipe-menu layouts. It keeps its own copy of the
 * message list, so the rows change only when refresh replaces the contents. getView reuses row
 * holders through the view tag and binds the title, time, type label, type icon and unread dot. It
 * also routes item taps and the swipe "remove" button to OnMessageCallback with the row position,
 * leaving deletion and navigation to the caller. refresh swaps the data, notifies the list and
 * closes any swipe menu left open.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    //定义一个集合封装数据
    private List<MessageBean> data = new ArrayList<>();
    /**
     * May stay null, in which case taps and remove clicks do nothing.
     */
    private OnMessageCallback messageCallback;

    // 有参构造
    public MessageListAdapter(Context context, List<MessageBean> data) {
        // Copies the elements rather than keeping the caller's list, so later edits to that list
        // are not shown until refresh. A null list gives an empty adapter.
        this.mContext = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }



    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and searched only when no recycled row is offered. The holder is kept
        // in the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listview_homepage_1, null);
            holder = new ViewHolder();
            holder.convertView = (SwipeMenuLayout) convertView.findViewById(R.id.convertView);
            holder.title = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.time = ((TextView) convertView.findViewById(R.id.tv_time));
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.unread = convertView.findViewById(R.id.v_unread);
            holder.removeView = convertView.findViewById(R.id.tv_remove);
            holder.itemContainer = convertView.findViewById(R.id.item_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            MessageBean bean = data.get(position);
            holder.title.setText(bean.getTitle());
            holder.time.setText(bean.getCreatedAt());
            holder.type.setText(getTypeText(bean.getType()));
            holder.image.setImageResource(getTypeImageResId(bean.getType()));
            holder.unread.setVisibility(bean.isReaded() ? View.GONE : View.VISIBLE);
            // Listeners are replaced on every bind so that a recycled row reports the position it
            // currently shows, not the one it was created for. The index refers to the list as it
            // stood at bind time.
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(messageCallback != null) {
                        messageCallback.onClick(position);
                    }
                }
            });
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(messageCallback != null) {
                        messageCallback.onDelete(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * After notifyDataSetChanged, whatever swipe layout the library holds in its cache is smoothly
     * closed, so an open menu does not stay over a row that now shows a different message.
     */
    public void refresh(List<MessageBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if(viewCache != null) {
            viewCache.smoothClose();
        }
    }

    /**
     * Type 1 maps to the notice text and type 2 to the task text. Every other value, including 4,
     * gets the system notice text, so a type 4 row shows the rescue icon with the system label.
     */
    private String getTypeText(int type) {
        if (1 == type) {
            return mContext.getResources().getString(R.string.notice);
        } else if (2 == type) {
            return  mContext.getResources().getString(R.string.task);
        }
        return mContext.getResources().getString(R.string.system_notice);
    }

    public OnMessageCallback getMessageCallback() {
        return messageCallback;
    }

    public void setMessageCallback(OnMessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Unlike the label mapping, type 4 has its own icon, and unknown types fall back to the system
     * notice icon.
     */
    private int getTypeImageResId(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_type_notice;
            case 2:
                return R.drawable.ic_task;
            case 4:
                return R.drawable.ic_rescue;
            default:
                return R.drawable.ic_type_system_notice;
        }
    }

    private class ViewHolder {
        public SwipeMenuLayout convertView;
        public TextView type;
        ImageView image;
        TextView time;
        TextView title;
        private View unread;
        public View removeView;
        public View itemContainer;
    }

    /**
     * Both methods receive the adapter position, which the caller can resolve with getItem.
     */
    public interface OnMessageCallback {
        void onClick(int position);
        void onDelete(int position);
    }
}
