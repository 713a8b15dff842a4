/*
 * Lazily created singleton keeping one Storage object under a fixed Hawk key: saving replaces it,
 * clearing removes it, and isExist is true only while loading returns non-null.
 */
package com.brivevel.waimai.model;

import com.orhanobut.hawk.Hawk;

/**
 * 存储当前的地址数据
 * 
 */

public class StorageInfo {
	private static StorageInfo instance = null;
	private final static String KEY_STORAGE = "storage_msg";

	public static StorageInfo getInstance() {
		if (instance == null) {
			instance = new StorageInfo();
		}
		return instance;
	}


	public void saveAccount(Storage storage) {
		Hawk.put(KEY_STORAGE, storage);
	}

	public Storage loadAccount() {
		return Hawk.get(KEY_STORAGE);
	}

	public void clearAccount() {
		Hawk.remove(KEY_STORAGE);

	}

	public boolean isExist() {
		Storage storage = loadAccount();
		if (null != storage)
			return true;
		else
			return false;
	}

}
