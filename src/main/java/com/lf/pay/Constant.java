/*
 * Mutable process-wide strings read and written through public static fields.
 */
package com.lf.pay;

public class Constant {
	public static String user_id = "";
	/** 接入方申请的key */
	public static String APP_KEY = "";
}
