/*
 * Static helpers that read and write int, long and string values in one private SharedPreferences
 * file named by prefsName, fetching that file on every call.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

	/**
	 * Public and mutable; changing it makes later calls use a different file.
	 */
	public static String prefsName = "Share";

	public static int getInt(Context context, String key, int defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getInt(key, defValue);
	}
	
	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();
		// A null key writes nothing, and the editor opened above is dropped.
		if (key == null) {
			return;
		}
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread; its success result is ignored here.
		editor.commit();
	}
	
	public static long getLong(Context context, String key, long defValue) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getLong(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();
		if (key == null) {
			return;
		}
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).getString(key, defValue);
	}

}
