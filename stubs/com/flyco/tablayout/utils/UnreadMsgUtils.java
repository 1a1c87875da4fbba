// Stand-in for FlycoTabLayout's UnreadMsgUtils (not served for android.support): shows an unread
// count in a MsgView.
package com.flyco.tablayout.utils;

import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    public static void show(MsgView msgView, int num) {
        float density = msgView.getResources().getDisplayMetrics().density;
        int padding = Math.round(4 * density);
        msgView.setPadding(padding, 0, padding, 0);
        msgView.setMinWidth(Math.round(16 * density));
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = Math.round(16 * density);
            msgView.setLayoutParams(lp);
        }
        // Here a count of 0 or less is shown as its number, whereas the library shows a plain dot.
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
        msgView.setVisibility(View.VISIBLE);
    }
}
