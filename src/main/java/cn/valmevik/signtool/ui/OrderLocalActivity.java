/*
 * Shows orders saved on the device instead of fetching them: a JSON array stored under the
 * preferences key "order" is parsed into MyOrder rows and listed. When nothing is stored or the
 * array is empty, the empty view is shown instead. It uses the same activity_order_local layout as
 * MyOrderActivity but makes no network request and sets no item click listener.
 */
package cn.valmevik.signtool.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.MyOrder;
import cn.valmevik.signtool.model.Order;
import cn.valmevik.signtool.ui.adapter.OrderAdapter;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单
 */
public class OrderLocalActivity extends BaseActivity {


    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.empty)
    LinearLayout empty;

    private OrderAdapter adapter;
    private List<MyOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_local);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initExtra();

        // An empty string means no orders were saved; the "" default also covers a missing key.
        String orderJson = SPUtil.getValue(this, "order", "").toString();
        if (TextUtils.isEmpty(orderJson)) {
            empty.setVisibility(View.VISIBLE);
        } else {
            // A stored "null" parses to null and is caught by the check below. Text that isn't
            // valid JSON makes Gson throw JsonSyntaxException, which nothing here catches.
            orders = HttpUtil.getGson().fromJson(orderJson, new TypeToken<List<MyOrder>>() {
            }.getType());
            Logger.log("order1", "" + orderJson);

            if (orders == null || orders.size() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                // The layout manager and adapter are set only when there are rows, so an empty
                // screen has neither.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new OrderAdapter(orders);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void initExtra() {

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        onBackPressed();
    }
}
