/*
 * Downloads a URL to a file on a background thread, reports the outcome to a listener, and opens
 * the installer on success. All instances share one single-thread executor, so downloads run one
 * after another in the order start was called.
 */
package com.lf.controler.tools.download;

import android.content.Context;

import com.lf.controler.tools.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MultiFunDownload extends DownloadTask {

	public interface MultiDownloadListener {
		void onDownloadStart(DownloadTask task);
		void onDownloadRefresh(DownloadTask task, int percent);
		void onStartActivity(DownloadTask task);
		void onInstall(DownloadTask task);
		void onDownloadPause(DownloadTask task);
		void onDownloadOver(int state, DownloadTask task, InputStream cache);
	}

	/** 下载依次进行 */
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

	private Context mContext;
	/**
	 * Must be set before start, since run dereferences it without a check.
	 */
	private MultiDownloadListener mListener;

	MultiFunDownload(Context context, String url, String path) {
		super(url, path);
		mContext = context;
	}

	/** 不画通知 */
	public void setShowNotification(boolean showNotification) {
	}

	public void setDownloadListener(MultiDownloadListener listener) {
		mListener = listener;
	}

	public void start() {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = download();
				// Only onDownloadOver is ever called, on the executor thread, with a null stream,
				// and it runs before the installer starts.
				mListener.onDownloadOver(success ? STATE_SUCCESS : STATE_FAIL, MultiFunDownload.this, null);
				if(success) {
					ApkUtil.install(mContext, path);
				}
			}
		});
	}

	private boolean download() {
		File file = new File(path);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any non-200 status, such as 404, becomes an IOException so it takes the same
			// delete-and-fail path.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url);
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int length;
				while((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			return true;
		} catch (IOException e) {
			// Removes any partial file so a failed download leaves nothing at the path.
			file.delete();
			return false;
		}
	}
}
