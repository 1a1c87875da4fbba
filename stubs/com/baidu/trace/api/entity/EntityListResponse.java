// Stand-in for the Baidu trace SDK's EntityListResponse (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class EntityListResponse {

    private final List<EntityInfo> entities = new ArrayList<>();

    /** One entity for each name asked for, each last seen at the given point. */
    public EntityListResponse(EntityListRequest request, LatLng point) {
        for (String name : request.getFilterCondition().entityNames) {
            entities.add(new EntityInfo(new LatestLocation(point, request.getCoordTypeOutput())));
        }
    }

    public List<EntityInfo> getEntities() {
        return entities;
    }
}
