// Stand-in for CircularFloatingActionMenu's SubActionButton (see FloatingActionMenu): a frame holding the given
// content view, sized for the menu's arc.
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SubActionButton extends FrameLayout {

    private static final int SIZE_DP = 48;

    public SubActionButton(Context context) {
        super(context);
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Unlike the library's button, which gets a default round background, this frame has no
         * background, so only the content view shows.
         */
        public SubActionButton build() {
            SubActionButton button = new SubActionButton(context);
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            button.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return button;
        }
    }
}
