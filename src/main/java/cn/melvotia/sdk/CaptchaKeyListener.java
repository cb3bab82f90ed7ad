/*
 * Key handler that turns the back key on the captcha view into the activity's quit dialog instead
 * of the default back action.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CaptchaKeyListener implements View.OnKeyListener {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaKeyListener的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaKeyListener(final HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听返回按钮，弹出确认提示框
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) this.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When an input method is active, this hides the soft keyboard from the view's window,
            // and then captchaInput focus is cleared before the dialog appears.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            this.activity.captchaInput.clearFocus();
            this.activity.showQuitDialog();
            // Returning true consumes the back key; every other key returns false and passes
            // through to normal handling.
            ret = true;
        }
        return ret;
    }

}
