/*
 * Final link of the verify chain. It forwards the CaptchaVerifyTask result string unchanged to
 * HftCaptchaActivity.notifyVerifyResult, through the parent CaptchaSignCallback's package-visible
 * field.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ResultCallback;

final class CaptchaVerifyCallback implements ResultCallback {

    /** 对方法持有的CaptchaSignCallback的引用 */
    private CaptchaSignCallback parent;

    /**
     * 使用该监听器的CaptchaSignCallback作为参数构造一个CaptchaVerifyCallback的实例
     * 
     * @param parent 使用该监听器的CaptchaSignCallback
     */
    CaptchaVerifyCallback(CaptchaSignCallback parent) {
        this.parent = parent;
    }

    /**
     * 请求完成后的回调
     * 
     * @param result 提供的结果
     */
    @Override
    public final void onResult(String result) {
        this.parent.activity.notifyVerifyResult(result);
    }

}
