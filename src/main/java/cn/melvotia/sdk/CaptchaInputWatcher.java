/*
 * Keeps HftCaptchaActivity.captchaCode in step with the captcha field and enables the submit
 * button only when that code has at least four characters. The before and on hooks apply the same
 * rule, but only the on hook reads the new text, trimmed, from captchaInput.
 */
package cn.melvotia.sdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 监听用户输入验证码
 */
final class CaptchaInputWatcher implements TextWatcher {

    /** 对方法持有的HftCaptchaActivity的引用 */
    private HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaInputWatcher的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaInputWatcher(HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 输入发生变化之前，保存当前输入，一个字符触发一次
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Here s is the text before the edit, so this value and the button state hold only until
        // onTextChanged runs.
        this.activity.captchaCode = s.toString();

        if (!TextUtils.isEmpty(this.activity.captchaCode)) {
            // For example, "123" disables the button and "1234" enables it.
            if (this.activity.captchaCode.length() >= 4) {
                this.activity.enableSubmitButton(true);
            } else {
                this.activity.enableSubmitButton(false);
            }
        } else {
            this.activity.enableSubmitButton(false);
        }
    }

    /**
     * 输入发生变化之时，保存当前输入，一个字符触发一次
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the field rather than s and trims it, so " 123 " counts as three characters
        // and keeps submit disabled.
        this.activity.captchaCode = this.activity.captchaInput.getText().toString().trim();

        if (!TextUtils.isEmpty(this.activity.captchaCode)) {
            if (this.activity.captchaCode.length() >= 4) {
                this.activity.enableSubmitButton(true);
            } else {
                this.activity.enableSubmitButton(false);
            }
        } else {
            this.activity.enableSubmitButton(false);
        }
    }

    /**
     * 输入发生变化之后，一个字符触发一次
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // nothing to do here
    }

}
