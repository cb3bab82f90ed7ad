/*
 * Posts two form fields to the URL in params[0]: trade_no from params[1] and pay_type from
 * params[2]. The response string reaches the callback given to setCallback.
 */
package cn.melvotia.sdk.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import cn.melvotia.sdk.util.Logger;

public final class HttpRequestTask extends BaseHttpTask {
  private String logTag = "CheckOrderAT";
  private ResultCallback callback = null;
  private String[] params = null;

  public HttpRequestTask(Context context, String... params) {
    super(context, params);
    this.params = params;
  }

  @Override
  protected String getLogTag() {
    return logTag;
  }

  public void setCallback(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  protected void onResult(String res) {
    callback.onResult(res);
  }

  @Override
  protected HttpPost createRequest() {
    // params must hold at least three values, or the index reads below throw.
    HttpPost httpPost = new HttpPost(params[0]);
    try {
      List<NameValuePair> paramsl = new ArrayList<NameValuePair>();
      // A null trade number is sent as an empty string, so the field is always in the list.
      paramsl.add(new BasicNameValuePair("trade_no", params[1] == null ? "" : params[1]));
      paramsl.add(new BasicNameValuePair("pay_type", params[2]));
      Logger.log(logTag, "paramsa = " + paramsl + ";");
      HttpEntity httpentity = new UrlEncodedFormEntity(paramsl, HTTP.UTF_8);
      httpPost.setEntity(httpentity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.log(logTag, "HttpPost = " + httpPost.getURI() + ";");
    return httpPost;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
}
