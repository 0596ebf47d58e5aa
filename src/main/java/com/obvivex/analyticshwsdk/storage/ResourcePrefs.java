/*
 * Reads and writes string values in the private "resource_cfg" preferences file. getResource
 * returns null for a missing key. putResource writes synchronously with commit and returns true
 * only when the write succeeded, or false when it failed or threw.
 */
package com.obvivex.analyticshwsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ResourcePrefs {

	public static String getResource(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("resource_cfg", Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	public static boolean putResource(Context mContext, String key, String value) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences("resource_cfg", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(key, value);
			return editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
}
