/*
 * Shares a fixed web page to WeChat through its OpenSDK: the constructor creates the API object
 * and registers the app id, share sends a web page message with the launcher icon as thumbnail to
 * a chat, and unregister undoes the registration when the caller is done.
 */
package com.beldalia.sun.toocle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShare {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private final IWXAPI api;
	private final Context context;

	public WXShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		this.context=context;
		api.registerApp(APP_ID);
	}

	public void unregister() {
		try {
			api.unregisterApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void share() {

		// Without WeChat installed, only a toast is shown and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://m.app-share.example/?_a=share";

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "示例货运APP（司机版）下载";
			msg.description = "1、便于司机对公共货源的接单\r\n2、便于司机对公司内部任务的接单";

			Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

			ByteArrayOutputStream	bStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect; the bytes become the
			// message thumbnail.
			thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			msg.thumbData = bytes;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a chat conversation rather than to the timeline.
			req.scene =SendMessageToWX.Req.WXSceneSession;

			api.sendReq(req);
		}
	}

	public IWXAPI getApi() {
		return api;
	}

	private String buildTransaction(final String type) {
		// Appending the current time in milliseconds gives each request its own transaction
		// string, "webpage" followed by the millis, by which a reply can be matched to its
		// request.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
