/*
 * Starts the system installer for a package file and checks whether a file on disk parses as a
 * package.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isComplete(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}
}
