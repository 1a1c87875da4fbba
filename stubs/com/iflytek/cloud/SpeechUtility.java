// Stand-in for the iFlytek speech SDK's SpeechUtility (vendor SDK with native code, not served): no engine to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
