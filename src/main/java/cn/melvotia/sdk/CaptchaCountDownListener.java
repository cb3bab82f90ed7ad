/*
 * Callback run when the captcha resend countdown ends. It reaches the activity through the
 * CaptchaMessageHandler that created it and puts requestCaptchaView back into a clickable "get
 * again" state. CaptchaMessageHandler disabled that view when it started the countdown.
 */
package cn.melvotia.sdk;

import android.graphics.Color;

import cn.melvotia.sdk.session.Callback;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

final class CaptchaCountDownListener implements Callback {

    /** 对方法持有的CaptchaMessageHandler的引用 */
    private CaptchaMessageHandler captchaHandler;

    /**
     * 使用父对象CaptchaMessageHandler构造CaptchaCountDownListener的实例
     * 
     * @param handler 父对象CaptchaMessageHandler
     */
    CaptchaCountDownListener(CaptchaMessageHandler handler) {
        this.captchaHandler = handler;
    }

    /***
     * 倒计时结束后回调
     */
    @Override
    public final void onFinish() {
        // CaptchaMessageHandler sets countingDown to true before it starts the timer, so this
        // guard turns a repeated finish call into a no-op.
        if (this.captchaHandler.activity.countingDown) {
            this.captchaHandler.activity.countingDown = false;
            // All four sides get the same padding, from HftUtils.dp2px with 10.0F, computed four
            // times against the activity context.
            this.captchaHandler.activity.requestCaptchaView.setPadding(HftUtils.dp2px(this.captchaHandler.activity.context, 10.0F), HftUtils.dp2px(this.captchaHandler.activity.context, 10.0F), HftUtils.dp2px(this.captchaHandler.activity.context, 10.0F), HftUtils.dp2px(this.captchaHandler.activity.context, 10.0F));
            this.captchaHandler.activity.requestCaptchaView.setText(StringResources.get(StringKey.HftGetCaptchaAgain));
            this.captchaHandler.activity.requestCaptchaView.setTextColor(Color.BLACK);
            // enable the get captcha button
            this.captchaHandler.activity.requestCaptchaView.setEnabled(true);
        }
    }

}
