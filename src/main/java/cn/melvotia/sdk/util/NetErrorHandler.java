/*
 * Handles messages posted by NetworkUtil when no network is found: code 0 logs the localized
 * network-error string, and any other code is ignored.
 */
package cn.melvotia.sdk.util;

import android.os.Message;

import cn.melvotia.sdk.handler.SafeHandler;

final class NetErrorHandler extends SafeHandler {
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                Logger.info(NetworkUtil.TAG, StringResources.get(StringKey.HftNetError));
                break;
            default:
                break;
        }
    }
}
