// Stand-in for the Baidu trace SDK's OnTrackListener (vendor SDK with native code, not served).
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }
}
