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

/**
 * Starts the payment flow for the tapped channel, chosen by its PwID.
 */
final class PayTypeItemClickListener implements AdapterView.OnItemClickListener {

    private HftSdkPayActivity activity;

    PayTypeItemClickListener(HftSdkPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // The cast expects parseJsonToMap to have kept PwID as an Integer. payTypeId is recorded
        // even when the network check below rejects the tap.
        activity.payTypeId = (Integer) ((Map) activity.payTypes.get(position)).get("PwID");
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            Toast.makeText(activity.context, StringResources.get(StringKey.HftNetError), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (activity.payTypeId) {
            // Id 1 opens phone entry; notify_url is not passed on.
            case 1:
                Bundle bundle3 = new Bundle();
                bundle3.putString("order_id", activity.orderId);
                bundle3.putString("goods_name", activity.goodsName);
                bundle3.putString("pay_amount", activity.payAmount);
                bundle3.putString("extends_info", activity.extendsInfo);
                Intent intent3 = new Intent();
                intent3.putExtras(bundle3);
                intent3.setClass(activity.context, HftPhoneInputActivity.class);
                activity.startActivity(intent3);
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // Ids 2 and 3 both open HftJuhePayActivity, marked with PayType "4" or "5". They do so
            // only when isAppInstalled accepts the id; otherwise a toast names the missing app.
            case 2:
                if (HftUtils.isAppInstalled(activity.context, activity.payTypeId)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("PayType", "4");
                    bundle2.putString("order_id", activity.orderId);
                    bundle2.putString("goods_name", activity.goodsName);
                    bundle2.putString("pay_amount", activity.payAmount);
                    bundle2.putString("notify_url", activity.notifyUrl);
                    bundle2.putString("extends_info", activity.extendsInfo);
                    Intent intent2 = new Intent();
                    intent2.putExtras(bundle2);
                    intent2.setClass(activity.context, HftJuhePayActivity.class);
                    activity.context.startActivity(intent2);
                } else {
                    Toast.makeText(activity.context, StringResources.get(StringKey.HftNoWeChat), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (HftUtils.isAppInstalled(activity.context, activity.payTypeId)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("PayType", "5");
                    bundle1.putString("order_id", activity.orderId);
                    bundle1.putString("goods_name", activity.goodsName);
                    bundle1.putString("pay_amount", activity.payAmount);
                    bundle1.putString("notify_url", activity.notifyUrl);
                    bundle1.putString("extends_info", activity.extendsInfo);
                    Intent intent1 = new Intent();
                    intent1.putExtras(bundle1);
                    intent1.setClass(activity.context, HftJuhePayActivity.class);
                    activity.context.startActivity(intent1);
                } else {
                    Toast.makeText(activity.context, StringResources.get(StringKey.HftNoAlipay), Toast.LENGTH_SHORT).show();
                }
                break;
            // Only the bank flow is started for a result, and onActivityResult matches its 1004.
            // Ids not listed here do nothing.
            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("order_id", activity.orderId);
                bundle4.putString("goods_name", activity.goodsName);
                bundle4.putString("pay_amount", activity.payAmount);
                bundle4.putString("notify_url", activity.notifyUrl);
                bundle4.putString("extends_info", activity.extendsInfo);
                Intent intent4 = new Intent();
                intent4.putExtras(bundle4);
                intent4.setClass(activity.context, HftBankActivity.class);
                activity.startActivityForResult(intent4, 1004);
                break;
        }
    }
}
