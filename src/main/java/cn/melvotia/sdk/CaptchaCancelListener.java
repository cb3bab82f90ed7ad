/*
 * Dialog button handler for HftCaptchaActivity: a click dismisses its confirmDialog and then calls
 * releaseAndFinish(false).
 */
package cn.melvotia.sdk;

import android.content.DialogInterface;

final class CaptchaCancelListener implements DialogInterface.OnClickListener {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaCancelListener的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaCancelListener(final HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭提示框
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This closes the activity's confirmDialog field rather than the dialog argument; unlike
        // CaptchaDismissListener, no refresh follows.
        this.activity.confirmDialog.dismiss();
        this.activity.releaseAndFinish(false);
    }

}
