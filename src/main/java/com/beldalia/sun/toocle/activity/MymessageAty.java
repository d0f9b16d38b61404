/*
 * Screen that loads a fixed message page into the webView inherited from BaseActivity, after the
 * base initData and setData calls have run.
 */
package com.beldalia.sun.toocle.activity;

import android.os.Bundle;

import com.beldalia.sun.toocle.utils.CookiesUtils;

public class MymessageAty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initData();
		setSelfData();
	}

	/**
	 * 设置数据
	 */
	private void setSelfData() {
		super.setData();
		String url = "https://app.i.msg.portal.example/?_a=mobile&f=message";
		// The cookie binding runs before loadUrl, so it is in place ahead of the page request.
		CookiesUtils.bindUrlAndCookie(url);
		webView.loadUrl(url);
	}
}
