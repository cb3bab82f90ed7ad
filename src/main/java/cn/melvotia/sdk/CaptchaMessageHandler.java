/*
 * Applies the outcome of a captcha request to HftCaptchaActivity's views, keyed by msg.what from 0
 * to 4. Code 0 means success: it shows a message, locks the request button and starts a 60-second
 * TextCountDownTimer whose CaptchaCountDownListener later unlocks the button. Codes 1 to 4 show an
 * error text in red and re-enable the button at once. Any other code changes nothing.
 */
package cn.melvotia.sdk;

import android.graphics.Color;
import android.os.Message;

import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.session.TextCountDownTimer;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

/**
 * 验证码支付页面的消息处理类，用于接收并处理获取验证码的结果
 */
final class CaptchaMessageHandler extends SafeHandler {

    /** 对方法持有的HftCaptchaActivity的引用 */
    HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaMessageHandler的实例
     * 
     * @param captchaActivity 使用该监听器的HftCaptchaActivity
     */
    CaptchaMessageHandler(HftCaptchaActivity captchaActivity) {
        this.activity = captchaActivity;
    }

    /**
     * 处理获取验证码的结果
     */
    @Override
    public final void handleMessage(Message msg) {
        // Only msg.what is read and msg.obj is ignored, so each case takes its text from a fixed
        // StringKey.
        switch (msg.what) {
            case 0:
                // 0xFFFF6600 is an opaque ARGB colour that the success case uses for both the hint
                // and the message, where the error cases use red.
                activity.captchaHintView.setTextColor(0xFFFF6600);
                activity.captchaErrorView.setText(StringResources.get(StringKey.HftGetCaptchaSuccess));
                activity.captchaErrorView.setTextColor(0xFFFF6600);
                // disable the getCaptchaView to prevent it clicked during count
                // down, enable it when the count down time is out
                activity.requestCaptchaView.setEnabled(false);

                activity.countingDown = true;
                // 60000L total and 1000L interval give 60 one-second ticks on requestCaptchaView.
                // The new timer replaces whatever activity.session held. countingDown is set to
                // true first so that the finish callback's guard lets it reset the button.
                activity.session = new TextCountDownTimer(activity.context, 60000L, 1000L, activity.requestCaptchaView, new CaptchaCountDownListener(this));
                activity.session.start();
                break;
            // Cases 1 and 2 also relabel the request button with the failure text in red; they
            // differ only in the message shown in captchaErrorView.
            case 1:
                activity.captchaHintView.setTextColor(Color.RED);
                activity.captchaErrorView.setText(StringResources.get(StringKey.HftCaptchaNetError));
                activity.captchaErrorView.setTextColor(Color.RED);
                activity.requestCaptchaView.setText(StringResources.get(StringKey.HftGetCaptchaFail));
                activity.requestCaptchaView.setTextColor(Color.RED);
                activity.requestCaptchaView.setEnabled(true);
                break;
            case 2:
                activity.captchaHintView.setTextColor(Color.RED);
                activity.captchaErrorView.setTextColor(Color.RED);
                activity.captchaErrorView.setText(StringResources.get(StringKey.HftChangeType));
                activity.requestCaptchaView.setText(StringResources.get(StringKey.HftGetCaptchaFail));
                activity.requestCaptchaView.setTextColor(Color.RED);
                activity.requestCaptchaView.setEnabled(true);
                break;
            // Cases 3 and 4 leave the request button's label and colour as they are and only
            // re-enable it.
            case 3:
                activity.captchaHintView.setTextColor(Color.RED);
                activity.captchaErrorView.setTextColor(Color.RED);
                activity.captchaErrorView.setText(StringResources.get(StringKey.HftNetDataError));
                activity.requestCaptchaView.setEnabled(true);
                break;
            case 4:
                activity.captchaHintView.setTextColor(Color.RED);
                activity.captchaErrorView.setTextColor(Color.RED);
                activity.captchaErrorView.setText(StringResources.get(StringKey.HftCaptchaNumError));
                activity.requestCaptchaView.setEnabled(true);
                break;
            default:
                break;
        }
    }

}
