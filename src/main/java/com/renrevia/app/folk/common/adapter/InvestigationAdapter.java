/*
 * List adapter that binds survey entries into rows showing title, region, creation time, bonus,
 * participant count and an open-or-finished status. The list is held by reference, so changes to
 * it show on the next redraw. setBackground gives every row the same background resource. The
 * status compares the entry's cutoff time, read as epoch milliseconds, with the clock at bind
 * time.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class InvestigationAdapter extends BaseAdapter {
    private Context context;

    private List<SurveyListBean.ListBean> data;
    /**
     * 0 means none was set, so rows keep the background from their layout.
     */
    private int mBackground;
    public boolean isHistory = false;

    public InvestigationAdapter(Context context, List<SurveyListBean.ListBean> data) {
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_listview_invetion, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.partake = (TextView) convertView.findViewById(R.id.tv_partake);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.img = (ImageView) convertView.findViewById(R.id.iconPerson);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a nonzero resource is applied, and a recycled row keeps whatever background it
        // already had.
        if (mBackground != 0) {
            convertView.setBackgroundResource(mBackground);
        }


        SurveyListBean.ListBean taskBean = data.get(position);
        // A null entry leaves the row's recycled texts as they were.
        if (taskBean != null) {
            String formatTime = DateUtils.getFormatTime(taskBean.getCreatedAt());
            holder.time.setText(formatTime);
            holder.title.setText(taskBean.getTitle());
            holder.point.setText(taskBean.getBonus() + "");
            holder.from.setText(taskBean.getRegion());
            // A total of 0 hides the icon and count.
            if (taskBean.getTotal() != 0){
                holder.img.setVisibility(View.VISIBLE);
                holder.partake.setVisibility(View.VISIBLE);
                // The count is appended to "" so setText gets text rather than an int it would
                // read as a string resource id.
                holder.partake.setText(taskBean.getTotal()+"");
            } else {
                holder.img.setVisibility(View.GONE);
                holder.partake.setVisibility(View.GONE);
            }
            // A missing or non-numeric cutoff (null or "abc") throws NumberFormatException and
            // leaves endTime at 0. That value is always in the past, so the row shows the finished
            // status.
            long endTime = 0;
            String cutoffAt = taskBean.getCutoffAt();
            try {
                endTime = Long.parseLong(cutoffAt);
            } catch (NumberFormatException e) {
            }
            if (endTime >System.currentTimeMillis()){
                // Selected marks an ongoing survey. It is cleared in the else branch so a recycled
                // row does not keep it.
                holder.tvStatus.setSelected(true);
                holder.tvStatus.setText(R.string.processing_1);
            }else{
                holder.tvStatus.setSelected(false);
                holder.tvStatus.setText(R.string.over);
            }
        }
        if (isHistory) {
            String statusDesc = data.get(position).getStatusDesc();
            statusDesc.isEmpty();
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        public TextView tvStatus;

        TextView time;
        TextView title;
        TextView from;

        TextView partake;

        TextView point;
    }

    /**
     * 设定背景
     *
     * @param res
     */
    public void setBackground(int res) {
        mBackground = res;
    }
}
