/*
 * View click handler whose only step is HftCaptchaActivity.showQuitDialog. CaptchaKeyListener
 * reaches the same dialog from the back key, after it first hides the keyboard.
 */
package cn.melvotia.sdk;

import android.view.View;

final class CaptchaConfirmClickListener implements View.OnClickListener {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaConfirmClickListener的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaConfirmClickListener(final HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击后弹出确认提示框
     */
    @Override
    public final void onClick(View v) {
        this.activity.showQuitDialog();
    }

}
