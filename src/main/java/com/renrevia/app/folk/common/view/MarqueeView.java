/*
 * Vertical RecyclerView used as a notice ticker. A self-reposting Runnable scrolls one row every 3
 * seconds and snaps back to the top once the last item is in view. All touches are intercepted and
 * turned into a click on the whole view. startScroll must be called to begin, and again after the
 * view was hidden, because hiding or detaching cancels the task.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向滚动的公告栏：每 3 秒上移一条；MarqueeAdapter 把开头几条补在末尾，滚到末尾时跳回开头，看起来连续。
 * 点击整栏交给 setOnClickListener 设置的监听。
 */
public class MarqueeView extends RecyclerView {

    private static final long INTERVAL = 3000;

    /**
     * Reposts itself at the end of every run, so it keeps cycling until removed. Runs with no
     * adapter or children do nothing but reschedule.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // The cast relies on the vertical LinearLayoutManager set in the constructor.
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            Adapter adapter = getAdapter();
            if (lm != null && adapter != null && getChildCount() > 0) {
                int visible = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition() + 1;
                // The reset comes when the last visible item is the final one. With 5 items and
                // one row shown, first=4 gives 4+1 >= 5, so it jumps to 0 without animation.
                if (lm.findFirstVisibleItemPosition() + visible >= adapter.getItemCount()) {
                    scrollToPosition(0);
                } else {
                    // It moves by the first child's height, which advances exactly one row only if
                    // all rows are the same height.
                    smoothScrollBy(0, getChildAt(0).getHeight());
                }
            }
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 开始（或重新开始）滚动。
     */
    public void startScroll() {
        // The old callback is removed first, so repeated calls never queue two tasks that would
        // scroll twice per interval.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, INTERVAL);
    }

    /**
     * 列表不随手指滚动，触摸只作为整栏的点击。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true keeps every touch away from the rows, so they cannot scroll by hand or
        // react to taps.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // Only the finger lift counts, so a press becomes a single click.
            performClick();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Scrolling stops when the view is hidden, but it does not start again by itself when
        // shown; call startScroll.
        if (visibility != VISIBLE) {
            removeCallbacks(mScrollTask);
        }
    }
}
