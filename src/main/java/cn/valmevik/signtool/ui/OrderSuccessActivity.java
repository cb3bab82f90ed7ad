/*
 * Shows the details of one order, passed in as JSON in the intent extra "order", with each line
 * prefixed by a fixed label. It then opens a login dialog when no username is stored. The back and
 * feedback bars share one onClick that switches on the view id.
 */
package cn.valmevik.signtool.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.Order;
import cn.valmevik.signtool.ui.dialog.LoginDialog;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.SPUtil;

/**
 * 订单提交成功
 */
public class OrderSuccessActivity extends BaseActivity {

    @Bind(R.id.tv_time_label)
    TextView tvTimeLabel;
    @Bind(R.id.tv_style)
    TextView tvStyle;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_desc)
    TextView tvDesc;

    private Order order;
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        String orderJson = getIntent().getStringExtra("order");
        // A missing extra gives a null string, which Gson turns into a null order, so the text
        // views keep their layout text.
        order = HttpUtil.getGson().fromJson(orderJson, Order.class);
        if (order != null) {
            // The label shows the bare finish time, and tvTime below wraps the same value as
            // "完成时间：" + time + "完成设计". A null getter shows up as "null", because string
            // concatenation prints null that way.
            tvTimeLabel.setText(order.getFinishTime());
            tvStyle.setText("签名样式：" + order.getStyle());
            tvName.setText("设计姓名：" + order.getName());
            tvPhone.setText("联系电话：" + order.getPhone());
            tvEmail.setText("发送邮箱：" + order.getEmail());
            tvTime.setText("完成时间：" + order.getFinishTime() + "完成设计");
            tvDesc.setText("订单详情：" + order.getDetail());
        }

        checkLogin();
    }

    /**
     * Runs on every creation. Only an empty or missing "username" preference opens the dialog, and
     * any leftover "loginDialog" fragment is removed first so two are not shown.
     */
    private void checkLogin() {
        if (TextUtils.isEmpty(SPUtil.getValue(this, "username", "").toString())) {
            final Fragment f = getSupportFragmentManager().findFragmentByTag("loginDialog");
            if (f != null) {
                getSupportFragmentManager().beginTransaction().remove(f).commit();
            }
            loginDialog = LoginDialog.newInstance();
            loginDialog.show(getSupportFragmentManager(), "loginDialog");
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick({R.id.rl_back, R.id.rl_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_feedback:
                openFeedback();
                break;
        }
    }
}
