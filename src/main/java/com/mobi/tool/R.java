package com.mobi.tool;

import android.content.Context;

public class R {

	public static int string(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
