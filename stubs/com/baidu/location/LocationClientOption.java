// Stand-in for the Baidu location SDK's LocationClientOption (vendor SDK with native code, not served).
package com.baidu.location;

public class LocationClientOption {

    String coorType = "bd09ll";

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
