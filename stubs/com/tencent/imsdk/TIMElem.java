// Stand-in for the Tencent IM SDK's TIMElem (Android-only native SDK, can't run on the JVM): one part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
}
