/*
 * Robolectric tests of OrderActivity, the form that prices and places a signature order, and of
 * the success, coupon and cashier screens it leads to. open builds the form with type and style
 * extras and waits for submit to be enabled, which marks that its config has arrived. fill and tap
 * set the contact fields and grid choices. submitAndPay submits the form, waits for the pay
 * dialog, picks Alipay and returns the PayInfo handed to BXPay. Tests compare tvPrice, the
 * apply_order_up_v2 request seen by the Backend, and the toasts and activities that follow.
 * Without answerNextPay("success") the payment ends in the failure toast.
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

import com.bx.pay.BXPay;
import com.bx.pay.PayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.melvotia.sdk.HftSdkPayActivity;
import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;
import stub.backend.Orders;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /** Opens the order screen as the home list does (type 0, a style id) and waits for its config. */
    private OrderActivity open(int type, int style) {
        // Backend.start() runs before the activity is built, so the requests the screen makes
        // during setup go to it.
        Backend.start();
        Intent intent = new Intent().putExtra("type", type).putExtra("style", style);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Submit stays disabled until the order config is loaded, so its enabled state is the
        // signal to wait for.
        Await.until("the order config", () -> order.findViewById(R.id.tv_submit).isEnabled());
        return order;
    }

    private void fill(OrderActivity order, String name, String phone, String email) {
        ((EditText) order.findViewById(R.id.et_name)).setText(name);
        ((EditText) order.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) order.findViewById(R.id.et_email)).setText(email);
    }

    private void tap(OrderActivity order, int grid, int position) {
        RecyclerView list = (RecyclerView) order.findViewById(grid);
        // Grid items appear only after the config fills the adapter, so this waits for a holder at
        // position before clicking it.
        Await.until("the grid's items", () -> list.findViewHolderForAdapterPosition(position) != null);
        Await.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Submits the form, waits for the pay dialog and pays with Alipay; returns what billing got. */
    private PayInfo submitAndPay(OrderActivity order) {
        // before is compared by reference, so any new PayInfo object counts as a payment, even if
        // its fields are the same.
        PayInfo before = BXPay.lastPayInfo();
        Await.click(order.findViewById(R.id.tv_submit));
        // The dialog must exist, have a view and be resumed before its Alipay button can be
        // clicked.
        Await.until("the pay dialog", () -> {
            DialogFragment dialog = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("payDialog");
            return dialog != null && dialog.getView() != null && dialog.isResumed();
        });
        DialogFragment dialog = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("payDialog");
        Await.click(dialog.getView().findViewById(R.id.tv_alipay));
        Await.until("the payment", () -> BXPay.lastPayInfo() != before);
        // Settling lets the pay result callbacks, toasts and any activity start finish before the
        // caller checks them.
        Await.settle();
        return BXPay.lastPayInfo();
    }

    @Test
    public void personalOrderWithPackageAndExtraPaysTheServersTotal() throws Exception {
        // Style 2, package position 1 and extra position 1. The request carries signclass 2 and
        // combotype 12, and it also carries an insurance id because insurance is on by default.
        OrderActivity order = open(0, 2);
        fill(order, "张三", "13800138000", "zhangsan@example.com");
        tap(order, R.id.recyclerView_package, 1);
        tap(order, R.id.recyclerView_extra, 1);
        // 精品套餐 99 + 书写视频 10 x 1 video + 保价 5
        // (the bound price, not the one in the ticker of recent orders)
        assertEquals("¥114.00", order.tvPrice.getText().toString());

        PayInfo paid = submitAndPay(order);
        JSONObject param = Backend.start().lastParam("apply_order_up_v2");
        assertEquals("1", param.getString("ordertype"));
        assertEquals("2", param.getString("signclass"));
        assertEquals("12", param.getString("combotype"));
        // One chosen extra is sent as its id followed by a comma.
        assertEquals("22,", param.getString("extserv"));
        assertEquals("41", param.getString("insuranceId"));
        // The PayInfo price has two decimals, and its name is the package's name.
        assertEquals("114.00", paid.getPrice());
        assertEquals("精品套餐", paid.getName());
    }

    @Test
    public void aStyleOtherThanTheFirstShowsItsOwnPackages() throws Exception {
        // Raises truePrice of the first pricing entry of list entry 2 to 69. The finally block
        // restores 49 because the Backend data outlives this test.
        JSONObject basic = Backend.start().data.getJSONObject("order").getJSONArray("comboPersonalityTypePerPriceList")
                .getJSONObject(2).getJSONArray("pricing").getJSONObject(0);
        basic.put("truePrice", 69);
        try {
            // 连笔签名's 基础套餐 69 + 保价 5, whether opened on it or tapped
            assertEquals("¥74.00", open(0, 3).tvPrice.getText().toString());
            // Style id 3 passed to open and style grid position 2 both land on that list entry, so
            // both screens show 69 + 5.
            OrderActivity order = open(0, 1);
            tap(order, R.id.recyclerView_style, 2);
            assertEquals("¥74.00", order.tvPrice.getText().toString());
        } finally {
            basic.put("truePrice", 49);
        }
    }

    @Test
    public void repliesThatComeAfterTheScreenIsGoneAreDropped() {
        Backend.start();
        // asked counts earlier order_sort_l requests, so the wait below sees the new one from this
        // screen.
        int asked = Backend.start().received("order_sort_l").size();
        Intent intent = new Intent().putExtra("type", 0).putExtra("style", 1);
        // opened and left at once, before its config and the recent orders come back
        Robolectric.buildActivity(OrderActivity.class, intent).create().start().resume().pause().stop().destroy();
        Await.until("the recent orders asked for", () -> Backend.start().received("order_sort_l").size() > asked);
        Await.settle();

        // turned while the order is being placed
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        Await.until("the order config", () -> screen.get().findViewById(R.id.tv_submit).isEnabled());
        fill(screen.get(), "张三", "13800138000", "zhangsan@example.com");
        int sent = Backend.start().received("apply_order_up_v2").size();
        // performClick sends the order without waiting. recreate then replaces this instance while
        // the request is in flight, and settling runs the reply after that.
        screen.get().findViewById(R.id.tv_submit).performClick();
        screen.recreate();
        Await.until("the order placed", () -> Backend.start().received("apply_order_up_v2").size() > sent);
        Await.settle();
    }

    @Test
    public void privateOrderSendsItsMarksAndRemark() throws Exception {
        // Type 1 is a private order: the title changes and the style section is hidden. Extra
        // position 1 is sent as marks "简约," and the requirements text as remark, with combotype
        // 31.
        OrderActivity order = open(1, 0);
        assertEquals("私人订制订单", order.title.getText().toString());
        assertEquals(View.GONE, order.layoutStyle.getVisibility());
        fill(order, "张三", "13800138000", "zhangsan@example.com");
        tap(order, R.id.recyclerView_extra, 1);
        order.etRequirements.setText("要有力量感");

        PayInfo paid = submitAndPay(order);
        JSONObject param = Backend.start().lastParam("apply_order_up_v2");
        assertEquals("2", param.getString("ordertype"));
        assertEquals("31", param.getString("combotype"));
        assertEquals("简约,", param.getString("marks"));
        assertEquals("要有力量感", param.getString("remark"));
        // 标准定制 399 + 保价 5
        assertEquals("404.00", paid.getPrice());
    }

    @Test
    public void emptyPhoneOrBadEmailIsToldAndNothingIsSent() {
        OrderActivity order = open(0, 1);
        int sent = Backend.start().received("apply_order_up_v2").size();

        // An empty phone is refused with a toast before anything is sent.
        fill(order, "张三", "", "zhangsan@example.com");
        Await.click(order.findViewById(R.id.tv_submit));
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());

        // fill sets all three fields, so this submit has a phone and fails only on the email,
        // which has no at sign.
        fill(order, "张三", "13800138000", "zhangsan.example.com");
        Await.click(order.findViewById(R.id.tv_submit));
        assertEquals("邮箱格式不对！", ShadowToast.getTextOfLatestToast());

        // After settling, the request count is unchanged and no pay dialog was created, so both
        // refusals stop before the network.
        Await.settle();
        assertEquals(sent, Backend.start().received("apply_order_up_v2").size());
        assertNull(order.getSupportFragmentManager().findFragmentByTag("payDialog"));
    }

    @Test
    public void unpaidOrderStaysOnTheOrderScreen() {
        OrderActivity order = open(0, 1);
        fill(order, "张三", "13800138000", "zhangsan@example.com");
        // No answerNextPay is set, so the payment fails: the failure toast shows, no activity
        // starts and the screen stays open.
        submitAndPay(order);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());

        // the next visit remembers the contact and shows the order among the recent ones
        OrderActivity again = open(0, 1);
        // The phone from the last submit is filled in again. The recent-orders switcher masks it,
        // keeping the first three and last four digits.
        assertEquals("13800138000", again.etPhone.getText().toString());
        Await.until("the recent orders", () -> again.switcher.getVisibility() == View.VISIBLE);
        assertEquals("138****8000", ((TextView) again.switcher.getCurrentView().findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void insuranceSwitchChangesThePriceAndItsInfoIsShown() {
        OrderActivity order = open(0, 1);
        // The default total of 54 is the basic package at 49 plus insurance at 5 with the switch
        // on. Turning the switch off drops the 5.
        assertEquals("¥54.00", order.tvPrice.getText().toString());
        order.switchButton.setChecked(false);
        assertEquals("¥49.00", order.tvPrice.getText().toString());

        Await.click(order.findViewById(R.id.tv_insurance));
        DialogFragment info = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("insuranceInfoDialog");
        assertEquals("不满意免费重新设计一次", ((TextView) info.getView().findViewById(R.id.tv_desc)).getText().toString());
        // The insurance info dialog shows the fee with one decimal, unlike the two-decimal total.
        assertEquals("¥5.0", ((TextView) info.getView().findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void paidOrderIsShownOnTheSuccessScreen() {
        OrderActivity order = open(0, 1);
        fill(order, "李四", "13900139000", "lisi@example.com");
        // answerNextPay("success") makes the next payment succeed, so the screen starts
        // OrderSuccessActivity. That intent is then used to build the success screen.
        BXPay.answerNextPay("success");
        submitAndPay(order);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(order).getNextStartedActivity();
        assertEquals(OrderSuccessActivity.class.getName(), next.getComponent().getClassName());

        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, next).setup().get();
        assertEquals("设计姓名：李四", ((TextView) success.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("联系电话：13900139000", ((TextView) success.findViewById(R.id.tv_phone)).getText().toString());
        // The style line joins the category and the style name with a dash, and the details line
        // repeats the order's desc.
        assertEquals("签名样式：个性签名-艺术签名", ((TextView) success.findViewById(R.id.tv_style)).getText().toString());
        assertEquals("订单详情：个性签名:艺术签名,基础套餐", ((TextView) success.findViewById(R.id.tv_desc)).getText().toString());
        // nobody is logged in: the login dialog is offered
        assertNotNull(success.getSupportFragmentManager().findFragmentByTag("loginDialog"));
        // The feedback row opens FeedBackActivity with a url that starts at the feedback page
        // under plainBase.
        Await.click(success.findViewById(R.id.rl_feedback));
        Intent feedback = Shadows.shadowOf(success).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").startsWith(Backend.start().plainBase + "/wnl_feedback_new/android.html?"));
    }

    @Test
    public void sdkPayTypeOpensTheCashierWithTheServersOrder() throws Exception {
        OrderActivity order = open(0, 1);
        // the online config's pay_type, as if it had said "2"
        Await.until("the online config", () -> !"".equals(SPUtil.getValue(App.getInstance(), "pay_type", "")));
        SPUtil.putValue(App.getInstance(), "pay_type", "2");
        fill(order, "王五", "13700137000", "wangwu@example.com");
        // With pay_type 2, submit starts HftSdkPayActivity instead of the pay dialog. Its
        // pay_amount and order_id match the order the Backend priced and holds, which is still
        // unpaid with status 0.
        Await.click(order.findViewById(R.id.tv_submit));
        Await.until("the cashier", () -> Shadows.shadowOf(order).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(order).getNextStartedActivity();
        assertEquals(HftSdkPayActivity.class.getName(), started.getComponent().getClassName());
        // 基础套餐 49 + 保价 5, as the stand-in priced and holds it
        assertEquals("54.00", started.getStringExtra("pay_amount"));
        JSONObject held = Orders.find(started.getStringExtra("order_id"));
        assertEquals("54.00", held.getString("money"));
        assertEquals(0, held.getInt("status"));
    }

    @Test
    public void pickedCouponLowersWhatTheServerAsks() throws Exception {
        // Login.as runs against a CouponActivity instance built only for this purpose. The form
        // then uses the same number.
        Login.as(Robolectric.buildActivity(CouponActivity.class).setup().get(), "13800000020");
        OrderActivity order = open(0, 1);
        fill(order, "赵六", "13800000020", "zhaoliu@example.com");
        Await.click(order.findViewById(R.id.tv_coupon));
        // The coupon button starts CouponActivity for a result. That intent builds the coupon
        // screen, and its result intent is fed back to the order screen with receiveResult.
        Intent pick = Shadows.shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(CouponActivity.class.getName(), pick.getComponent().getClassName());

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recyclerView);
        Await.until("the coupons", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // measure(0, 0) is unspecified, and a layout 4000 pixels tall gives the coupon rows room
        // to get holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        Await.click(list.findViewHolderForAdapterPosition(0).itemView);
        Await.click(coupons.findViewById(R.id.tv_ok));
        Shadows.shadowOf(order).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(coupons).getResultIntent());
        assertEquals("选择5元优惠券", order.tvCoupon.getText().toString());
        // 基础套餐 49 + 保价 5 - 优惠券 5
        assertEquals("¥49.00", order.tvPrice.getText().toString());

        PayInfo paid = submitAndPay(order);
        assertEquals("49.00", paid.getPrice());
        // The coupon id sent starts with CP. After the payment, the coupon label goes back to
        // showing that no coupon is chosen.
        assertEquals("CP", Backend.start().lastParam("apply_order_up_v2").getString("cashcouponId").substring(0, 2));
        assertEquals("暂未选择优惠券", order.tvCoupon.getText().toString());
    }
}
