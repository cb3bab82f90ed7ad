/*
 * Middle link of the submit chain. Once TimeSyncTask yields a timestamp, it signs the trade number
 * and captcha code and sends them with a TradeSubmitTask, whose result goes to
 * CaptchaSubmitResultCallback.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.http.TradeSubmitTask;

final class CaptchaTimestampCallback implements ResultCallback {

    /** 对方法持有的CaptchaSubmitClickListener的引用 */
    final CaptchaSubmitClickListener listener;

    /**
     * 使用该监听器的CaptchaSubmitClickListener作为参数构造一个CaptchaTimestampCallback的实例
     * 
     * @param listener 使用该监听器的CaptchaSubmitClickListener
     */
    CaptchaTimestampCallback(CaptchaSubmitClickListener listener) {
        this.listener = listener;
    }

    /**
     * 使用得到的时间戳继续执行提交验证码请求
     * 
     * @param timestamp 时间戳
     */
    @Override
    public final void onResult(String timestamp) {
        // The signed string joins trade_no, code, time_stamp and key in that fixed order, where
        // key is the MD5 of appId, and the whole string is hashed again with HftUtils.md5.
        // Changing the field order or names changes the signature.
        String sign = HftUtils.md5(String.format("trade_no=%s&code=%s&time_stamp=%s&key=%s", this.listener.activity.tradeNo, this.listener.activity.captchaCode, timestamp, HftUtils.md5(this.listener.activity.appId)));
        String submitUrl = ApiConfig.baseUrl + ApiConfig.submitCodePath;
        TradeSubmitTask submit = new TradeSubmitTask(this.listener.activity.context, submitUrl, ApiConfig.version, this.listener.activity.tradeNo, this.listener.activity.captchaCode, timestamp, sign);
        submit.setCallback(new CaptchaSubmitResultCallback(this));
        submit.execute(new String[] { "" });
    }

}
