package cn.melvotia.sdk.service;

import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.util.Logger2;

/**
 * Only logs the server response; the service argument is not stored.
 */
final class PayLogCallback implements ResultCallback {
    PayLogCallback(HftSecurityService service) {

    }
    @Override
    public final void onResult(String response) {
        Logger2.info(HftSecurityService.TAG, "result=" + response);
    }
}
