/*
 * Maps network error codes to short toasts: send creates a new handler holding the given context
 * and posts one message, and handleMessage later shows the connect-timeout string for 2006, the
 * request-timeout string for 2007 and 2008, and nothing for any other code.
 */
package cn.melvotia.sdk.util;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import cn.melvotia.sdk.handler.SafeHandler;

/**
 * 在主线程提示网络错误：2006连接失败，2007、2008请求超时
 */
public final class ToastHandler extends SafeHandler {

    private Context context;

    private ToastHandler(Context context) {
        this.context = context;
    }

    /**
     * arg1, arg2 and obj travel with the message, but handleMessage reads only what.
     */
    public static void send(Context context, int what, int arg1, int arg2, Object obj) {
        ToastHandler handler = new ToastHandler(context);
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2006:
                Toast.makeText(context, StringResources.get(StringKey.HftConnectTimeOut), Toast.LENGTH_SHORT).show();
                break;
            case 2007:
            case 2008:
                Toast.makeText(context, StringResources.get(StringKey.HftRequestTimeOut), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
