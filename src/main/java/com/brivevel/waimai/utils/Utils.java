/*
 * Static helpers for strings, cookies, images, dates, phone numbers, floats and distances.
 */
package com.brivevel.waimai.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

public class Utils {

	/** null、空白和 "null" 都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** 把响应里的 Set-Cookie 拼成请求用的 Cookie 头，没有则为 null */
	public static String getCookieString(Response response) {
		List<String> cookies = new ArrayList<String>();
		for (Header header : response.getHeaders()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
				// Only the part before the first semicolon is kept, so a=1; Path=/ gives a=1, and
				// two such headers join as a=1; b=2.
				cookies.add(header.getValue().split(";")[0]);
			}
		}
		return cookies.isEmpty() ? null : android.text.TextUtils.join("; ", cookies);
	}

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Unix 秒转为给定格式的时间，无效时为空串 */
	public static String convertDate(String seconds, String pattern) {
		try {
			// A null or non-numeric input raises NumberFormatException and so yields empty text.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** 手机号为11位数字 */
	public static boolean isMobileNumber(String mobile) {
		// matches requires the whole string to be exactly 11 digits.
		return mobile != null && mobile.matches("\\d{11}");
	}

	public static float toFloat(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			// Null, empty or non-numeric input gives 0.
			return 0;
		}
	}

	/** 两个经纬度之间的距离，单位米 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on an earth radius of 6378137 metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/** 距离显示：不足1千米用米，否则用千米 */
	public static String trans(double distance) {
		if (distance < 1000) {
			// Metres are truncated, so 999.7 gives 999m, while 2500 gives 2.5km.
			return (int) distance + "m";
		}
		return String.format("%.1fkm", distance / 1000);
	}
}
