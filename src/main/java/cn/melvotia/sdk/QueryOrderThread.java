/*
 * Parses the reply with parseBillInfo into a new PayResult and sends it as 1002. A failed request
 * sends 1006 and a reply exception sends 1007, and nothing is stored on the activity.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.util.PayResult;

import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 向支付平台查询订单，读出bill_info后以消息1002发出
 */
final class QueryOrderThread extends FormPostThread {

    QueryOrderThread(HftJuhePayActivity activity, String url, List<NameValuePair> data) {
        super(activity, url, data, 1006);
    }

    @Override
    void handleReply(InputStreamReader reply) throws Exception {
        PayResult result = HftJuhePayActivity.parseBillInfo(activity, reply, new PayResult());
        activity.handler.sendMessage(activity.handler.obtainMessage(1002, result));
    }
}
