// Stand-in for the Baidu location SDK: receives the device's place.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
