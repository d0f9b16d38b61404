/*
 * Application subclass that sets up the Baidu map SDK at start-up and serves as a process-wide
 * store of static state shared between screens. It keeps the application context and cached lists
 * of information items, routes, drivers, companies, goods, logistics maps and address beans. It
 * also holds a driving route with its finished flag, plus account, password, token, nickname,
 * picture, poster and cookie values. Every accessor reads or replaces a static field directly, so
 * all callers share the same objects, and every value lasts only as long as the process.
 */
package com.beldalia.sun.toocle;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.beans.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate; getContext returns null until that has run.
	 */
	private static MyApplication instance;
	public static boolean  allFinish = false;
	public static List<Informations> allList = new ArrayList<Informations>();
	public static boolean  myFinish = false;
	public static List<Informations> informationsList = new ArrayList<Informations>();
	public static List<Route> routeList = new ArrayList<Route>();
	/**
	 * Marked volatile so a write on one thread is seen by a reader on another; the other two flags
	 * carry no such guarantee.
	 */
	public static volatile boolean  routeFinish = false;
	public static DrivingRouteLine route = null;
	public static List<HashMap<String,String>> logisticList = new ArrayList<HashMap<String, String>>();
	public static List<Driver> dList = new ArrayList<Driver>();
	/**
	 * Unlike the lists initialised above, companyList, goodsList, fromList and toList start as
	 * null and stay null until their setters run, so readers must allow for null.
	 */
	public static List<Company> companyList;
    private static List<Cookie> cookies;
	/**
	 * Held only in memory, each null until its setter runs.
	 */
	private static String account,password,pic,poster,nickname,token;

	public static List<Company> getCompanyList() {
		return companyList;
	}
	public static void setCompanyList(List<Company> companyList) {
		MyApplication.companyList = companyList;
	}
	public static List<Driver> getdList() {
		return dList;
	}
	public static void setdList(List<Driver> dList) {
		MyApplication.dList = dList;
	}

	public static List<HashMap<String,String>> goodsList;
	public static List<HashMap<String,String>> getGoodsList() {
		return goodsList;
	}

	public static void setGoodsList(List<HashMap<String, String>> list) {
		MyApplication.goodsList = list;
	}

	public static List<InforBean> fromList;
	public static List<InforBean> toList;
	public static List<InforBean> getFromList() {
		return fromList;
	}

	public static void setFromList(List<InforBean> list) {
		MyApplication.fromList = list;
	}
	public static List<InforBean> getToList() {
		return toList;
	}

	public static void setToList(List<InforBean> list) {
		MyApplication.toList = list;
	}
	public static Context getContext(){
		return instance;
	}

	public static List<HashMap<String, String>> getLogisticList() {
		return logisticList;
	}

	public static void setLogisticList(List<HashMap<String, String>> logisticList) {
		MyApplication.logisticList =logisticList;
	}

	public static void setRoute(DrivingRouteLine route){
		MyApplication.route=route;
	}

	public static DrivingRouteLine getRoute(){
		return route;
	}
	
	public static boolean isRouteFinish() {
		return routeFinish;
	}

	public static void setRouteFinish(boolean routeFinish) {
		MyApplication.routeFinish = routeFinish;
	}
	
	/**
	 * Getters hand out the live list rather than a copy, so an add or clear by one screen is seen
	 * by every other screen.
	 */
	public static List<Route> getRouteList(){
		return routeList;
	}

	/**
	 * Setters swap the reference, so anyone still holding the previous list keeps working on the
	 * old object.
	 */
	public static void setRouteList(List<Route> list){
		MyApplication.routeList = list;
	}

	public static boolean isMyFinish() {
		return myFinish;
	}

	public static void setMyFinish(boolean myFinish) {
		MyApplication.myFinish = myFinish;
	}
	
	public static List<Informations> getInformationsList(){
		return informationsList;
	}

	public static void setInformationsList(List<Informations> list){
		MyApplication.informationsList = list;
	}

	public static boolean isAllFinish() {
		return allFinish;
	}

	public static void setAllFinish(boolean allFinish) {
		MyApplication.allFinish = allFinish;
	}
	
	public static List<Informations> getAllList(){
		return allList;
	}

	public static void setAllList(List<Informations> list){
		MyApplication.allList = list;
	}
	
    public static String getPoster() {
		return poster;
	}
	public static void setPoster(String poster) {
		MyApplication.poster = poster;
	}

	public static String getNickname() {
		return nickname;
	}
	public static void setNickname(String nickname) {
		MyApplication.nickname = nickname;
	}

    public static String getPic() {
		return pic;
	}
	public static void setPic(String pic) {
		MyApplication.pic = pic;
	}

	public static List<Cookie> getCookies() {
		return cookies;
	}
	public static void setCookies(List<Cookie> cookies) {
		MyApplication.cookies = cookies;
	}
    
    public static String getAccount() {
		return account;
	}
	public static void setAccount(String account) {
		MyApplication.account = account;
	}
	public static String getPassword() {
		return password;
	}
	public static void setPassword(String password) {
		MyApplication.password = password;
	}
	public static String getToken() {
		return token;
	}
	public static void setToken(String token) {
		MyApplication.token = token;
	}
	
	
	/**
	 * The instance is stored first so getContext is usable for the rest of start-up; the SDK must
	 * be initialised before its coordinate type can be set.
	 */
	@Override
	public void onCreate() {
		instance = this;
		//百度地图
		SDKInitializer.initialize(this);
		// BD09LL makes the map SDK take and return latitude/longitude in Baidu's BD09 coordinate
		// system.
		SDKInitializer.setCoordType(CoordType.BD09LL);
		super.onCreate();
	}
    /**
     * Returns the external storage root as a path string, or null for any state other than
     * MEDIA_MOUNTED, including read-only or unmounted storage, so callers must null-check before
     * building file paths.
     */
    public static String getSD(){
        String sdCard = null;
        boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist){
            sdCard=Environment.getExternalStorageDirectory().toString();
        }
        return sdCard;
    }

	
}
