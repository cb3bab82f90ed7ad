/*
 * Stand-in for the com.bx.pay billing SDK (not served): starts a payment and reports its outcome.
 * No payment can be made here, so every payment answers unpaid ("result" = "fail") unless a test
 * has called answerNextPay for the next one.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bx.pay.backinf.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class BXPay {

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.pay(answer);
            }
        });
    }
}
