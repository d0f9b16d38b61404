/*
 * Base for overlay groups: a subclass supplies OverlayOptions, and addToMap adds each one to the
 * map and keeps the returned Overlay. getBuilder and zoomToSpan read that kept list. Call addToMap
 * first, since zooming sees only the overlays it has added.
 */
package com.beldalia.sun.toocle.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a Baidu map and zooms the map so that all of them fit.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    /**
     * Grows with each addToMap call and is never cleared here, so a second call adds the options
     * again and keeps both sets.
     */
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(options));
        }
    }

    //所有覆盖物的范围
    public LatLngBounds.Builder getBuilder() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            // Only Marker positions and Polyline points count toward the bounds; other overlay
            // types are skipped.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        return builder;
    }

    //缩放地图，使所有覆盖物都在宽 width、高 height 的视图内
    public void zoomToSpan(int width, int height) {
        // With nothing added, the map is left as it is.
        if (mOverlayList.isEmpty()) {
            return;
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(getBuilder().build(), width, height));
    }
}
