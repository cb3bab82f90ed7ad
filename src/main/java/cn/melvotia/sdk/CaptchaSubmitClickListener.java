/*
 * Submit button handler that starts the captcha submission chain. It stores the trimmed input in
 * captchaCode, shows a progress dialog and runs a TimeSyncTask. CaptchaTimestampCallback then uses
 * that task's timestamp to sign and send the code. The activity field is package-visible so that
 * callback can reach it.
 */
package cn.melvotia.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.melvotia.sdk.http.TimeSyncTask;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

final class CaptchaSubmitClickListener implements View.OnClickListener {

    /** 对方法持有的HftCaptchaActivity的引用 */
    HftCaptchaActivity activity;

    /**
     * 使用该监听器的HftCaptchaActivity作为参数构造一个CaptchaSubmitClickListener的实例
     * 
     * @param activity 使用该监听器的HftCaptchaActivity
     */
    CaptchaSubmitClickListener(final HftCaptchaActivity activity) {
        this.activity = activity;
    }

    /**
     * 提交输入的验证码
     */
    @Override
    public final void onClick(View v) {
        // The trimmed value is written to the activity before the check, so the later signing step
        // reads this same code.
        this.activity.captchaCode = activity.captchaInput.getText().toString().trim();
        if (!TextUtils.isEmpty(this.activity.captchaCode)) { // 验证码
            this.activity.showDialog(StringResources.get(StringKey.MelvoTiaDialog));
            TimeSyncTask sync = new TimeSyncTask(this.activity.context);
            sync.setCallback(new CaptchaTimestampCallback(this));
            sync.execute(new String[] { "" });
        } else {
            // Only an empty trimmed input is rejected here, with a short toast; a short but
            // non-empty code still goes ahead.
            Toast.makeText(this.activity.context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

}
