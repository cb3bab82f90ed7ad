/*
 * Robolectric tests that enter the pay SDK's cashier the way the app does, through SevenOnePay
 * from MainActivity, and drive it against Gateway. Heard records the app listener's callbacks in
 * order, and the helpers open the cashier, wait for its pay type list, tap a row and return the
 * screen it starts, or tap a dialog button by its label. The tests cover the listed pay types,
 * quitting with the back key, retrying after a failed load, the WeChat path through HeepayPlugin
 * and the bank page's return link, checking what Gateway received and what the app heard.
 */
package cn.melvotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.melvotia.sdk.api.OnPayFinishedListener;
import cn.melvotia.sdk.http.ApiConfig;
import cn.melvotia.sdk.service.HftSecurityService;
import cn.melvotia.sdk.util.AppContext;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.pay.SevenOnePay;
import cn.valmevik.signtool.ui.MainActivity;
import com.heepay.plugin.api.HeepayPlugin;
import stub.gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /** What the app's listener heard, in order. */
    static final class Heard implements OnPayFinishedListener {
        /**
         * Each callback adds one line, so a test compares the whole sequence at once, for example
         * [cancel SO20240501001] after quitting.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onPaySuccess(Map resultInfo) {
            events.add("success " + resultInfo.get("order_id"));
        }

        @Override
        public void onPayFail(Map resultInfo, int errorCode) {
            events.add("fail " + errorCode);
        }

        @Override
        public void onPayProcess(Map resultInfo) {
            events.add("process");
        }

        @Override
        public void onPayCancel(Map resultInfo) {
            events.add("cancel " + resultInfo.get("order_id"));
        }
    }

    /** Pays as the app's order screens do, and opens the cashier it starts. */
    static HftSdkPayActivity openCashier(Heard heard) {
        // MainActivity hosts the pay call; the cashier must be the next started activity, and it
        // is built from that exact Intent so it receives whatever the pay call put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new SevenOnePay(main, "SO20240501001", "9.90").pay(heard);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("the cashier was started", started);
        assertEquals(HftSdkPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HftSdkPayActivity.class, started).setup().get();
    }

    static HftSdkPayActivity cashierWithPayTypes(Heard heard) {
        HftSdkPayActivity cashier = openCashier(heard);
        // Callers get a cashier whose adapter already has rows; the wait covers however long
        // loading the pay types takes.
        Await.until("the pay types", () -> cashier.payTypeList.getAdapter() != null && cashier.payTypeList.getAdapter().getCount() > 0);
        return cashier;
    }

    /** Taps a row of the cashier's list and returns the screen it starts. */
    static Intent choose(HftSdkPayActivity cashier, int position) {
        // getView builds the row as the list would and performItemClick runs the list's item
        // listener as a tap; the result is null when the tap starts nothing.
        View row = cashier.payTypeList.getAdapter().getView(position, null, cashier.payTypeList);
        cashier.payTypeList.performItemClick(row, position, 0);
        return Shadows.shadowOf(cashier).getNextStartedActivity();
    }

    /** The view under root showing exactly this text. */
    static View withText(View root, String text) {
        // Depth-first search that returns the first view whose full text matches exactly, or null
        // when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a button of the dialog shown last. */
    static void tapInDialog(String button) {
        // The latest dialog must still be showing; settle lets work triggered by the click run
        // before the caller asserts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        withText(dialog.getWindow().getDecorView(), button).performClick();
        Await.settle();
    }

    @Test
    public void cashierListsTheGatewaysPayTypes() {
        HftSdkPayActivity cashier = cashierWithPayTypes(new Heard());
        assertEquals(View.VISIBLE, cashier.payTypeList.getVisibility());
        assertEquals(View.GONE, cashier.reGetButton.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cashier.payTypeList.getAdapter().getCount(); i++) {
            View row = cashier.payTypeList.getAdapter().getView(i, null, cashier.payTypeList);
            // Each row's tag is an AppContext holding its title view, and index 0 of the compound
            // drawables is the left icon.
            TextView title = ((AppContext) row.getTag()).textView;
            assertNotNull("row " + i + " has its icon", title.getCompoundDrawables()[0]);
            names.add(title.getText().toString());
        }
        assertEquals("[话费支付, 微信支付, 支付宝支付, 银行卡支付]", names.toString());
    }

    @Test
    public void quittingReportsCancelToTheAppAndUploadsTheLog() {
        Heard heard = new Heard();
        HftSdkPayActivity cashier = cashierWithPayTypes(heard);
        // The back key asks for confirmation first; declining keeps the cashier open with nothing
        // reported.
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapInDialog("取消");
        assertFalse(cashier.isFinishing());
        assertTrue(heard.events.isEmpty());

        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming finishes the cashier and reports cancel with the order id given to
        // SevenOnePay.
        tapInDialog("确定");
        assertTrue(cashier.isFinishing());
        assertEquals("[cancel SO20240501001]", heard.events.toString());

        // Quitting also starts HftSecurityService to upload the log; Robolectric only records
        // started services, so the test creates and runs it itself.
        Intent log = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HftSecurityService.class.getName(), log.getComponent().getClassName());
        Robolectric.buildService(HftSecurityService.class, log).create().startCommand(0, 1);
        // Polls until the latest log request carries the cancel text, then checks the order and
        // app fields sent with it.
        Await.until("the cancel log", () -> {
            Map<String, String> sent = Gateway.start().lastParam(ApiConfig.payLogPath);
            return sent != null && "pay cancel".equals(sent.get("log_content"));
        });
        Map<String, String> sent = Gateway.start().lastParam(ApiConfig.payLogPath);
        assertEquals("SO20240501001", sent.get("order_id"));
        assertEquals("1001", sent.get("app_id"));
        assertEquals("14", sent.get("oper_type"));
    }

    @Test
    public void aFailedLoadShowsTheRetryLineWhichLoadsAgain() {
        // Gateway is down before the cashier opens so the first load fails; finally brings it back
        // even when an assertion fails, so later tests get a working Gateway.
        Gateway.start().setDown(true);
        HftSdkPayActivity cashier;
        try {
            cashier = openCashier(new Heard());
            Await.until("the retry line", () -> cashier.reGetButton.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, cashier.payTypeList.getVisibility());
            assertEquals("获取支付方式失败，点击重新获取", cashier.reGetButton.getText().toString());
        } finally {
            Gateway.start().setDown(false);
        }
        // The retry runs with Gateway up again and must fill all four rows.
        cashier.reGetButton.performClick();
        Await.until("the pay types", () -> cashier.payTypeList.getVisibility() == View.VISIBLE
                && cashier.payTypeList.getAdapter() != null && cashier.payTypeList.getAdapter().getCount() == 4);
    }

    @Test
    public void weChatGoesThroughHeepayAndEndsUnpaid() {
        Heard heard = new Heard();
        HftSdkPayActivity cashier = cashierWithPayTypes(heard);
        // Without the package installed the WeChat row starts nothing and only shows a toast.
        assertEquals(null, choose(cashier, 1));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is enough for the cashier to go on.
        Shadows.shadowOf(cashier.getPackageManager()).installPackage(weChat);
        Intent started = choose(cashier, 1);
        assertEquals(HftJuhePayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("PayType"));
        HftJuhePayActivity juhe = Robolectric.buildActivity(HftJuhePayActivity.class, started).setup().get();

        // Waits for the pay screen to finish on its own; it shows a cancel toast and the app
        // listener stays silent, so the order ends unpaid.
        Await.until("the Heepay result", juhe::isFinishing);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.events.isEmpty());
        // HeepayPlugin.lastParams is the comma-separated string the screen handed over; fields 0,
        // 2 and 3 are checked against the token, the bill id and the value 30.
        String[] handed = HeepayPlugin.lastParams().split(",");
        assertEquals(juhe.tokenId, handed[0]);
        assertEquals(juhe.agentBillId, handed[2]);
        assertEquals("30", handed[3]);
        Map<String, String> order = Gateway.start().lastParam(ApiConfig.thirdPayOrderPath);
        assertEquals("4", order.get("pay_type"));
        assertEquals("SO20240501001", order.get("order_id"));
        assertEquals(juhe.agentBillId.toLowerCase(), Gateway.start().lastParam("/Phone/SDK/PayQuery.aspx").get("agent_bill_id"));
    }

    @Test
    public void theBankPagesReturnComesBackToTheCashierWhoseQueryAnswersUnpaid() throws Exception {
        Heard heard = new Heard();
        HftSdkPayActivity cashier = cashierWithPayTypes(heard);
        Intent started = choose(cashier, 3);
        assertEquals(HftBankActivity.class.getName(), started.getComponent().getClassName());
        HftBankActivity bank = Robolectric.buildActivity(HftBankActivity.class, started).setup().get();
        WebView webView = bank.webView;
        // Waits until the bank screen has loaded a URL, then fetches that page itself to find the
        // return link's href.
        Await.until("the bank page", () -> Shadows.shadowOf(webView).getLastLoadedUrl() != null);
        String page;
        try (InputStream in = new URL(Shadows.shadowOf(webView).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher back = Pattern.compile("id=\"return\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, back.find());
        // Starting to load the return link through the screen's WebViewClient makes the bank
        // screen finish with result code 1004 and the bill id as trade_no.
        Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, back.group(1), null);
        Await.settle();
        assertTrue(bank.isFinishing());
        assertEquals(1004, Shadows.shadowOf(bank).getResultCode());
        Intent result = Shadows.shadowOf(bank).getResultIntent();
        assertEquals(bank.agentBillId, result.getStringExtra("trade_no"));

        // Handing that result to the cashier triggers a pay query by trade_no; an unpaid answer
        // shows a toast, keeps the cashier open and tells the app nothing.
        Shadows.shadowOf(cashier).receiveResult(started, 1004, result);
        Await.until("the query", () -> "未查询到支付结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bank.agentBillId, Gateway.start().lastParam(ApiConfig.payQueryPath).get("trade_no"));
        assertFalse(cashier.isFinishing());
        assertTrue(heard.events.isEmpty());
    }
}
