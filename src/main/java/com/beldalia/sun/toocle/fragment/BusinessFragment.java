/*
 * Fragment that reuses the base fragment's view and setup, then loads the trade page into the
 * inherited businessWV web view, binding cookies for that URL first when a user is logged in.
 */
package com.beldalia.sun.toocle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.utils.CookiesUtils;

public class BusinessFragment extends BaseFragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        super.initData(view);
        setSelfData();
        return view;
    }

    public void setSelfData(){
        super.setData();
        String commonViewUrl = "https://app.trade-circle.example/trade.html";
        // Cookies are bound only when both account and token are non-null; otherwise the page
        // loads without that step.
        if (MyApplication.getAccount()!=null&&MyApplication.getToken()!=null){
            CookiesUtils.bindUrlAndCookie(commonViewUrl);
        }
        businessWV.loadUrl(commonViewUrl);
    }
}
