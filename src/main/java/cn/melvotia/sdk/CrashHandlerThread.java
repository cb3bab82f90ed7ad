/*
 * Shows a long crash toast using handler.context from a worker thread, which needs its own Looper
 * for the toast to display.
 */
package cn.melvotia.sdk;

import android.os.Looper;
import android.widget.Toast;

/**
 * 程序崩溃时在自己的Looper上提示用户
 */
final class CrashHandlerThread extends Thread {

    private CrashHandler handler;

    CrashHandlerThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        // loop() blocks and keeps this thread alive so the toast's queue is processed.
        Looper.loop();
    }
}
