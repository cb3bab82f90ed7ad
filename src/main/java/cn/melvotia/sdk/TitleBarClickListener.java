/*
 * Tapping the title bar opens the same quit dialog as the back key, through showQuitDialog.
 */
package cn.melvotia.sdk;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener {

    private HftSdkPayActivity activity;

    TitleBarClickListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showQuitDialog();
    }
}
