// Stand-in for the Baidu map SDK's BaiduMapOptions (vendor SDK with native code, not served).
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
}
