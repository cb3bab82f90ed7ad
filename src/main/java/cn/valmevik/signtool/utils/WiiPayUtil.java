/*
 * Creates a BXPay bound to the activity, sets devPrivate on it, then starts pay, which reports
 * back through listener.
 */
package cn.valmevik.signtool.utils;

import android.app.Activity;

import com.bx.pay.BXPay;
import com.bx.pay.PayInfo;
import com.bx.pay.backinf.PayCallback;

import java.util.Map;

public class WiiPayUtil {

    public static void pay(Activity activity, PayInfo payInfo, Map<String, String> devPrivate, PayCallback listener) {
        BXPay bxPay = new BXPay(activity);
        bxPay.setDevPrivate(devPrivate);
        bxPay.pay(payInfo, listener);
    }

}
