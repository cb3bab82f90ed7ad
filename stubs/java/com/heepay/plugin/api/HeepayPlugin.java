/*
 * Stand-in for the Heepay payment plugin (com.heepay.plugin, not served): HeepayPlugin.pay opens
 * the plugin's own payment screen, which returns to the calling activity's onActivityResult. Here
 * nobody pays: the screen comes back as left without paying (RESULT_CANCELED, no data), so the
 * caller queries its gateway. Only a test's own call to answer(...) makes it return a result code;
 * a paid one ("01") first passes the payment notice for the bill (agent_bill_id) to {@link #notice},
 * as Heepay's server notifies the merchant's gateway; the gateway stand-in sets it when it starts.
 */
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.function.Consumer;

public class HeepayPlugin {

    /** The result code the plugin's screen returns with a respCode. */
    public static final int RESULT_CODE = 0x1020;

    /** Where a paid bill's notice goes: the agent_bill_id paid. */
    public static Consumer<String> notice;
    private static String lastParams;
    private static String respCode;

    public static void pay(final Activity activity, String params) {
        lastParams = params;
        final String code = respCode;
        respCode = null;
        if ("01".equals(code) && notice != null) {
            notice.accept(params.split(",")[2]);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = null;
                int resultCode = Activity.RESULT_CANCELED;
                if (code != null) {
                    data = new Intent().putExtra("respCode", code);
                    resultCode = RESULT_CODE;
                }
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, 0, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** A test's own call: the next pay returns with this respCode. */
    public static void answer(String code) {
        respCode = code;
    }

    /** What the last pay was given: "token_id,agent_id,agent_bill_id,pay_type". */
    public static String lastParams() {
        return lastParams;
    }
}
