// Stand-in for CircularFloatingActionMenu's FloatingActionMenu in its system-overlay form (the served 1.0.2 has only
// Builder(Activity) and no setters on the menu): sub-action views open on an arc around the view the menu is attached
// to, as windows of their own over other apps.
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {

    private static final int RADIUS_DP = 72;

    private final Context context;
    private final View mainView;
    private final List<View> subViews;
    private final List<int[]> sizes;
    private int startAngle;
    private int endAngle;
    private boolean open;

    private FloatingActionMenu(Builder b) {
        context = b.context;
        mainView = b.mainView;
        subViews = b.subViews;
        sizes = b.sizes;
        startAngle = b.startAngle;
        endAngle = b.endAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggle(boolean animated) {
        // The animated argument is ignored and sub-action views appear and vanish at once, while
        // the library animates them out from the main view and back.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (open) {
            for (View v : subViews) {
                if (v.getParent() != null) {
                    wm.removeView(v);
                }
            }
            open = false;
            return;
        }
        int[] at = new int[2];
        mainView.getLocationOnScreen(at);
        int cx = at[0] + mainView.getWidth() / 2;
        int cy = at[1] + mainView.getHeight() / 2;
        int radius = (int) (RADIUS_DP * context.getResources().getDisplayMetrics().density);
        int n = subViews.size();
        for (int i = 0; i < n; i++) {
            double angle = Math.toRadians(startAngle + (n > 1 ? (endAngle - startAngle) * i / (double) (n - 1) : 0));
            int[] size = sizes.get(i);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size[0], size[1],
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = cx + (int) (radius * Math.cos(angle)) - size[0] / 2;
            lp.y = cy + (int) (radius * Math.sin(angle)) - size[1] / 2;
            wm.addView(subViews.get(i), lp);
        }
        open = true;
    }

    public static class Builder {
        private final Context context;
        private final List<View> subViews = new ArrayList<>();
        private final List<int[]> sizes = new ArrayList<>();
        private View mainView;
        private int startAngle = 180;
        private int endAngle = 270;

        /**
         * The systemOverlay flag is ignored, so sub-actions always become overlay windows; the
         * library places them in the activity's content view when the flag is false.
         */
        public Builder(Context context, boolean systemOverlay) {
            this.context = context;
        }

        public Builder addSubActionView(View view, int width, int height) {
            subViews.add(view);
            sizes.add(new int[]{width, height});
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder attachTo(View mainView) {
            this.mainView = mainView;
            return this;
        }

        public FloatingActionMenu build() {
            final FloatingActionMenu menu = new FloatingActionMenu(this);
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.toggle(true);
                }
            });
            return menu;
        }
    }
}
