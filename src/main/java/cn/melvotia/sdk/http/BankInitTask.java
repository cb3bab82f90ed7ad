/*
 * Builds the form-encoded POST for this request from a positional string array. Index 0 is the URL
 * and indexes 1 to 12 supply the fields, so fewer than 13 values throws an out-of-range error. The
 * response string goes to the ResultCallback set by setCallback, which must be set before the task
 * finishes.
 */
package cn.melvotia.sdk.http;

import android.content.Context;
import android.text.TextUtils;

import cn.melvotia.sdk.HftUtils;
import cn.melvotia.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class BankInitTask extends HttpPostTask {
	private Context context;
	private String logTag = "InitThirdPayOrderAT";
	private ResultCallback callback = null;
	private String[] params = null;

	public BankInitTask(Context context, String... params) {
		super(context, params);
		this.context = context;
		this.params = params;
	}

	@Override
	protected String getLogTag() {
		return logTag;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onResult(String result) {
		this.callback.onResult(result);
	}

	@Override
	protected HttpPost createRequest() {
		HttpPost httpPost = new HttpPost(params[0]);
		try {
			List<NameValuePair> paramsl = new ArrayList<NameValuePair>();
			// Field order follows the array; for example, params[3] goes out as pay_type and
			// params[5] as order_amt.
			paramsl.add(new BasicNameValuePair("app_id",  params[1]));
			paramsl.add(new BasicNameValuePair("hannels_id",  params[2]));
			paramsl.add(new BasicNameValuePair("pay_type",  params[3]));// 支付类型
			paramsl.add(new BasicNameValuePair("order_id",  params[4]));
			paramsl.add(new BasicNameValuePair("order_amt",  params[5]));// 订单总金额
			paramsl.add(new BasicNameValuePair("notify_url",  params[6]));
			paramsl.add(new BasicNameValuePair("return_url",  params[7]));
			paramsl.add(new BasicNameValuePair("goods_name",  params[8]));
			// An empty or null goods count is sent as "1", and a null extends value below becomes
			// an empty string.
			paramsl.add(new BasicNameValuePair("goods_num",  TextUtils.isEmpty(params[9]) ? "1" : params[9]));
			paramsl.add(new BasicNameValuePair("goods_note",  params[10]));
			paramsl.add(new BasicNameValuePair("extends",  params[11] == null ? "" : params[11]));
			paramsl.add(new BasicNameValuePair("sign",  params[12]));
			Logger.log(logTag, "paramsa = " + paramsl + ";");
			HttpEntity httpentity = new UrlEncodedFormEntity(paramsl, HTTP.UTF_8);
			httpPost.setEntity(httpentity);
		} catch (Exception e) {
			e.printStackTrace();
			HftUtils.startLogService(context,  params[1],
					params[2],
					params[5], params[8],
					params[4],
					"",
					"ThirdPay exception="
							+ e.getCause().getMessage(),
					"10",
					 params[3],
					"11", params[10]);
		}
		Logger.log(logTag, "HttpPost = " + httpPost.getURI() + ";");
		return httpPost;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
