/*
 * Shows the user center screen and keeps its login display in step with the stored "username"
 * preference. onCreate binds the views and reads that value, the login dialog's callback switches
 * the views to the logged-in form, and the logout confirmation deletes the stored account keys and
 * switches them back. Every bound click lands in onClick, which picks the action by view id: going
 * back, logging in or out, opening the order, coupon or about screens, or showing the share
 * dialog. onActivityResult turns four request codes into a toast and an analytics event.
 */
package cn.valmevik.signtool.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.dialog.LoginDialog;
import cn.valmevik.signtool.ui.dialog.ShareDialog;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

    @Bind(R.id.tv_start_login)
    TextView tvStartLogin;
    @Bind(R.id.tv_user_id)
    TextView tvUserId;
    @Bind(R.id.rl_logout)
    RelativeLayout rlLogout;

    /**
     * showLoginDialog makes a fresh LoginDialog on each call, while shareDialog is made once and
     * reused.
     */
    private LoginDialog loginDialog;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates. It must also come before updateLoginState, which touches the bound fields.
        ButterKnife.bind(this);
        updateLoginState();
    }

    /**
     * 更新登录状态
     */
    private void updateLoginState() {
        String username = SPUtil.getValue(this, "username", "").toString();
        // With no stored name, only the logout row is hidden, and tvStartLogin and tvUserId keep
        // the visibility the layout gives them.
        if (TextUtils.isEmpty(username)) {
            this.rlLogout.setVisibility(View.INVISIBLE);
        } else {
            this.tvStartLogin.setVisibility(View.INVISIBLE);
            tvUserId.setText(username);
            this.tvUserId.setVisibility(View.VISIBLE);
            this.rlLogout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录回调
     */
    private LoginDialog.OnLoginListener loginListener = new LoginDialog.OnLoginListener() {
        // Applies the same view changes as the logged-in branch of updateLoginState, but uses the
        // name passed by the dialog instead of reading preferences.
        @Override
        public void onLoginSuccess(String userName) {
            tvStartLogin.setVisibility(View.INVISIBLE);
            tvUserId.setText(userName);
            tvUserId.setVisibility(View.VISIBLE);
            rlLogout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode picks the branch. resultCode is logged but not tested, so a known code
        // shows the toast and records its event whatever the result.
        Logger.log("resultCode", "" + resultCode);
        // Codes 1000 to 1003 each record a different event name, and any other code does nothing.
        switch (requestCode) {
            case 1000:
                showToast("分享成功");
                MobclickAgent.onEvent(App.getInstance(), "event_share_weixin");
                break;
            case 1001:
                showToast("分享成功");
                MobclickAgent.onEvent(App.getInstance(), "event_share_qq");
                break;
            case 1002:
                showToast("分享成功");
                MobclickAgent.onEvent(App.getInstance(), "event_share_weixin_circle");
                break;
            case 1003:
                showToast("分享成功");
                MobclickAgent.onEvent(App.getInstance(), "event_share_sina");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the three bound fields before the superclass teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick({R.id.rl_back, R.id.tv_start_login, R.id.rl_logout, R.id.ll_my_order, R.id.ll_my_coupon,
            R.id.ll_share, R.id.ll_about_us})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_start_login:
                showLoginDialog();
                break;
            case R.id.rl_logout:
                showLogoutConfirm();
                break;
            case R.id.ll_my_order:
                openMyOrder();
                break;
            case R.id.ll_my_coupon:
                openCoupon();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            case R.id.ll_about_us:
                openAboutUs();
                break;
            default:
                break;
        }
    }

    private void showLoginDialog() {
        // An earlier dialog registered under the same tag is removed before the new one is shown
        // under that tag.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("loginDialog");
        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }
        this.loginDialog = LoginDialog.newInstance();
        // The listener is set before show so that a successful login reaches loginListener.
        this.loginDialog.setOnLoginListener(loginListener);
        this.loginDialog.show(getSupportFragmentManager(), "loginDialog");
    }

    private void showLogoutConfirm() {
        new AlertDialog.Builder(this)
                .setMessage("确定注销该账号？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming deletes the three stored account keys and resets the views to
                        // the logged-out form. The negative button has no listener and only closes
                        // the dialog.
                        SPUtil.removeValue(UserCenterActivity.this, "username");
                        SPUtil.removeValue(UserCenterActivity.this, "uuid");
                        SPUtil.removeValue(UserCenterActivity.this, "id");
                        tvStartLogin.setVisibility(View.VISIBLE);
                        tvUserId.setText("");
                        tvUserId.setVisibility(View.INVISIBLE);
                        rlLogout.setVisibility(View.INVISIBLE);
                    }
                }).create().show();
    }

    private void openMyOrder() {
        Intent intent = new Intent(this, MyOrderActivity.class);
        startActivity(intent);
    }

    private void openCoupon() {
        Intent intent = new Intent(this, CouponActivity.class);
        startActivity(intent);
    }

    private void openAboutUs() {
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
    }

    private void showShareDialog() {
        // The dialog is created on the first call, and later calls show the same instance again.
        if (this.shareDialog == null) {
            this.shareDialog = ShareDialog.newInstance();
        }
        this.shareDialog.show(getSupportFragmentManager(), "shareDialog");
    }
}
