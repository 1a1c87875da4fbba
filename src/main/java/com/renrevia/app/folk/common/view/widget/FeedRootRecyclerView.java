/*
 * Lets a horizontal list inside a vertical list keep horizontal swipes. On ACTION_DOWN it stores
 * the touch point and at once blocks the parents from intercepting. On each later ACTION_MOVE it
 * compares the total drift since the down event and keeps the block only while horizontal drift is
 * larger. Every event is still passed on to RecyclerView's own handling.
 */
package com.renrevia.app.folk.common.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在竖向列表头部中的横向列表：横向滑动时不让外层列表拦截触摸。
 */
public class FeedRootRecyclerView extends RecyclerView {

    /**
     * Touch point of the last ACTION_DOWN; each move is measured from here, not from the previous
     * move.
     */
    private float mDownX;
    private float mDownY;

    public FeedRootRecyclerView(Context context) {
        super(context);
    }

    public FeedRootRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking at once keeps the parent from taking the gesture before its direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, dx 30 and dy 10 keeps the gesture here. A tie such as 12 and 12
                // gives false, so the parent may take it.
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // 横向滑动留给自己，竖向滑动交给外层列表。
                getParent().requestDisallowInterceptTouchEvent(dx > dy);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
