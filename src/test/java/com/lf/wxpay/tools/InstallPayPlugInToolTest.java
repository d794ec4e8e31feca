/*
 * Exercises InstallPayPlugInTool under Robolectric through three paths: an installed plugin is
 * launched with order data, the bundled plugin is copied from assets and installed, and any other
 * plugin is downloaded from a local HTTP server first. Each test starts from a fresh singleton and
 * counts failures through the install listener.
 */
package com.lf.wxpay.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.lf.controler.tools.MyEncryption;
import com.lf.pay.Constant;
import com.lf.pay.PayBean;
import com.lf.pay.PayConfigLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallPayPlugInToolTest {

	private Application app;
	private InstallPayPlugInTool tool;
	/**
	 * Volatile because installFail may be called on the download thread while the test thread
	 * reads the count.
	 */
	private volatile int fails;

	@Before
	public void setUp() throws Exception {
		// Clears the singleton by reflection so state and the listener from a previous test cannot
		// leak in.
		Field instance = InstallPayPlugInTool.class.getDeclaredField("mInstallPayPlugInTool");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		tool = InstallPayPlugInTool.getInstance(app);
		tool.setInstallListener(new InstallPayPlugInTool.InstallListener() {
			public void installFail() { fails++; }
			public void installSuccess() {}
		});
	}

	private void install(String packageName, String downUrl) {
		PayConfigLoader.PayConfigBean config = new PayConfigLoader.PayConfigBean();
		config.package_name = packageName;
		// The activity name is the package plus ".PayActivity", giving the short component
		// "com.example.plugin/.PayActivity" below.
		config.activity_name = packageName + ".PayActivity";
		config.down_url = downUrl;
		tool.installPayPlugIn(config);
	}

	/**
	 * Matches the intent built by ApkUtil.install: view action, file URI, package-archive type and
	 * only NEW_TASK.
	 */
	private void assertInstallerStarted(File apk) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void paysThroughInstalledPlugin() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.example.plugin";
		shadowOf(app.getPackageManager()).installPackage(plugin);
		install("com.example.plugin", null);
		// Without a PayBean set, an installed plugin is not launched.
		assertNull(shadowOf(app).getNextStartedActivity());

		Constant.user_id = "u1";
		tool.setBean(new PayBean("s", "b", "0.01", "o", "g"));
		install("com.example.plugin", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.plugin/.PayActivity", intent.getComponent().flattenToShortString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// pay_info is a JSON string holding the user id, key, the bean's fields and this app's
		// package, market and version.
		assertEquals("{\"user_id\":\"u1\",\"appkey\":\"\",\"subject\":\"s\",\"body\":\"b\",\"price\":\"0.01\","
				+ "\"orderId\":\"o\",\"goodsId\":\"g\",\"package_name\":\"com.lf.wxpay\",\"market\":\"\",\"version\":\"1.0\"}",
				intent.getStringExtra("pay_info"));
	}

	@Test
	public void installsBundledPlugin() throws Exception {
		String bundled = app.getString(com.mobi.tool.R.string(app, "pay_plugin_package_name"));
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PayPlugIn.apk");
		// A directory at the target path makes the copy fail, so one failure is counted
		// synchronously.
		apk.mkdirs(); // 写不进去
		install(bundled, null);
		assertEquals(1, fails);
		apk.delete();
		install(bundled, null);
		// Once the directory is removed, the bundled asset must be copied byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/PayPlugIn.apk")), Files.readAllBytes(apk.toPath()));
		assertInstallerStarted(apk);
	}

	@Test
	public void downloadsOtherPlugin() throws Exception {
		byte[] apkBytes = Files.readAllBytes(Paths.get("target/wxpay.ap_"));
		// Port 0 lets the OS pick a free port; only /plugin.apk is served, so other paths get 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/plugin.apk", exchange -> {
			exchange.sendResponseHeaders(200, apkBytes.length);
			exchange.getResponseBody().write(apkBytes);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// 依次下载：404 先结束
		install("com.example.missing", url + "missing.apk");
		install("com.example.other", url + "plugin.apk");
		// Polls up to 500 times 20 ms, about ten seconds, for the installer intent from the
		// background download.
		for(int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
		}
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File apk = new File(downloads, MyEncryption.genMD5(url + "plugin.apk") + ".apk");
		assertArrayEquals(apkBytes, Files.readAllBytes(apk.toPath()));
		assertInstallerStarted(apk);
		// The 404 download left no file behind and caused the only failure.
		assertFalse(new File(downloads, MyEncryption.genMD5(url + "missing.apk") + ".apk").exists());
		assertEquals(1, fails);
		assertNull(shadowOf(app).getNextStartedActivity());

		server.stop(0); // 不再请求
		// With the server stopped and no wait, the installer must start from the file already on
		// disk.
		install("com.example.other", url + "plugin.apk");
		assertInstallerStarted(apk);
	}
}
