/*
 * View click handler whose only step is HftCaptchaActivity.toGetCaptcha. It holds the activity
 * from construction, so one instance serves every click without any state of its own.
 */
package cn.melvotia.sdk;

import android.view.View;

final class CaptchaResendClickListener implements View.OnClickListener {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaResendClickListener的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaResendClickListener(final HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击获取验证码
     */
    @Override
    public final void onClick(View v) {
        this.activity.toGetCaptcha();
    }

}
