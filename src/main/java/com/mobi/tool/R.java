package com.mobi.tool;

import android.content.Context;

/** 运行时按名字取应用的资源id */
public class R {

	public static int string(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
