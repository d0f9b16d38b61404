/*
 * Opens one fixed page in the WebView inherited from BaseActivity. The base setup runs first so
 * that webView exists, then cookies are bound to that URL before it is loaded.
 */
package com.beldalia.sun.toocle.activity;

import android.os.Bundle;

import com.beldalia.sun.toocle.utils.CookiesUtils;

public class BpartnerAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initData();
        setSelfData();
    }

    private void setSelfData() {
        super.setData();
        String BPARTNERURL = "https://app.i.q.tradehub.example/?_a=friend";
        CookiesUtils.bindUrlAndCookie(BPARTNERURL);
        webView.loadUrl(BPARTNERURL);
    }
}
