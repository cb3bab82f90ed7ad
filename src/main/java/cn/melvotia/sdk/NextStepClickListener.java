/*
 * Handles the next-step tap by trimming the phone number, storing it on the activity and in prefs,
 * and showing the submitting dialog. It then fetches a timestamp whose result goes to
 * PlaceOrderCallback, which signs and places the order.
 */
package cn.melvotia.sdk;

import android.view.View;

import cn.melvotia.sdk.http.TimeSyncTask;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

/**
 * 下一步：保存手机号，取得时间戳后下单
 */
final class NextStepClickListener implements View.OnClickListener {

    /** 对方法持有的HftPhoneInputActivity的引用 */
    final HftPhoneInputActivity activity;

    NextStepClickListener(HftPhoneInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.phone = activity.phoneInput.getText().toString().trim();
        activity.prefs.save("phone", activity.phone);
        activity.showDialog(StringResources.get(StringKey.MelvoTiaDialog));
        TimeSyncTask sync = new TimeSyncTask(activity.context);
        sync.setCallback(new PlaceOrderCallback(this));
        sync.execute(new String[] { "" });
    }
}
