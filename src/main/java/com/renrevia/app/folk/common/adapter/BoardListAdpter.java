/*
 * Binds a list of board posts to a list view, showing each post's title, a dotted date and its
 * publish state, with delete, edit and publish-toggle buttons on each row. Taps on those buttons
 * go to an OnViewClick listener, which receives only the row position.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.board.BoardListBean;

import java.util.List;

public class BoardListAdpter extends BaseAdapter {
    /**
     * The caller's list is kept as is, not copied, so changes made to it show after
     * notifyDataSetChanged.
     */
    private List<BoardListBean.ListBean> data;
    private Context context;

    public BoardListAdpter(List<BoardListBean.ListBean> data, Context context) {
        this.data = data;
        this.context = context;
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
        // Only a null convertView is inflated; recycled rows reuse the ViewHolder stored as their
        // tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_listview_boardlist, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.edit =  (TextView) convertView.findViewById(R.id.tv_edit);
            holder.changeState =  (TextView) convertView.findViewById(R.id.tv_changeState);
            holder.time =  (TextView) convertView.findViewById(R.id.tv_time);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_isPublic = (ImageView) convertView.findViewById(R.id.iv_isPublic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        // Takes characters 0 to 3, 5 to 6 and 8 to 9 of createdAt, so a value shaped like
        // yyyy-MM-dd shows as yyyy.MM.dd; a value shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        holder.time.setText(data.get(position).getCreatedAt().substring(0,4) + "." + data.get(position).getCreatedAt().substring(5,7) + "." + data.get(position).getCreatedAt().substring(8,10));
        // Status 1 is treated as published: the button offers to cancel publishing and the
        // published icon is shown; any other status offers to publish.
        if (data.get(position).getStatus() == 1) {
            holder.changeState.setText("取消发布");
            holder.iv_isPublic.setImageDrawable(context.getResources().getDrawable(R.drawable.image_yifabuaaa));
        } else {
            holder.changeState.setText("发布");
            holder.iv_isPublic.setImageDrawable(context.getResources().getDrawable(R.drawable.image_quxiaofabumm));
        }

        // Listeners are set again on every bind so that the captured position matches the row's
        // current item after recycling.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onDelete(position);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onEditClick(position);
                }

            }
        });
        holder.changeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClick != null) {
                    onViewClick.onChangeState(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView edit;
        TextView changeState;
        ImageView delete;
        TextView time;
        ImageView iv_isPublic;
    }
    /**
     * With no listener set, taps on all three buttons are ignored.
     */
    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    private OnViewClick onViewClick;
    /**
     * Each callback gets only the row position; the receiver looks up the item and updates the
     * list itself.
     */
    public interface OnViewClick{
        public void onDelete(int position);
        public void onEditClick(int position);
        public void onChangeState(int position);
    }
}
