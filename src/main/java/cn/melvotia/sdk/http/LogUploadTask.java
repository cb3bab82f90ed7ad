/*
 * Posts a log record as form fields read by position from the constructor strings. Index 0 is the
 * URL and indexes 1 to 10 become the fields, so at least 11 values are needed. The reply goes to
 * the callback from setCallback.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import cn.melvotia.sdk.util.Logger;

public final class LogUploadTask extends BaseHttpTask {
  private String logTag = "LogUploadAT";
  private ResultCallback callback = null;
  private String[] params = null;

  public LogUploadTask(Context context, String... params) {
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
      // In this array the amount is index 3 and the order id is index 5, an order unlike
      // BankInitTask's.
      paramsl.add(new BasicNameValuePair("order_amt", params[3]));
      paramsl.add(new BasicNameValuePair("goods_name", params[4]));
      paramsl.add(new BasicNameValuePair("order_id", params[5]));
      // TextUtils.isEmpty also covers null, so a missing sequence id is sent as an empty string.
      paramsl.add(new BasicNameValuePair("seq_id", TextUtils.isEmpty(params[6]) ? "" : params[6]));
      paramsl.add(new BasicNameValuePair("log_content", params[7]));
      paramsl.add(new BasicNameValuePair("log_type", params[8]));
      paramsl.add(new BasicNameValuePair("pay_type", params[9]));
      paramsl.add(new BasicNameValuePair("oper_type", params[10]));
      // The version field is a fixed literal, not taken from params, so every upload from this
      // class sends the same value.
      paramsl.add(new BasicNameValuePair("version", "1.07"));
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
