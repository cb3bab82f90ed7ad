/*
 * Turns payment-flow messages into actions on HftJuhePayActivity, switching on msg.what. Code 1001
 * carries a PayResult for order submission and either exits with an error or moves on to
 * startHeepay. Code 1002 carries the payment PayResult and ends in success, an error exit or a
 * cancel. Most failure paths first send a log record through HftUtils.startLogService and then
 * call showErrorAndExit.
 */
package cn.melvotia.sdk;

import android.os.Message;
import android.text.TextUtils;

import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.PayResult;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

final class JuhePayMessageHandler extends SafeHandler {

    /** 对方法持有的HftJuhePayActivity的引用 */
    private HftJuhePayActivity activity;

    /**
     * 使用该对象的HftJuhePayActivity作为参数构造一个JuhePayMessageHandler的实例
     * 
     * @param juhePayActivity 使用该对象的HftJuhePayActivity
     */
    JuhePayMessageHandler(HftJuhePayActivity juhePayActivity) {
        this.activity = juhePayActivity;
    }

    /**
     * 处理支付消息
     */
    @Override
    public final void handleMessage(Message msg) {
        // Codes 1001 and 1002 cast msg.obj to PayResult, so their senders must attach one; the
        // other codes ignore msg.obj.
        switch (msg.what) {
            // 提交订单结果
            case 1001:
                PayResult signed = (PayResult) msg.obj;
                // A true isVerified() leads to the error branch and false leads to startHeepay.
                if (signed.isVerified()) {
                    Logger.error(HftJuhePayActivity.TAG, StringResources.get(StringKey.HftSubmitOrderError));
                    // A null or empty message falls back to the fixed text "SubmitOrder Error" in
                    // the log and the HftSubmitOrderError string in the dialog; otherwise the
                    // PayResult's message is used for both.
                    if (TextUtils.isEmpty(signed.getMessage())) {
                        HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, "SubmitOrder Error", "10", this.activity.payType, "15", this.activity.deviceInfo);
                        this.activity.showErrorAndExit(StringResources.get(StringKey.HftSubmitOrderError));
                    } else {
                        HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, signed.getMessage(), "10", this.activity.payType, "15", this.activity.deviceInfo);
                        this.activity.showErrorAndExit(signed.getMessage());
                    }
                } else {
                    HftJuhePayActivity.startHeepay(this.activity);
                }
                break;
            // 支付结果
            case 1002:
                // dismissProgress runs before the result is examined, so it happens for every
                // result code below.
                this.activity.dismissProgress();
                PayResult payResult = (PayResult) msg.obj;

                // For example, 1 leads to notifyPaySuccess and -1 to an error exit, while any
                // other code, 0 included, goes to notifyPayCancel.
                switch (payResult.getResultCode()) {
                    case 1: // 支付完成
                        this.activity.notifyPaySuccess();
                        break;
                    case -1: // 支付取消
                        HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, "pay cancel", "20", this.activity.payType, "14", this.activity.deviceInfo);
                        this.activity.showErrorAndExit(StringResources.get(StringKey.MelvoTiaFail));
                        break;
                    // This logs the same record as the -1 case but exits through notifyPayCancel
                    // instead of showErrorAndExit.
                    default:
                        HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, "pay cancel", "20", this.activity.payType, "14", this.activity.deviceInfo);
                        this.activity.notifyPayCancel();
                }
                break;
            // 1003 reports success directly, with no PayResult, progress handling or log record.
            case 1003:
                this.activity.notifyPaySuccess();
                break;
            // 网络连接失败
            case 1005:
                HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, "net error", "10", this.activity.payType, "15", this.activity.deviceInfo);
                this.activity.showErrorAndExit(StringResources.get(StringKey.HftConnectTimeOut));
                break;
            // 1006 and 1007 exit with their message and send no log record.
            case 1006:
                this.activity.showErrorAndExit(StringResources.get(StringKey.HftQueryError));
                break;
            case 1007: // 网络数据错误
                this.activity.showErrorAndExit(StringResources.get(StringKey.HftNetDataError));
                break;
            // 1004 logs a fixed amount message and exits with the generic MelvoTiaFail text rather
            // than a specific one.
            case 1004: // 金额太小
                HftUtils.startLogService(this.activity.context, this.activity.appId, this.activity.channelId, this.activity.payAmount, this.activity.goodsName, this.activity.orderId, this.activity.agentBillId, "amount can not less than 0.5", "10", this.activity.payType, "14", this.activity.deviceInfo);
                this.activity.showErrorAndExit(StringResources.get(StringKey.MelvoTiaFail));
                break;
            // Unknown codes are ignored without any change to the activity.
            default:
                break;
        }
    }

}
