// Stand-in for the Tencent IM SDK's QLog (Android-only native SDK, can't run on the JVM): writes to the Android log.
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
