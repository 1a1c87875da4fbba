// Stand-in for the iFlytek usage-statistics collector (vendor SDK, not served): nothing is collected.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
