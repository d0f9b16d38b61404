/*
 * Moves cookies between the Apache HTTP client used for requests and the WebView CookieManager.
 * saveCookies snapshots the client's cookie store into MyApplication, removeC clears the WebView
 * store, and bindUrlAndCookie writes the saved cookies back for a given URL. saveCookies must
 * therefore run before bindUrlAndCookie has anything to bind.
 */
package com.beldalia.sun.toocle.utils;

import android.webkit.CookieManager;

import com.beldalia.sun.toocle.MyApplication;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class CookiesUtils {
    public static CookieManager cookieManager;

    /**
     * 获取当前应用程序的CookieManager
     */
    public static CookieManager getCooiesmanager() {
        // Fetches the process-wide CookieManager on first use and caches it in the static field.
        if (cookieManager==null) {
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    public static void removeC() {
        getCooiesmanager().setAcceptCookie(true);
        getCooiesmanager().removeAllCookie();//移除
        getCooiesmanager().removeSessionCookie();
    }

    /**
     * 将保存的所有cookie绑定到指定的url
     */
    public static void bindUrlAndCookie(String url) {
        for (int i=0;i<MyApplication.getCookies().size();i++) {
            // Each cookie becomes a name=value string, so a cookie named sid with value abc gives
            // "sid=abc". Domain, path and expiry are not carried over.
            String value = MyApplication.getCookies().get(i).getName()+"="+MyApplication.getCookies().get(i).getValue();
            getCooiesmanager().setCookie(url,value);
        }
    }

    /**
     * 保存程序与网站交互的cookie
     */
    public static void saveCookies() {
        // The cast requires the shared client to be a DefaultHttpClient.
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) ToocleHttpUtils.utils.getHttpClient();
        CookieStore cookieStore = defaultHttpClient.getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        MyApplication.setCookies(cookies);
    }

}
