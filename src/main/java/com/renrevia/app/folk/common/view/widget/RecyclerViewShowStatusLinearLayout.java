/*
 * Reports through a listener when a paired RecyclerView has scrolled past a given view's top, so
 * the caller can show or hide something in response. initdata must run first: it stores the view,
 * the list and the listener, and it installs a scroll listener that calls onViewShow or onViewGone
 * on every scroll event. computeScroll runs a second check against the list's own View scroll
 * position, and uses isflag so that each callback fires once per crossing. The layout itself is
 * forced to horizontal orientation.
 */
package com.renrevia.app.folk.common.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.utils.LogUtils;

/**
 * 配合RecyclerView使用，当RecyclerView滑动到指定位置时，通知显示或隐藏指定view
 */

public class RecyclerViewShowStatusLinearLayout extends LinearLayout{

    private View mView;
    private RecyclerView mRecyclerView;
    /**
     * True while the next crossing to report is a show; computeScroll flips it after each
     * callback.
     */
    private boolean isflag = true;
    private ViewSwitchListener viewSwitchListener;

    public RecyclerViewShowStatusLinearLayout(Context context) {
        super(context);
        init();
    }

    public RecyclerViewShowStatusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void initdata(View view, RecyclerView recyclerView, ViewSwitchListener viewSwitchListener) {
        mView = view;
        mRecyclerView = recyclerView;
        this.viewSwitchListener = viewSwitchListener;
        // setOnScrollListener replaces any listener already set on this list, so only the last
        // initdata call takes effect.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mCurrentfirstVisibleItem = 0;
            private SparseArray recordSp = new SparseArray(0);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibilityTop = mView.getTop();
                LogUtils.e("recyclerView dx :",""+dx);
                LogUtils.e("recyclerView dy :",""+dy);
                // Compares the list's total vertical scroll offset with mView's top.
                if (recyclerView.computeVerticalScrollOffset() >= visibilityTop) {
                    // This fires on every scroll event past the threshold, not only on the first
                    // crossing, so listeners must tolerate repeated calls.
                    viewSwitchListener.onViewShow();
                } else {
                    viewSwitchListener.onViewGone();
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            /**
             * 计算滑动距离
             */
            private int getScrollY() {
                // Adds up the recorded heights of the items before mCurrentfirstVisibleItem,
                // skipping unrecorded ones, then subtracts the first visible item's recorded top.
                // For example, heights 100 and 120 for items 0 and 1, with item 2 first visible at
                // top -30, give 220 - (-30) = 250.
                int top = 0;
                ItemRecod itemRecod = null;
                for (int i = 0; i < mCurrentfirstVisibleItem; ++i) {
                    itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        top += itemRecod.height;
                    }
                }
                itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // A missing record counts as top 0, so the result is then just the summed heights.
                if (itemRecod == null) {
                    itemRecod = new ItemRecod();
                }
                return top - itemRecod.top;
            }

            // Per-item height and top offset, both 0 until set.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void computeScroll() {
        // Does nothing until initdata has supplied the view, the list and the listener.
        if (mView != null && mRecyclerView != null && viewSwitchListener != null) {
            // This is the RecyclerView's View scroll offset, not the computeVerticalScrollOffset
            // used in onScrolled.
            int scrollY = mRecyclerView.getScrollY();
            if (isflag) {
                if (scrollY >= mView.getTop()) {
                    viewSwitchListener.onViewShow();
                    isflag = false;
                }
            }
            if (!isflag){
                // mView.getBottom() - mView.getHeight() equals mView.getTop(), so the hide fires
                // once the position is back at or above the view's top.
                if (scrollY <= mView.getBottom() - mView.getHeight()) {
                    viewSwitchListener.onViewGone();
                    isflag = true;
                }
            }
        }
    }

    public interface ViewSwitchListener{
        void onViewShow();

        void onViewGone();
    }

    @Override
    public int getVisibility() {
        LogUtils.e("scroll",""+super.getVisibility());
        return super.getVisibility();
    }
}
