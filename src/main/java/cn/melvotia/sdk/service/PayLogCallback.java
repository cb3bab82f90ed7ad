/*
 * Receives the pay-log upload reply and writes it to the log under the service's tag; the service
 * passed to the constructor is not kept.
 */
package cn.melvotia.sdk.service;

import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.util.Logger;

final class PayLogCallback implements ResultCallback {
    PayLogCallback(HftSecurityService service) {

    }
    @Override
    public final void onResult(String response) {
        Logger.info(HftSecurityService.TAG, "result=" + response);
    }
}
