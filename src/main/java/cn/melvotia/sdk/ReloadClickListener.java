/*
 * Opens the activity's quit dialog on click, but only while processing is false, that is, when no
 * page is between start and finish.
 */
package cn.melvotia.sdk;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	
	private HftBankActivity activity;
	
	ReloadClickListener(HftBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		if (!this.activity.processing){
			this.activity.showQuitDialog();
		}
	}	
}
