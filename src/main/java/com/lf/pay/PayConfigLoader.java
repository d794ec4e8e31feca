/*
 * Public mutable holder for a plugin's package, activity name and download URL.
 */
package com.lf.pay;

public class PayConfigLoader {

	public static class PayConfigBean {
		public String package_name;
		public String activity_name;
		public String down_url;
	}
}
