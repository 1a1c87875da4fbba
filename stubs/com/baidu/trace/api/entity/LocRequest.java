// Stand-in for the Baidu trace SDK's LocRequest (vendor SDK with native code, not served).
package com.baidu.trace.api.entity;

public class LocRequest {

    public LocRequest(long serviceId) {
    }
}
