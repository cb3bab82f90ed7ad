/*
 * Passes the result string to HftPhoneInputActivity.handleCmdInfoResult, using the activity
 * reached through owner.outer.activity.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ResultCallback;

final class PhoneInputCallback implements ResultCallback {

    private PlaceOrderCallback owner;

    PhoneInputCallback(PlaceOrderCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void onResult(String res) {
        HftPhoneInputActivity.handleCmdInfoResult(owner.outer.activity, res);
    }
}
