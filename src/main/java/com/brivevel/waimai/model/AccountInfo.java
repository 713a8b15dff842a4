package com.brivevel.waimai.model;

import android.util.Log;

import com.orhanobut.hawk.Hawk;

/**
 * 个人账户信息
 * 
 */

public class AccountInfo {
	private static AccountInfo instance = null;
	private final static String KEY_MINE = "account_msg";

	public static AccountInfo getInstance() {
		if (instance == null) {
			instance = new AccountInfo();
		}
		return instance;
	}


	public void saveAccount(UserInfos userInfo) {
		Hawk.put(KEY_MINE, userInfo);
	}

	public UserInfos loadAccount() {
		return Hawk.get(KEY_MINE);
	}

	public void clearAccount() {
		Log.e("++++clear++++", "+++++++");
		Hawk.remove(KEY_MINE);

	}

	public boolean isLogin() {
		loadAccount();
		if (UserInfos.token != null)
			return true;
		else
			return false;
	}

}
