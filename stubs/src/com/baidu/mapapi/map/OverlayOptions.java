// Stand-in for the Baidu map SDK: the description of an overlay, which the map turns into one.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay getOverlay();
}
