// Stand-in for the Baidu trace SDK's OnEntityListener (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {

    public void onAddEntityCallback(AddEntityResponse response) {
    }

    public void onEntityListCallback(EntityListResponse response) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }
}
