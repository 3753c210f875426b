/*
 * Builds a log tag by prefixing a class's simple name with a fixed label.
 */
package com.lanvafen.dbt.client;

public class LogUtil {

	public static String makeLogTag(Class cls) {
		return "Androidpn_" + cls.getSimpleName();
	}

}
