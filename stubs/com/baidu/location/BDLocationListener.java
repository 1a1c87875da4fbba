// Stand-in for the Baidu location SDK's BDLocationListener (vendor SDK with native code, not served).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
