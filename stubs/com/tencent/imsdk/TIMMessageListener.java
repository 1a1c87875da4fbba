// Stand-in for the Tencent IM SDK's TIMMessageListener (Android-only native SDK, can't run on the JVM).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
