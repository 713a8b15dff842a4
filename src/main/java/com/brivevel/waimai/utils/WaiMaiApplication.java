/*
 * Application setup: it initializes Hawk storage and the global ImageLoader when the app starts,
 * and holds the cookie shared by all API requests.
 */
package com.brivevel.waimai.utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;

public class WaiMaiApplication extends Application {
	/** 第一次请求返回的 Cookie，之后每个请求都带上 */
	public static String cookieStore;

	@Override
	public void onCreate() {
		super.onCreate();
		Hawk.init(this);
		// The ImageLoader singleton must be initialized before Utils.displayImage is used.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
