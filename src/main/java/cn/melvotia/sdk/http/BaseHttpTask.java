/*
 * Runs a request built by a subclass on a background thread and delivers the body to the subclass
 * on the UI thread. doInBackground calls createRequest and sends the request with 30-second
 * connect and read timeouts. It keeps the body only for status 200, and onPostExecute then passes
 * that string to onResult. Timeouts and other errors are reported to ToastHandler with a code
 * instead.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;
import cn.melvotia.sdk.util.ToastHandler;

public abstract class BaseHttpTask extends AsyncTask {
  private String result;
  private Context context;
  private String logTag = "MyBaseAsyncTask";
  private String[] params = null;

  public BaseHttpTask(Context context, String... strParams) {
    this.context = context;
    this.params = strParams;
  }

  protected abstract String getLogTag();

  protected abstract HttpPost createRequest();

  protected abstract void onResult(String res);

  @Override
  protected Object doInBackground(Object... params) {
    HttpPost httpRequest;//生成Http任务
    HttpClient httpClient = null;
    try {
      HttpParams httpParams = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(httpParams, 30000);//连接超时
      HttpConnectionParams.setSoTimeout(httpParams, 30000);//数据返回超时      
      httpClient = new DefaultHttpClient();
      httpRequest = createRequest();
      // The 30000 ms timeouts travel with the request rather than with the client.
      httpRequest.setParams(httpParams);
      HttpResponse httpResponse = httpClient.execute(httpRequest);
      Logger.log(logTag, "Http_URI= " + httpRequest.getURI() + ";");
      if (httpResponse.getStatusLine().getStatusCode() == 200)//请求成功          
      {
        result = EntityUtils.toString(httpResponse.getEntity());//取出应答字符串         
      } else {
        // Any non-200 status gives an empty string, so onResult sees "" rather than an error body.
        result = "";
      }
      Logger.log(logTag, "Http_NetWork = " + httpResponse.getStatusLine().getStatusCode() + ";");
      Logger.log(logTag, "Http_result　= " + result + ";");
    } catch (SocketTimeoutException ex) {
      Logger.log(logTag, StringResources.get(StringKey.HftRequestTimeOut));
      ToastHandler.send(context, 2007, 0, 0, null);
      ex.printStackTrace();
    } catch (ConnectTimeoutException ex) {
      Logger.log(logTag, StringResources.get(StringKey.HftRequestTimeOut));
      ToastHandler.send(context, 2008, 0, 0, null);
      ex.printStackTrace();
    } catch (Exception e)
    {
      Logger.log(logTag, StringResources.get(StringKey.HftConnectTimeOut));
      ToastHandler.send(context, 2006, 0, 0, null);
      e.printStackTrace();
    } finally {
      // Each run builds its own client, so shutting down its connection manager here releases it
      // whatever the outcome.
      if (httpClient != null) {
        httpClient.getConnectionManager().shutdown();
      }
    }
    return result;//将结果返回
  }

  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);//这里的result就是上面doInBackground执行后的返回值
    onResult((String) result);

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // The subclass tag is fetched here rather than in the constructor, because subclass field
    // initialisers have not yet run while this constructor executes.
    logTag = getLogTag();
    Logger.log(logTag, "mParams.length = " + params.length + ";");
    for (String strParams : params) {
      Logger.log(logTag, "strParams= " + strParams + ";");
    }
  }
}
