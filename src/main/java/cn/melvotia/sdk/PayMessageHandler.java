/*
 * On message 1002, posts an order query for activity.tradeNo to ApiConfig.baseUrl plus
 * payQueryPath with the fixed argument "2", and lets QueryResultCallback handle the reply; all
 * other message codes are ignored.
 */
package cn.melvotia.sdk;

import android.os.Message;

import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.HttpRequestTask;

final class PayMessageHandler extends SafeHandler {

    private HftSdkPayActivity activity;

    PayMessageHandler(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                HttpRequestTask task = new HttpRequestTask(activity.context, ApiConfig.baseUrl + ApiConfig.payQueryPath, activity.tradeNo, "2");
                task.setCallback(new QueryResultCallback(activity));
                task.execute("");
        }
    }
}
