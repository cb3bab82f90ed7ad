/*
 * Formats a millisecond epoch timestamp in the default time zone with one of three patterns. In
 * UTC+8, timestamp 0 gives "01-01 08:00", "01月01日08:00" or "1970-01-01 08:00". Each call creates
 * its own SimpleDateFormat, so threads never share one. Any exception leaves the result null.
 */
package cn.valmevik.signtool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String formatShortDateTime(long timestamp) {
        SimpleDateFormat formatter;
        String result = null;
        try {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
            result = formatter.format(new Date(timestamp));
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatChineseDateTime(long timestamp) {
        SimpleDateFormat formatter;
        String result = null;
        try {
            formatter = new SimpleDateFormat("MM月dd日HH:mm");
            result = formatter.format(new Date(timestamp));
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatFullDateTime(long timestamp) {
        SimpleDateFormat formatter;
        String result = null;
        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            result = formatter.format(new Date(timestamp));
        } catch (Exception e) {
        }
        return result;
    }
}
