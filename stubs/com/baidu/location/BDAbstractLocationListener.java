// Stand-in for the Baidu location SDK's BDAbstractLocationListener (vendor SDK with native code, not served).
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
