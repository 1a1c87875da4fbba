package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for service entries that shows at most six cells and only fills cells whose item is
 * HomepageEntryData.Services.
 */
public class HomeServiceTabAdapter<T> extends BaseAdapter {
    private List<T> mData = new ArrayList<>();
    private Context mContext;
    // 图片的宽高
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Keeps the caller's list itself rather than a copy, so a null list makes getCount throw.
     */
    public HomeServiceTabAdapter(Context context, List<T> list) {
        mContext = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // Caps the grid at six cells, so nine services still give six cells and the rest are never
        // shown.
        return mData.size() <= 6 ? mData.size() : 6;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_service_tab_home, null);
            // Default cell height is getMatch(94) converted from dp to pixels, and it is replaced
            // below once an image size is set.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(94))));
            convertView.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (ImageView) convertView.findViewById(R.id.iv_red_ball);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_unread_num = (TextView) convertView.findViewById(R.id.tv_unread_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied only when setImageSize received two positive values; zero or a negative value
        // keeps the default size.
        if (mImageWidth > 0 && mImageHeight > 0) {
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;
            }
            convertView.setLayoutParams(layoutParams);
        }
        Object object = getItem(position);
        if (object != null && object instanceof HomepageEntryData.Services) {
            HomepageEntryData.Services data = (HomepageEntryData.Services) object;
            int type = data.type;
            // The name is cut to six characters by subStringWithEnd.
            holder.tv_name.setText(UiUtils.subStringWithEnd(data.name, 6));
            // Reset on every bind because a recycled cell may still show another entry's count,
            // and only type 5 turns it back on.
            holder.tv_unread_num.setVisibility(View.GONE);
            // Each type chooses its icon and the message types that decide whether the red dot
            // shows.
            switch (type) {
                case 1:
                    holder.iv_pic.setImageResource(R.drawable.ic_quick_question);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 401);
                    break;
                case 2:

                    break;
                case 3:
                    holder.iv_pic.setImageResource(R.drawable.ic_conflict_resolution);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 10003);
                    break;
                case 4:
                    holder.iv_pic.setImageResource(R.drawable.icon_volunteer);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 402);
                    break;
                case 5:
                    holder.iv_pic.setImageResource(R.drawable.icon_notice);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    // The count is read from preferences key "1" with default 0. Zero or less
                    // keeps the number hidden, and this type never shows the red dot.
                    int unReadCount = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1", 0);
                    if (unReadCount > 0) {
                        holder.tv_unread_num.setVisibility(View.VISIBLE);
                        holder.tv_unread_num.setText(unReadCount + "");
                    }
                    break;
                case 6:
                    holder.iv_pic.setImageResource(R.drawable.the_mail);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 1001, 1002);
                    break;
                case 7:
                    holder.iv_pic.setImageResource(R.drawable.the_mail2);
                    break;
                case 8:
                    holder.iv_pic.setImageResource(R.drawable.icon_bmdh);
                    break;
                case 9:
                    holder.iv_pic.setImageResource(R.drawable.icon_ehb);
                    break;
                case 10:
                    holder.iv_pic.setImageResource(R.drawable.the_mail2);
                    break;
                case 11:
                    holder.iv_pic.setImageResource(R.drawable.icon_banshizhinan);
                    break;
                case 12:
                    holder.iv_pic.setImageResource(R.drawable.icon_mentality);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 201,
                        71,
                        72,
                        73,
                        74,
                        75);
                    break;
                case 13:
                    holder.iv_pic.setImageResource(R.drawable.icon_jmbs);
                    break;
                // Type 99 and unknown types leave a blank cell with icon, name and dot hidden.
                case 99:
                    holder.iv_pic.setVisibility(View.GONE);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
                default:
                    holder.iv_pic.setVisibility(View.GONE);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Stored size is applied to each cell's layout params on its next getView, so cells already
     * drawn keep their size until rebound.
     */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * Views of one cell, cached in the view tag so findViewById runs only when a view is inflated.
     */
    class ViewHolder {
        TextView tv_name, tv_unread_num;
        ImageView iv_pic, iv_red_ball;
    }
}
