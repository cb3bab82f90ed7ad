/*
 * Runs a payment order through to the Heepay plugin and reports the outcome. onCreate reads the
 * order extras, signs them and starts BankInitTask with a JuhePayCallback attached.
 * handlePlaceOrderResult reads the JSON reply. When RetCode is 0 it stores the bill id, the time,
 * the agent id, the version and the IP on the activity, then starts PayTokenThread.
 * parseTokenResult and parseBillInfo pull single XML elements into a PayResult, and startHeepay
 * hands the token to the plugin. onActivityResult routes the plugin's reply to handler messages or
 * to queryOrder. The static helpers take the activity as a parameter and use its fields as shared
 * state.
 */
package cn.melvotia.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.melvotia.sdk.api.MelvoTiaApi;
import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.BankInitTask;
import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.PayResult;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;
import cn.melvotia.sdk.util.TlsSocketFactory;

import com.heepay.plugin.api.HeepayPlugin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HftJuhePayActivity extends HftBaseActivity{
	String payType;
	String orderId,goodsName,payAmount,orderTime,sourceType,deviceInfo,appId,channelId,referUrl,callbackUrl;
	private String extendsInfo,notifyUrl;
	static String TAG = "HftJuhePayActivity";
	Context context;

	
	
	/**
	 * Precondition: version, agentId and agentBillId are set only in the RetCode 0 branch of
	 * handlePlaceOrderResult. If this runs earlier, String.format writes the word "null" into the
	 * signed string.
	 */
	private void queryOrder() {
		String urlStr = ApiConfig.payQueryUrl;
		String signString = String.format(
				"version=%s&agent_id=%s&agent_bill_id=%s&key=%s", version,
				agentId, agentBillId, "YOUR_AGENT_KEY");
		String sign = HftUtils.md5(signString);
		List<NameValuePair> data = buildQueryParams(version, agentId,
				agentBillId, sign);
		// The progress dialog stays up while QueryOrderThread sends the signed query on its own
		// thread.
		showProgress(StringResources.get(StringKey.HftQueryResult));
		QueryOrderThread payQueryTask = new QueryOrderThread(HftJuhePayActivity.this,urlStr, data);
		payQueryTask.start();

	}
	
	
	
	
	
	
	/**
	 * 提示错误信息并关闭界面
	 */
	public final void showErrorAndExit(String message) {
		dismissProgress();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 通知支付结果
	 */
	public final void notifyPaySuccess() {
		dismissProgress();
		// The result map always carries these four keys. Each value is "" when its extra was
		// missing, and null when the activity started with no extras at all.
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("order_id", orderId);
		resultMap.put("pay_amount", payAmount);
		resultMap.put("goods_name", goodsName);
		resultMap.put("extends_info", extendsInfo);
		MelvoTiaApi.mMelvoTiaCallback.onPaySuccess(resultMap);
		// The success path calls finishAll, while the cancel and error paths call finish on this
		// activity only.
		finishAll();

	}
	
	public final void notifyPayCancel() {
		dismissProgress();
		Toast.makeText(context, StringResources.get(StringKey.MelvoTiaCancel),
				Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * onActivityResult posts empty messages 1003 and 1004 to this handler.
	 */
	SafeHandler handler = new JuhePayMessageHandler(HftJuhePayActivity.this);
	/**
	 * Holds the PayResult whose getOrderNo value startHeepay reads as the token id.
	 */
	PayResult payResult;
	/**
	 * agentBillId, version, agentId and userIp are filled in by handlePlaceOrderResult. tokenId is
	 * filled in by startHeepay.
	 */
	String tokenId,agentBillId, version, agentId,userIp;
	/**
	 * Set to "30" for payType "4" and to "22" for payType "5". For any other payType it stays
	 * null.
	 */
	String heepayPayType;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("resultCode", resultCode + "");
		// A result code of 0x1020 (4128) carries a respCode extra. "01" posts 1003 and "-1" posts
		// 1004. "00", any other code, or any other resultCode falls through to queryOrder, so the
		// outcome is checked with the server.
		if (resultCode == 0x1020) {
			String str = data.getExtras().getString("respCode");
			Logger.i("respCode", str + "");//str就是返回码
			if ("01".equals(str)) {
				handler.sendEmptyMessage(1003);
			} else if ("00".equals(str)) {
				queryOrder();
			} else if ("-1".equals(str)) {
				handler.sendEmptyMessage(1004);
			} else {
				queryOrder();
			}
		} else {
			queryOrder();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		// Each missing extra becomes "". If there are no extras at all, these fields stay null.
		if (bundle != null) {
			payType = bundle.getString("PayType") == null ? ""
					: bundle.getString("PayType");
			orderId = bundle.getString("order_id") == null ? ""
					: bundle.getString("order_id");
			goodsName = bundle.getString("goods_name") == null ? ""
					: bundle.getString("goods_name");
			payAmount = bundle.getString("pay_amount") == null ? ""
					: bundle.getString("pay_amount");
			extendsInfo = bundle.getString("extends_info") == null ? ""
					: bundle.getString("extends_info");
			notifyUrl = bundle.getString("notify_url") == null ? ""
					: bundle.getString("notify_url");
		}
		showProgress(StringResources.get(StringKey.HftInitData));

		sourceType = "1";
		// Model and release are joined with no separator. For example, model "Pixel 7" and release
		// "14" give "Pixel 714".
		deviceInfo = Build.MODEL + Build.VERSION.RELEASE;
		appId = HftUtils.getMetaAppId(context) + "";
		channelId = HftUtils.getChannelId(context) + "";
		referUrl = "www.baidu.com";
		// The signing key is the app key followed by the channel key. buildPaySign uses it
		// together with the order fields.
		String mkey = HftUtils.getAppKey(context)
				+ HftUtils.getChannelKey(context);
		String sign = HftUtils.buildPaySign(orderId, payAmount, referUrl,
				appId, channelId, payType, notifyUrl, mkey);

		// The positional arguments must follow BankInitTask's constructor order. The sign covers
		// only some of them: order, amount, refer URL, app, channel, pay type and notify URL.
		BankInitTask task = new BankInitTask(HftJuhePayActivity.this,
				ApiConfig.baseUrl + ApiConfig.thirdPayOrderPath, appId,
				channelId, payType, orderId, payAmount, notifyUrl,
				referUrl, goodsName, sourceType, deviceInfo, extendsInfo, sign);
		task.setCallback(new JuhePayCallback(HftJuhePayActivity.this));
		task.execute("");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press returns without reaching super.onKeyDown, so the default back handling
		// never starts while this screen is up.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Loads an empty KeyStore (load with null arguments) and wraps it in TlsSocketFactory. It
	 * registers http on port 80 and https on port 443, sets HTTP/1.1 with UTF-8, and uses a
	 * thread-safe connection manager. If any step throws, it returns a plain DefaultHttpClient
	 * with default settings.
	 */
	public static HttpClient createHttpClient() {
		DefaultHttpClient mHttpClient;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			mHttpClient = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			mHttpClient = new DefaultHttpClient();
		}
		return mHttpClient;

	}

	/**
	 * 解析返回的XML，取出token_id或错误信息
	 */
	static PayResult parseTokenResult(HftJuhePayActivity activity, InputStreamReader reader, PayResult result)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		int eventType = parser.getEventType();
		StringBuilder builder = new StringBuilder();
		// nextText moves the parser to the matching END_TAG, so next() continues after that
		// element. If token_id or error appears twice, the last value wins.
		for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				builder.append("<" + name + ">");
				Logger.d("tag", "tag:" + name);
				String text = "";
				if (name.equals("token_id")) {
					text = parser.nextText();
					result.setOrderNo(text);
					Logger.v("TokenID", "TokenID:" + text);
				} else if (name.equals("error")) {
					text = parser.nextText();
					// An error element both stores its text as the message and marks the result as
					// verified.
					result.markVerified(true);
					result.setMessage(text);
				}
				builder.append(text);
			} else if (eventType == XmlPullParser.END_TAG) {
				builder.append("<" + parser.getName() + "/>");
			}
		}
		return result;
	}

	/**
	 * 处理下单接口返回结果，成功后请求支付参数
	 */
	static void handlePlaceOrderResult(HftJuhePayActivity activity, String result) {
		// An empty reply, a reply with no RetCode, a nonzero code and a JSONException are each
		// logged through startLogService with codes "10" and "11", then end in showErrorAndExit.
		if (TextUtils.isEmpty(result)) {
			Logger.i(TAG, StringResources.get(StringKey.HftInitOrderFail));
			HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount,
					activity.goodsName, activity.orderId, activity.agentBillId, "PlaceOrder result empty", "10",
					activity.payType, "11", activity.deviceInfo);
			activity.showErrorAndExit(StringResources.get(StringKey.HftInitOrderFail));
		} else {
			try {
				JSONObject json = new JSONObject(result);
				if (!json.has("RetCode")) {
					Logger.i(TAG, StringResources.get(StringKey.HftInitOrderFail));
					HftUtils.startLogService(activity.context, activity.appId, activity.channelId,
							activity.payAmount, activity.goodsName, activity.orderId, activity.agentBillId,
							"PlaceOrder result=" + result, "10", activity.payType, "11", activity.deviceInfo);
					activity.showErrorAndExit(StringResources.get(StringKey.HftInitOrderFail));
				} else {
					int retCode = Integer.valueOf(json.getString("RetCode"));
					// getString throws JSONException when RetMsg is missing, so a reply that has
					// RetCode but no RetMsg ends in the catch below.
					String retMsg = HftUtils.unescapeUnicode(json.getString("RetMsg"));
					Logger.d(TAG, "code:" + retCode);
					switch (retCode) {
					case 0: {
						activity.agentBillId = json.getString("AgentBillID");
						activity.orderTime = json.getString("OrderTime");
						activity.agentId = "YOUR_AGENT_ID";
						activity.version = "1";
						activity.userIp = HftUtils.getLocalIpAddress();
						// The payType picks the plugin type and the notify URL. "4" gives "30"
						// with weixinNotifyUrl, and "5" gives "22" with alipayNotifyUrl. Any other
						// value leaves both null, and they are signed as "null".
						if (!TextUtils.isEmpty(activity.payType)) {
							if ("4".equals(activity.payType)) {
								activity.heepayPayType = "30";
								activity.callbackUrl = ApiConfig.weixinNotifyUrl;
							} else if ("5".equals(activity.payType)) {
								activity.heepayPayType = "22";
								activity.callbackUrl = ApiConfig.alipayNotifyUrl;
							}
						}
						// The field order in this string sets the MD5 value. For payType "5" the
						// string reads version=1&agent_id=…&pay_type=22&…&key=….
						String sign = HftUtils.md5(String.format(
								"version=%s&agent_id=%s&agent_bill_id=%s&agent_bill_time=%s&pay_type=%s&pay_amt=%s&notify_url=%s&user_ip=%s&key=%s",
								activity.version, activity.agentId, activity.agentBillId, activity.orderTime,
								activity.heepayPayType, activity.payAmount, activity.callbackUrl, activity.userIp,
								"YOUR_AGENT_KEY"));
						String urlStr = ApiConfig.payInitUrl;
						// Positions matter: buildPayParams takes these 14 values by index, with
						// the sign last at index 13.
						String[] params = new String[14];
						params[0] = activity.heepayPayType;
						params[1] = activity.agentId;
						params[2] = activity.agentBillId;
						params[3] = activity.payAmount;
						params[4] = activity.callbackUrl;
						params[5] = activity.referUrl;
						params[6] = activity.userIp;
						params[7] = activity.orderTime;
						params[8] = activity.goodsName;
						params[9] = activity.sourceType;
						params[10] = activity.deviceInfo;
						params[11] = activity.version;
						Context context = activity.context;
						// JSON array with an Android entry (the app name and the package name) and
						// an iOS entry whose fields are empty.
						String metaOption = "[{\"s\":\"Android\",\"n\":\"" + HftUtils.getAppName(context)
								+ "\",\"id\":\"" + context.getPackageName()
								+ "\"},{\"s\":\"IOS\",\"n\":\"\",\"id\":\"\"}]";
						Logger.i("getMetaOption", metaOption);
						params[12] = metaOption;
						params[13] = sign;
						List<NameValuePair> data = buildPayParams(params);
						// Starts the token request on a new thread using the signed parameters.
						new PayTokenThread(activity, urlStr, data).start();
						break;
					}
					default:
						// A non-empty RetMsg is shown to the user as is. Otherwise the generic
						// init-failure text is shown, and the log is sent with an empty bill id.
						if (!TextUtils.isEmpty(retMsg)) {
							HftUtils.startLogService(activity.context, activity.appId, activity.channelId,
									activity.payAmount, activity.goodsName, activity.orderId, activity.agentBillId,
									"PlaceOrder result code=" + retCode + "msg=" + retMsg, "10", activity.payType,
									"11", activity.deviceInfo);
							activity.showErrorAndExit(retMsg);
							break;
						}
						HftUtils.startLogService(activity.context, activity.appId, activity.channelId,
								activity.payAmount, activity.goodsName, activity.orderId, "",
								"PlaceOrder result code=" + retCode, "10", activity.payType, "11",
								activity.deviceInfo);
						activity.showErrorAndExit(StringResources.get(StringKey.HftInitOrderFail));
						break;
					}
				}
			} catch (JSONException e) {
				// A malformed or incomplete JSON reply is logged with its stack trace and closes
				// the screen.
				Logger.d(Log.getStackTraceString(e));
				HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount,
						activity.goodsName, activity.orderId, "",
						"PlaceOrder Exception=" + Log.getStackTraceString(e), "10", activity.payType, "11",
						activity.deviceInfo);
				activity.showErrorAndExit(StringResources.get(StringKey.HftInitOrderFail));
			}
		}
	}

	/**
	 * 解析查询结果XML中的bill_info
	 */
	static PayResult parseBillInfo(HftJuhePayActivity activity, InputStreamReader reader, PayResult result)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		int eventType = parser.getEventType();
		StringBuilder builder = new StringBuilder();
		for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				builder.append("<" + name + ">");
				String text = "";
				if (name.equals("bill_info")) {
					text = parser.nextText();
					result.setQueryString(text);
				}
				builder.append(text);
			}
		}
		return result;
	}

	/**
	 * 取得TokenID后调起支付插件
	 */
	static void startHeepay(HftJuhePayActivity activity) {
		activity.dismissProgress();
		activity.tokenId = activity.payResult.getOrderNo();
		Logger.d(TAG, "TokenID=" + activity.tokenId);
		if (TextUtils.isEmpty(activity.tokenId)) {
			HftUtils.startLogService(activity.context, activity.appId, activity.channelId, activity.payAmount,
					activity.goodsName, activity.orderId, activity.agentBillId, "TokenID null", "10",
					activity.payType, "12", activity.deviceInfo);
			activity.showErrorAndExit(StringResources.get(StringKey.HftSubmitOrderError));
		} else {
			HeepayPlugin.pay(activity, activity.tokenId + "," + activity.agentId + ","
					+ activity.agentBillId + "," + activity.heepayPayType);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
