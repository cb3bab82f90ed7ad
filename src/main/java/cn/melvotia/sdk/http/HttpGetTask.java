/*
 * Base class for background GET requests. onPreExecute fetches the subclass log tag and logs the
 * constructor strings. doInBackground runs executeRequest off the main thread, and onPostExecute
 * passes the resulting string to the subclass's onResult on the main thread. Subclasses build the
 * request in createRequest. A 200 response yields the body, and any other status yields an empty
 * string. If an exception is thrown, result is never assigned, so onResult receives null, because
 * an AsyncTask runs only once.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;
import cn.melvotia.sdk.util.ToastHandler;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 异步get请求
 */
public abstract class HttpGetTask extends AsyncTask {
	
	private String logTag = "MyBaseAsyncTask";
	
	private String[] params = null;
	
	private String result;
	
	private Context context;

	public HttpGetTask(Context context,String... strParams) {
		super();
		this.context = context;
		this.params = strParams;
		
	}

	/**
	 * 执行请求，出错时返回上一次的结果
	 * @return 响应内容
	 */
	private String executeRequest() {
		DefaultHttpClient httpclient = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			   // Both the connect and socket-read timeouts are 30000 ms. They are set on the
			   // request's params, not on the client.
			   int timeoutConnection = 30000;
			    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);//设置连接过期时间  
			    int timeoutSocket = 30000;  
			    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);//设置请求过期时间
			    httpclient = new DefaultHttpClient();
			    HttpGet httpGet = createRequest();
			    httpGet.setParams(httpParams);
			    HttpResponse response = httpclient.execute(httpGet); //执行get请求
				if (response.getStatusLine().getStatusCode() == 200) { // 200连接成功
					result = EntityUtils.toString(response.getEntity()); // 返回的数据.
				} else {
					result = "";
				}
				Logger.debug(logTag, "Http_NetWork = " + response.getStatusLine().getStatusCode() + ";");
				Logger.debug(logTag, "Http_result　= " + result + ";");
				
		} catch (SocketTimeoutException e) {
			Logger.debug(logTag, StringResources.get(StringKey.HftRequestTimeOut));
			// Each kind of failure sends its own code to ToastHandler, while both timeout branches
			// log the same message.
			ToastHandler.send(context,2007,0,0,null);
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			Logger.debug(logTag, StringResources.get(StringKey.HftRequestTimeOut));
			ToastHandler.send(context,2008,0,0,null);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.debug(logTag, StringResources.get(StringKey.HftConnectTimeOut));
			ToastHandler.send(context,2006,0,0,null);
			e.printStackTrace();
		} finally {
			// 关闭连接
			if (httpclient != null) {
				// Runs in finally so the client's connections are released on success and after
				// any exception.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	protected abstract String getLogTag();

	protected abstract void onResult(String jsonString);

	protected abstract HttpGet createRequest();
	
	@Override
	protected Object doInBackground(Object... params) {
		return executeRequest();
	}

	@Override
	protected void onPostExecute(Object result) {
		// This cast holds because doInBackground returns executeRequest's String. Subclasses must
		// handle null in onResult.
		String jsonString = (String) result;
		super.onPostExecute(jsonString);

		onResult(jsonString);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		logTag = getLogTag(); // 让子类可以放置自己的logTag

		// These are the constructor varargs, not the arguments passed to execute(). Constructing
		// the task with no strings gives an empty array, so 0 is logged.
		Logger.debug(logTag, "mParams.length = " + params.length + ";");
		for (String strParams : params) {
			Logger.debug(logTag, "strParams= " + strParams + ";");
		}
	}
}
