package com.brivevel.waimai.model;

import android.util.Log;

import com.brivevel.waimai.utils.Global;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Modifier;

/**
 * 个人账户信息
 * 
 */

public class AccountInfo {
	private static AccountInfo instance = null;
	private final static String KEY_MINE = "account_msg";
	// UserInfos keeps its fields static, which Gson skips unless told to keep them.
	private final static Gson GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create();

	public static AccountInfo getInstance() {
		if (instance == null) {
			instance = new AccountInfo();
		}
		return instance;
	}


	public void saveAccount(UserInfos userInfo) {
		Hawk.put(KEY_MINE, GSON.toJson(userInfo));
	}

	/** After a restart the static fields are empty: reading the saved account sets them and the request token again. */
	public UserInfos loadAccount() {
		String saved = Hawk.get(KEY_MINE);
		if (saved != null && UserInfos.token == null) {
			GSON.fromJson(saved, UserInfos.class);
			Global.token = UserInfos.token;
		}
		return saved == null ? null : new UserInfos();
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
