/*
 * Turns numeric messages into activity outcomes. 300 puts agentBillId under "trade_no", sets
 * result code 1004 and finishes; 400 stops the timeout timer and clears timerRunning; 500 first
 * logs a pay cancel through the log service, then returns the same result as 300. Any other code
 * is ignored.
 */
package cn.melvotia.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.melvotia.sdk.handler.SafeHandler;

final class PayResultHandler extends SafeHandler {
	
	private HftBankActivity activity;
	
	PayResultHandler(HftBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
	    Intent resultIntent;
	    switch (message.what) {
	      case 300: {
	        resultIntent = new Intent();
	        Bundle localBundle = new Bundle();
	        localBundle.putString("trade_no", activity.agentBillId);
	        resultIntent.putExtras(localBundle);
	        activity.setResult(1004, resultIntent);
	        activity.finish();
	        break;
	      }
	      case 400:
	    	  activity.timeoutTimer.stopTimer();
	        activity.timerRunning = false;
	        break;
	      case 500: {
	    	  HftUtils.startLogService(this.activity.context, activity.appId, activity.channelId, activity.payAmount, activity.goodsName, activity.orderId, activity.agentBillId, "pay cancel", "20", activity.payType,"14", activity.deviceModel);
	    	  resultIntent = new Intent();
	        Bundle localBundle = new Bundle();
	        localBundle.putString("trade_no", activity.agentBillId);
	        resultIntent.putExtras(localBundle);
	        activity.setResult(1004, resultIntent);
	        activity.finish();
	        break;
	      }
	    }

	    
	
	}

}
