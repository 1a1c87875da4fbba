// Stand-in for the Baidu trace SDK's EntityListRequest (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.CoordType;

public class EntityListRequest {

    private FilterCondition filterCondition = new FilterCondition();
    private CoordType coordTypeOutput = CoordType.bd09ll;

    /**
     * Page size, page index and service id are discarded in this stub, while the Baidu SDK sends
     * them with the query.
     */
    public void setPageSize(int pageSize) {
    }

    public void setPageIndex(int pageIndex) {
    }

    public void setServiceId(long serviceId) {
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public CoordType getCoordTypeOutput() {
        return coordTypeOutput;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }
}
