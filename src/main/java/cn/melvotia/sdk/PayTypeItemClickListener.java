/*
 * Turns a tapped row into its PwID and, when the network is available, opens the screen for that
 * channel. Id 1 opens phone input. Ids 2 and 3 open HftJuhePayActivity with PayType "4" or "5",
 * but only if HftUtils.isAppInstalled reports the matching app. Id 4 opens the bank screen for a
 * result. Any other id does nothing.
 */
package cn.melvotia.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.melvotia.sdk.util.NetworkUtil;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import java.util.Map;

final class PayTypeItemClickListener implements AdapterView.OnItemClickListener {

    private HftSdkPayActivity activity;

    PayTypeItemClickListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // The cast assumes HftUtils.parseJsonToMap returns PwID as an Integer, because
        // buildPayTypes stores it as one.
        activity.payTypeId = (Integer) ((Map) activity.payTypes.get(position)).get("PwID");
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            Toast.makeText(activity.context, StringResources.get(StringKey.HftNetError), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (activity.payTypeId) {
            // The phone input screen receives no notify_url and opens with a slide animation.
            case 1:
                Bundle phoneBundle = new Bundle();
                phoneBundle.putString("order_id", activity.orderId);
                phoneBundle.putString("goods_name", activity.goodsName);
                phoneBundle.putString("pay_amount", activity.payAmount);
                phoneBundle.putString("extends_info", activity.extendsInfo);
                Intent phoneIntent = new Intent();
                phoneIntent.putExtras(phoneBundle);
                phoneIntent.setClass(activity.context, HftPhoneInputActivity.class);
                activity.startActivity(phoneIntent);
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // The PayType extra ("4") differs from the row id (2). This is the value
            // HftJuhePayActivity receives.
            case 2:
                if (HftUtils.isAppInstalled(activity.context, activity.payTypeId)) {
                    Bundle weChatBundle = new Bundle();
                    weChatBundle.putString("PayType", "4");
                    weChatBundle.putString("order_id", activity.orderId);
                    weChatBundle.putString("goods_name", activity.goodsName);
                    weChatBundle.putString("pay_amount", activity.payAmount);
                    weChatBundle.putString("notify_url", activity.notifyUrl);
                    weChatBundle.putString("extends_info", activity.extendsInfo);
                    Intent weChatIntent = new Intent();
                    weChatIntent.putExtras(weChatBundle);
                    weChatIntent.setClass(activity.context, HftJuhePayActivity.class);
                    activity.context.startActivity(weChatIntent);
                } else {
                    Toast.makeText(activity.context, StringResources.get(StringKey.HftNoWeChat), Toast.LENGTH_SHORT).show();
                }
                break;
            // Same as case 2, but with PayType "5" and its own missing-app message.
            case 3:
                if (HftUtils.isAppInstalled(activity.context, activity.payTypeId)) {
                    Bundle alipayBundle = new Bundle();
                    alipayBundle.putString("PayType", "5");
                    alipayBundle.putString("order_id", activity.orderId);
                    alipayBundle.putString("goods_name", activity.goodsName);
                    alipayBundle.putString("pay_amount", activity.payAmount);
                    alipayBundle.putString("notify_url", activity.notifyUrl);
                    alipayBundle.putString("extends_info", activity.extendsInfo);
                    Intent alipayIntent = new Intent();
                    alipayIntent.putExtras(alipayBundle);
                    alipayIntent.setClass(activity.context, HftJuhePayActivity.class);
                    activity.context.startActivity(alipayIntent);
                } else {
                    Toast.makeText(activity.context, StringResources.get(StringKey.HftNoAlipay), Toast.LENGTH_SHORT).show();
                }
                break;
            // Started for a result with request code 1004, which
            // HftSdkPayActivity.onActivityResult checks before querying the order.
            case 4:
                Bundle bankBundle = new Bundle();
                bankBundle.putString("order_id", activity.orderId);
                bankBundle.putString("goods_name", activity.goodsName);
                bankBundle.putString("pay_amount", activity.payAmount);
                bankBundle.putString("notify_url", activity.notifyUrl);
                bankBundle.putString("extends_info", activity.extendsInfo);
                Intent bankIntent = new Intent();
                bankIntent.putExtras(bankBundle);
                bankIntent.setClass(activity.context, HftBankActivity.class);
                activity.startActivityForResult(bankIntent, 1004);
                break;
        }
    }
}
