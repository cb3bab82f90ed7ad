/*
 * Stand-in for Umeng analytics (not served): keeps the page and event counts on the device
 * instead of sending them anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> events = new HashMap<>();
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = events.get(eventId);
        events.put(eventId, count == null ? 1 : count + 1);
    }

    public static synchronized int getEventCount(String eventId) {
        Integer count = events.get(eventId);
        return count == null ? 0 : count;
    }
}
