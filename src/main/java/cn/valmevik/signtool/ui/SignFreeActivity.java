/*
 * Lists sign styles loaded from a server, lets the user type a name, and posts a form to a
 * sign-image service, then shows the returned image. An item tap either submits at once for a free
 * style, or opens an unlock path: the unlock dialog, then requestUnlock, then
 * handleUnlockResponse, then a pay dialog or SevenOnePay, then a reload and a login prompt on
 * success. Posting also needs the stored isCommented flag, which onResume sets when the user comes
 * back from the app market after more than 15 seconds. The fields signFreeList, price, orderCode
 * and money carry data between these steps, and orderCode and money must be filled by
 * handleUnlockResponse before either payment path runs.
 */
package cn.valmevik.signtool.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melvotia.sdk.api.OnPayFinishedListener;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.SignFree;
import cn.valmevik.signtool.pay.SevenOnePay;
import cn.valmevik.signtool.ui.adapter.SignFreeAdapter;
import cn.valmevik.signtool.ui.dialog.LoginDialog;
import cn.valmevik.signtool.ui.dialog.PayDialog;
import cn.valmevik.signtool.ui.dialog.UnlockDialog;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.WiiPayUtil;

import com.bumptech.glide.Glide;
import com.bx.pay.PayInfo;
import com.bx.pay.Payment;
import com.bx.pay.backinf.PayCallback;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignFreeActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.tv_ybq)
    TextView tvYbq;
    @Bind(R.id.tv_lbq)
    TextView tvLbq;
    @Bind(R.id.iv_image)
    ImageView ivImage;
    @Bind(R.id.btn_custom)
    LinearLayout btnCustom;
    @Bind(R.id.result_layout)
    LinearLayout resultLayout;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.btn_bazi)
    LinearLayout btnBazi;

    private SignFreeAdapter signFreeAdapter;
    /**
     * Starts as an empty list so the adapter can be built before the first load. onFreeSignLoaded
     * then replaces it with a new list.
     */
    private List<SignFree> signFreeList = new ArrayList<>();
    private LoginDialog loginDialog;
    private UnlockDialog unlockDialog;
    private PayDialog payDialog;

    private boolean free;
    /**
     * Comes from the same load as the list and becomes the price text in the unlock dialog.
     */
    private float price;
    /**
     * Set by handleUnlockResponse and read by both payment paths, so a payment started before an
     * unlock reply would send null values.
     */
    private String orderCode;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_free);
        ButterKnife.bind(this);
        MobclickAgent.onEvent(SignFreeActivity.this, "event_free_sign");

        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which is where a return from the market review page is detected.
        checkCommentReturn();
    }

    private void initRecyclerView() {
        // The bazi button stays in its layout state unless the stored flag is "1". The default "0"
        // leaves it as it is.
        String status = SPUtil.getValue(this, "bazi_open", "0").toString();
        if ("1".equals(status)) {
            btnBazi.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(SignFreeActivity.this, 2));
        signFreeAdapter = new SignFreeAdapter(signFreeList);
        recyclerView.setAdapter(signFreeAdapter);
        // The listener is attached before loading, so items respond as soon as the load fills them
        // in.
        signFreeAdapter.setOnRecyclerViewItemClickListener(itemClickListener);

        loadFreeSign();
    }

    private void loadFreeSign() {
        HttpUtil.getFreeSign(new HttpUtil.ResultCallback<JSONObject>() {
            // On a network failure nothing changes, so the grid keeps its previous items, which
            // are none on the first load.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.log("getFreeSign", "" + jsonObject.toString());
                onFreeSignLoaded(jsonObject);
            }
        });
    }

    private void onFreeSignLoaded(JSONObject jsonObject) {
        try {
            // Any status other than 1 leaves price and the list as they were. A missing key throws
            // JSONException, which is only printed.
            if (jsonObject.getInt("status") == 1) {
                free = jsonObject.getJSONObject("datalist").getBoolean("isfree");
                price = (float) jsonObject.getJSONObject("datalist").getDouble("price");

                // locklist arrives as a JSON string, which Gson parses into SignFree items. It is
                // stored in the field so that showUnlockDialog reads the same list that the
                // adapter shows.
                signFreeList = HttpUtil.getGson().fromJson(jsonObject.getJSONObject("datalist").getString("locklist"), new TypeToken<List<SignFree>>() {
                }.getType());
                signFreeAdapter.setItems(signFreeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form from the stored template, or from fixed defaults when none is stored, then
     * posts it. An empty or whitespace-only name, or a stored template that does not parse, stops
     * here with a toast.
     */
    private void submitSign(int id) {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入要设计的签名！");
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        String content = SPUtil.getValue(SignFreeActivity.this, "sign_yibiqian", "").toString();
        // With no stored template, a fixed form is sent: the name in "id", the item id in "id1",
        // and constant values in the rest.
        if (TextUtils.isEmpty(content)) {
            builder.add("id", name).add("id1", id + "").add("id1607", "pihun").add("id1608", "jiqie_com")
                    .add("id1609", "jiqie").add("id2", "#FFFFFE").add("id3", "").add("id4", "#000000")
                    .add("id5", "").add("id6", "#FF0000").add("idi", "jiqie");

        } else {
            try {
                // Backslashes are stripped so the stored escaped text becomes plain JSON. The
                // fixed placeholder word is then replaced by the name, so {\"id\":\"看来\"} with the
                // name Ann becomes {"id":"Ann"}. A name that contains a quote breaks the JSON and
                // ends in the error toast.
                content = content.replace("\\", "");
                content = content.replace("看来", name);
                JSONObject jsonObject = new JSONObject(content);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    builder.add(key, jsonObject.getString(key));
                    Logger.log("signFree", key + " " + jsonObject.getString(key));
                }
                // The item id is added after the template keys. If the template already has "id1",
                // the form carries both values, because FormBody keeps duplicates.
                builder.add("id1", id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("服务器出错啦！");
                return;
            }
        }
        postSign(builder.build());
    }

    private void postSign(RequestBody body) {
        // If the user has not commented yet, a dialog is shown and nothing is posted. The user has
        // to tap the item again after returning.
        if (checkCommented()) {
            showProgressDialog();
            // A stored URL overrides the built-in one, so the endpoint can change without a new
            // build.
            String freeSignURL = SPUtil.getValue(SignFreeActivity.this, "freeSignURL", "http://www.yishuzi.com/a/re.php").toString();
            Request request = HttpUtil.buildPostRequest(freeSignURL, body);
            HttpUtil.enqueue(request, new HttpUtil.ResultCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String response) {
                    Logger.log("signFree", "" + response);

                    dismissProgressDialog();
                    // Once the screen is left or turned, onDestroy has unbound the views, so a
                    // late reply does nothing.
                    if (ivImage == null) {
                        return;
                    }
                    // A reply that names this gif is treated as a server-side error.
                    if (response.contains("9999.gif")) {
                        showToast("服务器出错啦！");
                    } else {
                        String hostURL = SPUtil.getValue(SignFreeActivity.this, "freeImageURL", "http://www.yishuzi.com/").toString();
                        // Takes the first double-quoted text in the reply. For example, <img
                        // src="tmp/a.png"> gives "tmp/a.png", which loses its quotes and is
                        // appended to hostURL.
                        Pattern pattern = Pattern.compile("\"(.*?)\"");
                        Matcher matcher = pattern.matcher(response);
                        if (matcher.find()) {
                            String group = matcher.group();
                            if (!TextUtils.isEmpty(group)) {
                                group = hostURL + group.replace("\"", "");
                                Glide.with(SignFreeActivity.this).load(group).into(ivImage);
                            }
                        }
                    }
                }
            });
        }
    }

    private boolean checkCommented() {
        boolean isCommented = (boolean) SPUtil.getValue(SignFreeActivity.this, "isCommented", false);
        if (!isCommented) {
            // The dialog cannot be cancelled from outside, so the user must choose. "Cancel" only
            // closes it, while the positive button opens the market.
            new AlertDialog.Builder(SignFreeActivity.this).setTitle("")
                    .setMessage("给5星好评，即可免费签名")
                    .setCancelable(false)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去好评", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoMarketComment();
                        }
                    })
                    .create()
                    .show();
        }
        return isCommented;
    }

    private void showUnlockDialog() {
        // The dialog is built once with the list and price known at that time, so a later reload
        // does not change its text.
        if (unlockDialog == null) {
            String signType = "";
            for (int i = 0; i < signFreeList.size(); i++) {
                if (!signFreeList.get(i).isIsfree()) {
                    signType += signFreeList.get(i).getTitle() + "、";
                }
            }
            // Drops the trailing separator. Locked titles A and B give "A、B、", which becomes
            // "A、B".
            signType = signType.substring(0, signType.length() - 1);
            unlockDialog = UnlockDialog.newInstance(price + "", signType);
            unlockDialog.setUnlockClickListener(clickListener);
        }
        unlockDialog.show(getSupportFragmentManager(), "unlockDialog");
    }

    private void showPayDialog() {
        // Both dialogs share clickListener, which tells their buttons apart by view id.
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setPayClickListener(clickListener);
        }
        payDialog.show(getSupportFragmentManager(), "payDialog");
    }

    private void payWithWiiPay(Payment payment) {
        Map<String, String> params = new HashMap<>();
        // The order code from the unlock reply goes with the payment as an extra parameter.
        params.put("ordercode", orderCode);

        PayInfo payInfo = new PayInfo();
        payInfo.setName("解锁免费签")
                .setPrice(money)
                .setDesc("");
        payInfo.addPayment(payment);
        WiiPayUtil.pay(SignFreeActivity.this, payInfo, params, new PayCallback() {
            @Override
            public void pay(Map map) {
                String result = (String) map.get("result");
                // Only "success" counts as paid. "cancel" and any other value, including null,
                // only show a toast.
                if ("success".equals(result)) {
                    showToast("支付成功");
                    // Reloads so that unlocked styles now come back as free, then asks the user to
                    // log in if no username is stored.
                    loadFreeSign();
                    showLoginDialog();
                } else if ("cancel".equals(result)) {
                    showToast("支付取消");
                } else {
                    showToast("支付失败");
                }
            }
        });
    }

    public void payWithSevenOnePay() {
        new SevenOnePay(SignFreeActivity.this, orderCode, money).pay(new OnPayFinishedListener() {
            @Override
            public void onPayProcess(Map map) {
                // A payment that is still processing only shows a toast and changes no state.
                showToast("支付处理中");
            }

            @Override
            public void onPaySuccess(Map map) {
                MobclickAgent.onEvent(SignFreeActivity.this, "event_order_success");
                showToast("支付成功");
                loadFreeSign();
                showLoginDialog();
            }

            @Override
            public void onPayFail(Map map, int i) {
                showToast("支付失败");
                MobclickAgent.onEvent(SignFreeActivity.this, "event_order_fail");
            }

            @Override
            public void onPayCancel(Map map) {
                showToast("支付取消");
                MobclickAgent.onEvent(SignFreeActivity.this, "event_order_cancel");
            }
        });
    }

    private void requestUnlock() {
        HttpUtil.getFreeSignStatus(new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                showToast("网络异常");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.log("unlock", "" + jsonObject.toString());
                // The reply may arrive after onDestroy has unbound the views, and in that case it
                // is ignored.
                if (ivImage == null) {
                    return;
                }
                handleUnlockResponse(jsonObject);
            }
        });
    }

    private void handleUnlockResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("status") == 1) {
                orderCode = jsonObject.getJSONObject("datalist").getString("ordercode");
                money = jsonObject.getJSONObject("datalist").getString("money");

                // pay_type "1" (the default) opens the Alipay/WeChat choice, and "2" goes straight
                // to SevenOnePay. Any other value does nothing.
                String wayPay = SPUtil.getValue(SignFreeActivity.this, "pay_type", "1").toString();
                if ("1".equals(wayPay)) {
                    showPayDialog();
                } else if ("2".equals(wayPay)) {
                    payWithSevenOnePay();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLoginDialog() {
        String username = SPUtil.getValue(SignFreeActivity.this, "username", "").toString();
        // The prompt appears only when no username is stored.
        if (TextUtils.isEmpty(username)) {
            // Any login dialog still under the same tag is removed first, so repeated payments do
            // not stack dialogs.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("loginDialog");
            if (prev != null) {
                getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }
            loginDialog = LoginDialog.newTipsInstance();
            loginDialog.show(getSupportFragmentManager(), "loginDialog");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case closes the dialog that was tapped before starting the next step.
            switch (v.getId()) {
                case R.id.tv_alipay:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    payWithWiiPay(Payment.ALIPAY);
                    break;
                case R.id.tv_wxpay:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    payWithWiiPay(Payment.WXPAY);
                    break;
                case R.id.ll_unlock:
                    if (unlockDialog != null) {
                        unlockDialog.dismiss();
                    }
                    requestUnlock();
                    break;
            }
        }
    };

    /**
     * Zero means no market visit is pending. Any other value is the time the market page was
     * opened.
     */
    private long commentStartTime = 0;

    private void gotoMarketComment() {
        try {
            commentStartTime = System.currentTimeMillis();
            // The market: scheme opens the store page for this package. If no app can handle it,
            // startActivity throws and the user sees the install toast.
            String mUri = "market://details?id=" + this.getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(mUri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (Exception e) {
            showToast("请先安装相关应用市场");
            e.printStackTrace();
        }
    }

    // 从应用市场评论返回……大于15秒则置为已评论
    private void checkCommentReturn() {
        // Opened at t and resumed at t+20000, the gap of 20000 is more than 15000, so the flag is
        // set. Resumed at t+10000, nothing is set.
        if (commentStartTime != 0) {
            if ((System.currentTimeMillis() - commentStartTime) > 1000 * 15) {
                SPUtil.putValue(SignFreeActivity.this, "isCommented", true);
            }
        }
        // The timestamp is always reset, so a short visit has to be repeated to count.
        commentStartTime = 0;
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before super, so callbacks that arrive later find ivImage null.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private SignFreeAdapter.OnRecyclerViewItemClickListener itemClickListener = new SignFreeAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A free item submits with its own id. A locked item opens the unlock path instead.
            if (signFreeAdapter.getItem(position).isIsfree()) {
                submitSign(signFreeAdapter.getItem(position).getId());
            } else {
                showUnlockDialog();
            }
        }
    };

    @OnClick({R.id.rl_back, R.id.btn_custom, R.id.btn_bazi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.btn_custom:
                // The custom button opens OrderActivity with type 1. The bazi button opens
                // MainActivity on tab 2.
                Intent intent = new Intent(SignFreeActivity.this, OrderActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btn_bazi:
                Intent intentTry = new Intent(SignFreeActivity.this, MainActivity.class);
                intentTry.putExtra("tab", 2);
                startActivity(intentTry);
                break;
        }
    }

}
