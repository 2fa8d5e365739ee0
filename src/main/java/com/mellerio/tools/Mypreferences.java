/*
 * Typed put and get helpers over one private SharedPreferences file named mypreferences, looked up
 * on each call. Puts use apply, which updates the in-memory values at once and writes to disk in
 * the background. A get right after a put sees the new value.
 */
package com.mellerio.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one SharedPreferences file behind SharePreferenceManage.
 */
public class Mypreferences {

	private static final String NAME = "mypreferences";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * defValue is returned when the key has never been put.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}
}
