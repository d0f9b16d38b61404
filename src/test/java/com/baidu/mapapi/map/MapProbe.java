package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

/** Reads what the Baidu stand-in's map holds: the overlays put on it and the area it was zoomed to. */
public final class MapProbe {
    public static List<Overlay> overlays(BaiduMap map) {
        return map.overlays;
    }

    public static LatLngBounds zoomedTo(BaiduMap map) {
        return map.mapStatus == null ? null : map.mapStatus.bounds;
    }
}
