/*
 * Gets the user to a payment plugin app and hands it the current order. If the plugin's package is
 * installed, pay launches the configured activity with the order as JSON. If not, the plugin is
 * installed from one of two sources: a local plugin APK bundled in assets is copied to the public
 * Downloads folder, and any other plugin is downloaded from its configured URL. One shared
 * instance holds the application context, the order set through setBean, and an InstallListener
 * that hears about failures from the asset copy or a failed download.
 */
package com.lf.wxpay.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.MyEncryption;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.ApkDownloadManager;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.controler.tools.download.MultiFunDownload;
import com.lf.pay.Constant;
import com.lf.pay.PayBean;
import com.lf.pay.PayConfigLoader;
import com.mobi.tool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallPayPlugInTool {
	
	private Context mContext;
	/** 支付的参数对象 */
	private PayBean bean;
	private InstallListener mInstallListener;
	
	/**
	 * Created lazily by getInstance; after the first call, the context passed to getInstance is
	 * ignored.
	 */
	private static InstallPayPlugInTool mInstallPayPlugInTool = null;
	
	/**
	 * 下载插件的回调侦听接口
	 *
	 */
	public interface InstallListener {
		void installFail();
		void installSuccess();
	}
	
	private InstallPayPlugInTool(Context context) {
		// Keeping the application context means the long-lived singleton never holds on to an
		// Activity.
		mContext = context.getApplicationContext();
	}
	
	public static InstallPayPlugInTool getInstance(Context context) {
		if(mInstallPayPlugInTool == null) {
			mInstallPayPlugInTool = new InstallPayPlugInTool(context);
		}
		return mInstallPayPlugInTool;
	}
	
	/**
	 * 下载支付插件
	 * @param payConfigBean 支付插件配置
	 */
	public void installPayPlugIn(PayConfigLoader.PayConfigBean payConfigBean) {
		// An installed plugin, local or remote, goes straight to payment.
		if(isAppInstalled(mContext, payConfigBean.package_name)) {// 安装了，启动支付页面
			pay(payConfigBean);
		} else { // 没有安装，下载安装
			// The resource's package name tells whether the configured plugin is the one shipped
			// in this app's assets.
			String localPayPlugin = mContext.getResources().getString(R.string(mContext, "pay_plugin_package_name"));
			if(payConfigBean.package_name.equals(localPayPlugin)) {// 我们本地的支付插件
				File fileDown = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if(!fileDown.exists()) {
					fileDown.mkdirs();
				}
				File file = new File(fileDown, "PayPlugIn.apk");
				if(isAppInstalled(mContext, localPayPlugin)) {
					pay(payConfigBean);
				} else { // 复制assets下面的文件到sd卡
					try {
						// An IOException while copying reports installFail to the listener.
						// Installing the copied APK is handed to ApkUtil.
						copyBigDataToSD(mContext, file.toString());
						ApkUtil.install(mContext, file.getPath());
					} catch (IOException e) {
						e.printStackTrace();
						if(mInstallListener != null) mInstallListener.installFail();
					}
				}
			} else {// 其他支付插件，走下载流程
				startDownloadApk(payConfigBean);
			}
		}
	}
	
	/**
	 * 下载并安装支付插件，已下载完成的直接安装
	 */
	public final void startDownloadApk(PayConfigLoader.PayConfigBean payConfigBean) {
		// The file name is the MD5 of down_url, so the same URL always maps to the same file and
		// an earlier download can be reused.
		String downloadPath = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ File.separator + MyEncryption.genMD5(payConfigBean.down_url) + ".apk";
		// If ApkUtil reports the file at this path complete, it is installed without downloading
		// again.
		if (ApkUtil.isComplete(mContext, downloadPath)) { // 已经下载过，直接安装
			ApkUtil.install(mContext, downloadPath);
		} else { // 走下载流程
			MultiFunDownload funDownload = ApkDownloadManager.getInstance(mContext).create(payConfigBean.down_url);
			// No system notification is shown. Progress and the result go only to
			// mApkDownloadListener.
			funDownload.setShowNotification(false);
			funDownload.setDownloadListener(mApkDownloadListener);
			funDownload.start();
		}
	}
	
	/**
	 * 支付
	 */
	public void pay(PayConfigLoader.PayConfigBean payConfigBean) {
		//发送订单信息到支付插件
		if(bean != null) {
			// Reached only after setBean has supplied an order; with no PayBean set, pay launches
			// nothing.
			JSONObject json=new JSONObject();
			try {
				json.put("user_id", Constant.user_id);//自己生成的user_id
				json.put("appkey", Constant.APP_KEY);//自己所申请的key
				json.put("subject", bean.getSubject());//商品标题
				json.put("body", bean.getBody());//商品描述
				json.put("price",bean.getPrice());//商品价格
				json.put("orderId",bean.getOrderId());//自己生成的订单编号
				json.put("goodsId", bean.getGoodsId());//自己申请
				json.put("package_name", mContext.getPackageName());//包名
				String market = SoftwareData.getMetaData("UMENG_CHANNEL", mContext);
				// A missing or empty UMENG_CHANNEL meta-data value is sent as an empty market
				// string.
				if(market == null || "".equals(market)){
					json.put("market", "");//填写渠道号
				}else{
					json.put("market", market);//填写渠道号
				}
				
				json.put("version", SoftwareData.getAppliactionVersion(mContext));//填写版本号
			} catch (JSONException e) {
				// A JSON error is only logged. The activity is still started with whatever fields
				// were added before the error.
				e.printStackTrace();
			}
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context rather than an Activity.
			Intent intent = new Intent(payConfigBean.package_name);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName(payConfigBean.package_name, payConfigBean.activity_name);
			intent.setComponent(comp);
			// The plugin receives the whole order as one string extra under "pay_info".
			intent.putExtra("pay_info", json.toString());
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 复制assets的文件到sd卡
	 * 
	 * @param context
	 * @param strOutFileName
	 *            输出文件路径
	 * @throws IOException
	 */
	public void copyBigDataToSD(Context context, String strOutFileName)
			throws IOException {
		// Try-with-resources closes both streams even if a read or write fails. An existing file
		// at the output path is overwritten.
		try (OutputStream myOutput = new FileOutputStream(strOutFileName);
				InputStream myInput = context.getAssets().open("PayPlugIn.apk")) {
			byte[] buffer = new byte[4096];
			int length = myInput.read(buffer);
			// Copies 4096-byte chunks until read returns -1 at end of stream.
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
		}
	}
	
	/**
	 * 是否安装apk
	 * 
	 * @param context
	 * @param pkn
	 * @return
	 */
	public boolean isAppInstalled(Context context, String pkn) {
		PackageManager pm = context.getPackageManager();
		try {
			// A NameNotFoundException means the package is not installed, so the method returns
			// false.
			pm.getPackageInfo(pkn, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Only onDownloadOver acts, and only for STATE_FAIL, which reports installFail. The other
	 * callbacks are left empty.
	 */
	private MultiFunDownload.MultiDownloadListener mApkDownloadListener = new MultiFunDownload.MultiDownloadListener() {
		/**
		 * 开始下载
		 */
		@Override
		public void onDownloadStart(DownloadTask task) {
		}
		
		/**
		 * 下载刷新
		 */
		@Override
		public void onDownloadRefresh(DownloadTask task, int percent) {
		}
		
		@Override
		public void onStartActivity(DownloadTask task) {
		}
		
		@Override
		public void onInstall(DownloadTask task) {
		}
		
		@Override
		public void onDownloadPause(DownloadTask task) {
		}
		
		/**
		 * 下载完成
		 */
		@Override
		public void onDownloadOver(int state, DownloadTask task, InputStream cache) {
			if(state == DownloadTask.STATE_FAIL && mInstallListener != null) mInstallListener.installFail();
		}
	};

	public PayBean getBean() {
		return bean;
	}

	public void setBean(PayBean bean) {
		this.bean = bean;
	}

	public void setInstallListener(InstallListener listener) {
		mInstallListener = listener;
	}
	
}
