/*
 * Shows each marquee entry's title as a fixed-height row prefixed with a dot. setData keeps the
 * caller's list object itself. When that list holds at least num entries, setData appends copies
 * of the first num entries to its end, changing the caller's list in place so that the rows after
 * the last real item repeat the start.
 */
package com.renrevia.app.folk.common.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.DensityUtil;

import java.util.List;

/**
 * marquee 适配器
 */

public class MarqueeAdapter extends RecyclerView.Adapter<MarqueeAdapter.ViewHolder> {
    private List<MarqueeEntity> marqueeEntities;

    public void setData(List<MarqueeEntity> marqueeEntities, int num) {
        this.marqueeEntities = marqueeEntities;
        int mode = marqueeEntities.size() % num;
        if (mode > 0) {
            for (int i = 0; i >= num; i++) {
                marqueeEntities.remove(marqueeEntities.size() - 1);//去掉集合后面多余的数据
            }
        }
        // For example, 5 entries with num 2 end as 7, with entries 0 and 1 appended; a list
        // shorter than num is left as it is.
        if (marqueeEntities.size() >= num) {
            for (int i = 0; i < num; i++) {
                MarqueeEntity m = marqueeEntities.get(i);
                marqueeEntities.add(marqueeEntities.size(), m);//自动补上 第一个到尾部num位数据
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marquee, parent, false);
        // Each row is half of 40 dp converted to pixels.
        view.getLayoutParams().height = DensityUtil.dip2px(40f) / 2;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MarqueeEntity m = marqueeEntities.get(position);
        // An empty or null title gives a blank row rather than a lone dot.
        if (!TextUtils.isEmpty(m.title))
            holder.title.setText("· " + m.title);
        else
            holder.title.setText("");
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is not reached before setData has
        // stored a list.
        return (marqueeEntities == null || marqueeEntities.size() == 0) ? 0 : marqueeEntities.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.marquee_title);
        }
    }
}
