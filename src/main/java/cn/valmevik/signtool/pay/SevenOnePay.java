/*
 * Builds the parameter map for one payment. It hands that map, the context and a completion
 * listener to the MelvoTiaApi singleton's pay method.
 */
package cn.valmevik.signtool.pay;

import android.content.Context;

import cn.melvotia.sdk.api.MelvoTiaApi;
import cn.melvotia.sdk.api.OnPayFinishedListener;

import java.util.HashMap;

public class SevenOnePay {
    private String notifyUrl = "http://api.example/callback/hfdnotan";
    private String orderId;
    private String payAmount;
    private Context context;

    public SevenOnePay(Context context, String orderId, String payAmount) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.context = context;
    }

    /**
     * Each call builds a fresh map from values fixed at construction, so repeated calls send the
     * same order_id and pay_amt. extends_info is sent as an empty string.
     */
    public void pay(OnPayFinishedListener onPayFinishedListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_amt", payAmount);
        params.put("notify_url", notifyUrl);
        params.put("goods_name", "购买");
        params.put("extends_info", "");
        MelvoTiaApi.getInstance().pay(context, params, onPayFinishedListener);
    }
}
