/*
 * Builds each row in code as a horizontal LinearLayout of a 40 dp avatar and a two-line text
 * block. It binds RescueRequestArrBean items: the user icon is loaded by Glide, cropped to a
 * circle, with ic_avatar as placeholder and error image; the user name and creation time fill the
 * texts. For any other item type, the row is returned without binding.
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
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

/**
 * 群成员的求助记录：求助人头像、姓名与求助时间。
 */
public class RescueListAdapter<T> extends MyBaseAdapter<T> {

    public RescueListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be this layout, with the image at child 0 and the texts at
        // child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // Density is read only when a new row is built, because only the sizes need it.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            row = new LinearLayout(mContext);
            row.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(mContext);
            int size = (int) (40 * density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            View texts = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
            // A width of 0 with weight 1 gives the texts all the width to the right of the avatar.
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Object obj = getItem(position);
        // getItem returns Object, so the type is checked before the cast.
        if (obj instanceof GpsListBean.RescueRequestArrBean) {
            GpsListBean.RescueRequestArrBean bean = (GpsListBean.RescueRequestArrBean) obj;
            Glide.with(mContext).load(bean.getUserIcon()).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideCircleTransform(mContext)).into((ImageView) row.getChildAt(0));
            View texts = row.getChildAt(1);
            ((TextView) texts.findViewById(android.R.id.text1)).setText(bean.getUserName());
            ((TextView) texts.findViewById(android.R.id.text2)).setText(bean.getCreatedAt());
        }
        return row;
    }
}
