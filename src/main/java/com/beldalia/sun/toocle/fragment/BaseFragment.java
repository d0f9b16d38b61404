/*
 * Hosts a WebView in a fragment and configures it in setData: JavaScript on, initial scale 100,
 * and a client that routes links, checks each loaded page's title and reports load errors with a
 * toast. A title containing "no-login" sends the user to LoginActivity.
 */
package com.beldalia.sun.toocle.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.utils.CookiesUtils;

/**
 * A tab holding one web page. Subclasses call initData(view) and setData(), then load their URL
 * in businessWV.
 */
public class BaseFragment extends Fragment {
    /**
     * This is null until initData runs, so setData must come after it.
     */
    protected WebView businessWV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    protected void initData(View view) {
        businessWV = (WebView) view.findViewById(R.id.businessWV);
    }

    protected void setData() {
        businessWV.getSettings().setJavaScriptEnabled(true);
        businessWV.setInitialScale(100);
        businessWV.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open through ACTION_VIEW so that another app handles the number; the
                // WebView itself does not load them.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // The cookie is bound only when both the account and the token are non-null;
                    // otherwise the page loads without it.
                    if (MyApplication.getAccount() != null && MyApplication.getToken() != null) {
                        //每次加载页面之前都把cookie给绑定上去
                        CookiesUtils.bindUrlAndCookie(url);
                    }
                    view.loadUrl(url);
                }
                // Returns true in both branches, since each branch handles the URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getTitle().contains("no-login")) {
                    Intent quitIntent = new Intent(getActivity(), LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task and drops the
                    // existing back stack, so Back does not return to this page.
                    quitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(quitIntent);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(getActivity(), "网络连接错误，请检查后重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
