/*
 * Turns one DrivingRouteLine into three overlay options for OverlayManager: a straight polyline
 * from start to end plus a marker at each end. Subclasses may override getStartMarker and
 * getTerminalMarker to change the icons.
 */
package com.beldalia.sun.toocle.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.beldalia.sun.toocle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a driving route: its line and its start and end markers.
 */
public class DrivingRouteOverlay extends OverlayManager {

    /**
     * This is null until setData runs; with no route, getOverlayOptions returns an empty list and
     * addToMap draws nothing.
     */
    private DrivingRouteLine mRouteLine = null;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (mRouteLine == null) {
            return options;
        }
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        // Only the two end points go into the line, so it is a straight segment, not the road
        // path.
        options.add(new PolylineOptions().points(Arrays.asList(start, end)));
        // The getter is called twice, so an override should return the same descriptor each time.
        BitmapDescriptor startMarker = getStartMarker() != null ? getStartMarker() : BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
        options.add(new MarkerOptions().position(start).icon(startMarker));
        BitmapDescriptor terminalMarker = getTerminalMarker() != null ? getTerminalMarker() : BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
        options.add(new MarkerOptions().position(end).icon(terminalMarker));
        return options;
    }

    //起点图标，返回 null 时用默认图标
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    //终点图标，返回 null 时用默认图标
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false, so the marker click is not reported as handled.
        return false;
    }
}
