/*
 * Entry point that checks a merchant's payment parameters and opens HftSdkPayActivity with them.
 * pay must run first, because it fills the instance fields and the static listener that
 * jumpActivity then reads. A missing required value or no network shows a toast and starts
 * nothing.
 */
package cn.melvotia.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.melvotia.sdk.HftSdkPayActivity;
import cn.melvotia.sdk.util.NetworkUtil;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import java.util.Map;

public class MelvoTiaApi {
	private Context mContext = null;
	private static MelvoTiaApi instance = null;

	/**
	 * Creates the shared instance lazily. The second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static MelvoTiaApi getInstance() {
		if (instance == null)
			synchronized (MelvoTiaApi.class) {
				if (instance == null)
					instance = new MelvoTiaApi();
			}
		return instance;
	}

	/**
	 * This field is static, so the last listener passed to pay is reachable without the instance,
	 * and each call to pay replaces it.
	 */
	public static OnPayFinishedListener mMelvoTiaCallback = null;
	private String mStrOrderId;
	private String mStrGoodsName;
	private String mStrPayAmount;
	private String mStrNotifyUrl;
	private String mStrExtendsInfo;

	public void pay(Context context, Map params,
			OnPayFinishedListener mMelvoTiaCallback) {
		mContext = context;
		MelvoTiaApi.mMelvoTiaCallback = mMelvoTiaCallback;
		mStrOrderId = (String) params.get("order_id");
		mStrGoodsName = (String) params.get("goods_name");// 商品名字
		mStrPayAmount = (String) params.get("pay_amt");// 商品支付总价:
		mStrNotifyUrl = (String) params.get("notify_url");// 商户返回地址：
		mStrExtendsInfo = (String) params.get("extends_info");
		// extends_info is optional, but the other four must be non-empty. For example, goods_name
		// "" gives the params-error toast and no activity starts.
		if (TextUtils.isEmpty(mStrOrderId) || TextUtils.isEmpty(mStrGoodsName)
				|| TextUtils.isEmpty(mStrPayAmount)
				|| TextUtils.isEmpty(mStrNotifyUrl)) {
			Toast.makeText(context,
					StringResources.get(StringKey.HftParamsError),
					Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkUtil.isNetworkAvailable(context)) {
				jumpActivity();
			} else {
				Toast.makeText(context, StringResources.get(StringKey.HftNetError),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	private void jumpActivity() {
		Bundle bundle = new Bundle();
		bundle.putString("order_id", mStrOrderId);
		bundle.putString("goods_name", mStrGoodsName);
		// This value is read from the pay_amt map key but passed on under pay_amount.
		bundle.putString("pay_amount", mStrPayAmount);
		bundle.putString("notify_url", mStrNotifyUrl);
		bundle.putString("extends_info", mStrExtendsInfo);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mContext, HftSdkPayActivity.class);
		mContext.startActivity(intent);
	}

}
