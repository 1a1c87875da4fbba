/*
 * Service tabs where each cell shows an icon and name chosen by the item's type, plus a badge
 * image for some types. The adapter keeps its own copy of the data, shows at most nine cells and
 * is refilled through refresh. Cell size is fixed at inflation and can be overridden for all cells
 * with setImageSize, which applies from the next bind on.
 */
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CivilTabAdapter<T> extends BaseAdapter {
    /**
     * Own list filled by addAll, so later changes to the caller's list are not seen until refresh
     * is called.
     */
    private List<T> mData = new ArrayList<>();
    private Context mContext;
    private int mImageWidth;
    private int mImageHeight;

    public CivilTabAdapter(Context context, List<T> data) {
        mContext = context;
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        // Caps the cell count at nine: with 12 items only the first 9 are shown, and with 4 items
        // all 4 are.
        return mData.size()<=9? mData.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_service_tab, null);
            // New cells get a fixed size from dip values 121 by 110, passed through
            // DeviceInfoUtils.getMatch and UiUtils.dip2px. The white background is set only here,
            // since no later step changes it.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(121.0F)),
                    UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(110.0F))));
            convertView.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (ImageView) convertView.findViewById(R.id.iv_red_ball);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // setImageSize overrides the inflated size only when both values are positive; with 0 for
        // either, the cell keeps its initial size. Existing params are edited in place so they
        // keep their type, and AbsListView params are created only when the view has none.
        if (mImageWidth > 0 && mImageHeight > 0) {
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            convertView.setLayoutParams(lp);
        }
        Object obj = getItem(position);
        if (obj != null && obj instanceof CommunityInfoBean.ListBean) {
            CommunityInfoBean.ListBean data = (CommunityInfoBean.ListBean) obj;
            int serviceType = data.getType();
            // The name goes through UiUtils.subStringWithEnd with a limit of 6 before display.
            holder.tv_name.setText(UiUtils.subStringWithEnd(data.getName(), 6));
            // recycled views may have been hidden by an empty cell
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_name.setVisibility(View.VISIBLE);
            // Types 1 to 4 share icons pairwise with 10 to 13 (1 with 10, 2 with 11, and so on).
            // Types 1 to 6, 10 to 13 and 15 always hide the badge.
            switch (serviceType) {
                case 1:
                case 10:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart110_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 2:
                case 11:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart119_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 3:
                case 12:
                    holder.iv_pic.setImageResource(R.drawable.icon_smart120_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 4:
                case 13:
                    holder.iv_pic.setImageResource(R.drawable.icon_convenience_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 5:
                    holder.iv_pic.setImageResource(R.drawable.icon_medical_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                case 6:
                    holder.iv_pic.setImageResource(R.drawable.icon_education_rect);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                // Types 7, 8, 9 and 14 pass a fixed number per type to Utils.setRedBallVisibility,
                // which decides the badge instead of it being hidden here.
                case 7:
                    holder.iv_pic.setImageResource(R.drawable.icon_heart_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 201);
                    break;

                case 8:
                    holder.iv_pic.setImageResource(R.drawable.icon_report_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 54);
                    break;

                case 9:
                    holder.iv_pic.setImageResource(R.drawable.icon_eyes_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 202);
                    break;

                case 14:
                    holder.iv_pic.setImageResource(R.drawable.icon_law_service_rect);
                    Utils.setRedBallVisibility(holder.iv_red_ball, 10001);
                    break;

                case 15:
                    holder.iv_pic.setImageResource(R.drawable.wenlv);
                    holder.iv_red_ball.setVisibility(View.GONE);
                    break;

                // Type 99 and any unlisted type hide icon, name and badge. This leaves an empty
                // cell that still counts toward getCount.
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

    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_red_ball;
        TextView tv_name;
    }

    /**
     * Replaces the content with a copy of the new list, where null empties it, and redraws; the
     * nine-cell cap still applies.
     */
    public void refresh(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stored here, so it takes effect as cells are rebound. Call it before the list is shown
     * or follow it with a refresh.
     */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }
}
