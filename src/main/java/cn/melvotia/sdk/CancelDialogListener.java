/*
 * Handles a click on the cancel dialog: dismisses the activity's dialog, calls showDialog(false),
 * stops the WebView load, then sends message 500 to orderListener.
 */
package cn.melvotia.sdk;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	
	private HftBankActivity activity;

	CancelDialogListener(HftBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		this.activity.dialog.dismiss();
		this.activity.showDialog(false);
		this.activity.webView.stopLoading();
        this.activity.orderListener.sendEmptyMessage(500);
	}
	
}
