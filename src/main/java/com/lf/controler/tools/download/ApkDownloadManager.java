/*
 * Lazily created singleton that makes download tasks writing into the public Downloads directory,
 * each file named by the MD5 of its URL plus ".apk", so one URL always maps to one file.
 */
package com.lf.controler.tools.download;

import android.content.Context;
import android.os.Environment;

import com.lf.controler.tools.MyEncryption;

import java.io.File;

public class ApkDownloadManager {

	private static ApkDownloadManager mApkDownloadManager = null;

	private Context mContext;

	public static ApkDownloadManager getInstance(Context context) {
		if(mApkDownloadManager == null) {
			mApkDownloadManager = new ApkDownloadManager();
			// The application context is kept so the singleton never holds an activity.
			mApkDownloadManager.mContext = context.getApplicationContext();
		}
		return mApkDownloadManager;
	}

	public MultiFunDownload create(String url) {
		return new MultiFunDownload(mContext, url, Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS) + File.separator + MyEncryption.genMD5(url) + ".apk");
	}
}
