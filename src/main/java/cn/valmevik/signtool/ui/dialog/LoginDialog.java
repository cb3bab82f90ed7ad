/*
 * Signs a user in with a phone number and an SMS code in a bottom sheet. sendCode and login both
 * check the phone through readPhone, build the common request parameters, add their own fields and
 * call HttpUtil, whose callbacks show toasts. Only a successful check stores the phone, token,
 * uuid and id in shared preferences, dismisses the sheet and notifies the listener. The isTips
 * argument, fixed at creation, decides whether the tips area shows.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.BaseActivity;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录对话框：发送短信验证码，校验验证码后保存登录信息
 */
public class LoginDialog extends DialogFragment implements View.OnClickListener {

    public static LoginDialog newInstance() {
        return create(false);
    }

    /**
     * 带提示语的登录对话框
     */
    public static LoginDialog newTipsInstance() {
        return create(true);
    }

    /**
     * Both factories go through this, so the tips flag always travels in the arguments and
     * survives recreation.
     */
    private static LoginDialog create(boolean isTips) {
        Bundle args = new Bundle();
        args.putBoolean("isTips", isTips);
        LoginDialog fragment = new LoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText etPhone;
    private EditText etCode;
    private LinearLayout layoutTips;

    private boolean showTips;
    private OnLoginListener onLoginListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
        showTips = getArguments().getBoolean("isTips", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottom-aligned, full screen width
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, null);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etCode = (EditText) view.findViewById(R.id.et_code);
        layoutTips = (LinearLayout) view.findViewById(R.id.layout_tips);
        // GONE takes the tips area out of the layout, so the sheet is shorter without it.
        layoutTips.setVisibility(showTips ? View.VISIBLE : View.GONE);
        // tv_timer sends a code, tv_left closes the sheet and tv_right submits the login.
        view.findViewById(R.id.tv_timer).setOnClickListener(this);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_timer:
                sendCode();
                break;
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                login();
                break;
        }
    }

    /**
     * 手机号为空或不足11位时提示，返回null
     */
    private String readPhone() {
        String phone = etPhone.getText().toString().trim();
        // Only length is checked: a 10-character entry is refused, while any entry of 11 or more
        // characters passes.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            toast("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    /**
     * 发送短信验证码
     */
    private void sendCode() {
        final String phone = readPhone();
        if (phone == null) {
            return;
        }
        // A JSONException while adding the phone is only printed; the request still goes out with
        // the common parameters.
        JSONObject json = HttpUtil.buildCommonParams();
        try {
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.sendSms(json, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("sendSms", "" + response);
                // A status of 1 means the code was sent; any other status shows the server's msg,
                // or an empty toast when msg is missing, since optString returns an empty string.
                if (response.optInt("status") == 1) {
                    toast("验证码已发送");
                } else {
                    toast("" + response.optString("msg"));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure shows a fixed message and does not retry.
                toast("验证码发送失败");
            }
        });
    }

    /**
     * 校验验证码，成功后保存用户名（手机号）、token、uuid和id
     */
    private void login() {
        final String phone = readPhone();
        if (phone == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        // The code is only checked for emptiness; its length and content are left to the server.
        if (TextUtils.isEmpty(code)) {
            toast("验证码为空！");
            return;
        }
        JSONObject json = HttpUtil.buildCommonParams();
        try {
            json.put("phone", phone);
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.checkSms(json, new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("checkSms", "" + response);
                JSONObject user = response.optJSONObject("datalist");
                // Success needs both status 1 and a datalist object; status 1 without datalist
                // counts as failure and shows msg.
                if (response.optInt("status") == 1 && user != null) {
                    // The stored username is the typed phone, not a value from the response; a
                    // missing token, uuid or id is stored as an empty string by optString.
                    SPUtil.putValue(HttpUtil.getContext(), "username", phone);
                    SPUtil.putValue(HttpUtil.getContext(), "token", user.optString("token"));
                    SPUtil.putValue(HttpUtil.getContext(), "uuid", user.optString("uuid"));
                    SPUtil.putValue(HttpUtil.getContext(), "id", user.optString("id"));
                    toast("登录成功");
                    // The response may arrive after the sheet was closed or detached, so dismiss
                    // runs only while the fragment is still added.
                    if (isAdded()) {
                        dismiss();
                    }
                    // The listener runs even if the sheet was already gone, so the login still
                    // reaches the caller.
                    if (onLoginListener != null) {
                        onLoginListener.onLoginSuccess(phone);
                    }
                } else {
                    toast("" + response.optString("msg"));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast("登录失败");
            }
        });
    }

    private void toast(String text) {
        // Toasts need a BaseActivity host; once the fragment is detached, getActivity is null, the
        // instanceof test fails and the message is dropped.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(text);
        }
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    /**
     * Called once for each successful login, with the phone number that was stored.
     */
    public interface OnLoginListener {
        void onLoginSuccess(String phone);
    }
}
