/*
 * Binds AdditionsBean items from the base class's data list into vertical rows: a header with user
 * name and time, the content text, and a horizontal strip of 72 dp thumbnails. The thumbnails and
 * their listeners are built again on each bind. A tap on one passes that attachment's URL to
 * OnImgClick.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;

import java.util.List;

/**
 * 求助的补充信息：补充人、时间、内容，下面一排图片，点图片交给监听查看大图。列表由界面修改后刷新。
 */
public class RescueMessageAdapter extends BackedListAdapter<RescueInfoBean.ObjectBean.AdditionsBean> {

    public interface OnImgClick {
        void onImgClick(String img);
    }

    /**
     * When null, thumbnail taps do nothing.
     */
    private OnImgClick onImgClick;

    /**
     * The parameters come as (data, context), but are passed on to super as (context, data).
     */
    public RescueMessageAdapter(List<RescueInfoBean.ObjectBean.AdditionsBean> data, Context context) {
        super(context, data);
    }

    public void setOnImgClick(OnImgClick onImgClick) {
        this.onImgClick = onImgClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        // The child order is header at 0, content at 1 and image strip at 2; the lookups below
        // depend on it.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = (int) (12 * density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(View.inflate(context, android.R.layout.simple_list_item_2, null));
            TextView content = new TextView(context);
            row.addView(content);
            LinearLayout images = new LinearLayout(context);
            row.addView(images);
        }
        RescueInfoBean.ObjectBean.AdditionsBean bean = data.get(position);
        View header = row.getChildAt(0);
        ((TextView) header.findViewById(android.R.id.text1)).setText(bean.getUserName());
        ((TextView) header.findViewById(android.R.id.text2)).setText(bean.getCreatedAt());
        ((TextView) row.getChildAt(1)).setText(bean.getContent());
        LinearLayout images = (LinearLayout) row.getChildAt(2);
        // Clears the previous item's thumbnails, so a row with 3 attachments shows exactly 3.
        images.removeAllViews();
        List<AttachArrBean> attachments = bean.getAttachments();
        // A null attachment list leaves the strip empty.
        if (attachments != null) {
            // Square cells of 72 dp (216 px at density 3.0), with a 6 dp gap to the right of each
            // one.
            int size = (int) (72 * density);
            // The final loop variable is captured by the click listener, which reads the URL when
            // the tap happens.
            for (final AttachArrBean attachment : attachments) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = (int) (6 * density);
                images.addView(iv, lp);
                Glide.with(context).load(attachment.getUrl()).placeholder(R.drawable.ic_placeholder_1).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImgClick != null) {
                            onImgClick.onImgClick(attachment.getUrl());
                        }
                    }
                });
            }
        }
        return row;
    }
}
