/*
 * Every field is static, so all instances share one process-wide user; AccountInfo.loadAccount
 * refills them from saved JSON, and complain_count starts at 100.
 */
package com.brivevel.waimai.model;

/**
 * 用户个人信息
 * 
 */

public class UserInfos {
	public static int amount;
	public static String uid;
	public static String face;
	public static String lastlogin;
	public static String loginip;
	public static String nickname;
	public static String token;
	public static String mobile;
	public static String money;
	public static String jifen;
	public static int code;
	public static String hongbao_count;
	public static String msg_new_count;
	public static String wx_openid;
	public static String address;// 存储个人地址
	public static String temppath;

	public static int complain_count = 100;
	public static boolean bangding = false;
}
