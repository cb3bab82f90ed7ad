/*
 * Sends a form POST whose fields come from a positional array. Index 0 is the URL, indexes 1 to 8
 * are the order and phone fields, and the device model and OS release are appended. The response
 * text goes to the callback set through setCallback, which must be set before the task completes.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import cn.melvotia.sdk.util.Logger;

public final class CaptchaVerifyTask extends BaseHttpTask {
  private String logTag = "GetPhonePayDataAT";
  private ResultCallback callback = null;
  private String[] params = null;

  public CaptchaVerifyTask(Context context, String... params) {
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
    HttpPost httpPost = new HttpPost(params[0]);
    try {
      List<NameValuePair> paramsl = new ArrayList<NameValuePair>();
      paramsl.add(new BasicNameValuePair("app_id", params[1]));
      paramsl.add(new BasicNameValuePair("hannels_id", params[2]));
      paramsl.add(new BasicNameValuePair("order_id", params[3]));
      paramsl.add(new BasicNameValuePair("pay_phone", params[4]));
      paramsl.add(new BasicNameValuePair("order_amount", params[5]));
      // A null extends value is sent as an empty string.
      paramsl.add(new BasicNameValuePair("extends", params[6] == null ? "" : params[6]));
      paramsl.add(new BasicNameValuePair("time_stamp", params[7]));
      paramsl.add(new BasicNameValuePair("sign", params[8]));
      // Model and release come from the running device, not from params.
      paramsl.add(new BasicNameValuePair("phone_mod", Build.MODEL));
      paramsl.add(new BasicNameValuePair("system_ver", Build.VERSION.RELEASE));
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
