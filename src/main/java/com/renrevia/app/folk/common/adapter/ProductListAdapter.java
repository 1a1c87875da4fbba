/*
 * Shows each ProductData item as a row that holds its own two-column RecyclerView of that item's
 * products. getView hands off to createItemView, which reuses the row's holder but builds a new
 * ProductRecycleAdapter and layout manager on every bind. It copies the item's products into
 * mDataList before building the adapter. A tap anywhere on the row is forwarded with its position
 * to the inherited mOnClickListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.ProductRecycleAdapter;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter<T> extends MyBaseAdapter<T> {

    public enum StyleType{
        NONE, WHITE, WHITE_ROUND
    }

    private StyleType mStyleType;

    private OnGroupActionListener<T> mOnGroupActionListener;

    /**
     * Holds the products of the most recently bound row. Each bind creates a new list with the
     * current item's products.
     */
    List<ProductData.ListBean> mDataList = new ArrayList<>();

    public ProductListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(final  int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.superir_product_list_item, null);
            holder = new ViewHolder();
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            holder.emptyView = convertView.findViewById(R.id.emptyView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items that are not ProductData leave the row as inflated or recycled, with no new
        // adapter or click listener.
        Object obj = getItem(position);
        if (obj instanceof ProductData) {
            ProductData productData = (ProductData) obj;

            // A new list on each bind means this row's adapter does not share its backing list
            // with the adapters built for earlier rows.
            mDataList = new ArrayList<>();
            mDataList.addAll(productData.getList());

            ProductRecycleAdapter adapter = new ProductRecycleAdapter(mContext, mDataList);
            // Two vertical columns; the gap strategy lets the layout move items between spans to
            // close gaps left by differing item heights.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            holder.recyclerView.setLayoutManager(layoutManager);

            // The decoration only calls the default getItemOffsets, so it adds no spacing of its
            // own.
            holder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
            // Right and bottom padding both come from one dimension resource; top and left stay at
            // zero.
            int padding =  mContext.getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
            holder.recyclerView.setPadding(0,0, padding, padding);
            holder.recyclerView.setAdapter(adapter);


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; when it is null the tap does nothing.
                    if(mOnClickListener != null){
                        mOnClickListener.onClick(position);
                    }
                }
            });

        }

        return convertView;
    }

    public void setStyleType(StyleType styleType){
        mStyleType = styleType;
    }

    private class ViewHolder {
        View emptyView;
        RecyclerView recyclerView;
    }

    public void setOnGroupActionListener(OnGroupActionListener<T> listener){
        this.mOnGroupActionListener = listener;
    }

}
