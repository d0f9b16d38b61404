/*
 * Holds shared string constants: the network-error message shown to users and the base addresses
 * of the image, message, login, business and home services that other classes use for requests and
 * pictures.
 */
package com.beldalia.sun.toocle;

public class AppContants {

	public static final String errortip = "网络连接错误,请检查后重试";
	public static final String headPic = "http://img.i.album.tradehub.example/";
	public static final String myMessage = "http://app.i.msg.tradehub.example/?_a=mobile&f=message";
	public static final String bigPic = "https://img-album.picstore.example/show/";
	public static final String smallPic = "https://thumb-album.picstore.example/0-0/";

	public static final String loginUrl = "http://app.i.hub.tradehub.example/";
	public static final String businessUrl = "https://app.i.q.tradehub.example/";
	public static final String homeUrl = "http://app.chn.tradehub.example/";

}
