/*
 * A ScrollView that stops intercepting touches while the public flag isImageViewMoveing is true,
 * so a child that is dragging an image keeps the gesture.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 页面中有可拖动的图片（右滑求助）：拖动期间 isImageViewMoveing 为 true，滚动视图不拦截触摸。
 */
public class ObservableScrollView extends ScrollView {

    public boolean isImageViewMoveing = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the events with the child. The flag has to be reset once the drag
        // ends, or the view never scrolls.
        if (isImageViewMoveing) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
