// Stand-in for xUtils 2's HttpUtils: a small HTTP client on Apache HttpClient's DefaultHttpClient.
// Requests run one at a time on a background thread; callbacks run on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    // One thread: DefaultHttpClient's default connection manager serves one request at a time.
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    private final DefaultHttpClient client = new DefaultHttpClient();

    public HttpUtils(int connTimeout) {
        HttpConnectionParams.setConnectionTimeout(client.getParams(), connTimeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), connTimeout);
    }

    /**
     * With the system property toocle.server set (e.g. http://127.0.0.1:8123), the URL's scheme,
     * host and port are replaced by it, keeping path and query; unset, the URL is returned as is.
     */
    public static String redirect(String url) {
        String server = System.getProperty("toocle.server");
        if (server == null) {
            return url;
        }
        int rest = url.indexOf("://") + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        return server + url.substring(rest);
    }

    /** Nothing is cached, so there is nothing to configure. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public HttpClient getHttpClient() {
        return client;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        EXECUTOR.execute(() -> {
            try {
                HttpUriRequest request;
                if (method == HttpRequest.HttpMethod.POST) {
                    HttpPost post = new HttpPost(redirect(url));
                    if (params != null) {
                        post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
                    }
                    request = post;
                } else {
                    request = new HttpGet(redirect(url));
                }
                HttpResponse response = client.execute(request);
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (response.getStatusLine().getStatusCode() >= 300) {
                    throw new IOException(response.getStatusLine().toString());
                }
                onMain(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
            } catch (Exception e) {
                onMain(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
            }
        });
    }

    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
