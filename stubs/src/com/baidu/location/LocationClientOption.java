// Stand-in for the Baidu location SDK: location settings, which change nothing here.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
