// Stand-in for the Baidu map SDK's Overlay (vendor SDK with native code, not served): something added to a map.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
