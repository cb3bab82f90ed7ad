/*
 * Shows contact details read from SPUtil under the keys qqjoin and wechat. The QQ text shows the
 * part of qqjoin before '@', and a click passes the part after '@' to JoinQQUtil.joinQQGroup. The
 * WeChat row appears only when a value is stored. Clicking it copies that value to the clipboard,
 * shows a toast and tries to launch the com.tencent.mm package.
 */
package cn.valmevik.signtool.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.JoinQQUtil;
import cn.valmevik.signtool.utils.SPUtil;

public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_qqgroup)
    TextView tvQqgroup;
    @Bind(R.id.tv_wechat)
    TextView tvWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding comes after setContentView so the generated binder can find the views, and
        // initContactInfo relies on the bound fields being set.
        ButterKnife.bind(this);
        initContactInfo();
    }

    private void initContactInfo() {
        String qqjoin = SPUtil.getValue(this, "qqjoin", "").toString();
        String wechat = SPUtil.getValue(this, "wechat", "").toString();
        // stored as "<group number>@<join key>"
        if (!qqjoin.contains("@")) {
            qqjoin = "000000000@YOUR_QQ_GROUP_KEY";
        }
        // Example: a stored "12345@abc" shows 12345 here, and a click passes abc to joinQQGroup.
        tvQqgroup.setText("官方QQ群：" + qqjoin.split("@")[0]);
        // Copied into a final local because the anonymous listener can only capture effectively
        // final values, and qqjoin is reassigned above.
        final String groupKey = qqjoin;
        tvQqgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinQQUtil.joinQQGroup(AboutUsActivity.this, groupKey.split("@")[1]);
            }
        });
        if (!TextUtils.isEmpty(wechat)) {
            tvWechat.setText("官方一对一微信：" + wechat);
            tvWechat.setVisibility(View.VISIBLE);
            final String wechatCpoy = wechat;
            tvWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", "" + wechatCpoy);
                    cm.setPrimaryClip(clipData);
                    showToast("微信号已复制");
                    //跳转微信
                    try {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed. Any exception from starting it is caught and logged, so the
                        // clipboard copy and toast still stand.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy clears the view fields set by the binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        onBackPressed();
    }
}
