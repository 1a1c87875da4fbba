/*
 * PhotoView that starts with zoom turned off. enable() turns zoom on and forwards single taps to
 * the view's own click handling.
 */
package com.renrevia.app.folk.common.utils.ScanPhoto;

import android.content.Context;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图预览：enable() 后可缩放，单击仍交给 setOnClickListener 设置的监听。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
        // Until enable() is called, the view behaves like a plain image with no zoom gestures.
        setZoomable(false);
    }

    public void enable() {
        setZoomable(true);
        // The tap listener calls performClick, so the listener set with setOnClickListener still
        // runs after zoom is on.
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                performClick();
            }
        });
    }
}
