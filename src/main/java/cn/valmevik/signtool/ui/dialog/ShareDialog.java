/*
 * Bottom-aligned dialog with four share buttons, a cancel button and a shadowed image. A single
 * click listener first checks the network and a stored login id, then builds a share link carrying
 * that id. It dispatches on the button id: QQ goes through SocialShareUtil with an icon and the
 * link, and WeChat, Timeline and Weibo go through SystemShareUtils with a cached image file.
 * setupShareButtons attaches that listener and gives the image a shadow background.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.BaseActivity;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.SocialShareUtil;
import cn.valmevik.signtool.utils.SystemShareUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewDrawable;

public class ShareDialog extends DialogFragment {

    public static ShareDialog newInstance() {
        Bundle args = new Bundle();
        ShareDialog fragment = new ShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private View shareView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
        setCancelable(true);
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
        // Inflated with a null parent, so the dialog window, not a container, decides the layout
        // size set in onStart.
        shareView = inflater.inflate(R.layout.dialog_share, null);
        shareView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setupShareButtons();
        return shareView;
    }

    /**
     * A field initializer, so the listener exists before onCreateView attaches it to the buttons.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The checks run in order, network first and then login, and each failure shows a
            // toast and returns without sharing.
            if (!AppUtil.isNetworkAvailable(getContext())) {
                ((BaseActivity) getActivity()).showToast("网络异常");
                return;
            }
            // The stored "uuid" value defaults to "" and is turned into a string; an empty result
            // is treated as not logged in.
            String kp = SPUtil.getValue(getContext(), "uuid", "").toString();
            if (TextUtils.isEmpty(kp)) {
                ((BaseActivity) getActivity()).showToast("请先登录");
                return;
            }

            // The id is appended as it is; for example, kp "abc" gives a link ending in "?kp=abc".
            String url = "http://share.app.example/introduce/sharecoupons?kp=" + kp;

            switch (v.getId()) {
                case R.id.tv_qq:
                    SocialShareUtil.shareImageRes(
                            getActivity(),
                            "签名设计大师",
                            "集合多位书法艺术大家于一体,提供多达三十多种签名样式的艺术签名软件",
                            R.drawable.icon_share,
                            SHARE_MEDIA.QQ,
                            url);
                    break;
                // WeChat receives only the title and no link, while Timeline and Weibo get the
                // title, description and link joined with no separator before the link.
                case R.id.tv_wx:
                    SystemShareUtils.shareToWechat(
                            getActivity(),
                            SystemShareUtils.cacheShareImage(getActivity(), "share_image.png"),
                            "签名设计大师");
                    break;
                case R.id.tv_wx_circle:
                    SystemShareUtils.shareToTimeline(
                            getActivity(),
                            SystemShareUtils.cacheShareImage(getActivity(), "share_image.png"),
                            "签名设计大师 集合多位书法艺术大家于一体,提供多达三十多种签名样式的艺术签名软件" + url);
                    break;
                case R.id.tv_wb:
                    SystemShareUtils.shareToWeibo(
                            getActivity(),
                            SystemShareUtils.cacheShareImage(getActivity(), "share_image.png"),
                            "签名设计大师 集合多位书法艺术大家于一体,提供多达三十多种签名样式的艺术签名软件" + url);
                    break;
            }
        }
    };

    private void setupShareButtons() {
        shareView.findViewById(R.id.tv_wx).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.tv_wx_circle).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.tv_qq).setOnClickListener(shareClickListener);
        shareView.findViewById(R.id.tv_wb).setOnClickListener(shareClickListener);

        View image = shareView.findViewById(R.id.image);

        // Shadow with zero vertical offset and a 5 dp blur radius, both converted to pixels for
        // this device; the side flags are passed as given.
        ShadowProperty sp = new ShadowProperty()
                .setShadowColor(0x774D4F5D)
                .setShadowDy((int) AppUtil.dpToPx(getContext(), 0))
                .setShadowRadius((int) AppUtil.dpToPx(getContext(), 5))
                .setShadowSide(0x1101);

        ShadowViewDrawable sd = new ShadowViewDrawable(sp, 0x00000000, 0, 0);

        // The shadow drawable replaces the image view's background.
        ViewCompat.setBackground(image, sd);
        // software layer so the shadow drawable is rendered
        ViewCompat.setLayerType(image, View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Does nothing beyond the superclass; the listeners stay on the views until they are
     * discarded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
