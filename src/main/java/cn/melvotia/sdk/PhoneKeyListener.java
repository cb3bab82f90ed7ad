/*
 * On back, hides the soft keyboard when the input method is active and clears the phone field's
 * focus.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PhoneKeyListener implements View.OnKeyListener {

    /** 对方法持有的HftPhoneInputActivity的引用 */
    private HftPhoneInputActivity activity;

    PhoneKeyListener(final HftPhoneInputActivity activity) {
        this.activity = activity;
    }

    /**
     * 监听返回按钮，收起键盘后交给页面的返回处理
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager imm = (InputMethodManager) this.activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            this.activity.phoneInput.clearFocus();
        }
        // Returning false leaves the key unconsumed, so back still reaches the activity's own
        // handling.
        return false;
    }
}
