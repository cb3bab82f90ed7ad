/*
 * Handler bound to the main looper, so handleMessage runs on the UI thread.
 */
package cn.melvotia.sdk.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的Handler，子类在handleMessage中处理各自的消息
 */
public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }
}
