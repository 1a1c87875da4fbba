/*
 * Feeds a grid of service tiles from its own copy of a list. refresh replaces the whole copy and
 * redraws. getView inflates a tile of fixed height once, reuses it through a ViewHolder, and fills
 * the name, icon and red dot only for CivilTabBean items.
 */
package com.renrevia.app.folk.common.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的服务格子（CivilTabBean）：图标、名称（最多 6 字），按 messageTypes 显示红点。点击由所在页面处理。
 */
public class HomeTabAdapter<T> extends BaseAdapter {

    /**
     * A private copy: later changes to the caller's list show only after refresh.
     */
    private final List<T> mData = new ArrayList<>();
    private final Context mContext;

    public HomeTabAdapter(Context context, List<T> data) {
        mContext = context;
        // A null list gives an empty grid.
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void refresh(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_service_tab_home, null);
            // Every tile gets the same height, scaled through getMatch and converted from dp to
            // px.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(94))));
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
        // Reset on every call because a reused tile may come with other content; the count is
        // never shown here.
        holder.tv_unread_num.setVisibility(View.GONE);
        Object obj = getItem(position);
        // Items of any other type leave the name, icon and red dot as the reused tile had them.
        if (obj instanceof CivilTabBean) {
            CivilTabBean bean = (CivilTabBean) obj;
            // The name is passed with a limit of 6 characters.
            holder.tv_name.setText(UiUtils.subStringWithEnd(bean.name, 6));
            // dontAnimate stops Glide from fading in the image, which would flicker on reused
            // tiles.
            Glide.with(mContext).load(bean.icon).dontAnimate().into(holder.iv_pic);
            Utils.setRedBallVisibility(holder.iv_red_ball, bean.messageTypes);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_pic;
        ImageView iv_red_ball;
        TextView tv_name;
        TextView tv_unread_num;
    }
}
