/*
 * RecyclerView adapter for a horizontal strip of tags. Each TagArrayBean's name is shown, coloured
 * by its selected flag. Taps on the row's parent layout are forwarded with the position to an
 * OnItemClickLitener. The AbsListView.OnScrollListener methods are empty. The data list is held by
 * reference, so changes to it need a notify call on this adapter before they show.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;

import java.util.List;

public class HomePageHorizontalListviewAdapter extends
        RecyclerView.Adapter<HomePageViewHolder> implements
        AbsListView.OnScrollListener {
    public int pading;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TagArrayBean> datas;

    public HomePageHorizontalListviewAdapter(Context context, List<TagArrayBean> datas) {
        this.mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final HomePageViewHolder holder, final int position) {

        holder.tv_name.setText(datas.get(position).getName());
        Log.e("aaa", datas.get(position).getName() + "  " + datas.get(position).getSelected());
        // A selected value of 1 gets the highlight colour #2194E7; any other value gets grey
        // #aaaaaa.
        if (datas.get(position).getSelected() == 1) {
            holder.tv_name.setTextColor(Color.parseColor("#2194E7"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#aaaaaa"));
        }

        // The null check means clicks are ignored until setOnItemClickLitener is called. The
        // listener is replaced on each bind, so its position matches the bound row.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null)
                    mOnItemClickLitener.onItemClick(holder.ll_parent, position);
            }
        });
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the item use the RecyclerView's
        // layout params while leaving attachment to the RecyclerView.
        View view = mInflater
                .inflate(R.layout.item_recycleview_homepage, parent,
                        false);
        return new HomePageViewHolder(view);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
