// Stand-in for the Baidu trace SDK's LocationMode (vendor SDK with native code, not served).
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
