// Stand-in for the Baidu trace SDK's ProcessOption (vendor SDK with native code, not served): how tracks are cleaned.
// The stand-in service keeps no tracks, so there is nothing to clean.
package com.baidu.trace.model;

public class ProcessOption {

    public void setNeedDenoise(boolean needDenoise) {
    }

    public void setRadiusThreshold(int radiusThreshold) {
    }
}
