// Stand-in for the Tencent IM SDK's TIMOfflinePushSettings (Android-only native SDK, can't run on the JVM); nothing is
// pushed from the stand-in, so the settings are only accepted.
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {

    public void setEnabled(boolean enabled) {
    }

    public void setC2cMsgRemindSound(Uri sound) {
    }

    public void setGroupMsgRemindSound(Uri sound) {
    }
}
