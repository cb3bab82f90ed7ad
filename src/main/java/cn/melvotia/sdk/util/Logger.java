/*
 * Wraps android.util.Log at debug, info, error and verbose levels, with or without a caller tag;
 * the tagless forms use MelvoTiaSdk.
 */
package cn.melvotia.sdk.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {

    /**
     * Tag used by every overload that takes no tag.
     */
    private static final String TAG = "MelvoTiaSdk";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, because Log throws on a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
