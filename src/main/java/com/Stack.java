/*
 * Static helpers that read the device id from TelephonyManager and named string values from the
 * secure and system settings tables, giving callers one place for each read.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads of device ids and settings in one place.
 */
public class Stack {

	/**
	 * Never null: "" when the id can't be read, as on newer Android without the privilege.
	 */
	public static String getDeviceId(TelephonyManager tm) {
		try {
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns what Settings.Secure holds under the name, or null when the table has no row for it.
	 */
	public static String secureGetString(ContentResolver resolver, String name) {
		return Settings.Secure.getString(resolver, name);
	}

	public static String systemGetString(ContentResolver resolver, String name) {
		return Settings.System.getString(resolver, name);
	}
}
