/*
 * Shows a bazi list fetched from the server and turns values saved under the bazi_ preference keys
 * into a paid order. After the view is created, initRecyclerView attaches the adapter and
 * loadBaziList fetches data, which parseBaziList turns into rows. submitOrder validates the saved
 * values and posts an order; handleOrderResponse stores the order code and money in fields. The
 * pay_type setting then picks either a dialog whose buttons call startWiiPay, or paySevenOne, and
 * both read those fields.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.melvotia.sdk.api.OnPayFinishedListener;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.BaziBanner;
import cn.valmevik.signtool.model.BaziInfo;
import cn.valmevik.signtool.model.BaziShow;
import cn.valmevik.signtool.pay.SevenOnePay;
import cn.valmevik.signtool.ui.BaseActivity;
import cn.valmevik.signtool.ui.MyOrderActivity;
import cn.valmevik.signtool.ui.VideoPlayerActivity;
import cn.valmevik.signtool.ui.adapter.BaziAdapter;
import cn.valmevik.signtool.ui.dialog.PayDialog;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.ChineseCalendar;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.JCalendar;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.WiiPayUtil;

import com.bx.pay.PayInfo;
import com.bx.pay.Payment;
import com.bx.pay.backinf.PayCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BaziFragment extends Fragment {
    /**
     * Bundle keys whose values onCreate copies into firstParam and secondParam when arguments
     * exist.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.no_network)
    LinearLayout noNetwork;

    private BaziAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The adapter is given this list; parseBaziList clears and refills this same list instead of
     * assigning a new one, then notifies the adapter.
     */
    private List<Object> items = new ArrayList<>();

    private String firstParam;
    private String secondParam;

    public BaziFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bazi, container, false);
        // Fills recyclerView, refreshLayout and noNetwork, which onViewCreated uses right after,
        // so it must run before the view is returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup comes first because loadBaziList uses refreshLayout, and parseBaziList needs the
        // adapter set here.
        initRecyclerView();
        loadBaziList();
    }

    private void initRecyclerView() {
        // Gives the list one row before any reply arrives; parseBaziList clears it on the first
        // good reply.
        items.add(new Object());  //占坑，给BaziInfo
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaziAdapter(this, items, itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBaziList();
            }
        });
    }

    private void loadBaziList() {
        // Runs on the first load and on each pull-to-refresh, so the no-network notice follows the
        // current connection state.
        updateNetworkView();
        refreshLayout.setRefreshing(true);
        HttpUtil.getBaziList(new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                // A reply that comes after the views were unbound is dropped.
                if (!isAdded()) {
                    return;
                }
                // Posting queues the call on the view, so the spinner stops on the UI thread
                // whichever thread runs this callback.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject result) {
                Logger.log("getBaziList", "" + result);
                if (!isAdded()) {
                    return;
                }
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                parseBaziList(result);

            }
        });
    }

    private void parseBaziList(JSONObject response) {
        try {
            // Only status 1 rebuilds the rows; any other status or a JSONException leaves the
            // current rows and the placeholder as they were.
            if (response.getInt("status") == 1) {
                BaziShow baziShow = HttpUtil.getGson().fromJson(response.getString("datalist"), BaziShow.class);
                items.clear();
                // Row order is banner, info, content entries, then comments. With 3 banner images,
                // 2 entries and 4 comments there are 1+1+2+4 = 8 rows, and the banner is one row
                // at position 0. With no banner the info row is at position 0.
                if (baziShow.getBanner() != null && baziShow.getBanner().size() > 0) {
                    items.add(new BaziBanner(baziShow.getBanner()));
                }
                items.add(new BaziInfo());
                items.addAll(baziShow.getConetntintr());
                items.addAll(baziShow.getCommentlist());
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateNetworkView() {
        // INVISIBLE rather than GONE keeps the notice's space in the layout while online.
        noNetwork.setVisibility(AppUtil.isNetworkAvailable(getContext()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Only content entries of type "video" react, opening the player with their video uri as the
     * "url" extra. Clicks on every other row are ignored.
     */
    private BaziAdapter.OnRecyclerViewItemClickListener itemClickListener = new BaziAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (adapter.getItem(position) instanceof BaziShow.ConetntintrEntity) {
                BaziShow.ConetntintrEntity item = (BaziShow.ConetntintrEntity) adapter.getItem(position);
                if ("video".equals(item.getType())) {
                    //启动播放
                    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                    intent.putExtra("url", item.getVideoUri());
                    startActivity(intent);
                }
            }
        }
    };


    public void submitOrder() {
        String name = SPUtil.getValue(getContext(), "bazi_name", "").toString();
        String email = SPUtil.getValue(getContext(), "bazi_email", "").toString();
        String birthday = SPUtil.getValue(getContext(), "bazi_birthday", "").toString();
        // The casts expect an Integer and a Boolean under these keys; when the key is missing,
        // gender defaults to 1 and the calendar to Gregorian.
        int gender = (Integer) SPUtil.getValue(getContext(), "bazi_gender", 1);
        boolean isGregorian = (Boolean) SPUtil.getValue(getContext(), "bazi_isGregorian", true);

        if (TextUtils.isEmpty(name)) {
            ((BaseActivity) getActivity()).showToast("姓名不能为空！");
        } else if (TextUtils.isEmpty(birthday)) {
            ((BaseActivity) getActivity()).showToast("生日不能为空！");
        } else if (TextUtils.isEmpty(email)) {
            ((BaseActivity) getActivity()).showToast("邮箱不能为空！");
        } else if (!Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)").matcher(email).find()) {
            ((BaseActivity) getActivity()).showToast("邮箱格式不对！");
        } else {
            // Name goes into goodstitle and gender 1 becomes 男, any other value 女. A JSONException
            // here skips the remaining fields, but the order is still sent.
            JSONObject jsonObject = HttpUtil.buildCommonParams();
            try {
                jsonObject.put("ordertype", 4);
                jsonObject.put("phone", "");
                jsonObject.put("email", email);
                jsonObject.put("goodstitle", name);  //姓名
                jsonObject.put("money", 0);
                jsonObject.put("signclass", 0);
                jsonObject.put("combotype", 0);
                jsonObject.put("marks", (gender == 1 ? "男" : "女"));
                jsonObject.put("remark", "");
                jsonObject.put("extserv", "");
                jsonObject.put("insuranceId", 0);
                jsonObject.put("cashcouponId", 0);

                try {
                    // The birthday must match the year-month-day-hour-minute pattern. On
                    // ParseException no desc is put and the order is sent without it. Lunar dates
                    // are converted through ChineseCalendar, and the time text is appended after
                    // the day.
                    JCalendar calendar = JCalendar.parse(birthday, "yyyy年MM月dd日HH时mm分");
                    if (isGregorian) {
                        jsonObject.put("desc", "公历 " + birthday);  //出生日期
                    } else {
                        String timeText = calendar.format("HH时mm分");
                        ChineseCalendar chineseCalendar = new ChineseCalendar(calendar);
                        String year = chineseCalendar.get(ChineseCalendar.CHINESE_YEAR)+"";
                        String month = chineseCalendar.getFieldText(ChineseCalendar.CHINESE_MONTH);
                        String day = chineseCalendar.getFieldText(ChineseCalendar.CHINESE_DATE);
                        jsonObject.put("desc", "农历 " + year+"年"+month+day+timeText);//出生日期

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((BaseActivity) getActivity()).showProgressDialog();
            // The progress dialog shown just before this call is dismissed in both callbacks, but
            // only while the fragment is still added.
            HttpUtil.applyOrder(jsonObject, new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    if (!isAdded()) {
                        return;
                    }
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    Logger.log("applyOrder", "" + result.toString());
                    if (!isAdded()) {
                        return;
                    }
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    handleOrderResponse(result);
                }
            });
        }
    }

    /**
     * Set by handleOrderResponse and read by startWiiPay and paySevenOne, so a payment always uses
     * the most recent successful order.
     */
    private String orderCode;
    private String orderMoney;
    private PayDialog payDialog;

    private void handleOrderResponse(JSONObject response) {
        try {
            if (response.getInt("status") == 1) {
                orderCode = response.getJSONObject("datalist").getString("ordercode");
                orderMoney = response.getJSONObject("datalist").getString("money");
                // pay_type defaults to "1". For a value other than "1" or "2", the order is
                // created but no payment starts.
                String type = SPUtil.getValue(getContext(), "pay_type", "1").toString();
                if ("1".equals(type)) {
                    showPayDialog();
                } else if ("2".equals(type)) {
                    paySevenOne();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPayDialog() {
        // The dialog and its listener are created once and reused on later orders.
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setPayClickListener(payButtonListener);
        }
        payDialog.show(getFragmentManager(), "payDialog");
    }

    public void paySevenOne() {
        // Public, yet it depends on orderCode and orderMoney being set by a prior successful order
        // reply.
        SevenOnePay sevenOnePay = new SevenOnePay(getContext(), orderCode, orderMoney);
        // Success also opens MyOrderActivity. Failure and cancel each log an analytics event.
        // Processing shows only a toast.
        sevenOnePay.pay(new OnPayFinishedListener() {
            @Override
            public void onPaySuccess(Map map) {
                MobclickAgent.onEvent(getContext(), "event_order_success");
                ((BaseActivity) getActivity()).showToast("支付成功");
                Intent intent = new Intent(getContext(), MyOrderActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPayFail(Map map, int i) {
                ((BaseActivity) getActivity()).showToast("支付失败");
                MobclickAgent.onEvent(getContext(), "event_order_fail");
            }

            @Override
            public void onPayProcess(Map map) {
                ((BaseActivity) getActivity()).showToast("支付处理中");
            }

            @Override
            public void onPayCancel(Map map) {
                ((BaseActivity) getActivity()).showToast("支付取消");
                MobclickAgent.onEvent(getContext(), "event_order_cancel");
            }
        });
    }

    private View.OnClickListener payButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button closes the dialog first, then starts payment with the matching Payment;
            // other ids do nothing.
            switch (v.getId()) {
                case R.id.tv_alipay:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    startWiiPay(Payment.ALIPAY);
                    break;
                case R.id.tv_wxpay:
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    startWiiPay(Payment.WXPAY);
                    break;
            }
        }
    };

    private void startWiiPay(Payment payment) {
        Map<String, String> args = new HashMap<>();
        args.put("ordercode", orderCode);

        PayInfo payInfo = new PayInfo();
        payInfo.setName("姓名八字").setPrice(orderMoney).setDesc("");
        payInfo.addPayment(payment);
        WiiPayUtil.pay(getActivity(), payInfo, args, new PayCallback() {
            @Override
            public void pay(Map map) {
                // Only "success" and "cancel" are told apart; any other value, including a missing
                // result, counts as failure.
                String result = (String) map.get("result");
                if ("success".equals(result)) {
                    MobclickAgent.onEvent(getContext(), "event_order_success");
                    ((BaseActivity) getActivity()).showToast("支付成功");
                    Intent intent = new Intent(getContext(), MyOrderActivity.class);
                    startActivity(intent);
                } else if ("cancel".equals(result)) {
                    MobclickAgent.onEvent(getContext(), "event_order_cancel");
                    ((BaseActivity) getActivity()).showToast("支付取消");
                } else {
                    MobclickAgent.onEvent(getContext(), "event_order_fail");
                    ((BaseActivity) getActivity()).showToast("支付失败");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Nulls the three view fields; the load callbacks check isAdded before touching them.
        ButterKnife.unbind(this);// Todo  和RV的notify会有冲突吗?
        super.onDestroyView();
    }
}
