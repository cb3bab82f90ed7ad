/*
 * Lists the user's coupons as a usable group followed by an expired group. When launched in select
 * mode, the user can pick one usable coupon and return it to the caller. onCreate reads the mode
 * and a preselected id from the Intent, then loadCoupons posts the stored credentials, and a
 * successful reply goes through showCoupons into a new adapter. Login success and coupon
 * activation both call loadCoupons again. selectedCoupon is shared by the preselection loop, row
 * taps and the confirm button.
 */
package cn.valmevik.signtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.Coupon;
import cn.valmevik.signtool.ui.adapter.CouponAdapter;
import cn.valmevik.signtool.ui.dialog.LoginDialog;
import cn.valmevik.signtool.ui.dialog.MakeCouponDialog;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表页面（包括可用优惠券、失效优惠券和领取优惠券）
 */
public class CouponActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.empty)
    LinearLayout empty;
    @Bind(R.id.tv_ok)
    TextView tvOk;
    @Bind(R.id.tv_make)
    TextView tvMake;

    private CouponAdapter adapter;
    private List<Coupon> coupons = new ArrayList<>();
    private boolean selectMode; //选择模式（true:表示可以选择优惠券 false:表示仅查看优惠券）
    private int couponId; //已经选择的优惠券ID
    private Coupon selectedCoupon; //选中项

    private LoginDialog loginDialog; //登录对话框
    private MakeCouponDialog makeCouponDialog; //填写奖券信息对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Binding must come before loadCoupons, because its reply touches recyclerView, empty and
        // tvOk.
        ButterKnife.bind(this);
        initArguments();
        loadCoupons();
    }

    /**
     * 读取传入的参数
     */
    private void initArguments() {
        selectMode = getIntent().getBooleanExtra("select", false);
        couponId = getIntent().getIntExtra("coupon_id", 0);
    }

    private void loadCoupons() {
        String phone = SPUtil.getValue(this, "username", "").toString();
        String token = SPUtil.getValue(this, "token", "").toString();
        String uuid = SPUtil.getValue(this, "uuid", "").toString();
        String userId = SPUtil.getValue(this, "id", "").toString();
        // Only the phone is checked. With no phone, the login dialog opens and its success
        // callback calls this method again.
        if (TextUtils.isEmpty(phone)) {
            showToast("请先登录");
            showLoginDialog();
            return;
        }
        JSONObject json = HttpUtil.buildCommonParams();
        try {
            json.put("phone", phone);
            json.put("token", token);
            json.put("uuid", uuid);
            json.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.getMyCoupon(json, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("getMyCoupon", ""+response.toString());
                // onDestroy unbinds the views, so a reply that comes after it is dropped.
                if (recyclerView == null) {
                    return;
                }
                try {
                    int status = response.getInt("status");
                    // Status 1 carries the coupons as a JSON string under datalist. Any other
                    // status shows the server's msg as a toast and leaves the list as it was.
                    if(status == 1){
                        List<Coupon> list = HttpUtil.getGson().fromJson(response.getString("datalist"), new TypeToken<List<Coupon>>() {
                        }.getType());
                        showCoupons(list);
                    }else {
                        showToast(""+response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    /**
     * 显示优惠券列表
     */
    private void showCoupons(List<Coupon> list) {
        // A missing or empty list only reveals the empty view and builds no adapter.
        if (list == null || list.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            return;
        }
        tvOk.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        List<Coupon> available = new ArrayList<>(); //可用优惠券集合
        List<Coupon> expired = new ArrayList<>(); //过期优惠券集合
        for (Coupon coupon : list) {
            // 判断是否过期（dueTime是以秒为存储，而系统是以毫秒；例如过期时间戳是13000秒，那么实际过期时间是13000s=13000*1000ms=13,000,000毫秒）
            long dueTime = Long.parseLong(coupon.getEndtime()) * 1000 - System.currentTimeMillis();
            if (dueTime > 0) {
                // Unexpired coupons become tappable only in select mode, and expired coupons are
                // not marked here at all.
                coupon.setUsable(selectMode);
                available.add(coupon);
            } else {
                expired.add(coupon);
            }
        }
        // Flagging the first item of each group marks where a section starts. For example, A
        // valid, B expired, C valid becomes A (header 1), C, B (header 2).
        if (available.size() > 0) {
            Coupon header = available.get(0);
            header.setHeader(1); //可用分组的头部
        }
        if (expired.size() > 0) {
            Coupon header = expired.get(0);
            header.setHeader(2); //过期分组的头部
        }
        // The received list is rewritten in place with the usable group first, so adapter indexes
        // follow this order.
        list.clear();
        list.addAll(available);
        list.addAll(expired);
        // A fresh layout manager and adapter are built on each load, so a reload fully replaces
        // the previous list and its selection.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter(list);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Preselects the caller's coupon only if it is in the usable group. Each id string is
        // parsed as an int for the comparison.
        if (selectMode && couponId > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (Integer.parseInt(list.get(i).getId()) == couponId && list.get(i).isUsable()) {
                    selectedCoupon = list.get(i);
                    adapter.toggleSelection(i);
                }
            }
        }
    }

    /**
     * 显示登录对话框
     */
    private void showLoginDialog() {
        // Any earlier dialog under this tag is removed first, so a second call replaces it rather
        // than stacking another.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("loginDialog");
        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }
        loginDialog = LoginDialog.newInstance();
        loginDialog.setOnLoginListener(loginListener);
        loginDialog.show(getSupportFragmentManager(), "loginDialog");
    }

    /**
     * 显示填写奖券信息对话框
     */
    private void showMakeCouponDialog() {
        // The make-coupon dialog is created once and then reused on every tap.
        if (makeCouponDialog == null) {
            makeCouponDialog = MakeCouponDialog.newInstance();
            makeCouponDialog.setOnCreateListener(createListener);
        }
        makeCouponDialog.show(getSupportFragmentManager(), "makeCouponDialog");
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls recyclerView, which the pending request's callback checks before
        // touching any view.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick({R.id.rl_back, R.id.tv_make, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_make: //填写奖券信息
                showMakeCouponDialog();
                break;
            case R.id.tv_ok: //确定按钮
                // Sends back selectedCoupon under the key coupon, which is null when nothing was
                // preselected or the user deselected.
                Intent intent = new Intent();
                intent.putExtra("coupon", selectedCoupon);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }

    private CouponAdapter.OnRecyclerViewItemClickListener itemClickListener = new CouponAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int index) {
            Coupon coupon = adapter.getCoupon(index);
            // Rows not marked usable ignore taps, and outside select mode showCoupons marks no
            // unexpired coupon usable.
            if (coupon != null && coupon.isUsable()) {
                // Tapping the row at the adapter's selected position clears selectedCoupon, and
                // tapping any other usable row makes it the selection. toggleSelection receives
                // the index in both cases.
                selectedCoupon = index == adapter.getSelectedPosition() ? null : coupon;
                adapter.toggleSelection(index);
            }
        }
    };


    //登录结果回调
    private LoginDialog.OnLoginListener loginListener = new LoginDialog.OnLoginListener() {
        @Override
        public void onLoginSuccess(String phone) {
            // Reloads using whatever credentials are stored after login, and the phone argument is
            // not used.
            loadCoupons();
        }
    };

    //填写奖券信息成功回调
    private MakeCouponDialog.OnCreateListener createListener = new MakeCouponDialog.OnCreateListener() {
        @Override
        public void onActivated() {
            // Reloads the list once the dialog reports activation.
            loadCoupons();
            Logger.log("initData", "ok");
        }
    };
}
