/*
 * Binds a horizontal RecyclerView of sign-in days from a list of SignDay, painting each day's text
 * color and background from whether it is today and whether it is chosen. Every row gets the same
 * horizontal padding from the public pading field. A tap reports the row's container view and its
 * position to an optional OnItemClickLitener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.SignDay;

import java.util.List;

public class HorizontalListviewAdapter extends RecyclerView.Adapter<MyViewHolder>
    implements AbsListView.OnScrollListener {

    private Context mContext;

    /**
     * Overwritten on each bind, so it holds the position bound most recently, not the highest one.
     */
    private int lastPoition;

    /**
     * Applied as left and right padding on every bind; rows already bound keep their old padding
     * until they are bound again, so set it before the list is shown.
     */
    public int pading;

    private List<SignDay> datas;

    private LayoutInflater mInflater;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public HorizontalListviewAdapter(Context context, List<SignDay> list) {
        mContext = context;
        // Keeps the caller's list itself, so getItemCount and onBindViewHolder read its current
        // size and entries.
        datas = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        lastPoition = position;
        // The four branches cover each mix of chosen and today: chosen days use cricle_write_bg
        // with red text whether or not they are today, an unchosen today uses cricle_write_dot
        // with white text, and any other day uses cricle_red with white text.
        holder.tv_signDay.setText(datas.get(position).getDayText());

        //是否为当前日期并判断是否被选中
        if ((datas.get(position).isChoosed() && datas.get(position).isTaday())) {
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_bg));
            holder.tv_signDay.setTextColor(Color.RED);
        } else if ((datas.get(position).isTaday()&& !datas.get(position).isChoosed())) {
            holder.tv_signDay.setTextColor(Color.WHITE);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_dot));
        } else if ((datas.get(position).isChoosed()&&!datas.get(position).isTaday())) {
            holder.tv_signDay.setTextColor(Color.RED);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_write_bg));
        }else if ((!datas.get(position).isChoosed() && !datas.get(position).isTaday())) {
            holder.tv_signDay.setTextColor(Color.WHITE);
            holder.tv_signDay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cricle_red));
        }

        holder.ll_parent.setPadding(pading,0,pading,0);

        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener!=null){
                    // position is the value captured at bind time, so it is out of date if rows
                    // shift without being bound again.
                    mOnItemClickLitener.onItemClick(holder.ll_parent,position);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_recycleview_sign,
                parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

}
