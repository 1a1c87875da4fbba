// Stand-in for the Baidu trace SDK's LatestPointResponse (vendor SDK with native code, not served).
package com.baidu.trace.api.track;

public class LatestPointResponse {

    private final int status;
    private final LatestPoint latestPoint;

    public LatestPointResponse(int status, LatestPoint latestPoint) {
        this.status = status;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
