/*
 * Ties WebView page events to the activity's loading state and page timeout. A page start sets
 * processing, shows the loading layout over a hidden WebView and starts a 60-second countdown if
 * none is running, reusing the timer object; a finish or an error removes the overlay and stops
 * the countdown. PageTimeoutListener acts when the countdown ends, and all of these share the
 * activity's timerRunning and timeoutTimer fields. A URL starting with the return URL sends
 * message 300 to orderListener, while a finished error-URL page or a load error is logged and ends
 * the activity with a message.
 */
package cn.melvotia.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.session.FormattedCountDownTimer;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

final class PayWebViewClient extends WebViewClient
{
	HftBankActivity activity;
	
	PayWebViewClient(HftBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView webView, String url)
	{
			super.onPageFinished(webView, url);
			Logger.debug(HftBankActivity.TAG, "onPageFinished():url = " + url + ";");
			
			activity.processing = false;
			activity.loadingLayout.setVisibility(View.INVISIBLE);
			activity.webView.setVisibility(View.VISIBLE);
			
			if (activity.timeoutTimer != null) {
				activity.timeoutTimer.stopTimer();
				activity.timerRunning = false;
			}
			

			// An empty URL skips the error-URL check; the overlay and the timer were already reset
			// above.
			if (!TextUtils.isEmpty(url)) {
				if( url.startsWith(ApiConfig.yeePayErrorUrl)) {
					HftUtils.startLogService(this.activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.agentBillId, "bank error url="+url, "10", activity.payType,"15", activity.deviceModel);
					this.activity.showToastAndFinish(StringResources.get(StringKey.HftChangeType));
				} 

			}			
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap bitmap)
	{
	    super.onPageStarted(webView, url, bitmap);
				this.activity.processing = true;
				this.activity.loadingLayout.setVisibility(View.VISIBLE);
				this.activity.webView.setVisibility(View.INVISIBLE);
				Logger.debug(HftBankActivity.TAG, "onPageStarted():url = " + url + ";");
			
			 // timerRunning keeps a single countdown per load sequence, so redirects during a
			 // running countdown don't restart it.
			 if (!this.activity.timerRunning)
			 {
			   if (this.activity.timeoutTimer == null) {
			     this.activity.timerRunning = true;
			     // 60000ms in total with a 1000ms tick; PageTimeoutListener receives the finish.
			     this.activity.timeoutTimer = new FormattedCountDownTimer(60000L, 1000L, new PageTimeoutListener(this));
			     this.activity.timeoutTimer.startTimer();
			   } else {
			     this.activity.timerRunning = true;
			     this.activity.timeoutTimer.startTimer();
			   }
			 }
			 
			// Checked after the timer start, so a return URL at once stops the countdown it may
			// just have started, halts loading and hands off through message 300.
			if(!TextUtils.isEmpty(url) && url.startsWith(ApiConfig.yeePayReturnUrl)) {
		    	if (this.activity.timeoutTimer != null)
		         {
		    		this.activity.timeoutTimer.stopTimer();
		    		this.activity.timerRunning = false;
		         }
		    	activity.webView.stopLoading();
		        this.activity.orderListener.sendEmptyMessage(300);
		    }
	}
	
	

	

	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(webView, errorCode, description, failingUrl);
		this.activity.processing = false;
		this.activity.loadingLayout.setVisibility(View.INVISIBLE);
		this.activity.webView.setVisibility(View.VISIBLE);

		Logger.debug(HftBankActivity.TAG, "onReceivedError():failingUrl = " + failingUrl + " 、" + "description = " + description + "; " + "、errorCode = " + errorCode + ";" );
		if (this.activity.timeoutTimer != null)
		{
			this.activity.timeoutTimer.stopTimer();
			this.activity.timerRunning = false;
		}
		HftUtils.startLogService(this.activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.agentBillId, "errorCoder=" + errorCode+"description="+description+"failingUrl="+failingUrl, "10", activity.payType,"15", activity.deviceModel);
		this.activity.showToastAndFinish(StringResources.get(StringKey.HftNetDataError));	
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		Logger.debug(HftBankActivity.TAG, "shouldOverrideUrlLoading() ;");
		 // Only logs; the default decision is kept, leaving the load to the WebView.
		 return super.shouldOverrideUrlLoading(webView, url);
	}

}
