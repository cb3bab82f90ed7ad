/*
 * Builds a crash report when a thread dies with an uncaught exception and hands it to the log
 * service. init stores the context and installs the shared instance as the default handler,
 * keeping the handler that was there before. setAppInfo supplies the order fields that decide
 * whether the report is sent. On a crash, the report joins the package version, every Build field
 * read by reflection and the full stack trace; then a CrashHandlerThread is started, the thread
 * sleeps three seconds, the earlier handler runs and the process is killed. init must run before
 * any crash, because the report reads the stored context.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import cn.melvotia.sdk.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context context;
	/**
	 * Filled again on every crash; the keys are the same each time, so later values overwrite
	 * earlier ones.
	 */
	private Map deviceInfo = new HashMap();
	private String appId;
	private String channelId;
	private String orderAmount;
	private String goodName;
    private String orderId;
    /**
     * Handler that was installed before init took over; it stays null when there was none, and
     * then nothing is delegated.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance;
	/**
	 * Creates the single shared instance on first use, checking a second time under the class lock
	 * so two racing callers don't each build one.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
 					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		// 再次初始化时保留最初的处理器，不把自己存成上一个
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		Logger.info("Crash", "Crash start");
	}

	// 最后一个参数不使用
	public final void setAppInfo(String appId, String channelId, String orderAmount, String goodName, String orderId, String agentBillId) {
		this.appId = appId;
		this.channelId = channelId;
		this.orderAmount = orderAmount;
		this.goodName = goodName;
		this.orderId = orderId;
		Logger.info("Crash", "mStrAppId =" + this.appId);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Logger.info("Crash", "sendLog");
		collectDeviceInfo(context);
		StringBuffer erromess = new StringBuffer();
		Iterator iterator = deviceInfo.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			// Each entry becomes one key=value line, e.g. versionCode 12 gives "versionCode=12\n".
			erromess.append(new StringBuilder(String.valueOf(key)).append("=").append(value).append("\n").toString());
		}

		StringWriter writer = new StringWriter();
		PrintWriter printwriter = new PrintWriter(writer);
		ex.printStackTrace(printwriter);
		// After the main trace, each cause in the chain is printed again in full, nearest cause
		// first.
		for (Throwable throwable = ex.getCause(); throwable != null; throwable = throwable.getCause()) {
			throwable.printStackTrace(printwriter);
		}

		printwriter.close();
		String result = writer.toString();
		erromess.append(result);
		
		
		// The report is sent only when every order field from setAppInfo is non-empty; otherwise
		// it is dropped, but the shutdown steps below still run.
		if (!TextUtils.isEmpty(this.appId) 
				&& !TextUtils.isEmpty(this.appId)
				&& !TextUtils.isEmpty(this.channelId)
				&& !TextUtils.isEmpty(this.orderAmount) 
				&& !TextUtils.isEmpty(this.goodName)
				&& !TextUtils.isEmpty(this.orderId)
				){
			
		HftUtils.startLogService(context, this.appId, this.channelId, 
				this.orderAmount, this.goodName, this.orderId, 
				"", erromess.toString(), "10", "1", "10","1.05");
		}
		
		if (ex != null) {
            new CrashHandlerThread(this).start();
		}

		if (ex == null && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// Holding the crashing thread for three seconds gives the started helper thread
				// and the log service that long before the process is ended.
				Thread.sleep(3000L);
			} catch (InterruptedException interruptedexcpetion) {
				Log.e("CrashHandler", "error : ", interruptedexcpetion);
			}
			// 提示过后交给宿主原有的处理器
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	private void collectDeviceInfo(Context context) {
		try {
			PackageManager packagemanager = context.getPackageManager();
			PackageInfo packageinfo = packagemanager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packageinfo != null) {
				String versionName = packageinfo.versionName == null ? "null" : packageinfo.versionName;
				String versionCode = new StringBuilder(String.valueOf(packageinfo.versionCode)).toString();
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			Log.e("CrashHandler", "an error occured when collect package info", namenotfoundexception);
		}
		Field fields[] = Build.class.getDeclaredFields();
		int count = fields.length;
		for (int index = 0; index < count; index++) {
			Field field = fields[index];
			try {
				field.setAccessible(true);
				// A static field whose value is null throws on toString; the catch skips just that
				// field, so the remaining fields are still collected.
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", new StringBuilder(String.valueOf(field.getName())).append(" : ").append(field.get(null)).toString());
			} catch (Exception exception) {
				Log.e("CrashHandler", "an error occured when collect crash info", exception);
			}
		}

	}
	 
}
