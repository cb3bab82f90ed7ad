/*
 * The dialog's positive button closes it, clears dialogShowing, then calls cancelPay, which
 * reports the cancellation and finishes the activity.
 */
package cn.melvotia.sdk;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {

    private HftSdkPayActivity activity;

    QuitConfirmListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        activity.dialogShowing = false;
        activity.cancelPay();
    }
}
