/*
 * Shows the payment-method chooser for one order. onCreate copies the order fields from the intent
 * extras into package-private fields, builds the screen in code, and then calls loadInitData to
 * ask the server which channels are online. The listener and callback classes in this package each
 * keep a reference to this activity and read or write those fields directly, so the fields
 * (payTypes, dialog, dialogShowing, tradeNo, payTypeId) are the state the whole flow shares. The
 * back key and a tap on the title bar both go through showQuitDialog, and confirming there calls
 * cancelPay. A bank result arriving with code 1004 leads to an order query through
 * PayMessageHandler, and QueryResultCallback reports the outcome.
 */
package cn.melvotia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvotia.sdk.api.MelvoTiaApi;
import cn.melvotia.sdk.dialog.DialogBuilder;
import cn.melvotia.sdk.handler.SafeHandler;
import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.http.InitDataRequestTask;
import cn.melvotia.sdk.paytype.PayTypeManager;
import cn.melvotia.sdk.util.Logger;
import cn.melvotia.sdk.util.PayType;
import cn.melvotia.sdk.util.StringKey;
import cn.melvotia.sdk.util.StringResources;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment-method chooser. It reads the order from the intent extras and builds its layout in code.
 * It then fetches the enabled channels and reports cancel or failure to MelvoTiaApi.mMelvoTiaCallback
 * before finishing.
 */
public class HftSdkPayActivity extends HftBaseActivity {

    /**
     * Log tag, also used by InitDataCallback and QueryResultCallback.
     */
    static String TAG = "HftSdkPayActivity";
    /**
     * Order fields read in onCreate. A missing extra becomes an empty string, but if the intent
     * has no extras at all these fields stay null. They are copied into every result map and
     * forwarded to the next payment screen.
     */
    String orderId;
    String goodsName;
    String payAmount;
    String notifyUrl;
    String extendsInfo;
    String deviceModel;
    /**
     * appId and channelId are built by string concatenation with "", so a null lookup result
     * becomes the text "null" rather than null.
     */
    String appId;
    String channelId;
    /**
     * Filled from the bank screen's result in onActivityResult and sent by PayMessageHandler as
     * the order-query key.
     */
    String tradeNo;
    /**
     * PwID of the row tapped last. PayTypeItemClickListener sets it before the network check, so
     * it changes even when the tap goes no further.
     */
    int payTypeId;
    ListView payTypeList;
    TextView reGetButton;
    /**
     * Quit dialog, built once on first use and reused afterwards. dialogShowing mirrors whether it
     * is on screen because the dialog cannot be cancelled, so only showQuitDialog and the two
     * button listeners change that state.
     */
    Dialog dialog;
    boolean dialogShowing;

    /**
     * Replaced with a new manager each time InitDataCallback receives a response with code 0.
     */
    PayTypeManager payTypeManager = null;
    /**
     * Maps with the keys PwID, SortIndex and PwName, appended by buildPayTypes.
     * PayTypeItemClickListener reads the entry at the clicked list position, so it relies on the
     * adapter showing entries in this list's order.
     */
    ArrayList payTypes = null;

    /**
     * The activity itself, kept as a Context for the helper calls and for the collaborating
     * classes.
     */
    Context context = this;

    private LinearLayout rootLayout;
    private LinearLayout titleBar;
    private ImageView backIcon;
    private TextView titleText;
    private LinearLayout goodsInfoLayout;
    private TextView goodsNameLabel;
    private TextView goodsNameText;
    private TextView priceLabel;
    private TextView priceText;
    private LinearLayout bottomBar;
    private TextView customerServiceText;

    /**
     * Receives message 1002 from onActivityResult and starts the order query.
     */
    private SafeHandler handler = new PayMessageHandler(this);

    /**
     * Closes the loading dialog before showing the message. QueryResultCallback uses this for
     * every failure so that the loading dialog does not stay on screen.
     */
    void showToast(String message) {
        dismissDialog();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows msg, reports the order fields to the host callback's onPayFail with code 105, and
     * closes the chooser. It is reached on local setup errors from buildPayTypes and from
     * InitDataCallback.
     */
    void onPayFail(String msg, int type) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        HashMap params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_amount", payAmount);
        params.put("goods_name", goodsName);
        params.put("extends_info", extendsInfo);
        // MelvoTiaApi.mMelvoTiaCallback is dereferenced without a check and must be set before this
        // activity starts.
        MelvoTiaApi.mMelvoTiaCallback.onPayFail(params, 105);
        this.finish();
    }

    /**
     * Keeps only the ids that appear in both lists. Each online id is compared, ignoring case,
     * against every configured id, and each match adds one map whose SortIndex is that id's
     * position in onlineTypes. For example, onlineTypes ["3","1","4"] and setTypes ["1","3"] give
     * PwID 3 with SortIndex 0, then PwID 1 with SortIndex 1, and 4 is dropped. A configured id
     * listed twice adds the row twice.
     */
    void buildPayTypes(String[] onlineTypes, String[] setTypes) {
        try {
            // A single JSONObject is reused for every match; its three keys are overwritten each
            // time, and each entry is parsed from its own toString snapshot.
            JSONObject json = new JSONObject();
            for (int i = 0; i < onlineTypes.length; i++) {
                String onlineId = onlineTypes[i];

                for (int j = 0; j < setTypes.length; j++) {
                    if (setTypes[j].equalsIgnoreCase(onlineId)) {
                        // A non-numeric id makes Integer.valueOf throw NumberFormatException. That
                        // exception is not caught here; it propagates to InitDataCallback's catch.
                        json.put("PwID", Integer.valueOf(setTypes[j]));
                        json.put("SortIndex", i);
                        json.put("PwName", PayType.getPayTypeName(Integer.valueOf(setTypes[j]).intValue()));
                        payTypes.add(HftUtils.parseJsonToMap(json.toString().trim()));
                    }
                }
            }
        } catch (JSONException ex) {
            // On a JSON error the failure is logged and reported, and then onPayFail finishes the
            // activity.
            Logger.log(Log.getStackTraceString(ex));
            HftUtils.startLogService(context, appId, channelId, payAmount, goodsName, orderId, "", "transPayTypeData Exception="+ Log.getStackTraceString(ex), "10", "1", "10", deviceModel);
            onPayFail(StringResources.get(StringKey.MelvoTiaTypeEx), 105);
        }
    }

    /**
     * Shows the loading dialog and starts the init request against ApiConfig.baseUrl plus
     * sdkInitPath. InitDataCallback dismisses the dialog when the response arrives. This is called
     * from onCreate and again from the retry text.
     */
    final void loadInitData() {
        showDialog(StringResources.get(StringKey.HftInitData));
        InitDataRequestTask task = new InitDataRequestTask(context, ApiConfig.baseUrl + ApiConfig.sdkInitPath);
        task.setCallback(new InitDataCallback(this));
        task.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Each extra is read twice: once for the null test and once for the value.
            orderId = null == extras.getString("order_id") ? "" : extras.getString("order_id");
            goodsName = null == extras.getString("goods_name") ? "" : extras.getString("goods_name");
            payAmount = null == extras.getString("pay_amount") ? "" : extras.getString("pay_amount");
            extendsInfo = null == extras.getString("extends_info") ? "" : extras.getString("extends_info");
            notifyUrl = null == extras.getString("notify_url") ? "" : extras.getString("notify_url");
        }
        // Model and OS release are joined with no separator; for example, model "X1" with release
        // "10" gives "X110".
        deviceModel = Build.MODEL + Build.VERSION.RELEASE;
        appId = HftUtils.getMetaAppId(context) + "";
        channelId = HftUtils.getChannelId(context) + "";
        // Must exist before loadInitData, because buildPayTypes appends to it when the response
        // arrives.
        payTypes = new ArrayList<>();

        // 创建根布局
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(0xffffffff);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 创建标题栏背景
        LinearLayout titleBarBackground = new LinearLayout(context);
        LinearLayout.LayoutParams titleBarBgParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleBarBackground.setLayoutParams(titleBarBgParams);
        titleBarBackground.setOrientation(LinearLayout.HORIZONTAL);
        titleBarBackground.setBackgroundColor(0xffff6a47);

        // 创建可点击的标题栏
        titleBar = new LinearLayout(context);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleBarParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // Title-bar background built by HftUtils.createButtonSelector from the two given colours.
        titleBar.setBackgroundDrawable(HftUtils.createButtonSelector(context, "#ffff6a47", "#ffff6600"));
        titleBar.setOrientation(LinearLayout.HORIZONTAL);

        // 创建返回图标
        backIcon = new ImageView(context);
        LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        backIconParams.setMargins(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        backIconParams.gravity = Gravity.CENTER_VERTICAL;
        backIcon.setLayoutParams(backIconParams);

        // 加载返回箭头图标
        Drawable arrowDrawable = HftUtils.loadAssetDrawable(context, "melvotia_pic/melvotia_ui_left_arrow.png");
        backIcon.setBackgroundDrawable(arrowDrawable);

        // 创建标题文本
        titleText = new TextView(context);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleTextParams.gravity = Gravity.CENTER_VERTICAL;
        titleText.setPadding(0, HftUtils.dp2px(context, 5), 0, HftUtils.dp2px(context, 5));
        titleText.setLayoutParams(titleTextParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleText.setTextColor(0xffffffff);
        titleText.setText(StringResources.get(StringKey.MelvoTiaName));

        // 组装标题栏
        titleBar.addView(backIcon);
        titleBar.addView(titleText);
        titleBarBackground.addView(titleBar);

        // 创建商品信息区域
        goodsInfoLayout = new LinearLayout(context);
        LinearLayout.LayoutParams goodsInfoParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        goodsInfoLayout.setLayoutParams(goodsInfoParams);
        goodsInfoLayout.setOrientation(LinearLayout.VERTICAL);
        goodsInfoLayout.setBackgroundDrawable(HftUtils.createSolidBackground("#ffededed"));

        // 创建商品名称行
        LinearLayout goodsNameRow = new LinearLayout(context);
        LinearLayout.LayoutParams goodsNameRowParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        goodsNameRowParams.setMargins(
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10)
        );
        goodsNameRow.setLayoutParams(goodsNameRowParams);
        goodsNameRow.setOrientation(LinearLayout.HORIZONTAL);

        goodsNameLabel = new TextView(context);
        LinearLayout.LayoutParams goodsNameLabelParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        goodsNameLabel.setLayoutParams(goodsNameLabelParams);
        goodsNameLabel.setPadding(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        goodsNameLabel.setText(StringResources.get(StringKey.HftGoodsName));
        goodsNameLabel.setTextColor(0xffa4a4a4);

        goodsNameText = new TextView(context);
        LinearLayout.LayoutParams goodsNameTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        goodsNameText.setLayoutParams(goodsNameTextParams);
        goodsNameText.setPadding(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        goodsNameText.setTextColor(0xff000000);
        goodsNameText.setText(goodsName);

        goodsNameRow.addView(goodsNameLabel);
        goodsNameRow.addView(goodsNameText);

        // 创建价格行
        LinearLayout priceRow = new LinearLayout(context);
        LinearLayout.LayoutParams priceRowParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        priceRowParams.setMargins(
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10)
        );
        priceRow.setLayoutParams(priceRowParams);
        priceRow.setOrientation(LinearLayout.HORIZONTAL);

        priceLabel = new TextView(context);
        LinearLayout.LayoutParams priceLabelParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        priceLabel.setLayoutParams(priceLabelParams);
        priceLabel.setPadding(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        priceLabel.setText(StringResources.get(StringKey.HftGoodsPrice));
        priceLabel.setTextColor(0xffa4a4a4);

        priceText = new TextView(context);
        LinearLayout.LayoutParams priceTextParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        priceText.setLayoutParams(priceTextParams);
        priceText.setPadding(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        priceText.setTextColor(0xff000000);
        // The amount is shown as received, followed by the currency unit string.
        priceText.setText(payAmount + StringResources.get(StringKey.HftYuan));

        priceRow.addView(priceLabel);
        priceRow.addView(priceText);

        // 组装商品信息区域
        goodsInfoLayout.addView(goodsNameRow);
        goodsInfoLayout.addView(priceRow);

        // 创建支付方式列表
        payTypeList = new ListView(context);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        payTypeList.setLayoutParams(listParams);
        payTypeList.setBackgroundColor(0xffffffff);
        payTypeList.setCacheColorHint(Color.TRANSPARENT);
        // Rows are drawn with no divider line.
        payTypeList.setDivider(null);

        // 创建底部操作栏
        bottomBar = new LinearLayout(context);
        // Fills the space left below the list, so the customer-service text sits at the bottom of
        // the screen.
        LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        bottomBarParams.gravity = Gravity.BOTTOM;
        bottomBarParams.setMargins(
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10),
            HftUtils.dp2px(context, 10)
        );
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setGravity(Gravity.RIGHT);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);

        // 创建重新获取按钮
        reGetButton = new TextView(context);
        LinearLayout.LayoutParams reGetButtonParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        reGetButtonParams.gravity = Gravity.CENTER;
        reGetButton.setLayoutParams(reGetButtonParams);
        reGetButton.setGravity(Gravity.CENTER);
        reGetButton.setText(StringResources.get(StringKey.HftReGetPayType));
        reGetButton.setTextColor(0xffff0000);
        // Hidden until a failed init response. InitDataCallback swaps its visibility with the
        // list's.
        reGetButton.setVisibility(View.GONE);

        // 创建客服提示文本
        customerServiceText = new TextView(context);
        LinearLayout.LayoutParams customerServiceParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        customerServiceParams.gravity = Gravity.BOTTOM;
        customerServiceParams.setMargins(
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5),
            HftUtils.dp2px(context, 5)
        );
        customerServiceText.setLayoutParams(customerServiceParams);
        customerServiceText.setGravity(Gravity.CENTER_VERTICAL);
        customerServiceText.setTextColor(0xffa4a4a4);
        customerServiceText.setText(StringResources.get(StringKey.HftCustomerDesc));

        // 组装底部操作栏
        bottomBar.addView(reGetButton);
        bottomBar.addView(customerServiceText);

        // 组装所有组件
        rootLayout.addView(titleBarBackground);
        rootLayout.addView(goodsInfoLayout);
        rootLayout.addView(payTypeList);
        rootLayout.addView(bottomBar);

        // 设置内容视图
        this.setContentView(rootLayout);

        // 设置事件监听器
        titleBar.setOnClickListener(new TitleBarClickListener(this));
        payTypeList.setOnItemClickListener(new PayTypeItemClickListener(this));
        reGetButton.setOnClickListener(new ReGetClickListener(this));

        // Starts the channel request once every view the callback touches exists.
        loadInitData();

    }

    /**
     * The back key never reaches super.onKeyDown; it opens the quit dialog and returns false.
     * Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The first call builds and shows the dialog. Later calls show it again only when
     * dialogShowing is false, so repeated taps while it is open do nothing. Because it is not
     * cancellable, only its buttons close it, and both reset dialogShowing.
     */
    final void showQuitDialog() {
        if (dialog == null) {
            dialog = new DialogBuilder(context)
                    .setTitle(StringResources.get(StringKey.HftDialogHint))
                    .setMessage(StringResources.get(StringKey.HftQuitSdkPay))
                    .setPositiveButton(StringResources.get(StringKey.HftConfirm), new QuitConfirmListener(this))
                    .setNegativeButton(StringResources.get(StringKey.HftQuit), new QuitCancelListener(this))
                    .create();
            dialog.show();
            dialog.setCancelable(false);
            dialogShowing = true;
        } else if (dialog != null && !dialogShowing) {
            dialog.setCancelable(false);
            dialog.show();
            dialogShowing = true;
        }
    }

    /**
     * Logs the cancel event, sends the four order fields to the host's onPayCancel, and closes the
     * chooser. QuitConfirmListener reaches this after the user confirms leaving.
     */
    public final void cancelPay() {
        HftUtils.startLogService(context, appId, channelId, payAmount, goodsName, orderId, "", "pay cancel", "20", "1", "14", deviceModel);
        HashMap params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_amount", payAmount);
        params.put("goods_name", goodsName);
        params.put("extends_info", extendsInfo);
        MelvoTiaApi.mMelvoTiaCallback.onPayCancel(params);
        this.finish();
    }

    /**
     * Acts only when both the request and result codes are 1004. PayTypeItemClickListener starts
     * the bank screen with that request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("resultCode", resultCode + "");
        if (requestCode == 1004 && resultCode == 1004) {
            showDialog(StringResources.get(StringKey.HftQueryResult));
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // If the result has no extras, tradeNo keeps its previous value.
                tradeNo = bundle.getString("trade_no") == null ? "" : bundle.getString("trade_no");
            }
            // The query runs through the handler; the loading dialog shown above stays up until
            // QueryResultCallback responds.
            handler.sendEmptyMessage(1002);
        }
    }
}
