/*
 * RecyclerView adapter over a generic item type that keeps its own copy of the items and leaves
 * the row view and its holder to subclasses through createItemView and createHolder.
 * onCreateViewHolder stores each holder as its row view's tag and registers the adapter as that
 * row's click and long-click listener, so one listener finds the tapped row through the holder's
 * adapter position. Holders send a new value back with updateData through the AdapterCallback
 * methods, which replace the item at that position and redraw all rows. add and refresh change the
 * list and redraw in the same way.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的基础适配器，子类提供列表项布局和ViewHolder
 * @param <T> 传递Bean对象
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder<T>>
        implements View.OnClickListener , View.OnLongClickListener , AdapterCallback<T>{

    /**
     * Holds a copy of the items; the caller's list is only read when passed in.
     */
    private List<T> mList = new ArrayList<>();
    /**
     * While null, clicks are ignored and long clicks are not consumed.
     */
    private AdapterListener<T> mListener;
    protected Context mContext;
    public BaseRecyclerAdapter(Context context ,List<T> tList){
        this.mContext = context;
        if (tList != null){
            mList.addAll(tList);
        }
    }

    /**
     * 加载此一项ViewHolder布局
     * @param parent
     * @param viewType 多个布局时，用来定义加载哪一种
     * @return
     */
    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is built with the parent's context, not mContext.
        View item = createItemView(parent.getContext());
        ViewHolder<T> holder = createHolder(item);
        // The tag lets onClick and onLongClick get back from the tapped view to its holder.
        item.setTag(holder);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
        // The outer class can set this private field because ViewHolder is nested; it links
        // updateData to this adapter's update.
        holder.callback = this;
        return holder;
    }

    protected abstract View createItemView(Context context);

    protected abstract ViewHolder<T> createHolder(View viewGroup);

    /**
     * 绑定一个Holder
     * @param holder view holder
     * @param pos position
     */
    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int pos) {
        T bean = mList.get(pos);
        holder.bind(bean);

        // Runs after bind, so subclasses can size the row knowing both its data and its position.
        holder.updateViewSize(pos);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        ViewHolder<T> holder = (ViewHolder<T>) v.getTag();
        if (null != mListener) {
            // getAdapterPosition is -1 (NO_POSITION) while the row is being removed or not yet
            // laid out, so such taps are dropped.
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                mListener.onItemClick(holder , mList.get(position));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder<T> holder = (ViewHolder<T>) v.getTag();
        if (null != mListener) {
            int position = holder.getAdapterPosition();
            if (position >= 0) {
                mListener.onItemLongClick(holder , mList.get(position));
            }
            // Returns true, consuming the long click, whenever a listener is set, even if the
            // position was -1.
            return true;
        }
        return  false;
    }

    public void setListener(AdapterListener<T> mListener) {
        this.mListener = mListener;
    }

    /**
     * ViewHolder对外提供的接口
     */
    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder{
        private AdapterCallback<T> callback;

        /**
         * The last value passed to bind, kept for subclasses.
         */
        protected T mData;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 用于绑定数据到Holder
         * @param t
         */
        void bind(T t){
            this.mData = t;
            onBind(t);
        }

        /**
         * 绑定数据的回调
         * @param t
         */
        protected abstract void onBind(T t);


        /**
         * 设置Holder View的尺寸
         * @param pos position
         */
        protected abstract void updateViewSize(int pos);

        /**
         * 更新方法
         * @param t
         */
        public void updateData(T t){
            // Does nothing until onCreateViewHolder has set the callback.
            if (callback != null){
                callback.update(t , this);
            }
        }
    }

    @Override
    public void update(T data, ViewHolder<T> holder) {
        //返回数据的集合中的位置
        int pos = holder.getAdapterPosition();
        if (pos >= 0){
            // Replaces the item in place, so the list size and the other positions stay the same.
            mList.remove(pos);
            mList.add(pos , data);

            //通知数据集合更改，效率比较低
            notifyDataSetChanged();
        }
    }
    /**
     * Click事件的回调接口
     * @param <T> 泛型类型
     */
    public interface AdapterListener<T>{

        /**
         * 当Cell被点击的时候触发
         * @param headerHolder Cell对应的Holder
         * @param o 当前Cell对应的数据
         */
        void onItemClick(ViewHolder headerHolder, T o);

        /**
         * 当Cell被长按的时候触发
         * @param header
         * @param o 当前Cell对应的数据
         */
        void onItemLongClick(ViewHolder header, T o);
    }

    @Override
    public void add(List<T> t){
        // A null list adds nothing but still redraws.
        if (t != null){
            mList.addAll(t);
        }
        notifyDataSetChanged();
    }

    @Override
    public void refresh(List<T> t){
        // refresh clears first and then relies on add for the single redraw.
        mList.clear();
        add(t);
    }

}
