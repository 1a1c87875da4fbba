/*
 * A Chronometer whose window-visibility override always hands VISIBLE to the base class, so hiding
 * the window never reaches Chronometer's own visibility handling; the three constructors only
 * forward to the matching Chronometer constructors.
 */
package com.renrevia.app.folk.common.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Always report the window as visible so the chronometer keeps ticking
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
