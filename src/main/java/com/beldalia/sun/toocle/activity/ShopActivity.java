/*
 * Opens the shop page in the web view that BaseActivity sets up, binding cookies to that page's
 * address before loading it.
 */
package com.beldalia.sun.toocle.activity;

import android.os.Bundle;

import com.beldalia.sun.toocle.utils.CookiesUtils;

public class ShopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's initData and setData run before loadUrl uses the inherited webView.
        super.initData();
        setSelfData();
    }

    private void setSelfData(){
        super.setData();
        String shopUrl = "https://member-app.example/member/index.php/?_a=company";
        CookiesUtils.bindUrlAndCookie(shopUrl);
        webView.loadUrl(shopUrl);
    }

}
