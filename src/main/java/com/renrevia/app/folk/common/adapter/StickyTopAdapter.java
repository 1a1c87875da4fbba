/*
 * Shows each VillageMoment.StickyPost item as a recycled row with its text in the title view. A
 * null or empty text is replaced by the "[图片]" placeholder.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageMoment;

import java.util.List;

public class StickyTopAdapter<T> extends MyBaseAdapter<T> {
    public StickyTopAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        return createStickyTopView(position, view, parent);
    }

    private View createStickyTopView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once when the row is inflated and kept in the row tag for reuse.
        if (view == null) {
            view = View.inflate(mContext, R.layout.stickey_top_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.type = (TextView) view.findViewById(R.id.type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Object o = getItem(position);
        // Null items and items that are not StickyPost leave the recycled row's title as it was.
        if (o != null) {
            if (o instanceof VillageMoment.StickyPost) {
                VillageMoment.StickyPost data = (VillageMoment.StickyPost) o;
                String text = data.getContent();
                if (TextUtils.isEmpty(text)) {
                    text = "[图片]";
                }
                holder.title.setText(text);
            }
        }
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView type;
    }
}
