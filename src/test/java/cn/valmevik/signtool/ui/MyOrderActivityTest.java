/*
 * Robolectric tests that drive MyOrderActivity, its OrderAdapter and OrderLocalActivity against
 * the Backend. Each test signs up a fresh user with Login.newUser, places orders with Place.order
 * and pays and delivers some of them. It then builds the screen and reads rows through list, row
 * and text, which force a fixed 480 by 800 measure and layout so the RecyclerView has view holders
 * to inspect. The list is newest first, and with seven orders the first page holds five, so page 2
 * brings the two oldest. Two tests leave a screen early and let Await.settle deliver the late
 * replies; they fail only if that throws.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.Place;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.MyOrder;
import cn.valmevik.signtool.ui.adapter.OrderAdapter;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.TimeUtil;
import stub.backend.Backend;
import stub.backend.MyOrderApi;
import stub.backend.Orders;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Measures exactly 480 by 800 and lays out, so the RecyclerView binds holders for the rows
     * that fit. findViewHolderForAdapterPosition returns null for a row without a holder, so every
     * read calls this first and picks up adapter changes made since the last layout.
     */
    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(android.app.Activity activity, int position, int id) {
        RecyclerView list = list(activity);
        // scrollToPosition only records the target and requests a layout. The second list call is
        // what moves the rows and creates the holder for position.
        list.scrollToPosition(position);
        list(activity);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(android.app.Activity activity, int position, int id) {
        // The found view is cast to TextView, so id must name a text view in the row.
        return ((TextView) row(activity, position, id)).getText().toString();
    }

    /** A personal order's fields as the order screen sends them. */
    private static String personal(String name) {
        // Holds the fields of a personal order: ordertype 1, signclass 1, combotype 11 and no
        // extra services. Only the design name varies, and desc is the text the success screen
        // shows as the order details.
        return "{\"ordertype\":\"1\",\"signclass\":\"1\",\"combotype\":\"11\",\"extserv\":\"\",\"goodstitle\":\"" + name
                + "\",\"phone\":\"13800000020\",\"email\":\"a@example.com\",\"desc\":\"个性签名:艺术签名,基础套餐\"}";
    }

    /** Pays the order through billing told to succeed and has the stand-in deliver it. */
    private static void payAndDeliver(String code) throws Exception {
        Place.pay(code);
        // assertTrue stops the test at once if MyOrderApi.deliver returns false, before any row is
        // checked.
        assertTrue(MyOrderApi.deliver(code));
    }

    /** Pulls the list down as a person does to refresh it. */
    private static void pull(MyOrderActivity activity) throws Exception {
        // Calling setRefreshing(true) on a SwipeRefreshLayout does not notify its listener. The
        // private mListener field is therefore read by reflection and its onRefresh is called,
        // running the same code as a real pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();
    }

    /** Scrolling down from the top loads page 2, the oldest two of seven orders. */
    private static void secondPageBringsTheOldestOrders(MyOrderActivity activity) throws Exception {
        // Scrolls back to the top before the 300 pixel scroll. The later check that the last
        // request asked for page 2 shows that this scroll starts the load.
        list(activity).scrollToPosition(0);
        list(activity).scrollBy(0, 300);
        // Seven orders with five on page 1 leave two for page 2, so the count reaches 7. Position
        // 6 is the last row and, with the list newest first, holds the first order placed.
        Await.until("the second page", () -> list(activity).getAdapter().getItemCount() == 7);
        assertEquals(2, Backend.start().lastParam("order_fetch_ls").getInt("page"));
        assertEquals("设计姓名：名字1", text(activity, 6, R.id.tv_name));
    }

    private static MyOrderActivity myOrders(int shown) {
        // setup runs the start of the lifecycle, but the first page arrives asynchronously. The
        // helper therefore waits until the adapter holds shown rows before returning.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Await.until("the first page", () -> list(activity).getAdapter().getItemCount() == shown);
        return activity;
    }

    @Test
    public void ordersListPageByPageAndStoreTheBaziScript() throws Exception {
        // Seven orders in all: five unpaid, then one delivered, then the newest, which is unpaid.
        // Page 1 shows the newest five, so row 0 is the newest order and row 1 is the delivered
        // one.
        Login.newUser("13800000021");
        for (int i = 1; i <= 5; i++) {
            Place.order(personal("名字" + i));
        }
        payAndDeliver(Place.order(personal("王小明")));
        String newest = Place.order(personal("李华"));
        MyOrderActivity activity = myOrders(5);
        // Loading the list stores the myOrder reply's jscode under bazi_jscode. The expected value
        // is read from the same Backend data.
        assertEquals(Backend.start().data.getJSONObject("myOrder").getString("jscode"),
                SPUtil.getValue(App.getInstance(), "bazi_jscode", ""));
        assertEquals("个性签名", text(activity, 0, R.id.tv_style));
        assertEquals("设计中", text(activity, 0, R.id.tv_status));
        // Row 0 is still being designed, so its urge button is shown.
        assertEquals(View.VISIBLE, row(activity, 0, R.id.tv_urged).getVisibility());
        // due by the order screen's completion time for a personal design
        long due = Orders.find(newest).getLong("creat_time") + Backend.start().data.getJSONObject("order")
                .getJSONObject("completTimeStimeStmp").getLong("personalityTime");
        // creat_time and personalityTime are in seconds, so the sum is multiplied by 1000 for
        // formatting. For example, 1,700,000,000 plus 86,400 gives 1,700,086,400, which is passed
        // as 1,700,086,400,000 ms.
        assertEquals("完成时间：" + TimeUtil.formatChineseDateTime(due * 1000L) + "完成设计", text(activity, 0, R.id.tv_time));
        assertEquals("设计完成", text(activity, 1, R.id.tv_status));

        secondPageBringsTheOldestOrders(activity);
    }

    @Test
    public void aPullToRefreshWhileALaterPageLoadsStartsTheListOver() throws Exception {
        Login.newUser("13800000025");
        for (int i = 1; i <= 7; i++) {
            Place.order(personal("名字" + i));
        }
        MyOrderActivity activity = myOrders(5);
        // asked is the number of list requests made before the scroll. The checks below count new
        // requests against it.
        int asked = Backend.start().received("order_fetch_ls").size();
        list(activity).scrollBy(0, 300);
        // page 2's answer is left waiting on the main thread while the list is pulled down
        for (int i = 0; i < 750 && Backend.start().received("order_fetch_ls").size() == asked; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        pull(activity);
        // Two more requests than asked means page 2 and then page 1 from the refresh. Settling
        // also runs the queued page 2 reply.
        Await.until("page 1 asked again", () -> Backend.start().received("order_fetch_ls").size() == asked + 2);
        Await.settle();
        // Five rows, newest first, show that the late page 2 reply was not added to the restarted
        // list.
        assertEquals(5, list(activity).getAdapter().getItemCount());
        assertEquals("设计姓名：名字7", text(activity, 0, R.id.tv_name));

        // Paging still works after the refresh and asks for page 2 again.
        secondPageBringsTheOldestOrders(activity);
    }

    @Test
    public void repliesThatComeAfterTheScreenIsLeftAreDropped() throws Exception {
        Login.newUser("13800000026");
        String done = Place.order(personal("王小明"));
        payAndDeliver(done);
        // opened and left at once, before the list comes back
        int asked = Backend.start().received("order_fetch_ls").size();
        // The screen runs its whole lifecycle before its list request is answered. Waiting for the
        // request and then settling makes the reply land on a destroyed activity.
        Robolectric.buildActivity(MyOrderActivity.class).create().start().resume().pause().stop().destroy();
        Await.until("the list asked for", () -> Backend.start().received("order_fetch_ls").size() > asked);
        Await.settle();

        // a comment sent just before leaving: its success reloads the list
        ActivityController<MyOrderActivity> again = Robolectric.buildActivity(MyOrderActivity.class).setup();
        Await.until("the first page", () -> list(again.get()).getAdapter().getItemCount() == 1);
        // Row 0 is the single delivered order. Its comment button opens the dialog tagged
        // commentDialog.
        Await.click(row(again.get(), 0, R.id.tv_comment));
        DialogFragment comment = (DialogFragment) again.get().getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) comment.getView().findViewById(R.id.et_content)).setText("很满意");
        // performClick sends the comment without waiting, so the screen is destroyed while the
        // request is in flight.
        comment.getView().findViewById(R.id.tv_right).performClick();
        again.pause().stop().destroy();
        // Waits until the Backend records the comment, then settles so that the success reply and
        // the list reload it starts run after the destroy.
        Await.until("the comment kept", () -> Orders.find(done).optInt("iscomment") == 1);
        Await.settle();
    }

    @Test
    public void urgeAndCommentReachTheStandInAndChangeTheOrder() throws Exception {
        Login.newUser("13800000022");
        String done = Place.order(personal("王小明"));
        payAndDeliver(done);
        // Placed after the delivered order, this one is row 0, and the delivered order is row 1.
        String designing = Place.order(personal("李华"));
        MyOrderActivity activity = myOrders(2);
        Await.click(row(activity, 0, R.id.tv_urged));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the urge answer", () -> "已催促大师尽快完成设计".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Orders.find(designing).optInt("urge"));

        Await.click(row(activity, 1, R.id.tv_comment));
        DialogFragment comment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        // An empty comment is refused with a toast. The text is then set in the same dialog, and
        // the comment is sent again.
        Await.click(comment.getView().findViewById(R.id.tv_right));
        assertEquals("评论内容为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.getView().findViewById(R.id.et_content)).setText("很满意");
        Await.click(comment.getView().findViewById(R.id.tv_right));
        Await.until("the comment answer", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Success reloads the list, after which the delivered row hides its comment button. The
        // Backend keeps iscomment 1 and the text.
        Await.until("the reloaded list", () -> row(activity, 1, R.id.tv_comment).getVisibility() == View.GONE);
        assertEquals(1, Orders.find(done).optInt("iscomment"));
        assertEquals("很满意", Orders.find(done).optJSONObject("comment").optString("content"));
    }

    @Test
    public void viewOpensTheResultsOrTheBrowserForABaziOrder() throws Exception {
        Login.newUser("13800000023");
        String personal = Place.order(personal("王小明"));
        payAndDeliver(personal);
        // A bazi order (ordertype 4, given as a number) with the birth data in desc and an empty
        // phone. It is placed last, so it becomes row 0.
        String bazi = Place.order("{\"ordertype\":4,\"goodstitle\":\"张伟\",\"marks\":\"男\",\"desc\":\"公历 1990年05月01日08时30分\","
                + "\"email\":\"a@example.com\",\"phone\":\"\"}");
        payAndDeliver(bazi);
        MyOrderActivity activity = myOrders(2);
        // Row 1, the personal order, opens ViewResultActivity with its ordercode. Row 0, the bazi
        // order, opens BrowserActivity on the report page under plainBase with type 1.
        Await.click(row(activity, 1, R.id.tv_view));
        Intent results = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(personal, results.getStringExtra("ordercode"));

        Await.click(row(activity, 0, R.id.tv_view));
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Backend.start().plainBase + "/bazi/report.html?ordercode=" + bazi, browser.getStringExtra("url"));
        assertEquals(1, browser.getIntExtra("type", 0));
    }

    @Test
    public void localOrdersShowWhatIsStoredOrTheEmptyView() {
        OrderLocalActivity none = Robolectric.buildActivity(OrderLocalActivity.class).setup().get();
        // With nothing stored under order, the empty view is visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());

        // One stored order with sendorder 1. It appears as one row whose style is the title and
        // whose name carries the design-name prefix.
        SPUtil.putValue(App.getInstance(), "order", "[{\"ordercode\":\"L1\",\"title\":\"艺术签\",\"goodstitle\":\"王小明\","
                + "\"phone\":\"13800000024\",\"sendorder\":1,\"creat_time\":1700000000}]");
        OrderLocalActivity local = Robolectric.buildActivity(OrderLocalActivity.class).setup().get();
        assertFalse(local.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(1, list(local).getAdapter().getItemCount());
        assertEquals("艺术签", text(local, 0, R.id.tv_style));
        assertEquals("设计姓名：王小明", text(local, 0, R.id.tv_name));
    }

    @Test
    public void aRowReusedForAFinishedOrderShowsItsButtonsAndPhone() {
        // One holder is bound first to an in-progress order and then rebound to a finished one.
        // This checks that binding sets each visibility in both directions instead of keeping what
        // the previous order left.
        MyOrder inProgress = new MyOrder();
        MyOrder finished = new MyOrder();
        finished.setSendorder(1);
        finished.setPhone("13800000024");
        OrderAdapter adapter = new OrderAdapter(Arrays.asList(inProgress, finished));
        // A FrameLayout serves as the parent for inflation, with view type 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(App.getInstance()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_phone).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.divider).getVisibility());
        // The comment button's parent container must be visible as well as the button itself.
        assertEquals(View.VISIBLE, ((View) row.itemView.findViewById(R.id.tv_comment).getParent()).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_comment).getVisibility());
    }
}
