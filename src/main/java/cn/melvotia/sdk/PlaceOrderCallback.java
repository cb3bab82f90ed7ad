/*
 * Receives the timestamp from TimeSyncTask and signs app id, channel id, order id, phone, amount
 * and timestamp with signKey. It posts the phone-bill order through CaptchaVerifyTask to baseUrl
 * plus payOrderPath, and PhoneInputCallback receives the reply.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.CaptchaVerifyTask;
import cn.melvotia.sdk.http.ResultCallback;

/**
 * 使用得到的时间戳签名后提交话费支付订单
 */
final class PlaceOrderCallback implements ResultCallback {

    /** 对方法持有的NextStepClickListener的引用 */
    final NextStepClickListener outer;

    PlaceOrderCallback(NextStepClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(String timestamp) {
        HftPhoneInputActivity activity = outer.activity;
        String sign = HftUtils.buildOrderSign(activity.appId, activity.channelId, activity.orderId, activity.phone, activity.payAmount, timestamp, activity.signKey);
        String url = ApiConfig.baseUrl + ApiConfig.payOrderPath;
        // extendsInfo is sent with the order but is not part of the sign.
        CaptchaVerifyTask task = new CaptchaVerifyTask(activity.context, url, activity.appId, activity.channelId, activity.orderId, activity.phone, activity.payAmount, activity.extendsInfo, timestamp, sign);
        task.setCallback(new PhoneInputCallback(this));
        task.execute(new String[] { "" });
    }
}
