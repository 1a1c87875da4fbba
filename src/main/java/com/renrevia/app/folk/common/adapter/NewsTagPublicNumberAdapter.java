/*
 * Draws each tag of a list as a row with a name and a delete icon, on top of MyBaseAdapter, which
 * supplies the inflater, the items and the click listener. A UserNewsTagItem row is either
 * editable or not. On an editable row only the delete icon responds, and it reports a remove to
 * the listener set here. On any other UserNewsTagItem row the whole row reports a click.
 * NewsTagItem rows only get their name.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.List;

public class NewsTagPublicNumberAdapter<T> extends MyBaseAdapter {
    private OnRemoveListener mOnRemoveListener;

    public interface OnRemoveListener {
        public void onRemove(int position);
    }

    public NewsTagPublicNumberAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a row's views are looked up and cached in a ViewHolder once, when it
        // is inflated, and reused rows read them back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_public_number_list_item, null);
            holder = new ViewHolder();
            holder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_delete);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Object t = getItem(position);
        if (t instanceof TagListData.NewsTagItem) {
            TagListData.NewsTagItem newsTagItem = (TagListData.NewsTagItem)t;
            holder.tvName.setText(newsTagItem.getName());
        } else if (t instanceof TagListData.UserNewsTagItem){
            TagListData.UserNewsTagItem userNewsTagItem = (TagListData.UserNewsTagItem)t;
            holder.tvName.setText(userNewsTagItem.getName());
            // The delete icon shows only when the numeric editable field is non-zero and the
            // isEditable flag is also true.
            boolean isEditable = userNewsTagItem.getEditable() != 0 && userNewsTagItem.isEditable();
            holder.ivDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            if (isEditable) {
                // Clearing the row listener matters on recycled rows, which may still carry the
                // click handler set when they showed a non-editable tag.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRemoveListener != null) {
                            // position is final and captured at each bind, so the callback reports
                            // the row as it was at its last bind.
                            mOnRemoveListener.onRemove(position);
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivDelete;
        TextView tvName;
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        mOnRemoveListener = removeListener;
    }
}
