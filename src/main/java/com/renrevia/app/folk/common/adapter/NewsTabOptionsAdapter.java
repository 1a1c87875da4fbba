/*
 * Binds option chips for either news tags or moment categories, reading each item as a
 * TagArrayBean or a MomentListParam and showing its name and selected state. The category field
 * picks the chip background and is read on every bind.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.param.moment.MomentListParam;

import java.util.List;

public class NewsTabOptionsAdapter<T> extends MyBaseAdapter<T> {
    public enum Category{
        NEWS,
        MOMENT
    }
    private Category mCategory = Category.NEWS;
    public NewsTabOptionsAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when none is recycled, and its text views are cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.news_tab_options_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mCategory == Category.NEWS) {
            holder.tvTitle.setBackgroundResource(R.drawable.submit_btn_bg_2);
        } else {
            holder.tvTitle.setBackgroundResource(R.drawable.moment_category_item_selector);
        }
            updateItemSize(convertView);

        Object obj = getItem(position);
        if (obj != null) {
            // The item's selected flag becomes the view's selected state, which a selector
            // background can draw.
            if (obj instanceof TagArrayBean) {
                TagArrayBean bean = (TagArrayBean) obj;
                holder.tvTitle.setText(bean.getName());
                holder.tvTitle.setSelected(bean.isSelected());

            }else if (obj instanceof MomentListParam) {
                MomentListParam param = (MomentListParam) obj;
                holder.tvTitle.setText(param.getCategoryDesc());
                holder.tvTitle.setSelected(param.isSelected());
            }
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvTips;
    }

    public Category getCategory() {
        return mCategory;
    }

    /**
     * Stored only; rows pick up the new background when they are next bound.
     */
    public void setCategory(Category category) {
        mCategory = category;
    }



}
