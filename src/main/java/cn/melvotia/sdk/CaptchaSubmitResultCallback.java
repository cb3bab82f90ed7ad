/*
 * Last link of the submit chain started by CaptchaSubmitClickListener. It passes the
 * TradeSubmitTask result string to notifySubmitResult, reaching the activity through the parent
 * timestamp callback and its listener.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ResultCallback;

final class CaptchaSubmitResultCallback implements ResultCallback {

    /** 对方法持有的CaptchaTimestampCallback的引用 */
    private CaptchaTimestampCallback parent;

    /**
     * 使用该监听器的CaptchaTimestampCallback作为参数构造一个CaptchaSubmitResultCallback的实例
     * 
     * @param parent 使用该监听器的CaptchaTimestampCallback
     */
    CaptchaSubmitResultCallback(CaptchaTimestampCallback parent) {
        this.parent = parent;
    }

    /**
     * 提交验证码请求完成后的回调
     * 
     * @param result 提供的结果
     */
    @Override
    public final void onResult(String result) {
        this.parent.listener.activity.notifySubmitResult(result);
    }

}
