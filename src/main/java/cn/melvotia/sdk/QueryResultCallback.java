/*
 * Handles the order-query reply that PayMessageHandler requested. A reply whose "RetCode" is 0
 * reports the order fields to the host's onPaySuccess and closes every SDK screen through
 * finishAll. An empty reply, a missing RetCode, any other code or a parse error sends a log report
 * and shows a toast through showToast, which also closes the loading dialog, so the user stays on
 * the chooser.
 */
package cn.melvotia.sdk;

import android.text.TextUtils;
import android.util.Log;

import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.melvotia.sdk.api.MelvoTiaApi;

final class QueryResultCallback implements ResultCallback {

    private HftSdkPayActivity activity;

    QueryResultCallback(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String res) {
        HashMap params;
        if (TextUtils.isEmpty(res)) {
            Logger.error(HftSdkPayActivity.TAG, StringResources.get(StringKey.HftInitOrderFail));
            HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.tradeNo, "Bank QueryOrder null", "10", "6", "14", activity.deviceModel);
            activity.showToast(StringResources.get(StringKey.HftQueryResultFail));
            return;
        }
        try {
            JSONObject json = new JSONObject(res);
            // A reply without RetCode shows the init-failure text instead of the query-failure
            // text used by the other error branches.
            if (!json.has("RetCode")) {
                Logger.error(HftSdkPayActivity.TAG, StringResources.get(StringKey.HftInitOrderFail));
                HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.tradeNo, "Bank QueryOrder result="+ res, "10", "6", "14", activity.deviceModel);
                activity.showToast(StringResources.get(StringKey.HftInitOrderFail));
                return;
            }
            // RetCode is parsed from a string; a non-numeric value throws NumberFormatException,
            // which the catch below handles.
            int code = Integer.valueOf(json.getString("RetCode"));
            Logger.debug(HftSdkPayActivity.TAG, "code:" + code);
            switch (code) {
                case 0:
                    activity.dismissDialog();
                    params = new HashMap<>();
                    params.put("order_id", activity.orderId);
                    params.put("pay_amount", activity.payAmount);
                    params.put("goods_name", activity.goodsName);
                    params.put("extends_info", activity.extendsInfo);
                    MelvoTiaApi.mMelvoTiaCallback.onPaySuccess(params);

                    // Uses the base class's finishAll rather than finish, so the screens opened on
                    // the way to payment close as well.
                    activity.finishAll();

                    break;
                default:
                    HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.tradeNo, "Bank QueryOrder Code="+ code, "10", "6", "11", activity.deviceModel);
                    activity.showToast(StringResources.get(StringKey.HftQueryResultFail));
                    break;
            }
        } catch (JSONException | NumberFormatException ex) {
            Logger.log(Log.getStackTraceString(ex));
            HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.tradeNo, "Bank QueryOrder Exception="+ Log.getStackTraceString(ex), "10", "6", "14", activity.deviceModel);
            activity.showToast(StringResources.get(StringKey.HftQueryResultFail));
        }
    }
}
