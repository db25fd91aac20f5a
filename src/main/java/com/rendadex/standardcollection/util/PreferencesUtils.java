/*
 * Wraps one private SharedPreferences file shared by every screen, reading and writing string
 * values by key.
 */
package com.rendadex.standardcollection.util;

import android.content.Context;

/**
 * @ClassName: PreferencesUtils
 * @Description: 本地偏好设置
 *
 */
public class PreferencesUtils {
	public static final String PREFERENCE_NAME = "standardcollection";

	public static String getString(Context context, String key) {
		// Returns null for a key that was never written.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean removeOption(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
