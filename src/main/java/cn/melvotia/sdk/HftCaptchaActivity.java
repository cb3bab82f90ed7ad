/*
 * Runs the captcha step of phone-bill payment. onCreate reads the order from the Intent, builds
 * the form and sends message 0 to CaptchaMessageHandler. Resending goes through TimeSyncTask and
 * CaptchaSignCallback, and notifyVerifyResult turns the reply into handler messages 0 to 3.
 * Submitting ends in notifySubmitResult. On StatusCode 0 it cancels the countdown, reports
 * onPaySuccess with the order fields and calls finishAll. Otherwise it shows the error in red. The
 * listener classes work on session, dialogShowing and countingDown together with the activity.
 * Each closing path cancels the countdown.
 */
package cn.melvotia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvotia.sdk.api.MelvoTiaApi;
import cn.melvotia.sdk.dialog.DialogBuilder;
import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.http.TimeSyncTask;
import cn.melvotia.sdk.session.TextCountDownTimer;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 话费支付的验证码页面：下单时已发出验证码，这里倒计时、重新获取、输入并提交验证码
 */
public class HftCaptchaActivity extends HftBaseActivity {
	static String TAG = "HftCaptchaActivity";
	/**
	 * The activity itself, passed wherever a Context is needed.
	 */
	Context context = this;
	String orderId, goodsName, payPhone, payAmount, extendsInfo, tradeNo, channelDesc;
	/** 应用ID、渠道ID、签名密钥（应用密钥+渠道密钥） */
	String deviceId, channelId, signKey, appId;
	String captchaCode;
	/** 正在倒计时 */
	boolean countingDown = false;
	/**
	 * Null until a countdown exists, so each cancel call checks it first.
	 */
	TextCountDownTimer session;
	Dialog confirmDialog;
	/**
	 * True while the quit dialog is up; showQuitDialog returns early while set and
	 * releaseAndFinish clears it.
	 */
	private boolean dialogShowing = false;

	TextView captchaHintView;
	TextView captchaErrorView;
	TextView requestCaptchaView;
	EditText captchaInput;
	private Button submitButton;

	/**
	 * SafeHandler binds to the main looper, so messages sent from network callbacks update views
	 * on the UI thread.
	 */
	private SafeHandler handler = new CaptchaMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the extras Bundle exists, a missing key becomes an empty string instead of
			// null.
			orderId = bundle.getString("order_id") == null ? "" : bundle.getString("order_id");
			goodsName = bundle.getString("goods_name") == null ? "" : bundle.getString("goods_name");
			payPhone = bundle.getString("pay_phone") == null ? "" : bundle.getString("pay_phone");
			payAmount = bundle.getString("pay_amount") == null ? "" : bundle.getString("pay_amount");
			extendsInfo = bundle.getString("extends_info") == null ? "" : bundle.getString("extends_info");
			tradeNo = bundle.getString("trade_no") == null ? "" : bundle.getString("trade_no");
			channelDesc = bundle.getString("channel_desc") == null ? "" : bundle.getString("channel_desc");
		}
		deviceId = HftUtils.getMetaAppId(context) + "";
		channelId = HftUtils.getChannelId(context) + "";
		// App key followed by channel key, computed once here.
		signKey = HftUtils.getAppKey(context) + HftUtils.getChannelKey(context);
		appId = HftUtils.getMetaAppId(context) + "";

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setBackgroundColor(0xffe3e3e3);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// 标题栏，点击后确认是否放弃
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setBackgroundDrawable(HftUtils.createButtonSelector(context, "#ffff6a47", "#ffff6600"));
		ImageView backArrow = new ImageView(context);
		backArrow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Drawable arrow = HftUtils.loadAssetDrawable(context, "melvotia_pic/melvotia_ui_left_arrow.png");
		backArrow.setBackgroundDrawable(arrow);
		TextView titleView = new TextView(context);
		titleView.setText(StringResources.get(StringKey.HftPhonePay));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.WHITE);
		titleBar.addView(backArrow);
		titleBar.addView(titleView);
		titleBar.setOnClickListener(new CaptchaConfirmClickListener(this));

		// 支付信息
		TextView phoneView = new TextView(context);
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins of 10dp on the left, top and right and none at the bottom; dp2px scales them for
		// screen density.
		rowParams.setMargins(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), 0);
		phoneView.setLayoutParams(rowParams);
		phoneView.setText(StringResources.get(StringKey.HftPhoneNum) + "：" + payPhone + "    " + payAmount + StringResources.get(StringKey.HftYuan));
		phoneView.setTextColor(Color.BLACK);

		captchaHintView = new TextView(context);
		// A copy of rowParams keeps the same margins while giving this view its own params object.
		captchaHintView.setLayoutParams(new LayoutParams(rowParams));
		// Uses the channel description when one was passed, otherwise a default prompt.
		captchaHintView.setText(TextUtils.isEmpty(channelDesc) ? "请输入短信验证码" : channelDesc);
		captchaHintView.setTextColor(0xffa4a4a4);

		// 验证码输入与重新获取
		LinearLayout codeLayout = new LinearLayout(context);
		LayoutParams codeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeParams.setMargins(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
		codeLayout.setLayoutParams(codeParams);
		codeLayout.setOrientation(LinearLayout.HORIZONTAL);
		codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLayout.setBackgroundColor(Color.WHITE);
		captchaInput = new EditText(context);
		// Width 0 with weight 1 lets the input take all the width the resend view leaves.
		captchaInput.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// A null background removes the EditText's default underline.
		captchaInput.setBackgroundDrawable(null);
		captchaInput.setHint("请输入验证码");
		// The numeric input type brings up a number keyboard for the code.
		captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		captchaInput.setSingleLine(true);
		captchaInput.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
		requestCaptchaView = new TextView(context);
		requestCaptchaView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		requestCaptchaView.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10));
		requestCaptchaView.setText(StringResources.get(StringKey.HftGetCaptchaAgain));
		requestCaptchaView.setTextColor(Color.BLACK);
		codeLayout.addView(captchaInput);
		codeLayout.addView(requestCaptchaView);

		captchaErrorView = new TextView(context);
		captchaErrorView.setLayoutParams(new LayoutParams(rowParams));

		submitButton = new Button(context);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(HftUtils.dp2px(context, 15), HftUtils.dp2px(context, 15), HftUtils.dp2px(context, 15), HftUtils.dp2px(context, 15));
		submitButton.setLayoutParams(buttonParams);
		submitButton.setText("确认支付");
		// Submit starts greyed out and disabled until enableSubmitButton(true) is called.
		enableSubmitButton(false);

		mainLayout.addView(titleBar);
		mainLayout.addView(phoneView);
		mainLayout.addView(captchaHintView);
		mainLayout.addView(codeLayout);
		mainLayout.addView(captchaErrorView);
		mainLayout.addView(submitButton);
		setContentView(mainLayout);

		requestCaptchaView.setOnClickListener(new CaptchaResendClickListener(this));
		captchaInput.addTextChangedListener(new CaptchaInputWatcher(this));
		captchaInput.setOnKeyListener(new CaptchaKeyListener(this));
		submitButton.setOnClickListener(new CaptchaSubmitClickListener(this));

		// 下单时验证码已经发出，开始倒计时
		handler.sendEmptyMessage(0);
	}

	void enableSubmitButton(boolean enabled) {
		// Background, text colour and enabled flag change together, so the look matches whether
		// taps are accepted.
		submitButton.setBackgroundDrawable(HftUtils.createRoundedBackground(context, enabled ? "#ffff6600" : "#ffD8D8D8"));
		submitButton.setTextColor(enabled ? Color.WHITE : Color.LTGRAY);
		submitButton.setEnabled(enabled);
	}

	/**
	 * 重新获取验证码：取得时间戳后重新提交话费订单
	 */
	void toGetCaptcha() {
		// Disabled at once so taps during the request cannot start a second one.
		requestCaptchaView.setEnabled(false);
		TimeSyncTask sync = new TimeSyncTask(context);
		// The timestamp result goes to CaptchaSignCallback.
		sync.setCallback(new CaptchaSignCallback(this));
		sync.execute(new String[] { "" });
	}

	/**
	 * 处理重新获取验证码（重新下单）的结果
	 */
	void notifyVerifyResult(String result) {
		// Message codes: 1 for an empty reply, 3 for a missing StatusCode or any exception, 2 for
		// a non-zero status, and 0 with a new tradeNo on success.
		if (TextUtils.isEmpty(result)) {
			handler.sendEmptyMessage(1);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (!json.has("StatusCode")) {
				handler.sendEmptyMessage(3);
				return;
			}
			// Integer.valueOf throws on non-numeric text, which the catch maps to message 3.
			int statusCode = Integer.valueOf(json.getString("StatusCode"));
			Logger.d(TAG, "code=" + statusCode);
			if (statusCode == 0) {
				// The resent order replaces tradeNo, so later log calls here use the new value.
				tradeNo = json.getString("TradeNo");
				// Same message that onCreate sends.
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 处理提交验证码的结果：成功时通知应用并关闭支付页面，否则显示错误
	 */
	void notifySubmitResult(String result) {
		// Dismissed first so no outcome leaves the submitting dialog showing.
		dismissDialog();
		// Default text, kept for an empty reply, a missing StatusCode or a parse exception.
		String error = StringResources.get(StringKey.HftNetDataError);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("StatusCode")) {
					if (Integer.valueOf(json.getString("StatusCode")) == 0) {
						// The countdown is cancelled before reporting so it cannot tick during
						// shutdown.
						if (session != null) {
							session.cancel();
						}
						// The app receives these four order fields; values are empty strings when
						// the extras lacked them.
						HashMap params = new HashMap<>();
						params.put("order_id", orderId);
						params.put("pay_amount", payAmount);
						params.put("goods_name", goodsName);
						params.put("extends_info", extendsInfo);
						// Success is reported before finishAll closes the SDK screens.
						MelvoTiaApi.mMelvoTiaCallback.onPaySuccess(params);
						finishAll();
						return;
					}
					String msg = HftUtils.unescapeUnicode(json.optString("StatusMsg"));
					// A non-zero status shows StatusMsg when present, otherwise the wrong-code
					// text.
					error = TextUtils.isEmpty(msg) ? StringResources.get(StringKey.HftCaptchaNumError) : msg;
					// Only replies with a non-zero StatusCode are logged; empty or unparsable
					// replies show the error without a log call.
					HftUtils.startLogService(context, deviceId, channelId, payAmount, goodsName, orderId, tradeNo, "SubmitCode result=" + result, "10", "1", "11", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The hint and error lines both turn red on any failure.
		captchaHintView.setTextColor(Color.RED);
		captchaErrorView.setTextColor(Color.RED);
		captchaErrorView.setText(error);
		Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 放弃当前验证码，回到手机号页面重新下单
	 */
	void refresh() {
		// Finishes with the dialog flag cleared and the countdown stopped, then plays a slide-back
		// animation.
		releaseAndFinish(true);
		// Called after finish so the override applies to the closing transition.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 提示框已关闭；finish为true时停止倒计时并关闭页面
	 */
	void releaseAndFinish(boolean finish) {
		// Cleared even when not finishing, so the quit dialog can be shown again.
		dialogShowing = false;
		if (finish) {
			if (session != null) {
				session.cancel();
			}
			// Reset together with the cancel so the flag never reports a countdown that has
			// stopped.
			countingDown = false;
			// Dismisses any loading dialog so none stays showing on the finishing activity.
			dismissDialog();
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
		if (confirmDialog == null) {
			confirmDialog = new DialogBuilder(context)
					.setTitle(StringResources.get(StringKey.HftDialogHint))
					.setMessage(StringResources.get(StringKey.HftQuitSdkPay))
					.setPositiveButton(StringResources.get(StringKey.HftConfirm), new CaptchaDismissListener(this))
					.setNegativeButton(StringResources.get(StringKey.HftQuit), new CaptchaCancelListener(this))
					.create();
			confirmDialog.setCancelable(false);
		}
		confirmDialog.show();
		dialogShowing = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default finish never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Stops ticks from updating views after destruction.
		if (session != null) {
			session.cancel();
		}
		super.onDestroy();
	}
}
