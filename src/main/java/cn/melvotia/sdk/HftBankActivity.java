/*
 * Builds a screen with a title bar, a hidden loading row and a JavaScript-enabled WebView, then
 * places an order through BankInitTask with signed parameters. openBankPage reads the reply. If
 * RetCode is 0, it loads the bank page for the returned AgentBillID and keeps the screen open.
 * Otherwise it sends the raw result to the log service, shows a toast and finishes. The back key
 * opens a quit dialog guarded by dialogShowing. showToastAndFinish, releaseAndFinish(true) and
 * onDestroy each stop timeoutTimer when it is set.
 */
package cn.melvotia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvotia.sdk.dialog.DialogBuilder;
import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.BankInitTask;
import cn.melvotia.sdk.http.ResultCallback;
import cn.melvotia.sdk.session.FormattedCountDownTimer;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import org.json.JSONObject;

/**
 * 银行卡支付：下单后在WebView中打开支付平台的银行卡页面，返回地址带着订单号回到收银台查询
 */
public class HftBankActivity extends HftBaseActivity {
	static String TAG = "HftBankActivity";
	/**
	 * The activity itself, passed wherever a Context is needed, including to listener classes.
	 */
	Context context = this;
	/**
	 * agentBillId stays null until an order reply has RetCode 0.
	 */
	String orderId, goodsName, payAmount, notifyUrl, extendsInfo, agentBillId;
	/** 应用ID、渠道ID、支付类型、设备型号，用于日志 */
	String appId, channelId, payType, deviceModel;
	/** 页面正在加载 */
	boolean processing = false;
	/** 页面超时计时中 */
	boolean timerRunning = false;
	/**
	 * May be unset when the page closes, so every stopTimer call here checks it for null first.
	 */
	FormattedCountDownTimer timeoutTimer;
	LinearLayout loadingLayout;
	WebView webView;
	Dialog dialog;
	/**
	 * True while the quit dialog is up; showQuitDialog returns early while set and
	 * releaseAndFinish clears it.
	 */
	private boolean dialogShowing = false;
	SafeHandler orderListener = new PayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the extras Bundle exists, a missing key becomes an empty string, which keeps
			// null out of the sign and the request.
			orderId = bundle.getString("order_id") == null ? "" : bundle.getString("order_id");
			goodsName = bundle.getString("goods_name") == null ? "" : bundle.getString("goods_name");
			payAmount = bundle.getString("pay_amount") == null ? "" : bundle.getString("pay_amount");
			notifyUrl = bundle.getString("notify_url") == null ? "" : bundle.getString("notify_url");
			extendsInfo = bundle.getString("extends_info") == null ? "" : bundle.getString("extends_info");
		}
		// Concatenating with an empty string turns the value into text for the sign and the
		// request.
		appId = HftUtils.getMetaAppId(context) + "";
		channelId = HftUtils.getChannelId(context) + "";
		// Fixed pay type, used in the sign, the order request and the log call.
		payType = "6";
		// Model and release are joined with no separator, for example model X and release 9 give
		// X9.
		deviceModel = Build.MODEL + Build.VERSION.RELEASE;

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);

		// 标题栏，页面不在加载时点击确认是否放弃
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundDrawable(HftUtils.createButtonSelector(context, "#ffff6a47", "#ffff6600"));
		ImageView backArrow = new ImageView(context);
		backArrow.setBackgroundDrawable(HftUtils.loadAssetDrawable(context, "melvotia_pic/melvotia_ui_left_arrow.png"));
		TextView titleView = new TextView(context);
		titleView.setText(StringResources.get(StringKey.HftUnionPay));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.WHITE);
		titleBar.addView(backArrow);
		titleBar.addView(titleView);
		titleBar.setOnClickListener(new ReloadClickListener(this));

		// 加载中
		loadingLayout = new LinearLayout(context);
		loadingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context);
		TextView loadingText = new TextView(context);
		loadingText.setText(StringResources.get(StringKey.HftInitData));
		loadingLayout.addView(progressBar);
		loadingLayout.addView(loadingText);
		// INVISIBLE hides the row but keeps its space in the layout.
		loadingLayout.setVisibility(View.INVISIBLE);

		webView = new WebView(context);
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PayWebViewClient(this));
		webView.setOnLongClickListener(new NoLongClickListener(this));

		mainLayout.addView(titleBar);
		mainLayout.addView(loadingLayout);
		mainLayout.addView(webView);
		setContentView(mainLayout);

		// 先下单取得订单号，再打开银行卡页面
		showDialog(true);
		String returnUrl = ApiConfig.yeePayReturnUrl;
		// The sign covers order id, amount, return URL, app id, channel id, pay type and notify
		// URL, keyed with app key plus channel key; the same values are passed to BankInitTask
		// below.
		String sign = HftUtils.buildPaySign(orderId, payAmount, returnUrl, appId, channelId, payType, notifyUrl,
				HftUtils.getAppKey(context) + HftUtils.getChannelKey(context));
		// Arguments are positional, so their order must match BankInitTask's constructor.
		BankInitTask task = new BankInitTask(context, ApiConfig.baseUrl + ApiConfig.thirdPayOrderPath, appId,
				channelId, payType, orderId, payAmount, notifyUrl, returnUrl, goodsName, "1", deviceModel,
				extendsInfo, sign);
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String res) {
				openBankPage(res);
			}
		});
		task.execute("");
	}

	/**
	 * 下单成功后打开银行卡页面，否则提示并关闭
	 */
	private void openBankPage(String result) {
		// Dismissed first so neither the success path nor the failure path leaves the loading
		// dialog showing.
		showDialog(false);
		// Default text, replaced only by a non-empty RetMsg.
		String error = StringResources.get(StringKey.HftInitOrderFail);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// Integer.valueOf throws on non-numeric RetCode; the catch then falls through to
				// the failure path with the default text.
				if (json.has("RetCode") && Integer.valueOf(json.getString("RetCode")) == 0) {
					agentBillId = json.getString("AgentBillID");
					// agentBillId is appended as the trade_no query value without URL encoding.
					webView.loadUrl(ApiConfig.baseUrl + ApiConfig.yeePayOnePath + "?trade_no=" + agentBillId);
					// Returning skips the log and finish calls, so a successful order keeps the
					// page open.
					return;
				}
				// optString gives an empty string for a missing RetMsg, which keeps the default
				// error.
				String msg = HftUtils.unescapeUnicode(json.optString("RetMsg"));
				if (!TextUtils.isEmpty(msg)) {
					error = msg;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty result, a non-zero RetCode or a parse exception; the raw result goes
		// into the log text.
		HftUtils.startLogService(context, appId, channelId, payAmount, goodsName, orderId, "", "Bank PlaceOrder result=" + result, "10", payType, "11", deviceModel);
		showToastAndFinish(error);
	}

	/**
	 * 显示或关闭加载中
	 */
	void showDialog(boolean show) {
		if (show) {
			showDialog(StringResources.get(StringKey.HftInitData));
		} else {
			dismissDialog();
		}
	}

	void showToastAndFinish(String message) {
		// Dialog and timer are shut down before finish so neither outlives the activity.
		dismissDialog();
		if (timeoutTimer != null) {
			timeoutTimer.stopTimer();
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 提示框已关闭；finish为true时关闭页面
	 */
	void releaseAndFinish(boolean finish) {
		// Cleared even when not finishing, so the next back press can show the quit dialog again.
		dialogShowing = false;
		if (finish) {
			if (timeoutTimer != null) {
				timeoutTimer.stopTimer();
			}
			finish();
		}
	}

	/**
	 * 确认是否放弃支付
	 */
	void showQuitDialog() {
		// Stops a second show while the dialog is already up.
		if (dialogShowing) {
			return;
		}
		// Built once and reused; setCancelable(false) means only its buttons close it.
		if (dialog == null) {
			dialog = new DialogBuilder(context)
					.setTitle(StringResources.get(StringKey.HftDialogHint))
					.setMessage(StringResources.get(StringKey.HftQuitSdkPay))
					.setPositiveButton(StringResources.get(StringKey.HftConfirm), new CancelDialogListener(this))
					.setNegativeButton(StringResources.get(StringKey.HftQuit), new BankDismissListener(this))
					.create();
			dialog.setCancelable(false);
		}
		dialog.show();
		dialogShowing = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default finish never runs and the user leaves
		// through the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Stops the timer so its callback cannot fire after destruction.
		if (timeoutTimer != null) {
			timeoutTimer.stopTimer();
		}
		super.onDestroy();
	}
}
