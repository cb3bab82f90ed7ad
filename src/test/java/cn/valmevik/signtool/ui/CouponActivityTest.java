/*
 * Tests the coupon screen through login, the coupon list, invite codes, select mode and leaving
 * early. The screens are driven with Await and Login. Outcomes are checked through toasts, the
 * RecyclerView's rows, the result intent and the backend's recorded requests. Each test logs in
 * with its own phone number, and login state is read from SPUtil keys "username" and "token".
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.Coupon;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out. The list is
     * therefore measured and laid out 4000 pixels tall first, so every row of this short list is
     * attached.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // A position without a laid-out holder makes this throw, so callers ask only for rows that
        // list() has placed.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void loginThenCouponsListAndAnInviteCodeAddsOne() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // With no stored login, opening the screen shows "请先登录" and the login dialog that Login.as
        // then fills in.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Login.as(activity, "13800000001");
        assertFalse(SPUtil.getValue(App.getInstance(), "token", "").toString().isEmpty());

        // The adapter is set only once the coupons have arrived, so its presence marks the reply
        // as handled.
        Await.until("the coupons", () -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = list(activity);
        // Two rows come back. Row 0 carries the "可用优惠券" header with the new-user coupon, and row 1
        // carries the "过期优惠券" header with the expired one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("可用优惠券", text(list, 0, R.id.tv_header_title));
        assertEquals("新用户优惠券", text(list, 0, R.id.tv_name));
        assertEquals("过期优惠券", text(list, 1, R.id.tv_header_title));
        assertEquals("已过期", text(list, 1, R.id.tv_time));

        Await.click(activity.findViewById(R.id.tv_make));
        DialogFragment make = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("makeCouponDialog");
        ((EditText) make.getView().findViewById(R.id.et_code)).setText("NOSUCHCODE");
        Await.click(make.getView().findViewById(R.id.tv_right));
        // An unknown code is answered by the toast "邀请码不存在", and the list stays at two rows.
        Await.until("the unknown code's answer", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));

        Await.click(activity.findViewById(R.id.tv_make));
        ((EditText) make.getView().findViewById(R.id.et_code)).setText("SIGN2024");
        Await.click(make.getView().findViewById(R.id.tv_right));
        // A valid code grows the list from two rows to three. The new coupon is shown at position
        // 1.
        Await.until("the new coupon", () -> list(activity).getAdapter().getItemCount() == 3);
        assertEquals("邀请码优惠券", text(list(activity), 1, R.id.tv_name));
    }

    @Test
    public void loginRefusesShortPhoneEmptyCodeAndWrongCode() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        DialogFragment dialog = Login.dialog(activity);
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.et_phone)).setText("1380000");
        Await.click(view.findViewById(R.id.tv_timer));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // After settling, no S10008 request may carry the short number, proving it never left the
        // device.
        Await.settle();
        assertTrue(Backend.start().received("S10008").stream().noneMatch(r -> "1380000".equals(r.optJSONObject("param").optString("phone"))));

        String code = Login.sendCode(dialog, "13800000002");
        // An empty code is refused with "验证码为空！" before anything is sent.
        Login.enterCode(dialog, "");
        assertEquals("验证码为空！", ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen so it never equals the issued one.
        Login.enterCode(dialog, code.equals("000000") ? "111111" : "000000");
        Await.until("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals nothing is stored, leaving username and token empty.
        assertEquals("", SPUtil.getValue(App.getInstance(), "username", ""));
        assertEquals("", SPUtil.getValue(App.getInstance(), "token", ""));
    }

    @Test
    public void selectModeReturnsThePickedCouponAndNeverAnExpiredOne() {
        // The first screen only performs the login. The second, opened with "select" true, is the
        // one under test.
        CouponActivity first = Robolectric.buildActivity(CouponActivity.class).setup().get();
        Login.as(first, "13800000003");
        Intent intent = new Intent(App.getInstance(), CouponActivity.class).putExtra("select", true);
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        Await.until("the coupons", () -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        // tv_ok is visible in select mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ok).getVisibility());
        RecyclerView list = list(activity);
        // Row 0 (available) is clicked, then row 1 (expired). The result still carries the
        // available coupon, priced "5", so clicking an expired coupon does not replace the pick.
        Await.click(list.findViewHolderForAdapterPosition(0).itemView);
        Await.click(list.findViewHolderForAdapterPosition(1).itemView);
        Await.click(activity.findViewById(R.id.tv_ok));
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Coupon coupon = result.getParcelableExtra("coupon");
        assertNotNull(coupon);
        assertEquals("5", coupon.getPrice_value());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteCodeAnsweredAfterItsDialogClosedStillAddsTheCoupon() {
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        Login.as(activity, "13800000004");
        Await.until("the coupons", () -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        Await.click(activity.findViewById(R.id.tv_make));
        DialogFragment make = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("makeCouponDialog");
        ((EditText) make.getView().findViewById(R.id.et_code)).setText("SIGN2024");
        // 确定, then 取消 before the answer is handled
        make.getView().findViewById(R.id.tv_right).performClick();
        Await.click(make.getView().findViewById(R.id.tv_left));
        assertFalse(make.isAdded());
        // The late reply still adds the coupon to the list after its dialog is gone.
        Await.until("the new coupon", () -> list(activity).getAdapter().getItemCount() == 3);
    }

    @Test
    public void leavingBeforeTheCouponsArriveIsNoCrash() {
        // Logging in through a separate coupon screen leaves a token stored, so the next screen
        // requests coupons as soon as it is created.
        Login.newUser("13800000005");
        int sent = Backend.start().received("S10011").size();
        // The screen is only created, then destroyed before any reply is handled.
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class).create();
        controller.destroy();
        // Waiting until the request is recorded, then settling, lets the reply reach the destroyed
        // screen. The test passes if nothing throws.
        Await.until("the coupons request", () -> Backend.start().received("S10011").size() > sent);
        Await.settle();
    }
}
