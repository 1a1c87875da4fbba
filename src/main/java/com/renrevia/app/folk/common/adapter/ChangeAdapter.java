/*
 * Binds coupon entries to rows showing region, creation time, code, price, a copy button and a
 * status icon. Rows are recycled through a ViewHolder kept in the view tag, and every field is
 * rebound on each getView call. A copy tap is passed on as the row position to the listener given
 * to setCopyClick, which is read at click time, so it can be set after the list is shown.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CouponBean;

import java.util.List;

public class ChangeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    private List<CouponBean.CouponsBean> data;
    /**
     * May stay null, in which case copy taps are ignored.
     */
    private onCopyClick copyClick;

    public ChangeAdapter(Context context, List<CouponBean.CouponsBean> data) {
        this.context = context;
        this.data = data;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_change, null);
            holder = new ViewHolder();
            holder.from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.changeCode = (TextView) convertView.findViewById(R.id.tv_code);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tv_copy=(TextView) convertView.findViewById(R.id.tv_copy);
            holder.iv_statue=(ImageView)convertView.findViewById(R.id.iv_statue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.from.setText(data.get(position).getRegionDesc());
        holder.time.setText(data.get(position).getCreatedAt());
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(copyClick!=null){
                    copyClick.onCopyClick(position);
                }
            }
        });
        holder.changeCode.setText(data.get(position).getCode());
        // The price value is placed between the ¥ and 元 symbols by string concatenation.
        holder.point.setText("¥"+data.get(position).getPrice() + "元");
        // Only an exchanged value of 1 counts as used: the copy button is hidden and the used icon
        // shown. Any other value shows the button and the unused icon. Both branches set both
        // views, so a recycled row never keeps a stale state.
        if (data.get(position).getExchanged()==1) {
            holder.tv_copy.setVisibility(View.GONE);
            holder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_s_yishiyongnnn));

        } else {
            holder.tv_copy.setVisibility(View.VISIBLE);
            holder.iv_statue.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_z_weishiyon));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView from;
        TextView time;
        TextView changeCode;
        TextView point;
        TextView tv_copy;
        ImageView iv_statue;

    }

    public interface onCopyClick{
        void onCopyClick(int position);
    }

    public void setCopyClick(onCopyClick copyClick) {
        this.copyClick = copyClick;
    }
}
