/*
 * Tests MainActivity's home tab ("tab0") and custom tab ("tab1"). Covered are the home list's
 * order of styles, comments and showcase, the screens its rows open, a cached page shown from
 * SPUtil "homepage" before the reply, leaving before the reply, and two row-rebinding cases using
 * SignGeneralAdapter directly. open starts on a tab through the "tab" extra. list finds the tab's
 * RecyclerView by fragment tag, and row lays it out before reading a holder. home() yields the
 * backend's "home" data in the expanded form the app receives.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.Rows;
import cn.valmevik.signtool.model.CommentShow;
import cn.valmevik.signtool.model.SignatureShow;
import cn.valmevik.signtool.ui.adapter.SignGeneralAdapter;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * The "tab" extra picks which tab's fragment is created at start. Other tabs get their
     * fragment only when their tab view is clicked.
     */
    private static MainActivity open(int tab) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class).putExtra("tab", tab)).setup().get();
    }

    private static RecyclerView list(MainActivity main, int tab) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // The list is 1080 wide and may grow to 100000 tall, so every row gets a laid-out holder.
        // It is laid out again before each lookup because a reply may have changed the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static JSONObject home() throws Exception {
        // expand is applied to the whole JSON text, so titles and URLs compare equal to what the
        // list and intents carry.
        return new JSONObject(Backend.start().expand(Backend.start().data.getJSONObject("home").toString()));
    }

    @Test
    public void homeTabListsTheServedItemsAndAStyleOpensItsOrder() throws Exception {
        JSONObject home = home();
        JSONArray styles = home.getJSONArray("styles");
        int count = styles.length() + home.getJSONArray("comments").length() + home.getJSONArray("showcase").length();
        MainActivity main = open(0);
        RecyclerView list = list(main, 0);
        Await.until("the home list", () -> list.getAdapter().getItemCount() == count);

        // Styles first, then the comments, then the showcase.
        SignGeneralAdapter adapter = (SignGeneralAdapter) list.getAdapter();
        // View types mark the sections: 0 at the first style, 3 at index styles.length (the first
        // comment), and 1 at the last position (the showcase).
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(styles.length()));
        assertEquals(1, adapter.getItemViewType(count - 1));
        JSONObject style = styles.getJSONObject(1);
        assertEquals(style.getString("title"), ((TextView) row(list, 1).findViewById(R.id.tv_style)).getText().toString());
        // Style 1's price from the backend data is rendered with a "¥" sign and two decimals.
        assertEquals("¥49.00", ((TextView) row(list, 1).findViewById(R.id.tv_price)).getText().toString());

        Await.click(row(list, 1));
        Intent order = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets type 0 and the style's id as "style". -1 is only the default if an
        // extra is missing.
        assertEquals(0, order.getIntExtra("type", -1));
        assertEquals(style.getInt("id"), order.getIntExtra("style", -1));

        // The video icon inside the same row opens the player instead of the order screen.
        Await.click(row(list, 1).findViewById(R.id.iv_video));
        Intent video = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(style.getJSONObject("item").getJSONObject("video").getString("videoUri"), video.getStringExtra("url"));

        // The 免费签 row opens the free signatures.
        Await.click(row(list, 0));
        assertEquals(SignFreeActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cachedHomePageShowsBeforeTheReply() throws Exception {
        // The cached page holds three datalist entries. Only the first has data: one style titled
        // "缓存签". It is written under "homepage" before the activity starts.
        JSONObject cached = new JSONObject().put("status", 1).put("datalist", new JSONArray()
                .put(new JSONObject().put("data", new JSONArray().put(new JSONObject(
                        "{\"id\":2,\"title\":\"缓存签\",\"price\":9,\"item\":{\"img\":{},\"video\":{}}}"))))
                .put(new JSONObject().put("data", new JSONArray()))
                .put(new JSONObject().put("data", new JSONArray())));
        SPUtil.putValue(App.getInstance(), "homepage", cached.toString());
        // Starting on tab 1 keeps the home fragment from being made until its tab is clicked
        // below.
        MainActivity main = open(1);

        // The tab's view is made at once: the cached page is there before any reply is handled.
        main.findViewById(R.id.tv_tab_sign).performClick();
        // The transaction runs at once, without idling the looper. No reply can have been handled
        // yet, so the single row comes from the cache.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = list(main, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("缓存签", ((TextView) row(list, 0).findViewById(R.id.tv_style)).getText().toString());

        int served = home().getJSONArray("styles").length();
        // The fresh list is longer than the styles alone because comments and showcase follow. The
        // wait ends only after the reply replaced the cache.
        Await.until("the fresh home list", () -> list.getAdapter().getItemCount() > served);
        assertEquals(home().getJSONArray("styles").getJSONObject(0).getString("title"),
                ((TextView) row(list, 0).findViewById(R.id.tv_style)).getText().toString());
    }

    @Test
    public void customTabListsItsItemsAndAVideoOpensThePlayer() throws Exception {
        JSONArray items = home().getJSONArray("custom");
        MainActivity main = open(1);
        RecyclerView list = list(main, 1);
        // The custom list shows exactly one row per entry in the home data's "custom" array.
        Await.until("the custom list", () -> list.getAdapter().getItemCount() == items.length());

        // Clicking row 1 starts nothing, while row 0 opens the player with its own videoUri.
        Await.click(row(list, 1));
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
        Await.click(row(list, 0));
        Intent video = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(items.getJSONObject(0).getString("videoUri"), video.getStringExtra("url"));
    }

    @Test
    public void leavingBeforeTheHomeListArrivesIsNoCrash() {
        int sent = Backend.start().received("home_list").size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class).putExtra("tab", 1)).setup();
        // The home tab asks for its list; the app is closed before the reply is handled.
        controller.get().findViewById(R.id.tv_tab_sign).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // The activity is taken down through pause, stop and destroy before that reply is handled.
        controller.pause().stop().destroy();
        // Once the request is recorded, settling lets the reply reach the destroyed screen. The
        // test passes if nothing throws.
        Await.until("the home list request", () -> Backend.start().received("home_list").size() > sent);
        Await.settle();
    }

    @Test
    public void aShowcaseRowReboundWhileAPictureIsOnItsWayKeepsItsOwnPicture() {
        String http = Backend.start().plainBase;
        // The nanoTime query makes the URL new in every run, so Glide must fetch it and it arrives
        // late.
        String late = http + "/home/comment_1.png?" + System.nanoTime();
        Gson gson = new Gson();
        SignGeneralAdapter adapter = new SignGeneralAdapter(Arrays.<Object>asList(
                gson.fromJson("{\"blockDes\":\"750x400\",\"picUri\":\"" + late + "\"}", SignatureShow.DataEntity.class),
                gson.fromJson("{\"blockDes\":\"750x500\",\"picUri\":\"" + http + "/home/show_2.png\"}", SignatureShow.DataEntity.class)), null);
        // Type 1 is the showcase row. Item 0 holds the late picture, item 1 its own.
        RecyclerView.ViewHolder row = Rows.laidOut(adapter, App.getInstance(), 1);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.iv_image_show);
        // The row is bound to item 1, then 0, then 1 again. Item 0's late picture must not replace
        // item 1's.
        Rows.keepOwnPicture(adapter, row, image, 1, 0, late);
    }

    @Test
    public void aCommentRowReboundToACommentWithoutPictureShowsNone() {
        Gson gson = new Gson();
        // Item 0 has a picture and item 1 has none. Both are comment rows of type 3.
        SignGeneralAdapter adapter = new SignGeneralAdapter(Arrays.<Object>asList(
                gson.fromJson("{\"username\":\"138****6621\",\"score\":5,\"pic\":\"" + Backend.start().plainBase + "/home/comment_1.png\"}", CommentShow.DataEntity.class),
                gson.fromJson("{\"username\":\"186****0937\",\"score\":4}", CommentShow.DataEntity.class)), null);
        RecyclerView.ViewHolder row = Rows.laidOut(adapter, App.getInstance(), 3);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.iv_image);
        // Item 0's picture is awaited first, so the rebind happens while the row already shows a
        // bitmap.
        adapter.onBindViewHolder(row, 0);
        Await.until("the commenter's picture", () -> Rows.picture(image) != null);
        adapter.onBindViewHolder(row, 1);
        Await.settle();
        // After rebinding to the comment without a picture and settling, the image view holds no
        // bitmap. Item 0's picture is neither kept nor loaded back in.
        assertNull(Rows.picture(image));
    }
}
