/*
 * Stand-in for Umeng share (not served): keeps each platform's app keys.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each platform's two keys, in the order given, under a fixed name.
 */
public class PlatformConfig {
    public static final Map<String, String[]> configs = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        configs.put("WEIXIN", new String[]{id, secret});
    }

    public static void setSinaWeibo(String key, String secret) {
        configs.put("SINA", new String[]{key, secret});
    }

    public static void setQQZone(String id, String key) {
        configs.put("QQ", new String[]{id, key});
    }
}
