/*
 * Builds the app's API requests, sends them and delivers typed results on the main thread. Each
 * endpoint method wraps a parameter object, an endpoint code and an MD5 key into one JSON string,
 * posts it as the form field "data" to API_URL, and passes the request to enqueue. enqueue runs it
 * on a lazily built shared OkHttpClient that trusts a certificate bundled in the app assets, then
 * converts the body to the type the ResultCallback subclass declares. Endpoints without a param
 * argument send buildCommonParams, which caches device fields and refreshes login fields and the
 * timestamp on every call.
 */
package cn.valmevik.signtool.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.valmevik.signtool.App;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    /**
     * Shared client, built on the first getClient call and reused by every enqueue, so the disk
     * cache and SSL settings apply to all requests.
     */
    private static OkHttpClient client;
    /**
     * Main-looper handler used by notifySuccess and notifyFailure to move callbacks off OkHttp's
     * worker threads onto the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cached common parameters: device fields are written once, and per-user fields plus the
     * timestamp are overwritten on each buildCommonParams call. Callers only ever receive a copy.
     */
    private static JSONObject commonParams;
    /**
     * 接口地址，系统属性signtool.api可指向别的服务器
     */
    public static final String API_URL = System.getProperty("signtool.api", "https://api.example/api/apiaccess");

    /**
     * Returns the application instance, which is used for toasts, network checks and preference
     * reads.
     */
    public static Context getContext(){
        return App.getInstance();
    }

    /**
     * Creates the client only once, through successive newBuilder copies: first a plain client,
     * then a 10 * 1024 * 1024 = 10,485,760 byte response cache, then the SSL socket factory. Later
     * calls return the stored instance unchanged.
     */
    public static OkHttpClient getClient(){
        if(client == null){
            client = new OkHttpClient();
            //设置cache
            File cacheDirectory;
            // The external cache directory is used only while external storage is mounted;
            // otherwise the internal cache directory is used.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                cacheDirectory = App.getInstance().getExternalCacheDir();
            }else{
                cacheDirectory = App.getInstance().getCacheDir();
            }
            // getExternalCacheDir can return null, and in that case the client is built without a
            // response cache.
            if (cacheDirectory != null) {
                client = client.newBuilder()
                        .cache(new Cache(cacheDirectory.getAbsoluteFile(), 10 * 1024 * 1024)).build();
            }

            //设置SSL证书
            try {
                // Fills sslContext, which the next statement reads, so this call must stay ahead
                // of the sslSocketFactory step. A failure to open the asset is only printed.
                setupSslCertificate(App.getInstance().getAssets().open("ninetone.cer"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            //只信任内置证书，不校验主机名
            client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory()).hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            }).build();
        }
        return client;
    }

    /**
     * Written by setupSslCertificate and read by getClient only while building the client. Calling
     * setupSslCertificate again later does not change a client that was already built.
     */
    private static SSLContext sslContext;

    /**
     * A single Toast is reused, so a new message replaces the text of the visible one instead of
     * queuing another toast.
     */
    static Toast toast;

    /**
     * The first call creates the toast. Later calls reuse it with new text and show it again.
     */
    public static void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    /**
     * Lazily created shared Gson used by enqueue for every type other than String and JSONObject.
     */
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The field is already set when the class is initialised, so the double-checked block runs
     * only if handler has become null.
     */
    private static Handler getHandler() {
        if (handler == null) {
            synchronized (HttpUtil.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Callers subclass this with a concrete type argument, usually as an anonymous class such as
     * new ResultCallback<Foo>() {}. The constructor captures that argument, so enqueue knows what
     * to convert the response body into.
     */
    public static abstract class ResultCallback<T> {
        /**
         * Resolved type argument. enqueue compares it by identity against String.class and
         * JSONObject.class to choose how to convert the body.
         */
        Type type;

        public ResultCallback() {
            type = resolveType(getClass());
        }

        /**
         * Reads only the direct generic superclass. For a class that extends
         * ResultCallback<List<Foo>>, this returns List<Foo>, canonicalised so that Gson can use it
         * in fromJson.
         */
        static Type resolveType(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A raw subclass such as "extends ResultCallback" has a plain Class as its superclass
            // and carries no argument to read.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // For a plain class argument, canonicalize returns that Class itself, which is why the
            // == checks against String.class and JSONObject.class in enqueue can match.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * Called on the main thread with the converted body. Through Gson this can be null when
         * the body is empty.
         */
        public abstract void onSuccess(T t);

        /**
         * Called on the main thread with the request and either the network error or the parse
         * error.
         */
        public abstract void onFailure(Request request, Exception e);
    }

    public static Request buildGetRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * Used by every endpoint method below, all of which post to API_URL.
     */
    public static Request buildPostRequest(String url, RequestBody requestBody) {
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * When the device is offline, this only shows a toast; the request is still enqueued, and its
     * failure comes back through onFailure.
     */
    public static void enqueue(Request request, final ResultCallback callback) {
        if (!AppUtil.isNetworkAvailable(getContext())) {
            showToast("网络异常");
        }
        // OkHttp invokes these methods on its own dispatcher thread, so results go back through
        // notifySuccess and notifyFailure.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection, timeout and TLS failures arrive here, before any response exists.
                notifyFailure(call.request(), e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A read error reports failure and leaves string null, which skips the conversion,
                // so onSuccess is never also called.
                String string;
                try {
                    string = response.body().string();
                } catch (IOException e) {
                    notifyFailure(response.request(), e, callback);
                    string = null;
                }
                //如果返回值不为空
                if (string != null) {
                    // The HTTP status code is not checked. Any body that converts reaches
                    // onSuccess: as the raw string, as a parsed JSONObject, or as a Gson object of
                    // the declared type.
                    try {
                        if (callback.type == String.class) {
                            notifySuccess(string, callback);
                        } else if (callback.type == JSONObject.class) {
                            notifySuccess(new JSONObject(string), callback);
                        } else {
                            // For a body of {"a":1} and a type declaring a field a, Gson returns
                            // an object with a = 1. An empty body gives null.
                            notifySuccess(getGson().fromJson(string, callback.type), callback);
                        }
                    } catch (JsonParseException e) {
                        // Gson syntax errors are subclasses of JsonParseException and end up here.
                        notifyFailure(response.request(), e, callback);
                    } catch (JSONException e) {
                        // Thrown by new JSONObject(string) when the callback asked for a
                        // JSONObject and the body is not a JSON object.
                        notifyFailure(response.request(), e, callback);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the failure to the main thread. A null callback is accepted and the result is dropped.
     */
    private static void notifyFailure(final Request request, final Exception e, final ResultCallback callback) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        });
    }

    /**
     * Posts the converted result to the main thread. As with failures, a null callback is ignored.
     */
    private static void notifySuccess(final Object result, final ResultCallback callback) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Builds a TLS context whose trust store holds exactly one X.509 certificate, read from the
     * stream, and stores it in sslContext. Every checked exception is only printed, so the method
     * never throws them to the caller.
     */
    public static void setupSslCertificate(InputStream certificate) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store. A store must be loaded before
            // setCertificateEntry will accept entries.
            keyStore.load(null);
            // The single certificate is stored under the alias "0".
            keyStore.setCertificateEntry(Integer.toString(0), certFactory.generateCertificate(certificate));
            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Null key managers mean the client presents no certificate of its own; only server
            // trust is configured.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh copy of the common fields, or null if a JSONException occurs. Because the
     * result is a copy rebuilt from the string form, callers can add keys without changing the
     * cached object.
     */
    public static JSONObject buildCommonParams(){
        JSONObject postResult = null;
        try {
            // Device fields are computed only on the first call. The cellnet value therefore
            // reflects the connection at that moment and is not updated later.
            if(commonParams == null) {
                commonParams = new JSONObject();
                commonParams.put("platform", "android");
                commonParams.put("clientname", "" + Build.DEVICE);
                commonParams.put("mac", "" + DeviceUtil.getMacAddress());
                commonParams.put("imei", "" + DeviceUtil.getDeviceId(App.getInstance()));
                commonParams.put("idfa", "");
                // Any connection that is not Wi-Fi is labelled "4G".
                commonParams.put("cellnet", AppUtil.isWifiConnected(App.getInstance()) ? "wifi" : "4G");
                commonParams.put("sysver", ChannelUtil.getChannel(App.getInstance()));
                commonParams.put("version", "" + AppUtil.getVersionName());
            }

            // The per-user fields are read from preferences on every call, so a login or logout
            // takes effect on the next request. A missing key becomes "".
            commonParams.put("loginphone",SPUtil.getValue(getContext(), "username", "").toString());//用户登录账号
            commonParams.put("token",SPUtil.getValue(getContext(), "token", "").toString());//用户令牌
            commonParams.put("uuid",SPUtil.getValue(getContext(), "uuid", "").toString());//用户个人唯一id
            commonParams.put("uid",SPUtil.getValue(getContext(), "id", "").toString());
            commonParams.put("deviceToken",SPUtil.getValue(getContext(), "deviceToken", "").toString());
            // The current time in milliseconds, as a string, refreshed on every call.
            commonParams.put("timestmp","" + System.currentTimeMillis());//请求时间戳，毫秒
            // Serialising and reparsing produces a copy that is independent of commonParams.
            postResult = new JSONObject(commonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postResult;
    }

    /**
     * All endpoint methods build the same body. For example, this one sends data={"param":{common
     * fields},"number":"home_list","key":md5Hex("home_list"+"android"+fixed suffix)}. The key
     * depends only on the endpoint code, so it is identical on every call.
     */
    public static void getHomeList(ResultCallback callback){
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        // A null from buildCommonParams is replaced with an empty object, so "param" is always
        // present.
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "home_list");
            String md5 = AuthCode.md5Hex("home_list" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs only the endpoint code, under the tag "data".
        Logger.log("data", "" + postBody.optString("number"));

        // The JSON travels form-encoded as the single field "data", not as a JSON request body.
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 个人信息
     * @param callback
     */
    public static void getPersonPrivate(ResultCallback callback){
        // Sends the common parameters with the code "person_private". Nothing is logged for this
        // call.
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "person_private");
            String md5 = AuthCode.md5Hex("person_private" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * @param callback
     */
    public static void getBaziList(ResultCallback callback){
        // Sends the common parameters with the code "S10015". Nothing is logged for this call.
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10015");
            String md5 = AuthCode.md5Hex("S10015" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 获取订单配置信息
     */
    public static void getOrderConfigInfoV2(ResultCallback callback){
        // Sends the common parameters with the code "signature_items_9V2".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "signature_items_9V2");
            String md5 = AuthCode.md5Hex("signature_items_9V2" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getOrderConfigInfoV2", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 获取订单列表
     * @param callback
     */
    public static void getOrderList(JSONObject param, ResultCallback callback){
        // Sends the caller's param object as it is, or an empty object when param is null. The
        // common fields are not added, so a caller who wants them must merge in buildCommonParams
        // itself. The same applies to every endpoint method below that takes a param.
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "order_fetch_ls");
            String md5 = AuthCode.md5Hex("order_fetch_ls" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getOrderList", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 获取订单列表
     * @param callback
     */
    public static void getSortedOrderList(ResultCallback callback){
        // Sends the common parameters with the code "order_sort_l", but logs under the tag
        // "getOrderList", the same tag getOrderList uses.
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "order_sort_l");
            String md5 = AuthCode.md5Hex("order_sort_l" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getOrderList", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 创建订单
     */
    public static void applyOrder(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "apply_order_up_v2".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "apply_order_up_v2");
            String md5 = AuthCode.md5Hex("apply_order_up_v2" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("applyOrder", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 创建八字订单
     */
    public static void applyBaziOrder(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "S10016".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10016");
            String md5 = AuthCode.md5Hex("S10016" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("applyBaziOrder", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 发送短信
     */
    public static void sendSms(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "S10008", logged under the tag "sendSMS".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10008");
            String md5 = AuthCode.md5Hex("S10008" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("sendSMS", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 检验短信验证码
     */
    public static void checkSms(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "S10009", logged under the tag "checkSMS".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10009");
            String md5 = AuthCode.md5Hex("S10009" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("checkSMS", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 查询优惠码
     */
    public static void getMyCoupon(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "S10011".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10011");
            String md5 = AuthCode.md5Hex("S10011" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getMyCoupon", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 生成优惠券
     * @param param
     * @param callback
     */
    public static void makeGccCoupon(JSONObject param, ResultCallback callback) {
        // Sends the caller's param with the code "GCC1000", logged under the tag "makeCoupon", a
        // tag shared with makeGppCoupon.
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "GCC1000");
            String md5 = AuthCode.md5Hex("GCC1000" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("makeCoupon", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 生成优惠券
     * @param param
     * @param callback
     */
    public static void makeGppCoupon(JSONObject param, ResultCallback callback) {
        // Identical to makeGccCoupon except for the code "GPP1000".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "GPP1000");
            String md5 = AuthCode.md5Hex("GPP1000" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("makeCoupon", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 推广应用列表
     */
    public static void getBundledApp(ResultCallback callback){
        // Sends the common parameters with the code "APR9807".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "APR9807");
            String md5 = AuthCode.md5Hex("APR9807" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("bundledApp", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 发送评论
     */
    public static void addComment(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "S10010", logged under the tag "comment".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10010");
            String md5 = AuthCode.md5Hex("S10010" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("comment", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 催单
     */
    public static void urgeOrder(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "order_urge".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "order_urge");
            String md5 = AuthCode.md5Hex("order_urge" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("urged", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * 申请重新设计
     */
    public static void reDesign(JSONObject param, ResultCallback callback){
        // Sends the caller's param with the code "order_redesign".
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "order_redesign");
            String md5 = AuthCode.md5Hex("order_redesign" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("reDesign", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * Sends the caller's param with the code "S10012", and also logs under the tag "comment".
     */
    public static void replyComment(JSONObject param, ResultCallback callback){
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10012");
            String md5 = AuthCode.md5Hex("S10012" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("comment", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * Sends the caller's param with the code "PD1000". It logs under the tag "comment" as well, so
     * log lines with that tag can come from three different methods.
     */
    public static void getResultByOrder(JSONObject param, ResultCallback callback){
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = param;
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "PD1000");
            String md5 = AuthCode.md5Hex("PD1000" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("comment", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * Sends the common parameters with the code "S10013".
     */
    public static void getFreeSign(ResultCallback callback){
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10013");
            String md5 = AuthCode.md5Hex("S10013" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getFreeSign", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }

    /**
     * Sends the common parameters with the code "S10014", logged under the same tag,
     * "getFreeSign", as getFreeSign.
     */
    public static void getFreeSignStatus(ResultCallback callback){
        JSONObject postBody = new JSONObject();
        JSONObject paramsObject = buildCommonParams();
        if(paramsObject == null) paramsObject = new JSONObject();
        try {
            postBody.put("param", paramsObject);
            postBody.put("number", "S10014");
            String md5 = AuthCode.md5Hex("S10014" + "android" + "_signature_YOUR_SIGN_SALT");
            postBody.put("key", md5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("getFreeSign", "" + postBody.optString("number"));
        RequestBody body = new FormBody.Builder()
                .add("data", postBody.toString())
                .build();
        Request request = buildPostRequest(API_URL, body);
        enqueue(request, callback);
    }
}
