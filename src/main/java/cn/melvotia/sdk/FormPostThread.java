/*
 * Posts a UTF-8 URL-encoded form on a background thread and hands the reply stream to the subclass
 * through handleReply. Failures reach activity.handler as empty messages. If creating the client
 * or executing the post throws, it sends the subclass's postFailedMessage. If reading or parsing
 * the reply throws, it sends 1007.
 */
package cn.melvotia.sdk;

import android.util.Log;

import cn.melvotia.sdk.util.Logger;

import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

/**
 * 向支付平台以表单提交请求，应答交给子类解析并发出；请求失败发出postFailedMessage，解析失败发出1007
 */
abstract class FormPostThread extends Thread {

    final HftJuhePayActivity activity;
    private String url;
    private List<NameValuePair> data;
    /**
     * Sent when the request itself fails; PayTokenThread passes 1005 and QueryOrderThread 1006.
     */
    private int postFailedMessage;

    FormPostThread(HftJuhePayActivity activity, String url, List<NameValuePair> data, int postFailedMessage) {
        this.activity = activity;
        this.url = url;
        this.data = data;
        this.postFailedMessage = postFailedMessage;
    }

    /** 解析应答并把结果发给activity.handler */
    abstract void handleReply(InputStreamReader reply) throws Exception;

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
            activity.handler.sendEmptyMessage(postFailedMessage);
            // Returning here keeps handleReply from running without a response.
            return;
        }
        try {
            // The body is decoded as UTF-8 whatever charset the response declares.
            handleReply(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
            activity.handler.sendEmptyMessage(1007);
        }
    }
}
