// Stand-in for the Baidu trace SDK's FilterCondition (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition {

    List<String> entityNames = new ArrayList<>();

    public void setActiveTime(long activeTime) {
    }

    public void setEntityNames(List<String> entityNames) {
        this.entityNames = entityNames;
    }
}
