/*
 * Shows a driving route on a Baidu map. onCreate binds the MapView and calls draw, which reads the
 * route kept in MyApplication, adds it to the map as a DrivingRouteOverlay and, once the map has
 * loaded, zooms so the route fits the view. The lifecycle overrides forward onResume, onPause and
 * onDestroy to the MapView.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.baidumap.DrivingRouteOverlay;
import com.beldalia.sun.toocle.baidumap.OverlayManager;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

public class LocationActivity extends Activity {

    ImageView iv_back;
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;
    DrivingRouteLine route = null;
    OverlayManager routeOverlay = null;
    /**
     * Never set to true in this class, so both marker getters return null and the overlay's own
     * handling of a null marker applies.
     */
    boolean useDefaultIcon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        mMapView = (MapView) findViewById(R.id.maps);

        mBaiduMap = mMapView.getMap();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        });
        draw();
   }

    private void draw(){
        route = MyApplication.getRoute();
        final DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
        // The overlay also serves as the map's marker click listener.
        mBaiduMap.setOnMarkerClickListener(overlay);
        routeOverlay = overlay;
        overlay.setData(route);
        overlay.addToMap();
        // Zooming waits for the load callback so the view's measured width and height are
        // available to fit the route into.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.i("------------宽，高",mMapView.getWidth() + "-----" + mMapView.getHeight());
                overlay.getBuilder();
                overlay.zoomToSpan(mMapView.getWidth(),mMapView.getHeight());
            }
        });
    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
            }
            return null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before super.onDestroy, while the activity is still alive.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的操作
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
