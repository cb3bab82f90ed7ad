/*
 * The dialog's negative button closes it and clears dialogShowing, so showQuitDialog can show it
 * again later.
 */
package cn.melvotia.sdk;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {

    private HftSdkPayActivity activity;

    QuitCancelListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        activity.dialogShowing = false;
    }
}
