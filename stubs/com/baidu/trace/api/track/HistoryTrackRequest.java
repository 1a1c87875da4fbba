// Stand-in for the Baidu trace SDK's HistoryTrackRequest (vendor SDK with native code, not served).
package com.baidu.trace.api.track;

import com.baidu.trace.model.ProcessOption;

public class HistoryTrackRequest {

    public void setEntityName(String entityName) {
    }

    public void setPageSize(int pageSize) {
    }

    public void setPageIndex(int pageIndex) {
    }

    public void setServiceId(long serviceId) {
    }

    public void setStartTime(long startTime) {
    }

    public void setEndTime(long endTime) {
    }

    public void setProcessed(boolean processed) {
    }

    public void setProcessOption(ProcessOption processOption) {
    }
}
