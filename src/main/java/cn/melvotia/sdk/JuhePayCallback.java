/*
 * Forwards the third-party order reply to the static handlePlaceOrderResult together with the
 * activity it was created for.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.http.ResultCallback;

/**
 * 第三方下单结果交给HftJuhePayActivity处理
 */
final class JuhePayCallback implements ResultCallback {

    private HftJuhePayActivity activity;

    JuhePayCallback(HftJuhePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String result) {
        HftJuhePayActivity.handlePlaceOrderResult(activity, result);
    }
}
