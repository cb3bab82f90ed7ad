/*
 * Second stage of order verification. Given a timestamp string, it signs the activity's order
 * fields with HftUtils.buildOrderSign and sends them through a CaptchaVerifyTask to
 * ApiConfig.baseUrl plus payOrderPath. The task's reply reaches notifyVerifyResult through
 * CaptchaVerifyCallback, which reads this instance's activity field.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.CaptchaVerifyTask;
import cn.melvotia.sdk.http.ResultCallback;

final class CaptchaSignCallback implements ResultCallback {

    /** 对方法持有的HftCaptchaActivity的引用 */
    final HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaSignCallback的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaSignCallback(HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 使用得到的结果签名后继续执行请求
     * 
     * @param timestamp 时间戳
     */
    @Override
    public final void onResult(String timestamp) {
        // The timestamp passed in goes into the signature here and is also sent as a request field
        // below.
        String orderSign = HftUtils.buildOrderSign(this.activity.deviceId, this.activity.channelId, this.activity.orderId, this.activity.payPhone, this.activity.payAmount, timestamp, this.activity.signKey);
        String url = ApiConfig.baseUrl + ApiConfig.payOrderPath;
        CaptchaVerifyTask verify = new CaptchaVerifyTask(this.activity.context, url, this.activity.deviceId, this.activity.channelId, this.activity.orderId, this.activity.payPhone, this.activity.payAmount, this.activity.extendsInfo, timestamp, orderSign);
        verify.setCallback(new CaptchaVerifyCallback(this));
        // The single empty-string array is the only argument given to execute; the request data
        // travels in the constructor.
        verify.execute(new String[] { "" });
    }

}
