/*
 * When the page-load countdown ends while the activity still marks it running, clears that mark,
 * logs a submit-order timeout and ends the activity with the timeout message.
 */
package cn.melvotia.sdk;

import cn.melvotia.sdk.session.Callback;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

final class PageTimeoutListener implements Callback
{
  private PayWebViewClient outer;

  PageTimeoutListener(PayWebViewClient client)
  {
    this.outer = client;
  }

  @Override
  public final void onFinish()
  {
    // The check skips the timeout when a page finish or load error has already cleared the flag.
    if (this.outer.activity.timerRunning) {
      this.outer.activity.timerRunning = false;	
      HftUtils.startLogService(this.outer.activity.context, outer.activity.appId, outer.activity.channelId, outer.activity.payAmount, outer.activity.goodsName, outer.activity.orderId, outer.activity.agentBillId, "SubmitOrder Timeout", "10", outer.activity.payType,"15", outer.activity.deviceModel);
      this.outer.activity.showToastAndFinish(StringResources.get(StringKey.HftRequestTimeOut));	
    }
  }
}
