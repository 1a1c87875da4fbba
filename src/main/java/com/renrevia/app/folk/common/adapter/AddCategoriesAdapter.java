/*
 * Builds rows for a category list from two kinds of items. InfoItem rows show a label and an
 * optional icon, while MyPublishActivity.CategoryItem rows show only centered text at a fixed menu
 * height. getView inflates item_category only when no row is recycled, and caches its views in a
 * ViewHolder stored as the row's tag. setIconVisible sets a flag that getView reads on each bind,
 * so it affects only rows bound after the call.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity;

import java.util.List;

public class AddCategoriesAdapter extends MyBaseAdapter {
    /**
     * Starts true, so icons show until setIconVisible(false) is called.
     */
    private boolean mIconVisible = true;


    public AddCategoriesAdapter(Context context, List list) {
        super(context, list);
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_category, null);
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every bind because a recycled row may still be GONE from an
        // earlier item; the branches below can hide it again.
        vh.icon.setVisibility(mIconVisible ? View.VISIBLE : View.GONE);

        Object obj = getItem(position);
        // A null item, or one of neither type, leaves the recycled row's text and icon as they
        // were.
        if (obj != null) {
            if (obj instanceof InfoItem) {
                InfoItem item = (InfoItem) obj;
                vh.label.setText(item.label);
                // A resource id of zero or below means the item has no icon; for example,
                // iconResId 0 hides the icon even while icons are enabled.
                if (item.iconResId <= 0 || !mIconVisible) {
                    vh.icon.setVisibility(View.GONE);
                } else {
                    vh.icon.setImageResource(item.iconResId);
                }
            } else if (obj instanceof MyPublishActivity.CategoryItem) {
                final MyPublishActivity.CategoryItem item = (MyPublishActivity.CategoryItem) obj;
                vh.label.setText(item.toString());
                vh.icon.setVisibility(View.GONE);
                // 修正分类文本样式
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.label.getLayoutParams();
                // Height is read in pixels from a dimension resource; existing params are edited
                // in place and then set again on the label.
                int menuHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.my_publish_menu_item_height);
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = menuHeight;
                }
                params.gravity = Gravity.CENTER;
                vh.label.setLayoutParams(params);
                vh.label.setGravity(Gravity.CENTER);
            }
        }
        return convertView;
    }

    public void setIconVisible(boolean visible) {
        // Rows already on screen keep their state until getView binds them again.
        mIconVisible = visible;
    }

}
