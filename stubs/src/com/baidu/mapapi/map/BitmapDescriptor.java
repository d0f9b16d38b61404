// Stand-in for the Baidu map SDK: an icon for a marker, named by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
