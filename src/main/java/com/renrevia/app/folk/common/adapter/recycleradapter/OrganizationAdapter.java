/*
 * RecyclerView adapter over a generic list that uses one row layout for the whole list rather than
 * per position. When the type given to setType is Category, every row inflates the category layout
 * and gets a CategoryViewHolder. Otherwise every row inflates the entity layout with an
 * EntityViewHolder, including before setType is called, while the type is still null. The row
 * count is the size of the list passed to the constructor.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import java.util.List;

public class OrganizationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; any code
     * other than the category one falls through to the entity layout.
     */
    private static final int ITEM_VIEW_TYPE_CATEGORY = 0;
    private static final int ITEM_VIEW_TYPE_ITEMS = 1;
    private Context mContext;
    private List<T> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    private Type mType;

    /**
     * The caller's list reference is stored as is, so later changes to that list show in
     * getItemCount.
     */
    public OrganizationAdapter(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .organization_category_item, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .organization_entity_item, parent, false);
            return new EntityViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored: a Category type gives the category code for every row, while Entity
        // or null gives the items code.
        if (mType == Type.Category) {
            return ITEM_VIEW_TYPE_CATEGORY;
        }
        return ITEM_VIEW_TYPE_ITEMS;
    }

    /**
     * Only view types requested afterwards see the new value; no notify call is made here.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public CategoryViewHolder(View view) {
            super(view);
        }
    }

    static class EntityViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDesc;

        public EntityViewHolder(View view) {
            super(view);
        }
    }

    public enum Type {
        Category,
        Entity
    }
}
