/*
 * Issues a plain GET to the URL in params[0] with no body, and hands the response text to the
 * callback set via setCallback.
 */
package cn.melvotia.sdk.http;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;

import cn.melvotia.sdk.util.Logger;

public final class InitDataRequestTask extends HttpGetTask {
  private String logTag = "InitGetPayTypeAT";
  private ResultCallback callback = null;
  private String[] params = null;

  public InitDataRequestTask(Context context, String... params) {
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
  protected HttpGet createRequest() {
    // Only params[0] is read; any further values are not added to the request.
    HttpGet httpGet = new HttpGet(params[0]);
    Logger.log(logTag, "HttpPost = " + httpGet.getURI() + ";");
    return httpGet;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
}
