/*
 * Fetches the current time from an HTTP server's Date response header in the background and passes
 * it to the ResultCallback on the main thread, formatted as yyyyMMddHHmmss. The address comes from
 * the melvotia.timeUrl system property, with a built-in default. If the request throws, fetchTime
 * falls back to the device clock, so the string passed on is always 14 digits and never empty.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.ToastHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取网络时间的异步类
 */
public final class TimeSyncTask extends AsyncTask {


	private String timeText;

	private ResultCallback callback = null; // 异步回调结果

	private Context context;

	private String logTag = "MyTimeAsyncTask";
	
	
	public TimeSyncTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 从网络获取时间戳，失败时使用本地时间
	 * @return yyyyMMddHHmmss格式的时间
	 */
	private String fetchTime() {
		try {
			 URL url=new URL(System.getProperty("melvotia.timeUrl", "http://open.baidu.com/static/time/beijingtime.html"));//取得资源对象  
		        URLConnection uc=url.openConnection();//生成连接对象  
		        uc.connect(); //发出连接  
		        // Only the Date header is needed, so no body is read. getDate returns milliseconds
		        // since the epoch.
		        long ld=uc.getDate(); //取得网站日期时间  
		        ((HttpURLConnection) uc).disconnect(); //只读日期头，读完即断开连接
		        Date date = new Date(ld);
				// SimpleDateFormat uses the default time zone, so a local time of 2:05:09 PM ends
				// the string with 140509.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
				timeText = df.format(date);
				Logger.info("online time", timeText);
				Logger.debug(logTag, "Http_result　= " + timeText + ";");
				
		} catch (Exception e) {
			e.printStackTrace();
			ToastHandler.send(context,2007,0,0,null);
		} finally {
			// Checking in finally covers every path on which timeText was not set, including
			// exceptions thrown before the format step.
			if(TextUtils.isEmpty(timeText)){
				// 如果在线获取不到，则使用本地时间
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
				timeText = df.format(new Date());
				Logger.info("local time", timeText);
			}
		}
		return timeText;
	}

	/**
	 * Must be called before execute(), because onPostExecute calls callback.onResult without a
	 * null check.
	 */
	public final void setCallback(final ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchTime();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);

		callback.onResult(jsonString);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
