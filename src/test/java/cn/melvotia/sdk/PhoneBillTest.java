/*
 * Drives the phone-bill payment path under Robolectric. The cashier's first pay row opens the
 * phone input screen, and a full number places the order with the gateway and opens the captcha
 * screen, which submits codes or asks for a new one. Every test starts with placeOrder. submit
 * clears the error view before clicking, so Await.until can tell a fresh answer from the previous
 * one. Assertions read the gateway's recorded requests and issued codes to check what the screens
 * sent.
 */
package cn.melvotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;

import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.util.SharedPrefs;
import cn.valmevik.signtool.Await;
import stub.gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class PhoneBillTest {

    /**
     * Eleven digits is the accepted length. The seven-digit prefix typed first must leave "下一步"
     * disabled.
     */
    private static final String PHONE = "13800138000";

    /** From the cashier's phone-bill row to the captcha screen the placed order opens. */
    private static Intent placeOrder(CashierTest.Heard heard) {
        HftSdkPayActivity cashier = CashierTest.cashierWithPayTypes(heard);
        Intent started = CashierTest.choose(cashier, 0);
        assertEquals(HftPhoneInputActivity.class.getName(), started.getComponent().getClassName());
        HftPhoneInputActivity input = Robolectric.buildActivity(HftPhoneInputActivity.class, started).setup().get();
        View next = CashierTest.withText(input.getWindow().getDecorView(), "下一步");
        // A partial number is typed first so the test sees the button turn on only when the number
        // is complete.
        input.phoneInput.setText("1380013");
        assertFalse(next.isEnabled());
        input.phoneInput.setText(PHONE);
        assertTrue(next.isEnabled());
        next.performClick();
        Await.until("the captcha screen", () -> Shadows.shadowOf(input).peekNextStartedActivity() != null);
        // Placing the order also saves the number under "phone", the screen's own stored value.
        assertEquals(PHONE, SharedPrefs.getInstance(input).load("phone", ""));
        // getNextStartedActivity consumes the queued intent, so the captcha intent is returned
        // once per call.
        return Shadows.shadowOf(input).getNextStartedActivity();
    }

    private static void submit(HftCaptchaActivity captcha, String code) {
        captcha.captchaInput.setText(code);
        View button = CashierTest.withText(captcha.getWindow().getDecorView(), "确认支付");
        // Confirm is enabled only for a code of the accepted length. Asserting it first means a
        // disabled click fails at once instead of waiting out Await's 15-second limit.
        assertTrue(button.isEnabled());
        // Without clearing, a second submit would return immediately on the previous call's error
        // text and check a stale message.
        captcha.captchaErrorView.setText("");
        button.performClick();
        // An answer is either an error text or, on success, the activity finishing.
        Await.until("the submit answer", () -> captcha.captchaErrorView.getText().length() > 0 || captcha.isFinishing());
    }

    @Test
    public void aPhoneNumberReachesTheCaptchaScreenWithTheGatewaysTrade() {
        Intent captcha = placeOrder(new CashierTest.Heard());
        assertEquals(HftCaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        String trade = captcha.getStringExtra("trade_no");
        assertEquals(PHONE, Gateway.start().lastParam(ApiConfig.payOrderPath).get("pay_phone"));
        assertTrue(Gateway.start().code(trade) != null);
        assertEquals(PHONE, captcha.getStringExtra("pay_phone"));
        assertEquals("SO20240501001", captcha.getStringExtra("order_id"));
    }

    @Test
    public void aWrongOrUnpaidCodeShowsItsErrorAndOnlyAPaidOneSucceeds() {
        CashierTest.Heard heard = new CashierTest.Heard();
        Intent started = placeOrder(heard);
        String trade = started.getStringExtra("trade_no");
        HftCaptchaActivity captcha = Robolectric.buildActivity(HftCaptchaActivity.class, started).setup().get();
        // A three-digit code keeps "确认支付" disabled.
        captcha.captchaInput.setText("123");
        assertFalse(CashierTest.withText(captcha.getWindow().getDecorView(), "确认支付").isEnabled());

        String right = Gateway.start().code(trade);
        // The wrong code can never equal the right one: if the issued code is "0000" it sends
        // "1111", otherwise "0000".
        submit(captcha, right.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", captcha.captchaErrorView.getText().toString());
        // The right code alone is refused while the gateway still reports the trade unpaid. The
        // screen stays open and the listener hears nothing.
        submit(captcha, right);
        assertEquals("扣费未成功，订单未支付", captcha.captchaErrorView.getText().toString());
        assertFalse(captcha.isFinishing());
        assertTrue(heard.events.isEmpty());

        // Once the gateway marks the trade paid, the same code finishes the screen. The listener
        // then records exactly one success carrying the order id.
        Gateway.start().setPaid(trade);
        submit(captcha, right);
        assertTrue(captcha.isFinishing());
        assertEquals("[success SO20240501001]", heard.events.toString());
    }

    @Test
    public void resendReachesTheGatewayWithAllItsFields() {
        Intent started = placeOrder(new CashierTest.Heard());
        HftCaptchaActivity captcha = Robolectric.buildActivity(HftCaptchaActivity.class, started).setup().get();
        // The resend view starts disabled because a countdown runs from the moment the screen
        // opens.
        assertFalse(captcha.requestCaptchaView.isEnabled());
        // Advancing the main looper's clock by 61 seconds ends the countdown, after which the view
        // reads "重新获取" and is enabled again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", captcha.requestCaptchaView.getText().toString());
        assertTrue(captcha.requestCaptchaView.isEnabled());

        int before = Gateway.start().received(ApiConfig.payOrderPath).size();
        captcha.requestCaptchaView.performClick();
        // A disabled view with countingDown set marks that the gateway's answer was handled and a
        // new countdown began.
        Await.until("the new code", () -> !captcha.requestCaptchaView.isEnabled() && captcha.countingDown);
        assertEquals(before + 1, Gateway.start().received(ApiConfig.payOrderPath).size());
        Map<String, String> sent = Gateway.start().lastParam(ApiConfig.payOrderPath);
        assertEquals("1001", sent.get("app_id"));
        assertEquals("2001", sent.get("hannels_id"));
        assertEquals("SO20240501001", sent.get("order_id"));
        assertEquals(PHONE, sent.get("pay_phone"));
        assertEquals("9.90", sent.get("order_amount"));
        // The expected sign is rebuilt from the same fields and the request's own time_stamp, so
        // the check does not depend on the clock.
        assertEquals(HftUtils.buildOrderSign("1001", "2001", "SO20240501001", PHONE, "9.90", sent.get("time_stamp"),
                "signtool-app-keysigntool-channel-key"), sent.get("sign"));
        // A resend must replace the screen's tradeNo with a new trade rather than reuse the first
        // one.
        assertNotEquals(started.getStringExtra("trade_no"), captcha.tradeNo);
        assertEquals("验证码已发送，请注意查收短信", captcha.captchaErrorView.getText().toString());
    }
}
