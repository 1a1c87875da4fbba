/*
 * Base adapter that puts an optional header view at position 0, followed by either the data items
 * or, when the list is null or empty, one placeholder row inflated from a shared layout.
 * Subclasses create data-row holders in onNewViewHolder and fill them in bindData. bindData
 * receives the index into mDataSet with the header offset already removed. onBindViewHolder also
 * attaches a click listener that reports that index and its item to the registered
 * OnItemClickListener. A per-enum map of DataBinder objects is kept for subclasses to register and
 * look up.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义分页及各种view
 */

public abstract class AbstractRecyclerAdapter<T> extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; any code reaching onCreateViewHolder other than
     * header, empty or footer falls through to onNewViewHolder.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private static final int ITEM_TYPE_EMPTY = 3;
    protected View mHeaderView;
    protected List<T> mDataSet = new ArrayList<>();
    protected Context mContext;
    private View emptyView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by enum constant; putBinder replaces any existing entry for the same key.
     */
    private HashMap<Enum, DataBinder> mDataBinder = new HashMap<>();

    public AbstractRecyclerAdapter(Context context, List<T> mDataSet) {
        mContext = context;
        this.mDataSet = mDataSet;
    }

    /**
     * 添加头部
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces the header as a new row at position 0, so the existing rows shift down by one.
        notifyItemInserted(0);
    }


    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with a header and an empty list position 0 is the
        // header and position 1 is the placeholder.
        if (mHeaderView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        //添加空view
        if (mDataSet == null || mDataSet.isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }

        return ITEM_TYPE_NORMAL;//正常的item
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }


        //添加空view
        if (viewType == ITEM_TYPE_EMPTY) {
            // The inflated placeholder is kept in emptyView so getEmptyView can return it; each
            // new empty holder replaces the previous reference.
            emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_common, parent, false);
            return new EmptyViewHolder(emptyView);
        }

        //loadmore的viewholder
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_item, parent, false);
            return new FooterViewHolder(view);
        }

        //info的viewHolder
        return onNewViewHolder(parent,viewType);
    }

    protected abstract RecyclerView.ViewHolder onNewViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //头部不绑定数据
        if (getItemViewType(position) == ITEM_TYPE_HEADER) {
            return;
        }
        // Derived from the holder's layout position, not the position argument; with a header,
        // layout position 3 gives data index 2.
        final int pos = getRealPosition(holder);

        //只绑定数据item，Footer 和 EmptyView 不处理
        if (holder instanceof BaseViewHolder) {
            final BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            // An index equal to the list size has no item behind it, so binding stops before get
            // would go out of range.
            if (pos == mDataSet.size()) {
                return;
            }
            //往下是 正常的
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.OnItemClick(v, pos, mDataSet.get(pos));
                    }
                }
            });
            bindData(baseViewHolder, pos);
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        int head = mHeaderView == null ? 0 : 1;
        //Empty的时候 占空一个item显示
        return mDataSet != null && !mDataSet.isEmpty() ? head + mDataSet.size() : head + 1;

    }

    //return postion 获取itemView时
    public int getItemPosition(int position) {
        // Maps a data index to its adapter position: with a header, index 0 becomes position 1;
        // without one it is unchanged.
        int head = mHeaderView == null ? 0 : 1;
        return head == 0 ? position : position+1;
    }

    protected abstract void bindData(BaseViewHolder baseViewHolder, int position);

    /**
     * loadEmpty时候 的ViewHolder
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 脚布局的ViewHolder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 头布局的ViewHolder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 数据item的ViewHolder基类
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Swaps the list reference without notifying the RecyclerView, unlike refresh.
     */
    public void setDataSet(List<T> data){
        mDataSet = data;
    }


    /**
     * 在界面内部控制 数据
     * @param data
     */
    public void refresh(List<T> data){
        // Replaces the list and redraws every row; passing null or an empty list switches the
        // adapter to the single placeholder row.
        mDataSet = data;
        notifyDataSetChanged();
    }


    public void putBinder(Enum main_message__Kind, DataBinder dataBinder) {
        mDataBinder.put(main_message__Kind,dataBinder);
    }

    public DataBinder getBinder(Enum main_message__Kind) {
        // Returns null both for an unknown key and for a key stored with a null binder.
        if(mDataBinder.containsKey(main_message__Kind)){
            return mDataBinder.get(main_message__Kind);
        }
        return null;
    }

    public interface OnItemClickListener<T> {
        void OnItemClick(View view, int position, T data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
