/*
 * Posts order data and parses the reply with parseTokenResult into a new PayResult. A failed
 * request sends 1005 and a parse failure sends 1007.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.util.PayResult;

import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 向支付平台提交订单取得token_id，结果存入activity.payResult后以消息1001发出
 */
final class PayTokenThread extends FormPostThread {

    PayTokenThread(HftJuhePayActivity activity, String url, List<NameValuePair> data) {
        super(activity, url, data, 1005);
    }

    @Override
    void handleReply(InputStreamReader reply) throws Exception {
        PayResult result = HftJuhePayActivity.parseTokenResult(activity, reply, new PayResult());
        // Stored before sending so activity.payResult already holds it when 1001 is handled.
        activity.payResult = result;
        activity.handler.sendMessage(activity.handler.obtainMessage(1001, result));
    }
}
