/*
 * Binds group events to rows showing a type label, a title split across two text lines, a date
 * range and an optional rounded image loaded by Glide. setTypeView picks the label's background by
 * matching the type text against three type names read from string resources. The two title
 * helpers cut the title into a first-line prefix and a second-line remainder. Both lines are
 * shorter when an image takes up room in the row.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;

import java.util.List;

public class EventListAdapter<T> extends MyBaseAdapter<T> {
    /**
     * Title cut points: the first line holds 20 characters without an image and 10 with one, and
     * the second line holds up to 24 or 15 more before an ellipsis.
     */
    private static final int TEXT_MAX_LEN_10 = 10;
    private static final int TEXT_MAX_LEN_24 = 24;
    private static final int TEXT_MAX_LEN_20 = 20;
    private static final int TEXT_MAX_LEN_15 = 15;

    public EventListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.group_event_item, null);
            holder.tvLabel = convertView.findViewById(R.id.tv_label);
            holder.tvTitle1 = convertView.findViewById(R.id.tv_title_1);
            holder.tvTitle2 = convertView.findViewById(R.id.tv_title_2);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.ivImage =  convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        // A null item returns the row without changing it.
        if (obj == null) {
            return convertView;
        }

        if (obj instanceof GroupEventBean) {
            GroupEventBean bean = (GroupEventBean) obj;
            holder.tvLabel.setText(bean.getType());
            setTypeView(holder.tvLabel, bean.getType());
            String url = bean.getIcon();
            // For a 50-character title without an image, line one gets characters 0 to 19 and line
            // two gets characters 20 to 43 plus "..."; with an image, line one gets 0 to 9 and
            // line two gets 10 to 24 plus "...".
            if (TextUtils.isEmpty(url)) {
                holder.ivImage.setVisibility(View.GONE);
                holder.tvTitle1.setText(getTitleText1(bean.getTitle(), TEXT_MAX_LEN_20));
                holder.tvTitle2.setText(getTitleText2(bean.getTitle(), TEXT_MAX_LEN_20, TEXT_MAX_LEN_24));
            } else {
                holder.tvTitle1.setText(getTitleText1(bean.getTitle(), TEXT_MAX_LEN_10));
                holder.tvTitle2.setText(getTitleText2(bean.getTitle(), TEXT_MAX_LEN_10, TEXT_MAX_LEN_15));
                holder.ivImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(mContext)
                            .load(url)
                            .bitmapTransform(new GlideRoundTransform(mContext))
                            .into(holder.ivImage);
                }
            }
            // Start time and deadline are joined by a fixed separator character.
            holder.tvTime.setText(bean.getStartTime() + "至" + bean.getDeadline());// 活动日期
        }

        return convertView;
    }

    /**
     * The type names are read from resources on every call and compared with the type
     * case-insensitively, and the background at the matching index is used; an unknown or null
     * type falls back to the first background.
     */
    private void setTypeView(TextView tv, String type) {
        // resIds and typeIconArray are parallel arrays, with entry j of one paired with entry j of
        // the other, so both must keep the same order and length.
        int resIds[] = {
                R.string.forum,
                R.string.thematic_association,
                R.string.household_petitioners
        };
        String[] typeArray = new String[resIds.length];
        int typeIconArray[] = {
                R.drawable.event_item_forum,
                R.drawable.event_item_association,
                R.drawable.event_item_visit
        };
        int i = 0;
        for (int resId : resIds) {
            typeArray[i++] = mContext.getResources().getString(resId);
        }

        int index = -1;
        for (int j = 0; j < typeArray.length; j++) {
            String typeName = typeArray[j];
            if (typeName.equalsIgnoreCase(type)) {
                index = j;
                break;
            }
        }
        if (index != -1) {
            tv.setBackgroundResource(typeIconArray[index]);
        } else {
            tv.setBackgroundResource(typeIconArray[0]);
        }
    }

    /**
     * Returns the first maxLen characters, the whole title if it is shorter, or an empty string
     * for a null or empty title.
     */
    private String getTitleText1(String title, int maxLen) {
        String text = "";
        if (!TextUtils.isEmpty(title)) {
            text = title;
            if (text.length() > maxLen) {
                text = text.substring(0, maxLen);
            }
        }
        return text;
    }

    /**
     * Returns the text after the first start characters, cut to maxLen with "..." appended when
     * longer; it is empty when the title is no longer than start, so a short title fills only the
     * first line.
     */
    private String getTitleText2(String title, int start, int maxLen) {
        String text = "";
        if (!TextUtils.isEmpty(title) && title.length() > start) {
            text = title.substring(start);
            if (text.length() > maxLen) {
                text = text.substring(0, maxLen) + "...";
            }
        }
        return text;
    }

    private class ViewHolder {
        TextView tvLabel;
        TextView tvTitle1;
        TextView tvTitle2;
        ImageView ivImage;
        TextView tvTime;
    }
}
