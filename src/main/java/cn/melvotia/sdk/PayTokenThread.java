package cn.melvotia.sdk;

import android.util.Log;

import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.PayResult;

import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * 向支付平台提交订单取得token_id，结果存入activity.payResult后以消息1001发出
 */
final class PayTokenThread extends Thread {

    private HftJuhePayActivity activity;
    private String url;
    private List<NameValuePair> data;

    PayTokenThread(HftJuhePayActivity activity, String url, List<NameValuePair> data) {
        this.activity = activity;
        this.url = url;
        this.data = data;
    }

    @Override
    public final void run() {
        HttpResponse response;
        try {
            HttpClient client = HftJuhePayActivity.createHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
            response = client.execute(post);
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
            activity.handler.sendEmptyMessage(1005);
            return;
        }
        try {
            PayResult result = HftJuhePayActivity.parseTokenResult(activity,
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"), new PayResult());
            activity.payResult = result;
            activity.handler.sendMessage(activity.handler.obtainMessage(1001, result));
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
            activity.handler.sendEmptyMessage(1007);
        }
    }
}
