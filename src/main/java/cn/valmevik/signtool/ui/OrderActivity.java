/*
 * Runs an order form for two kinds of order chosen by the intent's type extra. Type 0 uses the
 * personality style, package and extra lists from the server config; type 1 uses the
 * private-design packages and requirement marks plus a free-text field. initView starts two
 * requests, and the config reply fills the lists that the three OrderConfigAdapters share with
 * this class. Each selection, insurance toggle or coupon change calls updatePrice, whose formatted
 * total is what submitOrder sends. A successful submit stores the server's order code and amount
 * for either the pay dialog (WiiPay with Alipay or WeChat) or SevenOnePay, and a paid order opens
 * OrderSuccessActivity, while a second reply drives a ticker of recent orders that onDestroy
 * stops.
 */
package cn.valmevik.signtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melvotia.sdk.api.OnPayFinishedListener;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.Coupon;
import cn.valmevik.signtool.model.Order;
import cn.valmevik.signtool.model.OrderConfigInfo;
import cn.valmevik.signtool.model.OrderConfigInfo.ComboAdditionalListEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.ComboPersonalityTypePerPriceListEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.ComboPersonalityTypePerPriceListEntity.PricingEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.ComboPrivateTypeListEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.CompletTimeStimeStmpEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.InsuranceConfigEntity;
import cn.valmevik.signtool.model.OrderConfigInfo.PersonalRequireMarksEntity;
import cn.valmevik.signtool.model.OrderShow;
import cn.valmevik.signtool.pay.SevenOnePay;
import cn.valmevik.signtool.ui.adapter.OrderConfigAdapter;
import cn.valmevik.signtool.ui.dialog.InsuranceInfoDialog;
import cn.valmevik.signtool.ui.dialog.PayDialog;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.NumberUtil;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.TimeUtil;
import cn.valmevik.signtool.utils.WiiPayUtil;

import com.bumptech.glide.Glide;
import com.bx.pay.PayInfo;
import com.bx.pay.Payment;
import com.bx.pay.backinf.PayCallback;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by OrderActivity$$ViewBinder during ButterKnife.bind in onCreate and nulled
 * by ButterKnife.unbind in onDestroy, which is why asynchronous callbacks test a view for null
 * before touching the screen.
 */
public class OrderActivity extends BaseActivity {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.iv_style)
    ImageView ivStyle;
    @Bind(R.id.recyclerView_style)
    RecyclerView recyclerViewStyle;
    @Bind(R.id.recyclerView_package)
    RecyclerView recyclerViewPackage;
    @Bind(R.id.recyclerView_extra)
    RecyclerView recyclerViewExtra;
    @Bind(R.id.tv_finished_time)
    TextView tvFinishedTime;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.tv_price_old)
    TextView tvPriceOld;
    @Bind(R.id.tv_extra)
    TextView tvExtra;
    @Bind(R.id.et_requirements)
    EditText etRequirements;
    @Bind(R.id.layout_style)
    LinearLayout layoutStyle;
    @Bind(R.id.switcher)
    ViewSwitcher switcher;
    @Bind(R.id.switch_button)
    SwitchButton switchButton;
    @Bind(R.id.ll_insurance)
    LinearLayout llInsurance;
    @Bind(R.id.tv_coupon)
    TextView tvCoupon;

    /**
     * Each adapter reads one of the three lists below directly, so code that changes a list must
     * call that adapter's notifyDataSetChanged afterwards.
     */
    private OrderConfigAdapter styleAdapter;
    private OrderConfigAdapter packageAdapter;
    private OrderConfigAdapter extraAdapter;
    /**
     * Starts empty so the ticker's size check holds before the list reply replaces it.
     */
    private List<OrderShow> orderShows = new ArrayList<>();
    /**
     * Element types depend on orderType. For type 0 the package list holds PricingEntity and the
     * extras ComboAdditionalListEntity; for type 1 they hold ComboPrivateTypeListEntity and
     * PersonalRequireMarksEntity. The casts elsewhere rely on this.
     */
    private List<Object> styleItems = new ArrayList<>();
    private List<Object> packageItems = new ArrayList<>();
    private List<Object> extraItems = new ArrayList<>();

    /**
     * Null until a config reply with status 1 arrives; insurance price, id and dialog all read its
     * first insurance entry.
     */
    private OrderConfigInfo configInfo;
    /**
     * Both come from the intent extras, and handleConfig may replace styleId with a default.
     */
    private int orderType, styleId;
    private InsuranceInfoDialog insuranceDialog;
    private PayDialog payDialog;
    /**
     * priceText holds the last total from updatePrice and is sent unchanged as the order's money,
     * so the request carries the displayed amount.
     */
    private String priceText = "";
    private String oldPriceText = "";
    private String finishTime = "";
    /**
     * orderCode and orderMoney come from the submit reply and feed both payment paths; orderName
     * is set by submitOrder from the chosen package title.
     */
    private String orderCode;
    private String orderMoney;
    private String orderName;
    /**
     * Null means no coupon. It is set from the coupon picker result and cleared after a successful
     * submit.
     */
    private Coupon coupon;
    /**
     * Rebuilt on every submit tap and read again by the payment success handlers.
     */
    private Order order;

    /**
     * Counts ticker steps and is taken modulo the list size, so it can keep growing without
     * indexing past the list.
     */
    private int showIndex;
    private Handler handler = new Handler();
    /**
     * Each run fills the switcher's hidden next view, slides it in and reposts itself after 2000
     * ms, until onDestroy removes it. Example with 3 entries: handleOrderShows already showed
     * index 0, so the runs show 1, 2, 0, 1 and so on.
     */
    private Runnable rotateRunnable = new Runnable() {

        @Override
        public void run() {
            if (orderShows.size() > 0) {
                int index = showIndex++ % orderShows.size();
                ((TextView) switcher.getNextView().findViewById(R.id.tv_phone)).setText(orderShows.get(index).getPhone());
                ((TextView) switcher.getNextView().findViewById(R.id.tv_style)).setText(orderShows.get(index).getOrdertype());
                ((TextView) switcher.getNextView().findViewById(R.id.tv_price)).setText("¥" + NumberUtil.formatTwoDecimals(Double.parseDouble(orderShows.get(index).getMoney())));
            }
            switcher.showNext();
            handler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Must come before initView, which reads every bound view.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Reads the extras, starts the config and recent-order requests, then sets up the screen; the
     * adapters and switcher that the replies fill are created further down in this method.
     */
    private void initView() {
        orderType = getIntent().getIntExtra("type", 0);
        styleId = getIntent().getIntExtra("style", 0);
        title.setText(orderType == 0 ? "个性签名订单" : "私人订制订单");
        HttpUtil.getOrderConfigInfoV2(new HttpUtil.ResultCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("OrderConfigV2", "" + response.toString());
                // Once the screen is left or turned, onDestroy has unbound the views, so a late
                // reply does nothing.
                if (tvSubmit == null) {
                    return;
                }
                handleConfig(response);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
        HttpUtil.getSortedOrderList(new HttpUtil.ResultCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("getOrderList", "" + response.toString());
                // Same unbound-view guard as the config reply, tested on the switcher that
                // handleOrderShows uses.
                if (switcher == null) {
                    return;
                }
                handleOrderShows(response);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
        // Non-zero types hide the style block and show the free-text requirements field, whose
        // text submitOrder appends to the description.
        if (orderType > 0) {
            tvExtra.setText("设计要求(多选)：");
            layoutStyle.setVisibility(View.GONE);
            etRequirements.setVisibility(View.VISIBLE);
        }
        // Toggling insurance only recomputes the total; the insurance id itself is read at submit
        // time.
        switchButton.setOnCheckedChangeListener(insuranceCheckListener);
        recyclerViewStyle.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewPackage.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewExtra.setLayoutManager(new GridLayoutManager(this, 3));
        // The extras adapter gets the extra true argument and is read back with getSelectedItems
        // as a list, while the other two are read with getSelectedItem.
        styleAdapter = new OrderConfigAdapter(styleItems, styleClickListener);
        packageAdapter = new OrderConfigAdapter(packageItems, packageClickListener);
        extraAdapter = new OrderConfigAdapter(extraItems, true, extraClickListener);
        recyclerViewStyle.setAdapter(styleAdapter);
        recyclerViewPackage.setAdapter(packageAdapter);
        recyclerViewExtra.setAdapter(extraAdapter);
        switcher.setInAnimation(this, R.anim.slide_in_bottom);
        switcher.setOutAnimation(this, R.anim.slide_out_top);
        // Prefills the contact fields from the values submitOrder saved on its last valid submit,
        // or an empty string when none was saved.
        etName.setText(SPUtil.getValue(this, "order_name", "").toString());
        etPhone.setText(SPUtil.getValue(this, "order_phone", "").toString());
        etEmail.setText(SPUtil.getValue(this, "order_email", "").toString());
    }

    /**
     * Only a reply with status 1 is used; its datalist string is parsed by Gson into configInfo. A
     * JSONException from a missing status or datalist is printed and leaves the screen as it was.
     */
    private void handleConfig(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("status") == 1) {
                configInfo = HttpUtil.getGson().fromJson(jsonObject.getString("datalist"), OrderConfigInfo.class);
                if (configInfo != null) {
                    // Type 0 does nothing unless the style list has entries. The three lists are
                    // then cleared before refilling, so a repeated reply does not duplicate items.
                    if (orderType == 0) {
                        if (configInfo.getComboPersonalityTypePerPriceList() != null && configInfo.getComboPersonalityTypePerPriceList().size() > 0) {
                            tvSubmit.setEnabled(true);
                            tvCoupon.setEnabled(true);
                            packageItems.clear();
                            styleItems.clear();
                            extraItems.clear();
                            styleItems.addAll(configInfo.getComboPersonalityTypePerPriceList());
                            // With no extras, the whole extras section (the RecyclerView's parent)
                            // is hidden.
                            if (configInfo.getComboAdditionalList() != null && configInfo.getComboAdditionalList().size() != 0) {
                                extraItems.addAll(configInfo.getComboAdditionalList());
                            } else {
                                ((ViewGroup) recyclerViewExtra.getParent()).setVisibility(View.GONE);
                            }
                            // When the intent gave no positive style, the first style's forId
                            // becomes the default.
                            if (styleId <= 0) styleId = configInfo.getComboPersonalityTypePerPriceList().get(0).getForId();
                            loadStyleImage(styleId);
                            // Selection must happen before the next line, which takes the package
                            // list from the style the adapter now reports as selected. Example: a
                            // style extra of 0 becomes the first style's forId, that row is
                            // selected, and its pricing entries become the packages.
                            selectDefaultStyle();
                            packageItems.addAll(((ComboPersonalityTypePerPriceListEntity) styleAdapter.getSelectedItem()).getPricing());
                            packageAdapter.notifyDataSetChanged();
                            extraAdapter.notifyDataSetChanged();
                            styleAdapter.notifyDataSetChanged();
                        }
                    } else if (orderType == 1) {
                        packageItems.clear();
                        extraItems.clear();
                        if (configInfo.getComboPrivateTypeList() != null && configInfo.getComboPrivateTypeList().size() != 0) {
                            tvSubmit.setEnabled(true);
                            tvCoupon.setEnabled(true);
                            packageItems.addAll(configInfo.getComboPrivateTypeList());
                        } else {
                            ((ViewGroup) recyclerViewPackage.getParent()).setVisibility(View.GONE);
                        }
                        if (configInfo.getPersonalRequireMarks() != null && configInfo.getPersonalRequireMarks().size() != 0) {
                            extraItems.addAll(configInfo.getPersonalRequireMarks());
                        } else {
                            ((ViewGroup) recyclerViewExtra.getParent()).setVisibility(View.GONE);
                        }
                        packageAdapter.notifyDataSetChanged();
                        extraAdapter.notifyDataSetChanged();
                    }
                    // These three run for either type once configInfo is parsed; updateInsurance
                    // expects a non-null insurance list.
                    updateInsurance(configInfo.getInsuranceConfig());
                    updateFinishTime(configInfo.getCompletTimeStimeStmp());
                    updatePrice();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces orderShows with the parsed datalist. When that list has entries, it shows the first
     * entry at once and starts the ticker.
     */
    private void handleOrderShows(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("status") == 1) {
                orderShows = HttpUtil.getGson().fromJson(jsonObject.getString("datalist"),
                        new TypeToken<List<OrderShow>>() {
                        }.getType());
                if (orderShows != null && orderShows.size() > 0) {
                    // The factory must be set before getCurrentView is called: setFactory makes
                    // the ViewSwitcher inflate its two child views from item_order_show.
                    switcher.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            return getLayoutInflater().inflate(R.layout.item_order_show, null);
                        }
                    });
                    if (orderShows.size() > 0) {
                        // Uses index 0 and leaves showIndex at 1 for the first ticker run.
                        int index = showIndex++ % orderShows.size();
                        ((TextView) switcher.getCurrentView().findViewById(R.id.tv_phone)).setText(orderShows.get(index).getPhone());
                        ((TextView) switcher.getCurrentView().findViewById(R.id.tv_style)).setText(orderShows.get(index).getOrdertype());
                        ((TextView) switcher.getCurrentView().findViewById(R.id.tv_price)).setText("¥" + NumberUtil.formatTwoDecimals(Double.parseDouble(orderShows.get(index).getMoney())));
                    }
                    switcher.setVisibility(View.VISIBLE);
                    // This delay matches the runnable's own repost interval.
                    handler.postDelayed(rotateRunnable, 2000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any insurance entry shows the insurance row and pre-checks the switch; an empty list leaves
     * both as the layout set them.
     */
    private void updateInsurance(List<InsuranceConfigEntity> datalist) {
        if (datalist.size() > 0) {
            llInsurance.setVisibility(View.VISIBLE);
            switchButton.setChecked(true);
        }
    }

    private void updateFinishTime(CompletTimeStimeStmpEntity completTimeStmp) {
        if (completTimeStmp != null) {
            // Config times are seconds from now. For example, 86400 becomes 86,400,000 ms added to
            // the current time, one day ahead. finishTime keeps this text for the order record.
            finishTime = TimeUtil.formatShortDateTime(
                    (orderType == 0 ? completTimeStmp.getPersonalityTime() : completTimeStmp.getPrivateDesign())
                            * 1000L + new Date().getTime());
            tvFinishedTime.setText("完成时间：" + finishTime + "完成设计");
        }
    }

    /**
     * Loads the image of every style whose forId matches; with no match, ivStyle keeps its current
     * image.
     */
    private void loadStyleImage(int styleId) {
        for (OrderConfigInfo.ComboPersonalityTypePerPriceListEntity styleItem : configInfo.getComboPersonalityTypePerPriceList()) {
            if (styleItem.getForId() == styleId) {
                Glide.with(this).load(styleItem.getImgurl()).into(ivStyle);
            }
        }
    }

    /**
     * Toggles each adapter row whose style forId equals styleId, so the adapter's own selection
     * rules decide the result.
     */
    private void selectDefaultStyle() {
        for (int i = 0; i < styleItems.size(); i++) {
            if (styleId == ((OrderConfigInfo.ComboPersonalityTypePerPriceListEntity) styleItems.get(i)).getForId()) {
                styleAdapter.toggleSelection(i);
            }
        }
    }

    /**
     * Recomputes both totals from the current selections and writes them to tvPrice and to a
     * struck-through tvPriceOld; priceText and oldPriceText keep the formatted numbers.
     */
    private void updatePrice() {
        float price = 0;
        float priceOld = 0;
        if (orderType == 0) {
            // Assumes a package is selected; the cast matches the type 0 package list.
            PricingEntity pricing = (PricingEntity) packageAdapter.getSelectedItem();
            int extraPrice = 0;
            List<ComboAdditionalListEntity> additionalListEntities = (List<ComboAdditionalListEntity>) (List) extraAdapter.getSelectedItems();
            // extras are charged per image / video contained in the selected package
            for (ComboAdditionalListEntity additionalList : additionalListEntities) {
                // Types other than img and video add nothing.
                if ("img".equals(additionalList.getType())) {
                    extraPrice += additionalList.getTruePrice() * pricing.getImg();
                } else if ("video".equals(additionalList.getType())) {
                    extraPrice += additionalList.getTruePrice() * pricing.getVideo();
                }
            }
            // Example: a package with truePrice 30, price 40, img 2 and video 1, plus one img
            // extra at 5 and one video extra at 10, gives extraPrice = 5*2 + 10*1 = 20. That makes
            // price 50 and priceOld 60.
            price = pricing.getTruePrice() + extraPrice;
            priceOld = pricing.getPrice() + extraPrice;
        } else {
            ComboPrivateTypeListEntity privateType = (ComboPrivateTypeListEntity) packageAdapter.getSelectedItem();
            price = privateType.getTruePrice();
            priceOld = privateType.getPrice();
        }
        // Insurance and the coupon change both totals by the same amount, so the gap between them
        // stays the package discount. Continuing the example with insurance 3 and a coupon of 10:
        // price 43, priceOld 53.
        if (switchButton.isChecked()) {
            price += configInfo.getInsuranceConfig().get(0).getPrice();
            priceOld += configInfo.getInsuranceConfig().get(0).getPrice();
        }
        if (coupon != null) {
            // price_value is a string; a value that does not parse as a float throws
            // NumberFormatException.
            price -= Float.parseFloat(coupon.getPrice_value());
            priceOld -= Float.parseFloat(coupon.getPrice_value());
        }
        priceText = NumberUtil.formatTwoDecimals(price);
        oldPriceText = NumberUtil.formatTwoDecimals(priceOld);
        SpannableString ss = new SpannableString("¥" + oldPriceText);
        // The strike covers the whole string, currency sign included.
        ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText("¥" + priceText);
        tvPriceOld.setText(ss);
    }

    /**
     * Validates the contact fields and stops at the first failure with a toast; otherwise it
     * builds the request from the current selections and posts it. The analytics event is logged
     * on every tap, valid or not.
     */
    private void submitOrder() {
        MobclickAgent.onEvent(this, "event_order_submit");
        order = new Order();
        if (TextUtils.isEmpty(etName.getText())) {
            showToast("签名不能为空！");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            showToast("手机号码不能为空！");
        } else if (etPhone.getText().length() != 11) {
            showToast("手机号码格式不对！");
        } else if (TextUtils.isEmpty(etEmail.getText())) {
            showToast("邮箱不能为空！");
        } else if (!Pattern.compile("(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)").matcher(etEmail.getText()).find()) {
            showToast("邮箱格式不对！");
        } else {
            order.setName(etName.getText().toString());
            order.setPhone(etPhone.getText().toString());
            order.setEmail(etEmail.getText().toString());
            order.setFinishTime(finishTime);
            // Saved only after validation; initView uses these values to prefill the form next
            // time.
            SPUtil.putValue(this, "order_name", order.getName());
            SPUtil.putValue(this, "order_phone", order.getPhone());
            SPUtil.putValue(this, "order_email", order.getEmail());
            JSONObject obj = HttpUtil.buildCommonParams();
            try {
                // The server numbers types from 1: type 0 is sent as "1" and type 1 as "2".
                obj.put("ordertype", "" + (orderType + 1));
                obj.put("phone", etPhone.getText());
                obj.put("email", etEmail.getText());
                obj.put("goodstitle", etName.getText());
                // Sends the total last shown by updatePrice.
                obj.put("money", priceText);
                order.setPrice(priceText);
                if (orderType == 0) {
                    ComboPersonalityTypePerPriceListEntity styleItem = (ComboPersonalityTypePerPriceListEntity) styleAdapter.getSelectedItem();
                    obj.put("signclass", "" + styleItem.getForId());
                    order.setStyle("个性签名-" + styleItem.getTitle());
                    PricingEntity pricingItem = (PricingEntity) packageAdapter.getSelectedItem();
                    obj.put("combotype", "" + pricingItem.getId());
                    String extraIds = "";
                    String desc = "个性签名:" + styleItem.getTitle() + "," + pricingItem.getTitle();
                    orderName = pricingItem.getTitle();
                    List<ComboAdditionalListEntity> extraItems = (List<ComboAdditionalListEntity>) (List) extraAdapter.getSelectedItems();
                    for (ComboAdditionalListEntity extraItem : extraItems) {
                        // Ids are joined with a trailing comma, so extras 3 and 7 give "3,7,".
                        extraIds += extraItem.getId() + ",";
                        desc += "," + extraItem.getTitle();
                    }
                    obj.put("extserv", extraIds);
                    obj.put("desc", desc);
                    order.setDetail(desc);
                } else {
                    order.setStyle("私人订制");
                    obj.put("signclass", "");
                    ComboPrivateTypeListEntity typeItem = (ComboPrivateTypeListEntity) packageAdapter.getSelectedItem();
                    obj.put("combotype", "" + typeItem.getId());
                    String extraIds = "";
                    String desc = "私人订制:" + typeItem.getTitle() + ",";
                    orderName = typeItem.getTitle();
                    List<PersonalRequireMarksEntity> extraItems = (List<PersonalRequireMarksEntity>) (List) extraAdapter.getSelectedItems();
                    for (PersonalRequireMarksEntity extraItem : extraItems) {
                        // Marks are sent by title rather than id, and the free-text requirements
                        // close the description.
                        extraIds += extraItem.getTitle() + ",";
                        desc += extraItem.getTitle() + ",";
                    }
                    desc += etRequirements.getText();
                    obj.put("marks", extraIds);
                    obj.put("remark", "" + etRequirements.getText());
                    obj.put("desc", desc);
                    order.setDetail(desc);
                }
                // Insurance and coupon fields are added only when in use; the coupon is sent by
                // its code.
                if (switchButton.isChecked()) {
                    obj.put("insuranceId", "" + configInfo.getInsuranceConfig().get(0).getId());
                }
                if (coupon != null) {
                    obj.put("cashcouponId", "" + coupon.getCode());
                }
            } catch (JSONException e) {
                // A JSONException is printed, and the request is still sent with the fields put so
                // far.
                e.printStackTrace();
            }
            showProgressDialog();
            HttpUtil.applyOrder(obj, new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.log("applyOrder", "" + response.toString());
                    dismissProgressDialog();
                    // Both callbacks dismiss the progress dialog first; this null check then skips
                    // screen work after onDestroy.
                    if (tvCoupon == null) {
                        return;
                    }
                    handleOrderResult(response);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * On status 1 the coupon is cleared and its label reset, then the server's ordercode and money
     * are stored for payment. The saved pay_type picks the path: "1" (also the default) opens the
     * pay dialog, "2" uses SevenOnePay, and any other value starts no payment.
     */
    private void handleOrderResult(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("status") == 1) {
                coupon = null;
                tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.grey_hint));
                tvCoupon.setText("暂未选择优惠券");
                orderCode = jsonObject.getJSONObject("datalist").getString("ordercode");
                orderMoney = jsonObject.getJSONObject("datalist").getString("money");
                String pay_type = SPUtil.getValue(this, "pay_type", "1").toString();
                if ("1".equals(pay_type)) {
                    showPayDialog();
                } else if ("2".equals(pay_type)) {
                    payWithSevenOne();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs configInfo and at least one insurance entry. The dialog is built once from the first
     * entry and reused, so later config data does not reach it.
     */
    private void showInsuranceDialog() {
        if (configInfo != null) {
            List<InsuranceConfigEntity> insuranceConfigs = configInfo.getInsuranceConfig();
            if (insuranceConfigs.size() > 0) {
                if (insuranceDialog == null) {
                    insuranceDialog = InsuranceInfoDialog.newInstance(insuranceConfigs.get(0).getDesc(), insuranceConfigs.get(0).getDetail(), insuranceConfigs.get(0).getPrice() + "");
                }
                insuranceDialog.show(getSupportFragmentManager(), "insuranceInfoDialog");
            }
        }
    }

    /**
     * Created once, with the click listener attached once; later calls just show it again.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
            payDialog.setPayClickListener(payClickListener);
        }
        payDialog.show(getSupportFragmentManager(), "payDialog");
    }

    /**
     * Pays orderCode for orderMoney from the submit reply. Only success leaves this screen: it
     * sets the order's create time to now and opens OrderSuccessActivity with the order as Gson
     * JSON under "order". This activity is not finished.
     */
    public void payWithSevenOne() {
        new SevenOnePay(OrderActivity.this, orderCode, orderMoney)
                .pay(new OnPayFinishedListener() {
                    @Override
                    public void onPayCancel(Map arg0) {
                        showToast("支付取消");
                        MobclickAgent.onEvent(OrderActivity.this, "event_order_cancel");
                    }

                    @Override
                    public void onPayFail(Map arg0, int arg1) {
                        showToast("支付失败");
                        MobclickAgent.onEvent(OrderActivity.this, "event_order_fail");
                    }

                    @Override
                    public void onPayProcess(Map arg0) {
                        showToast("支付处理中");
                    }

                    @Override
                    public void onPaySuccess(Map arg0) {
                        MobclickAgent.onEvent(OrderActivity.this, "event_order_success");
                        showToast("支付成功");
                        Intent intent = new Intent(OrderActivity.this, OrderSuccessActivity.class);
                        order.setCreateTime(TimeUtil.formatShortDateTime(new Date().getTime()));
                        intent.putExtra("order", HttpUtil.getGson().toJson(order));
                        startActivity(intent);
                    }
                });
    }

    /**
     * The ordercode goes in the extra map, the amount is the server's orderMoney and the name is
     * the package title from submitOrder. The result string decides the outcome: "success",
     * "cancel", or anything else (null included), which counts as failure.
     */
    private void payWithWiiPay(Payment payment) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordercode", orderCode);
        // 定义payInfo
        PayInfo info = new PayInfo();
        info.setName(orderName)
                .setPrice(orderMoney)
                .setDesc("");
        info.addPayment(payment);
        WiiPayUtil.pay(OrderActivity.this, info, map, new PayCallback() {
            @Override
            public void pay(Map map) {
                String payresultstate = (String) map.get("result");
                if ("success".equals(payresultstate)) {
                    MobclickAgent.onEvent(OrderActivity.this, "event_order_success");
                    showToast("支付成功");
                    Intent intent = new Intent(OrderActivity.this, OrderSuccessActivity.class);
                    order.setCreateTime(TimeUtil.formatShortDateTime(new Date().getTime()));
                    intent.putExtra("order", HttpUtil.getGson().toJson(order));
                    startActivity(intent);
                } else if ("cancel".equals(payresultstate)) {
                    MobclickAgent.onEvent(OrderActivity.this, "event_order_cancel");
                    showToast("支付取消");
                } else {
                    MobclickAgent.onEvent(OrderActivity.this, "event_order_fail");
                    showToast("支付失败");
                }
            }
        });
    }

    /**
     * Passes the current coupon id, or 0 when there is none, so the picker can mark it;
     * onActivityResult matches request code 1. The coupon id string must parse as an int.
     */
    private void openCouponPicker() {
        Intent intent = new Intent(this, CouponActivity.class);
        intent.putExtra("select", true);
        intent.putExtra("coupon_id", coupon == null ? 0 : Integer.parseInt(coupon.getId()));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result keeps the current coupon. An OK result without a coupon clears it,
        // and either way the total is recomputed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    coupon = data.getParcelableExtra("coupon");
                    if (coupon != null) {
                        tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
                        tvCoupon.setText("选择" + coupon.getPrice_value() + "元优惠券");
                    } else {
                        tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.grey_hint));
                        tvCoupon.setText("暂未选择优惠券");
                    }
                    updatePrice();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding first nulls the views that late HTTP callbacks test; removing all handler
        // messages stops the ticker, which would otherwise keep touching the switcher.
        ButterKnife.unbind(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private CompoundButton.OnCheckedChangeListener insuranceCheckListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updatePrice();
                }
            };

    private OrderConfigAdapter.OnRecyclerViewItemClickListener styleClickListener =
            new OrderConfigAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The item is read before toggling. The package list is then replaced by the
                    // clicked style's pricing and redrawn, and the total is recomputed.
                    ComboPersonalityTypePerPriceListEntity styleItem = (ComboPersonalityTypePerPriceListEntity) styleAdapter.getItem(position);
                    styleAdapter.toggleSelection(position);
                    Glide.with(OrderActivity.this).load(styleItem.getImgurl()).into(ivStyle);
                    packageItems.clear();
                    packageItems.addAll(styleItem.getPricing());
                    packageAdapter.notifyDataSetChanged();
                    updatePrice();
                }
            };

    private OrderConfigAdapter.OnRecyclerViewItemClickListener packageClickListener =
            new OrderConfigAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    packageAdapter.toggleSelection(position);
                    updatePrice();
                }
            };

    private OrderConfigAdapter.OnRecyclerViewItemClickListener extraClickListener =
            new OrderConfigAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    extraAdapter.toggleSelection(position);
                    updatePrice();
                }
            };

    /**
     * 微信、支付宝支付按钮点击监听
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {

        // Dismisses the pay dialog before handing over to WiiPay with the chosen payment; other
        // ids do nothing.
        @Override
        public void onClick(View v) {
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
            }
        }
    };

    /**
     * All five ids reach here through the binder's debounced listeners.
     */
    @OnClick({R.id.rl_back, R.id.rl_feedback, R.id.tv_insurance, R.id.tv_coupon, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_feedback:
                openFeedback();
                break;
            case R.id.tv_insurance:
                showInsuranceDialog();
                break;
            case R.id.tv_coupon:
                openCouponPicker();
                break;
            case R.id.tv_submit:
                submitOrder();
                break;
        }
    }
}
