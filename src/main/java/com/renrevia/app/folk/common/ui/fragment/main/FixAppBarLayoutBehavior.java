/*
 * AppBarLayout behavior that ends a non-touch nested scroll once the app bar has hit its fully
 * expanded or fully collapsed limit. Both nested-scroll callbacks first do the normal work, then
 * pass the vertical delta to one shared check.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    /**
     * Two-argument constructor used when the behavior is declared in a layout attribute.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,type);
        // Checks the unconsumed vertical distance left after the app bar took its share.
        this.stopNestedScrollIfNeeded(dyUnconsumed, abl, target, type);
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy,consumed,type);
        this.stopNestedScrollIfNeeded(dy, abl, target, type);
    }

    private void stopNestedScrollIfNeeded(int dy, AppBarLayout abl, View target, int type) {
        // Type 1 is ViewCompat.TYPE_NON_TOUCH (fling momentum), so touch-driven scrolls are never
        // stopped here.
        if(type == 1) {
            int curOffset = this.getTopAndBottomOffset();
            // Example: with getTotalScrollRange() of 300, fully collapsed is offset -300, so dy 12
            // at -300 stops the scroll, as does dy -12 at offset 0 (fully expanded).
            if(dy < 0 && curOffset == 0 || dy > 0 && curOffset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target,type);
            }
        }
    }
}
