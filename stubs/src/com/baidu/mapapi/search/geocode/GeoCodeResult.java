// Stand-in for the Baidu map SDK: a geocoder answer (the app asks for none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
