// Stand-in for the Baidu map SDK: the map of a MapView. It keeps what is put on it (the overlays and
// the last map status) for tests to read, and reports itself loaded soon after it is asked.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final List<Overlay> overlays = new ArrayList<Overlay>();
    MapStatusUpdate mapStatus;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    // Nothing is drawn, so no marker is ever clicked.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
