/*
 * Bottom-aligned dialog that takes an invite code and sends it, with the common request
 * parameters, to makeGccCoupon, then reports the result by toast and an optional listener.
 * onCreate reads the "isTips" flag from the arguments. onCreateView inflates the layout, binds the
 * views and shows or hides the tips block by that flag. The right button submits the code and the
 * left one dismisses. Network callbacks check isAdded before touching the activity.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.BaseActivity;
import cn.valmevik.signtool.utils.HttpUtil;
import cn.valmevik.signtool.utils.Logger;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeCouponDialog extends DialogFragment {

    /**
     * The arguments bundle is empty, so onCreate finds a non-null bundle and "isTips" reads false
     * unless a caller adds it before showing.
     */
    public static MakeCouponDialog newInstance() {
        Bundle args = new Bundle();
        MakeCouponDialog fragment = new MakeCouponDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private View couponView;

    @Bind(R.id.tv_phone)
    TextView tvPhone;

    @Bind(R.id.et_code)
    EditText etCode;

    @Bind(R.id.tv_timer)
    TextView tvTimer;

    @Bind(R.id.tv_right)
    TextView tvRight;

    @Bind(R.id.layout_tips)
    LinearLayout layoutTips;

    /**
     * Set once in onCreate and read in onCreateView, so it must be in the arguments before the
     * dialog is created.
     */
    private boolean showTips;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
        // getArguments() is non-null only if arguments were set; newInstance guarantees that.
        showTips = getArguments().getBoolean("isTips", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottom-aligned, full screen width
        Window window = getDialog().getWindow();
        // Runs in onStart because the dialog window exists by then. Width is the screen's pixel
        // width, so a 1080 px wide display gives a 1080 px wide dialog.
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        couponView = inflater.inflate(R.layout.dialog_make_coupon, null);
        // Views must be bound before updateTipsVisibility, which dereferences layoutTips.
        ButterKnife.bind(this, couponView);
        updateTipsVisibility();
        return couponView;
    }

    private void updateTipsVisibility() {
        layoutTips.setVisibility(showTips ? View.VISIBLE : View.GONE);
    }

    private void submitCode() {
        // Only an empty string is rejected. Whitespace such as " " is sent as the code.
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ((BaseActivity) getActivity()).showToast("邀请码为空！");
        } else {
            // A failure to add "customercode" is only printed, and the request is still sent
            // without it.
            JSONObject json = HttpUtil.buildCommonParams();
            try {
                json.put("customercode", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtil.makeGccCoupon(json, new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    // The reply can arrive after the dialog is detached, when getActivity() would
                    // be null, so the toast is skipped then.
                    if (isAdded()) {
                        ((BaseActivity) getActivity()).showToast("邀请码激活失败！");
                    }
                }

                @Override
                public void onSuccess(JSONObject response) {
                    Logger.log("makeCoupon", "" + response);
                    try {
                        // Status 1 is success and anything else shows the server's "msg". If
                        // "status" or "msg" is missing, a JSONException is thrown and only
                        // printed, so no toast appears and dismiss() is not called. A reply after
                        // the dialog was closed shows nothing, but a success still tells the
                        // listener.
                        if (response.getInt("status") == 1) {
                            if (isAdded()) {
                                ((BaseActivity) getActivity()).showToast("邀请码激活成功！");
                                dismiss();
                            }
                            // The listener is told even if the dialog is no longer added; a null
                            // listener means no notification.
                            if (onCreateListener != null)
                                onCreateListener.onActivated();
                        } else if (isAdded()) {
                            ((BaseActivity) getActivity()).showToast("" + response.getString("msg"));
                            dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields before the view hierarchy goes away, so later code must not use
        // them.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Both ids are wired by the view binder; any other id falls through the switch and does
     * nothing.
     */
    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                submitCode();
                break;
        }
    }

    /**
     * Holds one listener; each setOnCreateListener call replaces the previous one.
     */
    private OnCreateListener onCreateListener;

    public interface OnCreateListener {
        void onActivated();
    }

    public void setOnCreateListener(OnCreateListener onCreateListener) {
        this.onCreateListener = onCreateListener;
    }

}
