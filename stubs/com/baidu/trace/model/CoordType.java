// Stand-in for the Baidu trace SDK's CoordType (vendor SDK with native code, not served).
package com.baidu.trace.model;

public enum CoordType {
    wgs84, gcj02, bd09ll
}
