// Stand-in for the Baidu trace SDK's Trace (vendor SDK with native code, not served): which entity is traced.
package com.baidu.trace;

import android.app.Notification;

public class Trace {

    public Trace(long serviceId, String entityName) {
    }

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
    }

    public void setNotification(Notification notification) {
    }
}
