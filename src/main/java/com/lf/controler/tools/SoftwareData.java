/*
 * Reads this app's own manifest meta-data and version name, returning null instead of throwing
 * when anything is absent.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SoftwareData {

	public static String getMetaData(String name, Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Null when the manifest has no meta-data or the key is missing; non-string values
			// come back through toString.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppliactionVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
