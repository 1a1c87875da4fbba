// Stand-in for the Baidu map SDK's SDKInitializer (vendor SDK with native code, not served): nothing to set up, so
// neither error broadcast is ever sent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static final String SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    public static void initialize(Context context) {
    }

    /** The stand-in map keeps every coordinate as given. */
    public static void setCoordType(CoordType type) {
    }
}
