// Stand-in for the Meizu push SDK's PushManager (vendor SDK, not served): no push service is at hand, and the app
// has no receiver for the result.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }
}
