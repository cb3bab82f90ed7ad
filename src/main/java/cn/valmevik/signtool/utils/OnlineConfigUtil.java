package cn.valmevik.signtool.utils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigUtil {

    private static String [] configKeys = {"qqgroup","qqjoin","wechat","sign_lianbiqian","sign_yibiqian","freeSignURL","freeImageURL","update_info","pay_type","bazi_open",};

    /**
     * Sends one independent asynchronous request per key and returns before any response arrives.
     * Each result is stored in preferences under the key's own name.
     */
    public static void fetchConfig() {
        for (final String key : configKeys) {
            String getItemUrl = "https://config.example/Api/Config/g?appid=YOUR_APP_ID&cid=" + key;
            Request request = HttpUtil.buildGetRequest(getItemUrl);
            HttpUtil.enqueue(request, new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        int status = response.getInt("status");
                        // Only status 1 stores the content. Any other status leaves the old value
                        // as it was.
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
