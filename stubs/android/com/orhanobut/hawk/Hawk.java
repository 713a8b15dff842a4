// Replacement for the Hawk key-value store (not served by a registry): values are kept as
// Gson JSON with their class name in the application's SharedPreferences.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class Hawk {
	private static SharedPreferences preferences;
	private static final Gson GSON = new Gson();

	public static void init(Context context) {
		preferences = context.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
	}

	public static <T> boolean put(String key, T value) {
		if (value == null) {
			return remove(key);
		}
		return preferences.edit().putString(key, value.getClass().getName() + "\n" + GSON.toJson(value)).commit();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		String stored = preferences.getString(key, null);
		if (stored == null) {
			return null;
		}
		int split = stored.indexOf('\n');
		try {
			return (T) GSON.fromJson(stored.substring(split + 1), Class.forName(stored.substring(0, split)));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static boolean remove(String key) {
		return preferences.edit().remove(key).commit();
	}
}
