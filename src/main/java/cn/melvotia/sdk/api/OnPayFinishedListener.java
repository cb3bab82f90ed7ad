/*
 * Four payment-result callbacks, each receiving a result map; only onPayFail also gets an error
 * code.
 */
package cn.melvotia.sdk.api;

import java.util.Map;

public interface OnPayFinishedListener {
	public void onPaySuccess(Map resultInfo);

	public void onPayFail(Map resultInfo, int errorCode);

	public void onPayProcess(Map resultInfo);

	public void onPayCancel(Map resultInfo);

}
