/*
 * Tapping the retry text runs loadInitData again, which shows the loading dialog and repeats the
 * channel request.
 */
package cn.melvotia.sdk;

import android.view.View;

final class ReGetClickListener implements View.OnClickListener {

    private HftSdkPayActivity activity;

    ReGetClickListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadInitData();
    }
}
