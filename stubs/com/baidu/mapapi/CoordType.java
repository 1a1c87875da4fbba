// Stand-in for the Baidu map SDK's CoordType (vendor SDK with native code, not served).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
