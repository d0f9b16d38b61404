// Stand-in for the Baidu map SDK: the geocoder. The app makes one and sets its listener but never
// asks it anything.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
    }

    public void destroy() {
    }
}
