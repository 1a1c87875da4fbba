// Stand-in for the Baidu trace SDK's LatestPointRequest (vendor SDK with native code, not served).
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class LatestPointRequest {

    public LatestPointRequest(int tag, long serviceId, String entityName) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }
}
