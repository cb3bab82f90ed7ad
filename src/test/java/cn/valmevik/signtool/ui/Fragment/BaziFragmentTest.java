/*
 * Tests MainActivity's bazi tab against the backend's "bazi" data: the row layout, the input row's
 * submit checks, a lunar-birthday order that reaches apply_order_up_v2 and is paid, and a content
 * row's picture under rebinding. openBaziTab starts the backend, builds MainActivity, opens the
 * tab and waits for the fragment tagged "tab2" to lay out its list. It also stores the activity in
 * main, which later steps use for fragments and started activities. The birthday travels through
 * the SPUtil key "bazi_birthday", and the tests write it directly.
 */
package cn.valmevik.signtool.ui.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bx.pay.BXPay;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.Rows;
import cn.valmevik.signtool.model.BaziShow;
import cn.valmevik.signtool.ui.MainActivity;
import cn.valmevik.signtool.ui.MyOrderActivity;
import cn.valmevik.signtool.ui.VideoPlayerActivity;
import cn.valmevik.signtool.ui.adapter.BaziAdapter;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.view.BannerView;
import cn.valmevik.signtool.view.BaziInputView;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class BaziFragmentTest {

    /**
     * Set only by openBaziTab. The rebinding test never calls it, so main stays null there.
     */
    private MainActivity main;

    /** Opens the bazi tab as a person does and waits for the list from the stand-in. */
    private RecyclerView openBaziTab() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.click(main.findViewById(R.id.tv_tab_bazi));
        final RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.recyclerView);
        // Both counts are awaited because the adapter can hold items before the list has attached
        // children, and inputRow searches only attached children.
        Await.until("the bazi list", () -> list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    private BaziInputView inputRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BaziInputView) {
                return (BaziInputView) list.getChildAt(i);
            }
        }
        throw new AssertionError("no input row");
    }

    private void submit(BaziInputView row) {
        Await.click(row.findViewById(R.id.tv_submit));
    }

    @Test
    public void baziTabShowsBannerInputContentAndComments() throws Exception {
        RecyclerView list = openBaziTab();
        JSONObject bazi = Backend.start().data.getJSONObject("bazi");
        int banners = bazi.getJSONArray("banner").length();
        // The expected count is one banner row plus one input row plus each content and comment
        // entry.
        assertEquals(1 + 1 + bazi.getJSONArray("content").length() + bazi.getJSONArray("comments").length(),
                list.getAdapter().getItemCount());
        BannerView banner = (BannerView) list.getChildAt(0);
        // The indicator holds one child per banner, while the pager reports more pages than there
        // are banners.
        assertEquals(banners, ((LinearLayout) banner.findViewById(R.id.indicator)).getChildCount());
        ViewPager pager = (ViewPager) banner.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().getCount() > banners);
        ImageView picture = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_img);
        Await.until("the banner's picture", () -> picture.getDrawable() != null);
        assertTrue(list.getChildAt(1) instanceof BaziInputView);

        // the video row opens the player
        list.scrollToPosition(3);
        Await.until("the video row", () -> list.findViewHolderForAdapterPosition(3) != null);
        Await.click(list.findViewHolderForAdapterPosition(3).itemView);
        Intent player = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The expected URL is the backend's expanded form of videoUri, which is what the row
        // passes to the player.
        assertEquals(Backend.start().expand(bazi.getJSONArray("content").getJSONObject(1).getString("videoUri")),
                player.getStringExtra("url"));
    }

    @Test
    public void submitChecksEachGiveTheirToastAndSendNothing() {
        BaziInputView row = inputRow(openBaziTab());
        int sent = Backend.start().received("apply_order_up_v2").size();
        // Each submit reports only the first missing field, in order: name, birthday, email, then
        // email format.
        submit(row);
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_name)).setText("李明");
        submit(row);
        assertEquals("生日不能为空！", ShadowToast.getTextOfLatestToast());
        SPUtil.putValue(App.getInstance(), "bazi_birthday", "1990年05月01日08时30分");
        submit(row);
        assertEquals("邮箱不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_email)).setText("liming.example.com");
        submit(row);
        assertEquals("邮箱格式不对！", ShadowToast.getTextOfLatestToast());
        Await.settle();
        assertEquals(sent, Backend.start().received("apply_order_up_v2").size());
    }

    @Test
    public void lunarBirthdayOrderReachesTheStandInAndPays() throws Exception {
        BaziInputView row = inputRow(openBaziTab());
        ((EditText) row.findViewById(R.id.et_name)).setText("李明");
        ((EditText) row.findViewById(R.id.et_email)).setText("liming@example.com");
        Await.click(row.findViewById(R.id.tv_female));

        // birthday: 2023 闰二月初一 08:30, picked in lunar mode
        SPUtil.putValue(App.getInstance(), "bazi_birthday", "2023年03月01日08时30分");
        Await.click(row.findViewById(R.id.tv_birthday));
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("timePicker");
        View dialog = picker.getView();
        Await.click(dialog.findViewById(R.id.button_lunar));
        WheelPicker months = (WheelPicker) dialog.findViewById(R.id.dialog_month_picker);
        // In lunar mode, month item 2 follows 正月 and 二月, so it is 闰二月 in 2023. Day item 0 is 初一.
        months.performItemClick(months.getAdapter().getView(2, null, months), 2, 2);
        WheelPicker days = (WheelPicker) dialog.findViewById(R.id.dialog_date_picker);
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        Await.click(dialog.findViewById(R.id.dialog_time_frame));
        // The stored value is the solar date "2023年03月22日08时30分", while the row shows the lunar
        // text.
        assertEquals("2023年03月22日08时30分", SPUtil.getValue(App.getInstance(), "bazi_birthday", ""));
        assertEquals("农历 2023年闰二月初一08时30分", ((TextView) row.findViewById(R.id.tv_birthday)).getText().toString());

        int sent = Backend.start().received("apply_order_up_v2").size();
        submit(row);
        Await.until("the bazi order", () -> Backend.start().received("apply_order_up_v2").size() > sent);
        JSONObject order = Backend.start().lastParam("apply_order_up_v2");
        assertEquals(4, order.getInt("ordertype"));
        assertEquals("李明", order.getString("goodstitle"));
        assertEquals("女", order.getString("marks"));
        assertEquals("liming@example.com", order.getString("email"));
        // desc carries the lunar text shown in the row, not the stored solar date.
        assertEquals("农历 2023年闰二月初一08时30分", order.getString("desc"));

        Await.until("the pay dialog", () -> main.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        View pay = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("payDialog")).getView();
        // Billing is told to answer success before the pay button is clicked, so the following
        // payment succeeds.
        BXPay.answerNextPay("success");
        Await.click(pay.findViewById(R.id.tv_alipay));
        Await.until("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The price sent to billing is a string, so it is parsed and compared with the backend's
        // bazi price within 0.001.
        assertEquals(Backend.start().data.getJSONObject("bazi").getDouble("price"),
                Double.parseDouble(BXPay.lastPayInfo().getPrice()), 0.001);
        // After "支付成功" the screen moves on to MyOrderActivity.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aContentRowReboundWhileAPictureIsOnItsWayKeepsItsOwnPicture() {
        String http = Backend.start().plainBase;
        // The nanoTime query makes the URL unique in every run, so Glide has no cached copy and
        // the picture really arrives late.
        String late = http + "/bazi/video_cover.png?" + System.nanoTime();
        Gson gson = new Gson();
        // Item 0 points at the late URL and item 1 at the intro picture. Both are content entries,
        // shown in rows of type 2.
        BaziAdapter adapter = new BaziAdapter(null, Arrays.<Object>asList(
                gson.fromJson("{\"blockDes\":\"750x420\",\"picUri\":\"" + late + "\"}", BaziShow.ConetntintrEntity.class),
                gson.fromJson("{\"blockDes\":\"750x600\",\"picUri\":\"" + http + "/bazi/intro.png\"}", BaziShow.ConetntintrEntity.class)), null);
        RecyclerView.ViewHolder row = Rows.laidOut(adapter, App.getInstance(), 2);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.iv_image_show);
        // The row is bound to item 1, then to item 0 and back. It must keep item 1's picture after
        // item 0's picture has arrived.
        Rows.keepOwnPicture(adapter, row, image, 1, 0, late);
    }
}
