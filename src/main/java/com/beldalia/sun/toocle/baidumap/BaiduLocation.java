/*
 * Wraps Baidu location and geocoding. Creating an instance initializes the map SDK with BD09LL
 * coordinates and starts a location client at once. That client's fixes go to the callback set
 * through returnLocation, which the listener calls directly, so register it before the first fix
 * arrives. The static getGeocoderLatitude turns an address into a LatLng: it makes a blocking HTTP
 * request to the Baidu geocoder and cuts the coordinates out of the response text.
 */
package com.beldalia.sun.toocle.baidumap;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;

public class BaiduLocation {

    private Context context;
    private LocationClient mLocationClient;
    private ReturnLocation returnLocation;

    public BaiduLocation(Context context) {

        this.context = context;

        // Initialization runs before getLocation, so location requests start only after the SDK
        // and its BD09LL coordinate type are set.
        SDKInitializer.initialize(context);
        SDKInitializer.setCoordType(CoordType.BD09LL);

        getLocation();
    }

    private void getLocation() {
        Log.i("tag--------", "getLocation: ");
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(new MyLocationListener());

        LocationClientOption option = new LocationClientOption();
        // GPS is allowed and address details are requested; the listener reads province, city and
        // district from those details.
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String province = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            // Plain string concatenation, so a missing part shows up as the text null; the result
            // is only logged.
            String locationAll = province + city + district;
            Log.i("tag--------", "onReceiveLocation: " + locationAll);

            returnLocation.location(location);
        }
    }

    public void returnLocation(ReturnLocation returnLocation) {
        this.returnLocation = returnLocation;
    }

    public interface ReturnLocation {
        void location(BDLocation location);
    }

    /**
     * 地址信息转换成坐标
     */
    public static LatLng getGeocoderLatitude(String address) {
        LatLng latLng = null;

        BufferedReader reader = null;
        try {
            // The address is URL-encoded as UTF-8 before it goes into the query. The read that
            // follows blocks, so call this method off the main thread.
            address = URLEncoder.encode(address, "UTF-8");
            URL url = new URL("http://api.map.baidu.com/geocoder?address="+ address +"&output=json&key="+ "YOUR_BAIDU_MAP_KEY");

            reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder("");
            while ((line = reader.readLine()) != null) {
                builder.append(line.trim());
            }
            String result = builder.toString();

            if (!result.isEmpty()) {
                // the coordinates are cut out of the raw JSON text between the "lng", "lat" and "precise" keys
                int start = result.indexOf("lng\":");
                int lngEnd = result.indexOf(",\"lat");
                int latEnd = result.indexOf("},\"precise");


                // indexOf returns -1 for a missing key, which leaves latLng null. Example:
                // ..."lng":116.3,"lat":39.9},"precise"... gives lng from start+5 (just past lng":)
                // up to ,"lat, and lat from lngEnd+7 (just past ,"lat":) up to }, so the values
                // are 116.3 and 39.9.
                if (start > 0 && lngEnd > 0 && latEnd > 0) {
                    String lng = result.substring(start + 5, lngEnd);
                    String lat = result.substring(lngEnd + 7, latEnd);

                    BigDecimal bdLng = new BigDecimal(lng.toString());
                    double dLng = bdLng.doubleValue();
                    BigDecimal bdLat = new BigDecimal(lat.toString());
                    double dLat = bdLat.doubleValue();

                    // LatLng takes latitude first, so the order here is the reverse of the parse.
                    // Text that is not a number makes BigDecimal throw; the catch below turns that
                    // into a null result.
                    latLng = new LatLng(dLat, dLng);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return latLng;
    }
}
