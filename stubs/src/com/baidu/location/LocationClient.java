// Stand-in for the Baidu location SDK: the device's place is the one named by the system property
// baidu.location ("province,city,district"), reported once on the main looper after start(); when
// the property is unset the device has no place and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        String place = System.getProperty("baidu.location");
        if (place == null) {
            return;
        }
        String[] names = place.split(",");
        final BDLocation location = new BDLocation(names[0], names[1], names[2]);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
