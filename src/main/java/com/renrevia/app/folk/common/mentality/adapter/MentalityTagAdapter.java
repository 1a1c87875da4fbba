/*
 * Supplies cells for an AbsListView of service tabs, inflating item_service_tab_home and caching
 * its child views in a ViewHolder stored on the cell's tag. Each new cell gets a height from
 * DeviceInfoUtils.getMatch(94) converted by UiUtils.dip2px, which setImageSize can override with
 * an explicit width and height applied on every getView. Tag items get a shortened name and an
 * icon picked from their id; any other item leaves the reused cell as it was.
 */
package com.renrevia.app.folk.common.mentality.adapter;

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
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务选项卡适配器
 */
public class MentalityTagAdapter<T> extends BaseAdapter {
    // 数据源
    private List<T> mData = new ArrayList<>();
    private Context mContext;

    public MentalityTagAdapter(Context context, List<T> data) {
        this.mContext = context;
        mData = data;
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
        return position;
    }

    // 宽度 & 高度
    private int mImageWidth;
    /**
     * Both stay 0 until setImageSize is called, and getView applies them only when both are
     * positive.
     */
    private int mImageHeight;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_service_tab_home, null);

            // 重新设置高度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    UiUtils.dip2px(mContext, DeviceInfoUtils.getMatch(94)));
            convertView.setLayoutParams(lp);
            convertView.setBackgroundColor(Color.WHITE);

            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_red_ball = (ImageView) convertView.findViewById(R.id.iv_red_ball);
            // The red dot's visibility as inflated is kept so each bind can restore it, since the
            // default branch below hides the dot and the cell may later show another tag.
            holder.red_ball_visibility = holder.iv_red_ball.getVisibility();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_unread_num = (TextView) convertView.findViewById(R.id.tv_unread_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // 设置宽度 & 高度
        if (mImageWidth > 0 && mImageHeight > 0) {
            // 处理布局
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // For example setImageSize(200, 150) makes every cell 200 by 150 px, replacing the
            // height set at inflation; setImageSize(200, 0) leaves the inflated size in place.
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
            } else {
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;
            }

            convertView.setLayoutParams(layoutParams);
        }


        Object object = getItem(position);
        // Null or non-Tag items skip every update, so a recycled cell keeps whatever it showed
        // before.
        if (object != null && object instanceof Tag) {
            Tag content = (Tag) object;

            int id = content.id;
            holder.tv_name.setText(UiUtils.subStringWithEnd(content.name, 6));
            // These resets undo what the default branch may have hidden on an earlier use of this
            // cell.
            holder.tv_unread_num.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.iv_red_ball.setVisibility(holder.red_ball_visibility);
            //设置服务图标
            switch (id) {
                case -1:
                    holder.iv_pic.setImageResource(R.drawable.ic_m);

                    break;
                case 1:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_1);
                    break;
                case 2:
                    holder.iv_pic.setImageResource(R.drawable.ic_m);
                    break;
                case 3:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_3);
                    break;
                case 4:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_4);
                    break;
                case 5:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_5);
                    break;
                case 6:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_6);
                    break;
                case 7:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_7);
                    break;
                case 8:
                    holder.iv_pic.setImageResource(R.drawable.ic_m_8);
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
     * 设置图片的大小
     */
    public void setImageSize(int width, int target) {
        mImageWidth = width;
        mImageHeight = target;
    }

    class ViewHolder {
        ImageView iv_pic;
        ImageView iv_red_ball;
        TextView tv_name;
        TextView tv_unread_num;
        int red_ball_visibility;
    }

}
