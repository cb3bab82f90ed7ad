package cn.valmevik.signtool;

import android.app.Activity;

import com.bx.pay.BXPay;
import com.bx.pay.PayInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;

import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.WiiPayUtil;

/** Places an order through the app's own order call and pays it as its pay dialog does. */
public final class Place {

    private Place() {
    }

    /** Sends the order screen's fields (as JSON) for the logged-in user; returns the new ordercode. */
    public static String order(String fields) throws Exception {
        JSONObject param = HttpUtil.buildCommonParams();
        JSONObject given = new JSONObject(fields);
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            String key = keys.next();
            param.put(key, given.get(key));
        }
        JSONObject[] answer = new JSONObject[1];
        HttpUtil.applyOrder(param, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(okhttp3.Request request, Exception e) {
            }
        });
        Await.until("the order", () -> answer[0] != null);
        return answer[0].getJSONObject("datalist").getString("ordercode");
    }

    /** Pays the order with billing told to succeed, and waits for the app's pay callback. */
    public static void pay(String ordercode) {
        Object[] result = new Object[1];
        BXPay.answerNextPay("success");
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        WiiPayUtil.pay(activity, new PayInfo(), Collections.singletonMap("ordercode", ordercode), map -> result[0] = map.get("result"));
        Await.until("the payment", () -> "success".equals(result[0]));
    }
}
