/*
 * A horizontal row that rebuilds itself from a list of service items. Each cell comes from
 * ServiceTabAdapter's getView, so it matches that adapter's grid cells. The cells share the width
 * equally, and each one reports its own item to the listener when clicked.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.adapter.ServiceTabAdapter;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;

import java.util.List;

/**
 * 服务页顶部一排平分宽度的服务入口（如 110、119、120），格子与服务格子相同，点击交给监听。
 */
public class TabViewService extends LinearLayout {

    public interface OnTabClickListener {
        void onCivilTabBeanClick(CommunityInfoBean.ListBean bean);
    }

    private OnTabClickListener mListener;

    public TabViewService(Context context) {
        this(context, null);
    }

    public TabViewService(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void refresh(List<CommunityInfoBean.ListBean> data) {
        // Old cells are removed first, so null data leaves the row empty.
        removeAllViews();
        if (data == null) {
            return;
        }
        ServiceTabAdapter<CommunityInfoBean.ListBean> adapter = new ServiceTabAdapter<>(getContext(), data);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The item is read from data at the same index the adapter uses and captured per
            // iteration, so each click handler sends its own item.
            final CommunityInfoBean.ListBean bean = data.get(i);
            // No convertView is passed, so every cell is created fresh.
            View cell = adapter.getView(i, null, this);
            // Width 0 with weight 1 splits the row evenly, e.g. three items take a third of the
            // width each.
            cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCivilTabBeanClick(bean);
                    }
                }
            });
            addView(cell);
        }
    }
}
