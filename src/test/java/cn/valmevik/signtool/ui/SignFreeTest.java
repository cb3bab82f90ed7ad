/*
 * Exercises the free-signature screen under Robolectric against the stub backend. Setup starts the
 * backend, waits until the online config keys are in the "share_data" preferences, opens
 * SignFreeActivity and waits for its four styles. Helpers pick a free or locked style by adapter
 * position, lay out the list so its rows exist before a click, and run the review step, which
 * leaves the screen and returns once the clock has moved past 15 s. The tests check the posted
 * form and the Glide request model on the result image, the toasts for an empty name and a server
 * error, the unlock and pay dialogs, and replies that arrive after the screen is recreated or
 * destroyed.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ViewTarget;
import com.bx.pay.BXPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.SignFree;
import cn.valmevik.signtool.ui.adapter.SignFreeAdapter;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;
import stub.backend.FreeSignApi;

@RunWith(RobolectricTestRunner.class)
public class SignFreeTest {

    /**
     * Kept so tests can pause, stop, restart or recreate this same activity; after a recreate,
     * screen.get() returns the new instance, and the activity and list fields must then be
     * refreshed by hand.
     */
    private ActivityController<SignFreeActivity> screen;
    private SignFreeActivity activity;
    private RecyclerView list;

    @Before
    public void openScreen() {
        Backend.start();
        // containsAll means setup blocks until every one of the five keys exists, so later reads
        // of freeImageURL, or a rewrite of sign_yibiqian, find a stored value to use or replace.
        Await.until("the online config", () -> App.getInstance().getSharedPreferences("share_data", 0).getAll().keySet()
                .containsAll(Arrays.asList("sign_yibiqian", "freeSignURL", "freeImageURL", "pay_type", "bazi_open")));
        // setup() drives the activity through create, start and resume, so the style list request
        // has been made by the time the activity is returned.
        screen = Robolectric.buildActivity(SignFreeActivity.class).setup();
        activity = screen.get();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Every test relies on exactly four styles; the unlock test expects two of them to be
        // locked.
        Await.until("the styles", () -> list.getAdapter().getItemCount() == 4);
    }

    /** Position of the first style that is (or is not) free. */
    private int style(boolean free) {
        // Returns the first matching position in adapter order; if, say, positions 0 and 2 are
        // free, style(true) is 0. It throws AssertionError rather than returning -1, so a missing
        // kind fails the test at the point where it is needed.
        SignFreeAdapter adapter = (SignFreeAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).isIsfree() == free) {
                return i;
            }
        }
        throw new AssertionError("no such style");
    }

    private void tap(int position) {
        // A RecyclerView creates view holders only when it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null and the click below throws. The width is
        // exactly 1080, and the height is AT_MOST 1920, so the list takes its content height up to
        // that limit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        Await.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** 去好评 opens the market; the screen comes back after more than the 15 s it checks for. */
    private void review() {
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        // Tapping a free style with a name set but no review brings up the prompt; its positive
        // button is what starts the market link checked next.
        tap(style(true));
        Await.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=cn.valmevik.signtool", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        // The screen has to go through pause and stop, then restart and resume, so that it sees
        // the return after the clock has moved 16 s, one more than the 15 s threshold.
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        screen.restart().resume();
    }

    private static String model(ImageView view) throws Exception {
        // The anonymous target never loads anything, so onResourceReady stays empty; it is built
        // only because ViewTarget.getRequest reads the request that Glide stored on this
        // ImageView.
        Request request = new ViewTarget<ImageView, Object>(view) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation<? super Object> animation) {
            }
        }.getRequest();
        // Null means no Glide load has been started on the view, which the no-review test relies
        // on.
        if (request == null) {
            return null;
        }
        // The request keeps the object passed to load() in a private field named "model"; here
        // that is the URL string, read through reflection.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    @Test
    public void freeStyleWithANameShowsTheRenderedSignature() throws Exception {
        // Free signing needs the review first, otherwise the tap only shows the review prompt.
        review();
        // Posts made before this point are counted, so the check below looks only at the one this
        // tap adds.
        int before = FreeSignApi.posted().size();
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        int position = style(true);
        tap(position);
        ImageView image = (ImageView) activity.findViewById(R.id.iv_image);
        Await.until("the rendered signature", () -> model(image) != null);

        List<Map<String, String>> posted = FreeSignApi.posted();
        assertEquals(before + 1, posted.size());
        Map<String, String> form = posted.get(posted.size() - 1);
        // The form carries the typed name under "id" and the style's id under "id1".
        assertEquals("张三", form.get("id"));
        SignFree style = ((SignFreeAdapter) list.getAdapter()).getItem(position);
        assertEquals(String.valueOf(style.getId()), form.get("id1"));
        String host = SPUtil.getValue(activity, "freeImageURL", "").toString();
        // The image URL is derived from the stored freeImageURL host and the style id; with an id
        // of 3, it must start with host + "show.php?f=s3_". The failure message is the actual
        // model.
        assertTrue(model(image), model(image).startsWith(host + "show.php?f=s" + style.getId() + "_"));
        // A model only shows that the load started; waiting for a drawable shows that the image
        // actually arrived and was set.
        Await.until("the signature drawn", () -> image.getDrawable() != null);
    }

    @Test
    public void emptyNameOrNoReviewSendsNothing() throws Exception {
        int before = FreeSignApi.posted().size();
        ((EditText) activity.findViewById(R.id.et_name)).setText("  ");
        tap(style(true));
        assertEquals("请输入要设计的签名！", ShadowToast.getTextOfLatestToast());

        // A name but no review yet: the review prompt, and still nothing sent.
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        tap(style(true));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("给5星好评，即可免费签名", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Lets any pending work run before the post count is compared, so a delayed request would
        // still be caught.
        Await.settle();
        assertEquals(before, FreeSignApi.posted().size());
        // No Glide request on the result image confirms nothing was rendered.
        assertNull(model((ImageView) activity.findViewById(R.id.iv_image)));
    }

    @Test
    public void unusableFormShowsTheServerError() {
        review();
        // The stored sign_yibiqian form is replaced after setup with different JSON, so the
        // request is built from these values and the backend answers with an error.
        SPUtil.putValue(activity, "sign_yibiqian", "{\"id\":\"看来\",\"id2\":\"#FFFFFE\",\"id4\":\"ink\"}");
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        tap(style(true));
        Await.until("the server's error", () -> "服务器出错啦！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lockedStyleAsksForAnUnlockOrderAndUnpaidKeepsItLocked() throws Exception {
        // Counts requests already logged under "S10014", so the check below sees exactly the one
        // that the unlock adds.
        int before = Backend.start().received("S10014").size();
        tap(style(false));
        Fragment unlock = activity.getSupportFragmentManager().findFragmentByTag("unlockDialog");
        assertNotNull(unlock);
        View dialog = unlock.getView();
        // The unlock dialog is a fragment tagged "unlockDialog"; its view shows the price and the
        // names of the two locked styles.
        assertEquals("6.0", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("立即解锁 草书签、楷书签", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        Await.click(dialog.findViewById(R.id.ll_unlock));
        Await.until("the pay dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        assertEquals(before + 1, Backend.start().received("S10014").size());

        // Billing answers unpaid: the styles stay locked, here and on the next visit.
        View pay = activity.getSupportFragmentManager().findFragmentByTag("payDialog").getView();
        Await.click(pay.findViewById(R.id.tv_alipay));
        Await.until("the payment's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh activity reloads the styles, showing that the unpaid order was not remembered as
        // an unlock.
        SignFreeActivity again = Robolectric.buildActivity(SignFreeActivity.class).setup().get();
        RecyclerView styles = (RecyclerView) again.findViewById(R.id.recyclerView);
        Await.until("the styles", () -> styles.getAdapter().getItemCount() == 4);
        int locked = 0;
        for (int i = 0; i < 4; i++) {
            locked += ((SignFreeAdapter) styles.getAdapter()).getItem(i).isIsfree() ? 0 : 1;
        }
        assertEquals(2, locked);
    }

    @Test
    public void repliesThatComeAfterTheScreenIsGoneAreDropped() {
        // a signature asked for, then the screen turned before it comes back
        review();
        int drawn = FreeSignApi.posted().size();
        ((EditText) activity.findViewById(R.id.et_name)).setText("张三");
        // performClick on the view holder works here because review() has already laid out this
        // list; the screen is then recreated before the reply to the post can come back.
        list.findViewHolderForAdapterPosition(style(true)).itemView.performClick();
        screen.recreate();
        // The signature request must actually reach the backend, so that its reply lands on the
        // recreated screen; settle then lets the reply be handled with no assertion beyond the
        // absence of errors.
        Await.until("the signature asked for", () -> FreeSignApi.posted().size() > drawn);
        Await.settle();

        // an unlock asked for, then the screen left before the order comes back
        SignFreeActivity again = screen.get();
        RecyclerView styles = (RecyclerView) again.findViewById(R.id.recyclerView);
        Await.until("the styles", () -> styles.getAdapter().getItemCount() == 4);
        // style() and tap() read the list field, so it has to point at the recreated activity's
        // list before they are used.
        list = styles;
        int before = Backend.start().received("S10014").size();
        tap(style(false));
        again.getSupportFragmentManager().findFragmentByTag("unlockDialog").getView().findViewById(R.id.ll_unlock).performClick();
        // Destroyed right after the unlock click, so the order's reply can only arrive after the
        // screen is gone.
        screen.pause().stop().destroy();
        Await.until("the unlock order asked for", () -> Backend.start().received("S10014").size() > before);
        Await.settle();
    }

    @Test
    public void paidUnlockLeavesTheStylesUnlocked() {
        // A newly registered user is logged in, because the paid unlock is tied to a logged-in
        // account.
        Login.newUser("13800000041");
        tap(style(false));
        Await.click(activity.getSupportFragmentManager().findFragmentByTag("unlockDialog").getView().findViewById(R.id.ll_unlock));
        Await.until("the pay dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        // The pay answer is queued before the payment button is clicked, so that this click's
        // payment returns success.
        BXPay.answerNextPay("success");
        Await.click(activity.getSupportFragmentManager().findFragmentByTag("payDialog").getView().findViewById(R.id.tv_wxpay));
        SignFreeAdapter styles = (SignFreeAdapter) list.getAdapter();
        // Success has to turn all four styles free on the same adapter, without reopening the
        // screen.
        Await.until("the styles unlocked", () -> IntStream.range(0, 4).allMatch(i -> styles.getItem(i).isIsfree()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
