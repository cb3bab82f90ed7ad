/*
 * Fetches each key in configKeys from the config server, sending one asynchronous GET per key.
 * Each successful reply's content string is stored in shared preferences under the same key
 * through SPUtil. The requests do not depend on each other and may finish in any order. A failed
 * request or a reply that can't be parsed stores nothing, so any value saved earlier stays.
 */
package cn.valmevik.signtool.utils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigUtil {

    /**
     * 在线配置地址，系统属性signtool.config可指向别的服务器
     */
    public static final String CONFIG_URL = System.getProperty("signtool.config", "https://config.example/Api/Config/g");

    private static String [] configKeys = {"qqgroup","qqjoin","wechat","sign_lianbiqian","sign_yibiqian","freeSignURL","freeImageURL","update_info","pay_type","bazi_open",};

    public static void fetchConfig() {
        for (final String key : configKeys) {
            // The key goes in the cid query parameter.
            String getItemUrl = CONFIG_URL + "?appid=YOUR_APP_ID&cid=" + key;
            Request request = HttpUtil.buildGetRequest(getItemUrl);
            HttpUtil.enqueue(request, new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        // Only status 1 counts as success; any other status leaves the stored
                        // value unchanged.
                        if (status == 1) {
                            SPUtil.putValue(HttpUtil.getContext(), key, response.getString("content"));
                            Logger.log("cid", key + " " +response.getString("content"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
