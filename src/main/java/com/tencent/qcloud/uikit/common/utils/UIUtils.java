/*
 * Converts dp to pixels, adding 0.5 before truncation so the value rounds: 10 dp at density 1.5
 * gives 15 px.
 */
package com.tencent.qcloud.uikit.common.utils;

import com.tencent.qcloud.uikit.TUIKit;

public class UIUtils {

    public static int getPxByDp(int dp) {
        float scale = TUIKit.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
