// Stand-in for the Baidu map SDK: route search. Both ends are looked up in the CityTable; the route
// is a straight line between them, as long as the great-circle distance, answered on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        double[] from = option.from.find();
        double[] to = option.to.find();
        DrivingRouteLine line = null;
        if (from != null && to != null) {
            line = new DrivingRouteLine(RouteNode.location(new LatLng(from[0], from[1])),
                    RouteNode.location(new LatLng(to[0], to[1])), distance(from, to));
        }
        final DrivingRouteResult result = new DrivingRouteResult(line);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    /** Drops the listener: an answer still on its way is not delivered. */
    public void destroy() {
        listener = null;
    }

    private static int distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
