/*
 * Builds one horizontal row of service cells from a list of CivilTabBean, and hands clicks to a
 * listener. refresh throws away the old row and asks a HomeTabAdapter for each cell view, so the
 * cells look like the home service grid. Every cell gets weight 1 and zero width, so they share
 * the row evenly. The listener is looked up only at click time, so setListener may be called
 * before or after refresh.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.ui.adapter.HomeTabAdapter;

import java.util.List;

/**
 * 一排平分宽度的服务入口（CivilTabBean），格子与首页服务格子相同，点击交给监听。
 */
public class TabView extends LinearLayout {

    public interface OnTabClickListener {
        void onCivilTabBeanClick(CivilTabBean bean);
    }

    private OnTabClickListener mListener;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void refresh(List<CivilTabBean> data) {
        // Old cells are always cleared first, so a null list leaves an empty row rather than stale
        // cells.
        removeAllViews();
        if (data == null) {
            return;
        }
        HomeTabAdapter<CivilTabBean> adapter = new HomeTabAdapter<>(getContext(), data);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final so that each click handler keeps its own item.
            final CivilTabBean bean = data.get(i);
            // A null convertView asks the adapter for a fresh view each time, because nothing is
            // recycled in this row.
            View cell = adapter.getView(i, null, this);
            // Zero width with weight 1 splits the width equally: with 4 items each cell gets a
            // quarter of the row.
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
