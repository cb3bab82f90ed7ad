/*
 * Shows a phone-number entry screen built entirely in code and fills it with the number saved
 * under the "phone" preference. The next button is enabled only while the text is exactly 11
 * characters long. NextStepClickListener handles its taps. handleCmdInfoResult reads the server's
 * JSON reply. On status 0 it stores the parsed CmdInfos list in DataHolder and opens
 * HftCaptchaActivity with the order, the phone, the trade number and the channel description in a
 * bundle. Statuses 23 and 24 show the server message and close the screen, and other failures only
 * show a toast.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvotia.sdk.util.DataHolder;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.SharedPrefs;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;
import cn.melvotia.sdk.view.ClearEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HftPhoneInputActivity extends HftBaseActivity {
	static String TAG = "HftSdkPayActivity";
	/**
	 * orderId, goodsName, payAmount and extendsInfo come from the intent extras. appId, signKey
	 * and channelId come from HftUtils in onCreate. tradeNo and channelDesc come from the server
	 * reply.
	 */
	String  orderId,goodsName,payAmount,extendsInfo,appId,signKey, channelId,tradeNo,channelDesc,phone;
	SharedPrefs prefs;
	Context context = this;
	/**
	 * Raw list of the maps built by parseJsonToMap, one per CmdInfos entry. It is replaced on each
	 * successful reply.
	 */
	ArrayList cmdInfos = null;
	private LinearLayout titleBar;

	private ImageView backArrow;

	private TextView titleView;

	private TextView phoneLabel;

	ClearEditText phoneInput;

	private Button nextButton;

	/**
	 * Calls overridePendingTransition right after finish so that closing this screen slides out to
	 * the right.
	 */
	private void exitWithAnimation() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * This is the only gate on the next button: orange with white text when enabled, grey with
	 * light-grey text when disabled.
	 */
	private void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextButton.setBackgroundDrawable(HftUtils.createRoundedBackground(
					context, "#ffff6600"));
			nextButton.setTextColor(Color.WHITE);
			nextButton.setEnabled(true);
		} else {
			nextButton.setBackgroundDrawable(HftUtils.createRoundedBackground(
					context, "#ffD8D8D8"));
			nextButton.setTextColor(Color.LTGRAY);
			nextButton.setEnabled(false);
		}

	}

	/**
	 * 处理获取验证码指令接口的返回结果
	 */
	static void handleCmdInfoResult(HftPhoneInputActivity activity, String result) {
		// An empty reply or one without StatusCode shows the network-error toast and returns
		// early. The finally block still runs after these returns.
		if (TextUtils.isEmpty(result)) {
			activity.dismissDialog();
			Logger.i(TAG, StringResources.get(StringKey.HftNetDataError));
			Toast.makeText(activity.context, StringResources.get(StringKey.HftNetDataError),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (!json.has("StatusCode")) {
				activity.dismissDialog();
				Logger.i(TAG, StringResources.get(StringKey.HftNetDataError));
				Toast.makeText(activity.context, StringResources.get(StringKey.HftNetDataError),
						Toast.LENGTH_SHORT).show();
				return;
			}
			int statusCode = Integer.valueOf(json.getString("StatusCode"));
			// TradeNo, ChannelDesc and StatusMsg are read before the switch, so a reply missing
			// any of them throws for every status code and ends in the catch with the generic
			// toast.
			activity.tradeNo = json.getString("TradeNo");
			activity.channelDesc = json.getString("ChannelDesc");
			Logger.d("code", "code=" + statusCode);
			String statusMsg = HftUtils.unescapeUnicode(json.getString("StatusMsg"));
			switch (statusCode) {
			case 0: {
				// optJSONArray returns null when CmdInfos is absent. The length call then throws,
				// and the catch below shows the generic toast.
				JSONArray array = json.optJSONArray("CmdInfos");
				activity.cmdInfos = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					activity.cmdInfos.add(HftUtils.parseJsonToMap(item.toString().trim()));
				}
				// The command list is shared through the DataHolder singleton's items field, while
				// the scalar values travel in the bundle.
				DataHolder.getInstance().items = activity.cmdInfos;
				Bundle bundle = new Bundle();
				bundle.putString("order_id", activity.orderId);
				bundle.putString("goods_name", activity.goodsName);
				bundle.putString("pay_phone", activity.phone);
				bundle.putString("pay_amount", activity.payAmount);
				bundle.putString("extends_info", activity.extendsInfo);
				bundle.putString("trade_no", activity.tradeNo);
				bundle.putString("channel_desc", activity.channelDesc);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(activity.context, HftCaptchaActivity.class);
				activity.startActivity(intent);
				break;
			}
			// Only these two codes close the phone screen. Any other nonzero code leaves it open
			// so the user can retry.
			case 23:
			case 24:
				Toast.makeText(activity.context, statusMsg, Toast.LENGTH_SHORT).show();
				activity.exitWithAnimation();
				break;
			default:
				if (!TextUtils.isEmpty(statusMsg)) {
					Toast.makeText(activity.context, statusMsg, Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(activity.context, StringResources.get(StringKey.HftNetDataError),
						Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.context, StringResources.get(StringKey.HftNetDataError),
					Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on every path, including the early returns above, so the dialog is always
			// dismissed.
			activity.dismissDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root is a vertical layout holding a title row with a back arrow and a title, a white
		// phone row with a label and an input, and a row with the next button.
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setBackgroundColor(0xffe3e3e3);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		mainLayout.setLayoutParams(layoutParams);

		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topTitle = new LinearLayout(context);
		topTitle.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topTitle.setBackgroundColor(0xffff6a47);

		titleBar = new LinearLayout(context);
		LayoutParams titleBarParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		titleBar.setLayoutParams(titleBarParams);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		// The whole title bar is the back target, and its pressed state switches between the two
		// oranges.
		titleBar.setBackgroundDrawable(HftUtils.createButtonSelector(context, "#ffff6a47", "#ffff6600"));

		backArrow = new ImageView(context);
		backArrow.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		Drawable drawableBackArrow = HftUtils.loadAssetDrawable(context, "melvotia_pic/melvotia_ui_left_arrow.png"); 
		backArrow.setBackgroundDrawable(drawableBackArrow);

		titleView = new TextView(context);
		titleView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView.setText(StringResources.get(StringKey.HftPhoneInput));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		titleView.setTextColor(Color.WHITE);
		
		titleBar.addView(backArrow);
		titleBar.addView(titleView);

		topTitle.addView(titleBar);

		LinearLayout phoneLayout = new LinearLayout(context);

		LayoutParams phoneParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneParams.gravity = Gravity.CENTER_VERTICAL;
		phoneParams.setMargins(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(
				context, 10), HftUtils.dp2px(context, 10));
		phoneLayout.setLayoutParams(phoneParams);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

		phoneLayout.setBackgroundColor(Color.WHITE);

		phoneLabel = new TextView(context);
		LayoutParams labelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_VERTICAL;
		phoneLabel.setLayoutParams(labelParams);
		phoneLabel.setGravity(Gravity.CENTER_VERTICAL);
		phoneLabel.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(
				context, 10), HftUtils.dp2px(context, 10));

		phoneLabel.setText(StringResources.get(StringKey.HftPhoneNum));

		phoneInput = new ClearEditText(context);
		LayoutParams editParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.gravity = Gravity.CENTER_VERTICAL;
		phoneInput.setLayoutParams(editParams);
		Drawable drawableClear = HftUtils.createScaledButtonSelector(context, "melvotia_pic/melvotia_clear_normal.9.png", "melvotia_pic/melvotia_clear_pressed.9.png");
		// setCompoundDrawables uses the drawable's bounds as they are, so the clear icon needs
		// explicit bounds to be visible.
		drawableClear.setBounds(0, 0, drawableClear.getMinimumWidth(),
				drawableClear.getMinimumHeight());
		phoneInput.setCompoundDrawables(null, null, drawableClear, null);
		phoneInput.setBackgroundDrawable(null);
		phoneInput.setHint(StringResources.get(StringKey.HftPhoneInput));

		// The number input type limits the keyboard to digits. Nothing else checks the content.
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setPadding(HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5), HftUtils.dp2px(context, 5),
				HftUtils.dp2px(context, 5));

		phoneInput.setSingleLine(true);
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		phoneInput.getPaint().setFakeBoldText(true);

		// keyListener is a field initializer, so it is already set before onCreate runs.
		phoneInput.setOnKeyListener(keyListener);

		phoneLayout.addView(phoneLabel);
		phoneLayout.addView(phoneInput);

		LinearLayout buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(HftUtils.dp2px(context, 15),
				HftUtils.dp2px(context, 15), HftUtils.dp2px(context, 15),
				HftUtils.dp2px(context, 15));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(buttonLayoutParams);

		nextButton = new Button(context);
		LayoutParams nextButtonParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		nextButtonParams.gravity = Gravity.BOTTOM;

		nextButton.setLayoutParams(nextButtonParams);
		nextButton.setBackgroundDrawable(HftUtils.createRoundedBackground(
				context, "#ffD8D8D8"));
		nextButton.setGravity(Gravity.CENTER);

		nextButton.setPadding(HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10), HftUtils.dp2px(
				context, 10), HftUtils.dp2px(context, 10));
		nextButton.setTextColor(Color.LTGRAY);
		nextButton.setText(StringResources.get(StringKey.HftNextStep));

		buttonLayout.addView(nextButton);

		mainLayout.addView(topTitle);

		mainLayout.addView(phoneLayout);
		mainLayout.addView(buttonLayout);
		setContentView(mainLayout);
		Bundle bundle = getIntent().getExtras();
		// Each missing extra becomes "". If there are no extras at all, these fields stay null.
		if (bundle != null) {
			
			orderId = bundle.getString("order_id") == null ? ""
					: bundle.getString("order_id");
			goodsName = bundle.getString("goods_name") == null ? ""
					: bundle.getString("goods_name");
			payAmount = bundle.getString("pay_amount") == null ? ""
					: bundle.getString("pay_amount");
			extendsInfo = bundle.getString("extends_info") == null ? ""
					: bundle.getString("extends_info");
		}
		prefs=	SharedPrefs.getInstance(context);
		// The saved number defaults to "" and is put into the input so returning users can go
		// straight to the next step.
		phone=prefs.load("phone", "");
		phoneInput.setText(phone);
		appId =HftUtils.getMetaAppId(context)+"";
		// The signing key is the app key followed by the channel key.
		signKey =HftUtils.getAppKey(context)+HftUtils.getChannelKey(context);
		channelId = HftUtils.getChannelId(context)+"";
		cmdInfos = new ArrayList();

		// The button starts enabled only when the saved number is exactly 11 characters long. An
		// empty value or a 10-character value leaves it disabled.
		if (!TextUtils.isEmpty(phone)) {
			if (phone.length() == 11) {
				setNextEnabled(true);
			} else {
				setNextEnabled(false);
			}
		} else {
			setNextEnabled(false);
		}
		// Tapping the title bar does the same as exitWithAnimation.
		titleBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phoneText = s.toString();							


				// Checked on every edit, so deleting one character from an 11-character entry
				// disables the button again.
				if (phoneText.length() == 11) {
					setNextEnabled(true);
				} else {
					setNextEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The listener receives this activity and so can read its fields.
		nextButton.setOnClickListener(new NextStepClickListener(this));

	}

	private View.OnKeyListener keyListener = new PhoneKeyListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After exitWithAnimation the back event is still passed to super.onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			exitWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}

}
