/*
 * Posts five form fields, taken from params[1] to params[5], to the URL in params[0]: version,
 * trade number, code, timestamp and sign. The response string goes to the callback passed to
 * setCallback.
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

public final class TradeSubmitTask extends BaseHttpTask {
  private String logTag = "CaptchaConfirmAT";
  private ResultCallback callback = null;
  private String[] params = null;

  public TradeSubmitTask(Context context, String... params) {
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
    this.callback.onResult(res);
  }

  @Override
  protected HttpPost createRequest() {
    HttpPost httpPost = new HttpPost(params[0]);
    try {
      List<NameValuePair> paramsl = new ArrayList<NameValuePair>();
      // Unlike LogUploadTask, the version here comes from the caller.
      paramsl.add(new BasicNameValuePair("version", params[1]));
      // Form keys are case-sensitive, and this one is sent as Trade_no with a capital T, exactly
      // as written.
      paramsl.add(new BasicNameValuePair("Trade_no", params[2]));
      paramsl.add(new BasicNameValuePair("code", params[3]));
      paramsl.add(new BasicNameValuePair("time_stamp", params[4]));
      paramsl.add(new BasicNameValuePair("sign", params[5]));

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
