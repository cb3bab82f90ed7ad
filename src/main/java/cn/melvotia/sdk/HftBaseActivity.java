/*
 * Base Android activity that registers every live instance in one static list, builds name/value
 * parameter lists for payment and query requests, and shows or hides two kinds of blocking loading
 * indicators. onCreate adds the instance to the list and onDestroy closes its indicators and
 * removes it, while finishAll asks every listed activity to finish. Each show method sets a flag
 * that its matching dismiss method checks, so a dismiss does nothing unless the matching show ran
 * and the dialog field is still set.
 */
package cn.melvotia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvotia.sdk.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("unchecked")
public class HftBaseActivity extends Activity {
	private static String logTag = HftBaseActivity.class.getSimpleName();
	
	/**
	 * Raw list shared by all subclass instances; it is filled in onCreate and emptied entry by
	 * entry in onDestroy.
	 */
	private static List activityList = new LinkedList();
	
	private ProgressDialog progressDialog;
	private Dialog loadingDialog;
	/**
	 * Holds the activity itself; it is used as the context for the dialogs and views built below.
	 */
	private Context context = this;
	private boolean progressShowing = false;	
	private boolean dialogShowing = false;
	
	/**
	 * Reads the arguments by position: index 0 is pay_type, 1 is agent_id and so on up to 13 for
	 * sign, so callers must pass at least 14 values in exactly this order.
	 */
	protected static List buildPayParams(String...payParams) {
		//创建参数队列
		List params = new ArrayList();
		
		// If an argument is missing (for example, only 10 values) or null, the exception is logged
		// and the list comes back holding only the pairs added before the failure.
		try {
			//加入请求参数到请求队列中
			params.add(new BasicNameValuePair("pay_type", payParams[0]));
			params.add(new BasicNameValuePair("agent_id", payParams[1]));
			// The bill id and the sign are lowercased with the English locale, so the result does
			// not depend on the device language.
			params.add(new BasicNameValuePair("agent_bill_id", payParams[2].toLowerCase(Locale.ENGLISH)));
			params.add(new BasicNameValuePair("pay_amt", payParams[3]));
			params.add(new BasicNameValuePair("notify_url", payParams[4]));
			params.add(new BasicNameValuePair("return_url", payParams[5]));
			params.add(new BasicNameValuePair("user_ip", payParams[6]));
			params.add(new BasicNameValuePair("agent_bill_time", payParams[7]));
			// Goods name and note are URL-encoded using the gb2312 charset, so non-ASCII text
			// becomes percent-escaped gb2312 bytes.
			params.add(new BasicNameValuePair("goods_name", URLEncoder.encode(payParams[8], "gb2312")));
			params.add(new BasicNameValuePair("goods_num", payParams[9]));
			params.add(new BasicNameValuePair("remark", "no"));
			params.add(new BasicNameValuePair("goods_note", URLEncoder.encode(payParams[10], "gb2312")));
			params.add(new BasicNameValuePair("version", payParams[11]));
			// Base64.DEFAULT wraps the output every 76 characters and ends it with a newline.
			params.add(new BasicNameValuePair("meta_option", Base64.encodeToString(payParams[12].getBytes("gb2312"), Base64.DEFAULT)));
			params.add(new BasicNameValuePair("sign", payParams[13].toLowerCase(Locale.ENGLISH)));
			
			Logger.debug(logTag, "paramsa = " + params + ";");
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
		}
		
		return params;
	}
	
	/**
	 * Takes four positional values (version, agent_id, bill id, sign) and applies the same
	 * lowercasing and error handling as buildPayParams.
	 */
	protected static List buildQueryParams(String...payParams) {
		//创建参数队列
		List params = new ArrayList();

		try {
			//加入请求参数到请求队列中
			params.add(new BasicNameValuePair("version", payParams[0]));
			params.add(new BasicNameValuePair("agent_id", payParams[1]));
			params.add(new BasicNameValuePair("agent_bill_id", payParams[2].toLowerCase(Locale.ENGLISH)));
			params.add(new BasicNameValuePair("sign", payParams[3].toLowerCase(Locale.ENGLISH)));
			
			Logger.debug(logTag, "paramsa = " + params + ";");
		} catch (Exception e) {
			Logger.error(Log.getStackTraceString(e));
		}

		return params;
	}

	/**
	 * 清空关闭actvity
	 */
	public static void finishAll() {
		try {
			Logger.debug(logTag, "最后关闭所有(前)Activity = " + activityList + ";");
			// finish only requests closing; each activity leaves the list later in its own
			// onDestroy, so the list usually still holds the entries when the second log line
			// prints.
			for (Activity activity : (List<Activity>) activityList) {
				Logger.debug(logTag, "最后关闭所有 activity.getLocalClassName() = " + activity.getLocalClassName() + ";");
				activity.finish();
			}
			Logger.debug(logTag, "最后关闭所有(后)Activity = " + activityList + ";");			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭加载中
	 */
	protected final void dismissDialog() {
		// Checking the flag as well as null keeps a second call, or a call before showDialog, from
		// doing anything.
		if (loadingDialog != null && dialogShowing) {
			loadingDialog.dismiss();
			dialogShowing = false;
		}
	}
	
	/**
	 * 显示加载中
	 */
	protected final void showDialog(String str) {
		// No dialog is attached to an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		
		// A new dialog is created on each call and replaces the reference to any earlier one.
		loadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setCancelable(false);
		
		loadingDialog.show();
		
		// outer container centred in the dialog
		LinearLayout rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.CENTER;
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// grey frame
		LinearLayout frameLayout = new LinearLayout(context);
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		// The frame has a 10dp outer margin and the white area sits 5dp inside it, so the grey
		// shows as a 5dp border around the white content.
		frameParams.setMargins(HftUtils.dp2px(context, 10.0F), HftUtils.dp2px(context, 10.0F), HftUtils.dp2px(context, 10.0F), HftUtils.dp2px(context, 10.0F));
		frameLayout.setLayoutParams(frameParams);
		frameLayout.setGravity(Gravity.CENTER);
		frameLayout.setOrientation(LinearLayout.HORIZONTAL);
		// An eight-digit colour string is read as ARGB, so this grey is partly transparent.
		frameLayout.setBackgroundDrawable(HftUtils.createSolidBackground("#E1D8D8D8"));
		
		// white content area
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.CENTER;
		contentParams.setMargins(HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F));
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setBackgroundDrawable(HftUtils.createSolidBackground("#ffffff"));
		
		ProgressBar progressBar = new ProgressBar(context);
		// A 40dp square with 5dp padding on each side leaves a 30dp spinner.
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(HftUtils.dp2px(context, 40.0F), HftUtils.dp2px(context, 40.0F));
		barParams.gravity = Gravity.CENTER_VERTICAL;
		progressBar.setLayoutParams(barParams);
		progressBar.setPadding(HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F));
		
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		textView.setLayoutParams(textParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F), HftUtils.dp2px(context, 5.0F));
		// Sizing in sp lets the label follow the user's font scale setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		textView.setText(str);
		
		contentLayout.addView(progressBar);
		contentLayout.addView(textView);
		frameLayout.addView(contentLayout);
		rootLayout.addView(frameLayout);
		
		loadingDialog.setContentView(rootLayout);
		dialogShowing = true;
	}

	/**
	 * 关闭加载中
	 */
	protected final void dismissProgress() {
		if (progressDialog != null && progressShowing) {
			progressDialog.dismiss();
			progressShowing = false;
		}
	}
	
	/**
	 * 显示加载中
	 */
	protected final void showProgress(String str) {
		if(isFinishing()){
			return;
		}
		// ProgressDialog.show creates the dialog and displays it at once, with an empty title.
		progressDialog = ProgressDialog.show(context, "", str);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressShowing = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The crash handler is set up again on every activity creation.
		CrashHandler.getInstance().init(this);
		
		//添加到activity列表中
		activityList.add(this);
		Logger.debug(logTag, "activityList.add(" + this.getLocalClassName() + ");");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A dialog still showing is closed first. After these fields are cleared, dismissDialog and
		// dismissProgress do nothing.
		dismissDialog();
		dismissProgress();
		// The fields are cleared after the dismiss calls so that those calls can still reach the
		// dialogs.
		this.loadingDialog = null;
		this.progressDialog = null;
		//从activity列表中移除
		activityList.remove(this);
		Logger.debug(logTag, "activityList.remove(" + this.getLocalClassName() + ");");
		
		//回收内存
		System.gc();
	}

}
