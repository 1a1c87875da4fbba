// Stand-in for the Baidu trace SDK's EntityInfo (vendor SDK with native code, not served): one traced entity.
package com.baidu.trace.api.entity;

public class EntityInfo {

    private final LatestLocation latestLocation;

    EntityInfo(LatestLocation latestLocation) {
        this.latestLocation = latestLocation;
    }

    public LatestLocation getLatestLocation() {
        return latestLocation;
    }
}
