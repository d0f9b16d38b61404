/*
 * Sends HTTP requests through one shared OkHttpClient and hands the response text to a ReadData
 * callback. getUrlString and postUrlString queue the call and return at once. ReadCallback logs
 * failures and passes a received body to readingData, and ServerInterceptor can send every request
 * to another server. saveRoute uses this path to fetch the route list, stores it in MyApplication
 * and sets the finished flag.
 */
package com.beldalia.sun.toocle.utils;

import android.content.Context;
import android.util.Log;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.beans.Route;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * 收到服务器返回的内容. 在 OkHttp 的线程上调用, 不是主线程; 请求失败时不调用.
     */
    public interface ReadData {
        void readingData(String data);
    }

    public static class LogisticsHttpUtils {
        /**
         * Static and shared by every request, so all requests pass through ServerInterceptor and
         * one connection pool.
         */
        private static final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .build();

        public static void getUrlString(String url, ReadData readData) {
            Request request = new Request.Builder().url(url).build();
            // enqueue runs the call on OkHttp's threads, so this method returns before any
            // response.
            client.newCall(request).enqueue(new ReadCallback(readData));
        }

        public static void postUrlString(String url, FormBody body, ReadData readData) {
            Request request = new Request.Builder().url(url).post(body).build();
            client.newCall(request).enqueue(new ReadCallback(readData));
        }
    }

    private static class ReadCallback implements Callback {
        private ReadData readData;

        ReadCallback(ReadData readData) {
            this.readData = readData;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("HttpUtils", "onFailure: " + call.request().url(), e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // OkHttp calls onResponse for any HTTP status, so an error page's body also reaches
            // readingData; string() reads the whole body and closes it.
            readData.readingData(response.body().string());
        }
    }

    /**
     * 设置了系统属性 toocle.server (如 http://127.0.0.1:8123) 时, 请求都发到该地址, 路径和参数不变.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("toocle.server");
            if (server == null) {
                return chain.proceed(request);
            }
            // HttpUrl.get throws IllegalArgumentException if the property is malformed. Only
            // scheme, host and port are replaced, so path and query stay: with the property on
            // port 8123, a request for /?_a=x goes to the same path on that host at 8123. A
            // property without a port gets the scheme's default port.
            HttpUrl origin = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(origin.scheme())
                    .host(origin.host())
                    .port(origin.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    /**
     * 登录后加载专线列表, 存到 MyApplication 后把 routeFinish 设为 true.
     * 没有得到列表时专线为空, 同样设为 true.
     */
    public static void saveRoute(Context context, String token, String login) {
        // The flag is cleared before the request so readers see the list as not ready until the
        // callback runs. If the request fails, the callback never runs and the flag stays false.
        MyApplication.setRouteFinish(false);
        String url = "https://app.freight.example/?_a=freight_info&f=subscribe_list&token=" + token + "&login=" + login;
        LogisticsHttpUtils.getUrlString(url, new ReadData() {
            @Override
            public void readingData(String result) {
                List<Route> list = new ArrayList<>();
                // A JSONException stops the loop but keeps the routes parsed so far: with three
                // items where the second lacks to_area, the list holds only the first.
                try {
                    JSONArray arr = new JSONArray(result);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject routeObj = arr.getJSONObject(i);
                        Route r = new Route();
                        r.setId(routeObj.getString("id"));
                        r.setFromId(routeObj.getString("from_area"));
                        r.setFromName(routeObj.getString("from_area_name"));
                        r.setToId(routeObj.getString("to_area"));
                        r.setToName(routeObj.getString("to_area_name"));
                        list.add(r);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyApplication.setRouteList(list);
                MyApplication.setRouteFinish(true);
            }
        });
    }

    /**
     * 与 utils.PreferenceUtils 相同
     */
    public static class PreferenceUtils extends com.beldalia.sun.toocle.utils.PreferenceUtils {
        public PreferenceUtils(Context context, String name) {
            super(context, name);
        }
    }
}
