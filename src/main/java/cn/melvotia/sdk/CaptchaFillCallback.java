/*
 * Result callback that writes a received captcha string into the activity's captchaInput field.
 */
package cn.melvotia.sdk;

import android.text.TextUtils;

import cn.melvotia.sdk.http.ResultCallback;

final class CaptchaFillCallback implements ResultCallback {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaFillCallback的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaFillCallback(HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取验证码完成后的回调，结果非空时填入输入框
     * 
     * @param result 提供的结果
     */
    @Override
    public final void onResult(String result) {
        // TextUtils.isEmpty treats both null and "" as empty, so either result leaves whatever the
        // user has already typed untouched.
        if (!TextUtils.isEmpty(result)) {
            this.activity.captchaInput.setText(result);
        }
    }

}
