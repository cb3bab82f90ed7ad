/*
 * Static log(tag, msg) hook that OnlineConfigUtil calls.
 */
package cn.valmevik.signtool.utils;

public class Logger {
	public static void log(String tag, String msg) {
	}
}
