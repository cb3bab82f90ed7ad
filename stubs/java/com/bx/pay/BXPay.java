/*
 * Stand-in for the com.bx.pay billing SDK (not served): starts a payment and reports its outcome.
 * No payment can be made here, so every payment answers unpaid ("result" = "fail") unless a test
 * has called answerNextPay for the next one. A successful payment passes its notice (the order code
 * the app handed over in devPrivate) to {@link #notice}, as the provider's server notifies the
 * app's server; the backend stand-in sets it when it starts.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bx.pay.backinf.PayCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class BXPay {

    /** Where a successful payment's notice goes: the devPrivate "ordercode" paid. */
    public static Consumer<String> notice;
    private static String nextResult;
    private static PayInfo lastPayInfo;

    private final Activity activity;
    private Map<String, String> devPrivate = new HashMap<>();

    public BXPay(Activity activity) {
        this.activity = activity;
    }

    /** Lets a test decide the outcome of the next payment only: "success" or "cancel". */
    public static synchronized void answerNextPay(String result) {
        nextResult = result;
    }

    /** The payment most recently started, or null. */
    public static synchronized PayInfo lastPayInfo() {
        return lastPayInfo;
    }

    public void setDevPrivate(Map<String, String> devPrivate) {
        this.devPrivate = devPrivate == null ? new HashMap<String, String>() : devPrivate;
    }

    public void pay(PayInfo payInfo, final PayCallback callback) {
        final Map<String, String> answer = new HashMap<>(devPrivate);
        synchronized (BXPay.class) {
            lastPayInfo = payInfo;
            answer.put("result", nextResult == null ? "fail" : nextResult);
            nextResult = null;
        }
        answer.put("price", payInfo.getPrice());
        if ("success".equals(answer.get("result")) && notice != null) {
            notice.accept(devPrivate.get("ordercode"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.pay(answer);
            }
        });
    }
}
