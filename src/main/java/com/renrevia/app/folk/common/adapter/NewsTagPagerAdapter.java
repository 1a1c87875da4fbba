/*
 * Shows one page per entry of a data list in a ViewPager, each page holding a list or grid of tags
 * drawn by a NewsTagAdapter. instantiateItem inflates a layout chosen by the entry's type, binds
 * that entry's tags to the inner list view and adds the page to the container, and destroyItem
 * takes it back out. Item clicks and remove taps from the inner adapter go to the listeners set
 * here, along with the page index and the position inside the page. refresh replaces the whole
 * list, and because getItemPosition reports every page as gone, the pager rebuilds each page.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.ArrayList;
import java.util.List;

public class NewsTagPagerAdapter<T> extends PagerAdapter {
    private Context mContext;
    /**
     * Holds its own copy of the entries, so later changes to the caller's list are not seen until
     * refresh is called.
     */
    private List<T> mDataList = new ArrayList<T>();
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnRemoveClickListener mOnRemoveListener;

    public interface OnItemClickListener {
        public void onItemClick(int viewPagerPosition, int position);
    }

    public interface OnRemoveClickListener {
        public void onRemove(int viewPagerPosition, int position);
    }

    public NewsTagPagerAdapter(Context context, List<T> dataList) {
        // A null list leaves the pager empty instead of failing.
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {// 判断要实例化的是哪个View
        return initView(container, position);
    }

    private Object initView(ViewGroup container, int position) {
        // Type 2 gets the news_tag_item_1 layout with its lv view. Every other type, including 0
        // for entries that are not NewsTagItem, gets news_tag_item_2 with gv.
        int type = getTagType(position);
        View view = null;
        AbsListView listView = null;
        if (type != 2) {
            view = mInflater.inflate(R.layout.news_tag_item_2, null);
            listView = (AbsListView)view.findViewById(R.id.gv);
        } else {
            view = mInflater.inflate(R.layout.news_tag_item_1, null);
            listView = (AbsListView)view.findViewById(R.id.lv);
        }
        bindData(listView, position, type);
        container.addView(view);
        return view;
    }

    private int getTagType(int position) {
        // Entries that are not NewsTagItem read as type 0, which falls into the non-2 branch of
        // initView.
        T t = mDataList.get(position);
        int type = 0;
        if (t instanceof TagListData.NewsTagItem) {
            type = ((TagListData.NewsTagItem)t).getType();
        }
        return type;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void refresh(List<T> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    private void bindData(AbsListView listView, final int position, int type) {
        // A freshly inflated page normally has no adapter yet, so the first branch builds and
        // wires one. The else branch only retypes and refreshes an adapter that is already set.
        NewsTagAdapter adapter = (NewsTagAdapter)listView.getAdapter();
        T t = mDataList.get(position);
        // Stays null for entries that are not NewsTagItem, and that null is passed on to the inner
        // adapter.
        List tags = null;
        if (t instanceof TagListData.NewsTagItem) {
            tags = ((TagListData.NewsTagItem)t).getTags();
        }
        if (adapter == null) {
            adapter = new NewsTagAdapter(mContext, tags);
            if (type == 2) {
                adapter.setType(NewsTagAdapter.Type.PublicNumber);
            } else {
                adapter.setType(NewsTagAdapter.Type.InfoTag);
            }
            adapter.setStatusBackground(R.drawable.bg_frame_4_dedede);
            // The final page position is captured here, so a click at inner position 3 on page 1
            // reaches onItemClick(1, 3).
            adapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int position1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, position1);
                    }
                }
            });
            adapter.setOnRemoveListener(new NewsTagAdapter.OnRemoveListener() {
                @Override
                public void onRemove(int position1) {
                    if (mOnRemoveListener != null) {
                        mOnRemoveListener.onRemove(position, position1);
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            if (type == 2) {
                adapter.setType(NewsTagAdapter.Type.PublicNumber);
            } else {
                adapter.setType(NewsTagAdapter.Type.InfoTag);
            }
            adapter.refresh(tags);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnRemoveListener(OnRemoveClickListener removeListener) {
        mOnRemoveListener = removeListener;
    }
}
