/*
 * Runs as a started Android service that turns each start intent into one pay-log upload.
 * onStartCommand copies eleven string extras into fields, and replaces any missing extra with an
 * empty string. It then builds a LogUploadTask aimed at ApiConfig.baseUrl plus
 * ApiConfig.payLogPath, with a PayLogCallback that writes the server reply to the log. Binding is
 * not supported, since onBind returns null.
 */
package cn.melvotia.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.LogUploadTask;
import cn.melvotia.sdk.util.Logger;

public class HftSecurityService extends Service {

    static String TAG = "HftSecurityService";

    private String appId;
    private String channelId;
    private String orderAmt;
    private String goodName;
    private String orderId;
    private String seqId;
    private String logContent;
    private String logType;
    private String payType;
    private String operType;
    private String version;

    /**
     * The service is itself a Context, so it is handed to the upload task as its context.
     */
    private Context context = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        // A null intent has no extras to read, so no upload is started for that call.
        if (intent != null) {
            // Each extra falls back to an empty string when absent, so none of these fields is
            // null when the task is built.
            this.appId = intent.getStringExtra("app_id") == null ? "" : intent.getStringExtra("app_id");
            this.channelId = intent.getStringExtra("hannel_id") == null ? "" : intent.getStringExtra("hannel_id");
            this.orderAmt  = intent.getStringExtra("order_amt") == null ? "" : intent.getStringExtra("order_amt");
            this.goodName = intent.getStringExtra("good_name") == null ? "" : intent.getStringExtra("good_name");
            this.orderId = intent.getStringExtra("order_id") == null ? "" : intent.getStringExtra("order_id");
            this.seqId = intent.getStringExtra("seq_id") == null ? "" : intent.getStringExtra("seq_id");
            this.logContent = intent.getStringExtra("log_content") == null ? "" : intent.getStringExtra("log_content");
            this.logType = intent.getStringExtra("log_type") == null ? "" : intent.getStringExtra("log_type");
            this.payType = intent.getStringExtra("pay_type") == null ? "" : intent.getStringExtra("pay_type");
            this.operType = intent.getStringExtra("oper_type") == null ? "" : intent.getStringExtra("oper_type");
            this.version = intent.getStringExtra("version") == null ? "" : intent.getStringExtra("version");


            LogUploadTask task = new LogUploadTask(context,ApiConfig.baseUrl + ApiConfig.payLogPath,appId,channelId,
                    orderAmt,goodName,orderId,seqId,logContent,logType,payType,operType,version);
            // The callback is attached before execute so the reply has somewhere to go once the
            // task finishes.
            task.setCallback(new PayLogCallback(this));
            task.execute("");

        }
        // Returns whatever start mode the Service base class picks.
        return super.onStartCommand(intent, flags, startId);
    }
}
