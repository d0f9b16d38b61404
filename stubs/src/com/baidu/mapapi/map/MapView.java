// Stand-in for the Baidu map SDK: the map view, a plain view that draws nothing and holds its map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Nothing is drawn, so there is no drawing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    /** Releases what the map holds. */
    public void onDestroy() {
        map.overlays.clear();
    }
}
