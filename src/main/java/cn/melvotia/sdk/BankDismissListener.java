/*
 * Dialog button handler for HftBankActivity: a click closes the activity's dialog field and then
 * calls releaseAndFinish(false) on the activity the listener was built with.
 */
package cn.melvotia.sdk;

import android.content.DialogInterface;

final class BankDismissListener implements DialogInterface.OnClickListener {

    /** 对方法持有的HftBankActivity的引用 */
    private HftBankActivity activity;

    /**
     * 使用该监听器的HftBankActivity作为参数构造一个BankDismissListener的实例
     * 
     * @param activity 使用该监听器的HftBankActivity
     */
    BankDismissListener(final HftBankActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭提示框
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This dismisses the activity's own dialog field, not the DialogInterface passed in.
        this.activity.dialog.dismiss();
        this.activity.releaseAndFinish(false);
    }

}
