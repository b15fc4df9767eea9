/*
 * Wraps one private SharedPreferences file, named at construction, for string reads and writes.
 */
package cn.evmerix.base.service;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences prefs;

	public PreferenceStore(Context context, String fileName) {
		this.prefs = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first extra argument serves as the default; with none, a missing key yields an
	 * empty string.
	 */
	public String getString(String key, String... defaultValue) {
		String value;

		if (defaultValue.length > 0) {
			value = prefs.getString(key, defaultValue[0]);
		} else {
			value = prefs.getString(key, "");
		}
		return value;
	}

	public void putString(String key, String value) {
		// commit writes synchronously, and its success result is ignored.
		prefs.edit().putString(key, value).commit();

	}

}
