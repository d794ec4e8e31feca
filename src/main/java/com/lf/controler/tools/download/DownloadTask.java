/*
 * Immutable URL and target path of a download, plus the result codes passed to onDownloadOver.
 */
package com.lf.controler.tools.download;

public class DownloadTask {
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAIL = 1;

	public final String url;
	public final String path;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
	}
}
