package cn.melvotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melvotia.sdk.api.OnPayFinishedListener;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.pay.SevenOnePay;
import cn.valmevik.signtool.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /** What the app's listener heard, in order. */
    static final class Heard implements OnPayFinishedListener {
        final List<String> events = new ArrayList<>();
        Map last;

        @Override
        public void onPaySuccess(Map resultInfo) {
            events.add("success");
            last = resultInfo;
        }

        @Override
        public void onPayFail(Map resultInfo, int errorCode) {
            events.add("fail " + errorCode);
            last = resultInfo;
        }

        @Override
        public void onPayProcess(Map resultInfo) {
            events.add("process");
        }

        @Override
        public void onPayCancel(Map resultInfo) {
            events.add("cancel");
            last = resultInfo;
        }
    }

    /** Pays as the app's order screens do, and opens the cashier it starts. */
    static HftSdkPayActivity openCashier(Heard heard) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new SevenOnePay(main, "SO20240501001", "9.90").pay2(heard);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("the cashier was started", started);
        assertEquals(HftSdkPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HftSdkPayActivity.class, started).setup().get();
    }


    @Test
    public void cashierListsTheGatewaysPayTypes() {
        HftSdkPayActivity cashier = openCashier(new Heard());
        Await.until("the pay types", () -> cashier.payTypeList.getAdapter() != null && cashier.payTypeList.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, cashier.payTypeList.getVisibility());
        assertEquals(View.GONE, cashier.reGetButton.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cashier.payTypeList.getAdapter().getCount(); i++) {
            View row = cashier.payTypeList.getAdapter().getView(i, null, cashier.payTypeList);
            TextView title = ((cn.melvotia.sdk.util.AppContext) row.getTag()).textView;
            assertNotNull("row " + i + " has its icon", title.getCompoundDrawables()[0]);
            names.add(title.getText().toString());
        }
        assertEquals("[话费支付, 微信支付, 支付宝支付, 银行卡支付]", names.toString());
    }
}
