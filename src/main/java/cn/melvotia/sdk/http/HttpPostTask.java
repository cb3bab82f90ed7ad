/*
 * Base class for background POST requests, following the same flow as the GET task: log tag and
 * parameters in onPreExecute, the request in doInBackground, and the body passed to onResult on
 * the main thread. A 200 response yields the body, any other status yields an empty string, and an
 * exception leaves result unset, so onResult gets null. It differs in that onPreExecute copies
 * fixed positions of the constructor strings into fields. On any exception, executeRequest reports
 * those fields and the stack trace through HftUtils.startLogService as well as sending a toast
 * code.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.melvotia.sdk.HftUtils;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.ToastHandler;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 异步post请求
 */
public abstract class HttpPostTask extends AsyncTask {
	
	private String logTag = "MyBaseAsyncTask";
	
	private String[] params = null;
	
	private String result;
	
	private Context context;
	/**
	 * Filled in onPreExecute from the constructor strings. They stay null if no strings were
	 * passed.
	 */
	private String appId ;
	private String channelId;
	private String payAmount;
	private String payType ;
	private String orderId ;
	private String remark ;
	

	public HttpPostTask(Context context,String... strParams) {
		super();
		this.context = context;
		this.params = strParams;
		
	}

	/**
	 * 执行请求，出错时上报日志并返回上一次的结果
	 * @return 响应内容
	 */
	private String executeRequest() {
		DefaultHttpClient httpclient = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			   int timeoutConnection = 30000;
			    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);//设置连接过期时间  
			    int timeoutSocket = 30000;  
			    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);//设置请求过期时间
			    httpclient = new DefaultHttpClient();
			    HttpPost httpPost = createRequest();
			    httpPost.setParams(httpParams);
			    HttpResponse response = httpclient.execute(httpPost); //执行post请求
			    // The URI is logged only after execute returns, so it is not logged when the
			    // request throws.
			    Logger.debug(logTag, "Http_URI= " + String.valueOf(httpPost.getURI()) + ";");
				if (response.getStatusLine().getStatusCode() == 200) { // 200连接成功
					result = EntityUtils.toString(response.getEntity()); // 返回的数据.
				} else {
					result = "";
				}
				Logger.debug(logTag, "Http_NetWork = " + response.getStatusLine().getStatusCode() + ";");
				Logger.debug(logTag, "Http_result　= " + result + ";");
				
		} catch (SocketTimeoutException e) {
			Logger.error(Log.getStackTraceString(e));
			ToastHandler.send(context,2007,0,0,null);
			// onPreExecute always runs before doInBackground, so the order fields are already set
			// when a failure is reported from this background thread.
			HftUtils.startLogService(context, appId, channelId, payAmount, null,orderId, "" , "SocketTimeoutException=" + Log.getStackTraceString(e) ,"10",payType,"11",remark);
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			Logger.error(Log.getStackTraceString(e));
			HftUtils.startLogService(context, appId, channelId, payAmount, null,orderId, "" , "ConnectTimeoutException=" + Log.getStackTraceString(e) ,"10",payType,"11",remark);
			ToastHandler.send(context,2008,0,0,null);
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
			ToastHandler.send(context,2006,0,0,null);
			HftUtils.startLogService(context, appId, channelId, payAmount, null,orderId, "" , "Exception=" + Log.getStackTraceString(e) ,"10",payType,"11",remark);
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

	protected abstract HttpPost createRequest();
	
	@Override
	protected Object doInBackground(Object... params) {
		return executeRequest();
	}

	@Override
	protected void onPostExecute(Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);

		onResult(jsonString);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		logTag = getLogTag(); // 让子类可以放置自己的logTag

		Logger.debug(logTag, "mParams.length = " + params.length + ";");
		for (String strParams : params) {
			Logger.debug(logTag, "strParams= " + strParams + ";");
			// The strings are read by position: index 1 is appId, 2 channelId, 3 payType, 4
			// orderId, 5 payAmount and 10 remark. A non-empty array needs at least 11 entries, or
			// this line throws ArrayIndexOutOfBoundsException. With an empty array the loop never
			// runs and the fields stay null.
			appId = params[1];
			channelId = params[2];
			payType = params[3];
			orderId = params[4];
			payAmount = params[5];
			remark = params[10];
		}
	}
}
