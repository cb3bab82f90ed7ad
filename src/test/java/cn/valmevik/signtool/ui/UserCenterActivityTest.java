/*
 * Checks the user center opened from MainActivity's user icon. Login shows the user id and the
 * logout row and hides the login entry, and each entry opens its own activity. Logout, after
 * confirmation, clears the stored username, uuid and id. Sharing to QQ needs a login and shares a
 * link ending in the user's uuid, while sharing to WeChat sends a file copied from the
 * share_image.png asset. A last test covers AboutUsActivity's QQ group link and the WeChat id
 * copy, once the online config is stored.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private static UserCenterActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.click(main.findViewById(R.id.iv_user));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
        // The user center is built from the intent that MainActivity actually started, so any
        // extras it adds are kept.
        return Robolectric.buildActivity(UserCenterActivity.class, next).setup().get();
    }

    private static String opened(Activity from, int id) {
        Await.click(from.findViewById(id));
        // Each call uses up one started intent from the shadow's queue, so consecutive calls each
        // see their own click's activity.
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginShowsThePhoneEntriesOpenAndLogoutClearsTheUser() {
        UserCenterActivity center = openFromMain();
        // The logout row is invisible, not gone, while nobody is logged in.
        assertEquals(View.INVISIBLE, center.findViewById(R.id.rl_logout).getVisibility());
        Await.click(center.findViewById(R.id.tv_start_login));
        Login.as(center, "13800000011");
        TextView userId = (TextView) center.findViewById(R.id.tv_user_id);
        assertEquals("13800000011", userId.getText().toString());
        assertEquals(View.VISIBLE, userId.getVisibility());
        assertEquals(View.INVISIBLE, center.findViewById(R.id.tv_start_login).getVisibility());

        assertEquals(MyOrderActivity.class.getName(), opened(center, R.id.ll_my_order));
        assertEquals(CouponActivity.class.getName(), opened(center, R.id.ll_my_coupon));
        assertEquals(AboutUsActivity.class.getName(), opened(center, R.id.ll_about_us));

        Await.click(center.findViewById(R.id.rl_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The username is still stored while the confirm dialog is open; nothing is cleared until
        // the positive button is clicked.
        assertEquals("13800000011", SPUtil.getValue(App.getInstance(), "username", ""));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.settle();
        // Each of the three keys must read back as the empty default; the key is given as the
        // failure message.
        for (String key : new String[]{"username", "uuid", "id"}) {
            assertEquals(key, "", SPUtil.getValue(App.getInstance(), key, ""));
        }
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_start_login).getVisibility());
        assertEquals(View.INVISIBLE, center.findViewById(R.id.rl_logout).getVisibility());
    }

    @Test
    public void shareAsksForLoginThenSharesTheLinkWithTheUuid() throws Exception {
        UserCenterActivity center = openFromMain();
        Await.click(center.findViewById(R.id.ll_share));
        DialogFragment share = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("shareDialog");
        Await.click(share.getView().findViewById(R.id.tv_qq));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No activity is started without a login; only the toast is shown.
        assertEquals(null, Shadows.shadowOf(center).getNextStartedActivity());

        Await.click(center.findViewById(R.id.tv_start_login));
        Login.as(center, "13800000012");
        // The uuid is read after login, because the shared link must carry the logged-in user's
        // value.
        String uuid = SPUtil.getValue(App.getInstance(), "uuid", "").toString();
        Await.click(share.getView().findViewById(R.id.tv_qq));
        Intent qq = Shadows.shadowOf(center).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).endsWith("sharecoupons?kp=" + uuid));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Await.click(share.getView().findViewById(R.id.tv_wx));
        // WeChat is started for a result, so it is read from the for-result queue rather than from
        // getNextStartedActivity.
        Intent wx = Shadows.shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
        File image = new File(((Uri) wx.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file's length must equal the asset's available() count, which shows that the
        // image was copied in full.
        assertEquals(center.getAssets().open("share_image.png").available(), image.length());
    }

    @Test
    public void aboutUsJoinsTheQQGroupAndCopiesTheWechatId() {
        // Waits until all three config values are non-empty; AboutUsActivity reads them when it is
        // built.
        Await.until("the online config", () -> !"".equals(SPUtil.getValue(App.getInstance(), "wechat", ""))
                && !"".equals(SPUtil.getValue(App.getInstance(), "qqgroup", ""))
                && !"".equals(SPUtil.getValue(App.getInstance(), "qqjoin", "")));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView group = (TextView) about.findViewById(R.id.tv_qqgroup);
        assertEquals("官方QQ群：123456789", group.getText().toString());
        Await.click(group);
        Intent join = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // The join link carries the configured key URL-encoded, so only the encoded ending is
        // compared.
        assertTrue(join.getDataString().endsWith("k%3Dk7Yp2Qx9LmN4"));

        TextView wechat = (TextView) about.findViewById(R.id.tv_wechat);
        assertEquals(View.VISIBLE, wechat.getVisibility());
        Await.click(wechat);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the WeChat id puts the configured id on the clipboard as plain text.
        assertEquals("signtool_service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
    }
}
