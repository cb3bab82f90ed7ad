/*
 * setContext overwrites the single static Context, and getContext returns null until it is first
 * set.
 */
package cn.melvotia.sdk.util;

import android.content.Context;
import android.widget.TextView;

import java.util.Map;

/**
 * 保存全局Context；实例用作支付方式列表每一行的holder
 */
public final class AppContext {

    private static Context context;

    public TextView textView;
    public Map extras;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
