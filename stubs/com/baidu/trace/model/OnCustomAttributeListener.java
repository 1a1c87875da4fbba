// Stand-in for the Baidu trace SDK's OnCustomAttributeListener (vendor SDK with native code, not served).
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {

    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
