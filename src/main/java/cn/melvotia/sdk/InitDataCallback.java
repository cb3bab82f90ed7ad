/*
 * Handles the init response that loadInitData requested and always dismisses the loading dialog
 * first. An empty body, a body without "code", a non-zero code or a parse error hides the list,
 * shows the retry text and sends a log report. For code 0 it splits the server's "channel_status"
 * on pipes, keeps the ids that are also configured locally, has the activity build payTypes from
 * them, and binds them to the list through a new PayTypeManager and its adapter.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.paytype.PayTypeAdapter;
import cn.melvotia.sdk.paytype.PayTypeManager;
import cn.melvotia.sdk.util.AppContext;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

final class InitDataCallback implements ResultCallback {

    private HftSdkPayActivity activity;

    InitDataCallback(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String res) {
        activity.dismissDialog();
        // An empty or null body counts as a failed load, and the user can retry.
        if (TextUtils.isEmpty(res)) {
            Logger.error(HftSdkPayActivity.TAG, StringResources.get(StringKey.HftInitOrderFail));
            HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, "", "PayType Online Empty", "10", "1", "10", activity.deviceModel);

            activity.payTypeList.setVisibility(View.GONE);
            activity.reGetButton.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONObject json = new JSONObject(res);
            if (!json.has("code")) {
                Logger.error(HftSdkPayActivity.TAG, StringResources.get(StringKey.HftInitOrderFail));
                HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, "", "PayType Online result="+ res, "10", "1", "10", activity.deviceModel);

                activity.payTypeList.setVisibility(View.GONE);
                activity.reGetButton.setVisibility(View.VISIBLE);
                return;
            }


            // The code arrives as a string and is parsed; a non-numeric value throws
            // NumberFormatException, which the catch below handles like a parse error.
            int code = Integer.valueOf(json.getString("code"));
            // "msg" must be present even on success, because a missing key makes getString throw
            // JSONException, which also ends in the retry state.
            String msg = HftUtils.unescapeUnicode(json.getString("msg"));
            Logger.debug(HftSdkPayActivity.TAG, "code:" + code);

            switch (code) {
                case 0:  // 请求支付方式成功
                    activity.payTypeList.setVisibility(View.VISIBLE);
                    activity.reGetButton.setVisibility(View.GONE);

                    // 获取商户开通的支付通道
                    JSONObject dataJson = new JSONObject(json.getString("data"));
                    String onlineTypeStr = dataJson.getString("channel_status");
                    String[] onlineTypes = HftUtils.splitPipe(onlineTypeStr);

                    // 获取手动设置的支付方式 并解析出PayTypeIDs
                    String[] setTypes = null;
                    // The locally configured pay types; HftUtils.getPayType is called twice, and
                    // null is treated as empty. Having none configured ends the activity through
                    // onPayFail.
                    String transTypes = HftUtils.getPayType(activity.context) == null ? "" : HftUtils.getPayType(activity.context).toString();
                    if (TextUtils.isEmpty(transTypes)) {
                        activity.onPayFail(StringResources.get(StringKey.MelvoTiaTypeEx), 105);
                        return;
                    }
                    // A one-character value is a single id, for example "3". A value containing
                    // "|" is split, for example "1|3" gives ["1","3"]. Any other value longer than
                    // one character, such as "12", leaves setTypes null and fails below.
                    if (transTypes.length() == 1) {
                        setTypes = new String[1];
                        setTypes[0] = transTypes;
                    } else if (transTypes.contains("|")) {
                        setTypes = HftUtils.splitPipe(transTypes);
                    }

                    if (null == setTypes || onlineTypes == null) {
                        activity.onPayFail(StringResources.get(StringKey.MelvoTiaTypeEx), 105);
                        return;
                    }
                    activity.buildPayTypes(onlineTypes, setTypes);
                    // AppContext receives the activity context before the new PayTypeManager is
                    // created.
                    AppContext.setContext(activity.context);
                    activity.payTypeManager = new PayTypeManager();

                    // 显示数据
                    ListView listView = activity.payTypeList;
                    PayTypeManager manager = activity.payTypeManager;
                    Context context = activity.context;

                    // An adapter is created only if the manager does not already have one; it is
                    // attached before setPayTypes supplies the rows.
                    if (manager.adapter == null) {
                        manager.adapter = new PayTypeAdapter(manager, context);
                    }

                    listView.setAdapter(manager.adapter);

                    // 将动态获取的渠道信息配置到 adapter 中
                    activity.payTypeManager.setPayTypes(activity.payTypes);

                    // Gives the crash handler the order details of this payment.
                    CrashHandler.getInstance().setAppInfo(activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.extendsInfo);

                    break;
                // Any non-zero code is a server-side refusal. The log text includes msg when it is
                // not empty.
                default:
                    activity.payTypeList.setVisibility(View.GONE);
                    activity.reGetButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(msg)) {
                        // 请求失败时的日志上报
                        HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, "", "PayType Online code="+ code + "msg="+ msg, "10", "1", "10", activity.deviceModel);
                    } else {
                        HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, "", "PayType Online code="+ code, "10", "1", "10", activity.deviceModel);
                    }
                    break;
            }
        } catch (JSONException | NumberFormatException ex) {
            Logger.log(Log.getStackTraceString(ex));
            HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, "", "PayType Online Exception="+ Log.getStackTraceString(ex), "10", "1", "10", activity.deviceModel);

            activity.payTypeList.setVisibility(View.GONE);
            activity.reGetButton.setVisibility(View.VISIBLE);
        }
    }
}
