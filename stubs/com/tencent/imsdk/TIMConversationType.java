// Stand-in for the Tencent IM SDK's TIMConversationType (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
