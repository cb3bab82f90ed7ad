/*
 * Covers the screens that follow a delivered order, plus a few web pages. An order is placed, paid
 * and delivered through helpers, after which ViewResultActivity lists the result: binding a row
 * saves its image under an MD5-based name, the video opens VideoPlayerActivity at speed 1.0, or
 * 0.1 when the row's switch is on, and sharing to WeChat sends the saved file. Other tests check
 * that results arriving after the screen is destroyed cause no errors, VideoPlayerActivity's
 * speed, full screen and back handling, BrowserActivity's stored script for pages of type 1,
 * FeedBackActivity handing a picked picture to the page as Base64, and how ViewResultAdapter
 * behaves when a row is bound to another result.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.Login;
import cn.valmevik.signtool.Place;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.Rows;
import cn.valmevik.signtool.model.ViewResult;
import cn.valmevik.signtool.ui.adapter.ViewResultAdapter;
import cn.valmevik.signtool.utils.AuthCode;
import cn.valmevik.signtool.utils.PhotoUtil;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;
import stub.backend.MyOrderApi;

@RunWith(RobolectricTestRunner.class)
public class ViewResultActivityTest {

    private static View row(Activity activity, int position, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Every call measures and lays out the list again at 480 by 1600 exactly, so the holder
        // for the position exists even after the content has changed; the child view is then found
        // by id.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void resultsSaveTheImagePlayTheVideoAndShareTheSavedImage() throws Exception {
        Login.newUser("13800000031");
        String code = Place.order("{\"ordertype\":\"1\",\"signclass\":\"2\",\"combotype\":\"12\",\"extserv\":\"22,\","
                + "\"goodstitle\":\"张三\",\"phone\":\"13800000031\",\"email\":\"a@example.com\"}");
        Place.pay(code);
        // Delivery must succeed, otherwise the screen would have no result to list.
        assertTrue(MyOrderApi.deliver(code));
        ViewResultActivity activity = Robolectric.buildActivity(ViewResultActivity.class,
                new Intent(App.getInstance(), ViewResultActivity.class).putExtra("ordercode", code)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Await.until("the results", () -> list.getAdapter().getItemCount() == 1);
        String imguri = Backend.start().plainBase + "/results/sign.png?ordercode=" + code;
        // The saved file's name is the MD5 hex of the full image URL plus ".jpg", so each order's
        // image lands in a different file.
        File saved = new File(PhotoUtil.pictureDir, AuthCode.md5Hex(imguri) + ".jpg");
        // Looking up the row binds and lays it out, which is what starts saving its image.
        row(activity, 0, R.id.iv_image);
        Await.until("the saved image", () -> saved.length() > 0);

        Await.click(row(activity, 0, R.id.iv_image_video));
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Backend.start().plainBase + "/results/writing.mp4?ordercode=" + code, play.getStringExtra("url"));
        // The row's switch is off at first, so playback is at normal speed 1.0.
        assertEquals(1.0f, play.getFloatExtra("speed", 0), 0);
        ((CompoundButton) row(activity, 0, R.id.switch_button)).setChecked(true);
        Await.click(row(activity, 0, R.id.iv_image_video));
        // With the switch on, the same click asks for speed 0.1.
        assertEquals(0.1f, Shadows.shadowOf(activity).getNextStartedActivity().getFloatExtra("speed", 0), 0);

        Await.click(row(activity, 0, R.id.tv_share));
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("viewResultShareDialog");
        Await.click(share.getView().findViewById(R.id.tv_wx));
        Intent wx = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The WeChat share sends the image saved earlier, not the remote URL.
        assertEquals(saved.getPath(), ((Uri) wx.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void resultsThatComeAfterTheScreenIsLeftAreDropped() throws Exception {
        Login.newUser("13800000032");
        String code = Place.order("{\"ordertype\":\"1\",\"signclass\":\"1\",\"combotype\":\"11\",\"extserv\":\"\","
                + "\"goodstitle\":\"张三\",\"phone\":\"13800000032\",\"email\":\"a@example.com\"}");
        // Counts requests already logged under "PD1000", so the wait below sees the one this
        // screen makes.
        int asked = Backend.start().received("PD1000").size();
        // opened and left at once, before the results come back
        Robolectric.buildActivity(ViewResultActivity.class, new Intent(App.getInstance(), ViewResultActivity.class)
                .putExtra("ordercode", code)).create().start().resume().pause().stop().destroy();
        // Waits until the results request has reached the backend, then lets its reply be handled
        // with no screen present; the test passes if no error is raised.
        Await.until("the results asked for", () -> Backend.start().received("PD1000").size() > asked);
        Await.settle();
    }

    @Test
    public void playerPlaysTheUrlAtItsSpeedGoesFullScreenAndBack() {
        Intent intent = new Intent(App.getInstance(), VideoPlayerActivity.class)
                .putExtra("url", "http://127.0.0.1/v.mp4").putExtra("speed", 0.1f);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = Shadows.shadowOf(findVideo(activity.findViewById(R.id.video_player)));
        assertEquals("http://127.0.0.1/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        final float[] speed = {0};
        // The subclass records the speed passed to setPlaybackParams, showing that the prepared
        // listener applies the speed extra from the intent.
        video.getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void setPlaybackParams(PlaybackParams params) {
                speed[0] = params.getSpeed();
            }
        });
        assertEquals(0.1f, speed[0], 0);

        com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer player =
                (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) activity.findViewById(R.id.video_player);
        Await.click(player.getFullscreenButton());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first back press only leaves full screen and returns to portrait; the activity keeps
        // running.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        Await.click(activity.findViewById(R.id.rl_back));
        // The back button stops the video and finishes the activity.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    private static VideoView findVideo(View view) {
        // Returns the view itself if it is a VideoView; otherwise it checks only the direct
        // children of the group and throws AssertionError if none of them is a VideoView.
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof VideoView) {
                return (VideoView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no VideoView");
    }

    @Test
    public void browserRunsTheStoredScriptOnEachPageOfTypeOne() {
        SPUtil.putValue(App.getInstance(), "bazi_jscode", "mark();");
        String url = Backend.start().plainBase + "/bazi/report.html";
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(App.getInstance(), BrowserActivity.class).putExtra("url", url).putExtra("type", 1)).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(url, shadow.getLastLoadedUrl());
        // For type 1 each finished page runs the script stored under bazi_jscode, loading it as a
        // "javascript:" URL.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:mark();", shadow.getLastLoadedUrl());

        BrowserActivity plain = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(App.getInstance(), BrowserActivity.class).putExtra("url", url)).setup().get();
        WebView plainWeb = (WebView) plain.findViewById(R.id.web_view);
        Shadows.shadowOf(plainWeb).getWebViewClient().onPageFinished(plainWeb, url);
        // Without the type extra a finished page loads nothing more, so the last URL is still the
        // page itself.
        assertEquals(url, Shadows.shadowOf(plainWeb).getLastLoadedUrl());
        Shadows.shadowOf(plainWeb).pushEntryToHistory(url);
        Shadows.shadowOf(plainWeb).pushEntryToHistory(url + "#2");
        // With two history entries, the back key goes back once in the WebView instead of
        // finishing the activity.
        plain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(plain.isFinishing());
        assertEquals(1, Shadows.shadowOf(plainWeb).getGoBackInvocations());
    }

    @Test
    public void feedbackPagePicksAPictureAndGetsItBackAsBase64() throws Exception {
        AboutUsActivity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        from.openFeedback();
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        WebView web = (WebView) feedback.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(open.getStringExtra("url"), shadow.getLastLoadedUrl());

        // The URL handler takes over this scheme and returns true; the part after '#' is the
        // callback name that appears in the script loaded below.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "protocol://getfilecode#filecodecallback"));
        Intent pick = Shadows.shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(feedback.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small 40 by 30 PNG is written to the cache and served as the picked content URI
            // through the shadow resolver.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/1");
        Shadows.shadowOf(feedback.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(picture));
        Shadows.shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Await.until("the picture handed to the page", () -> shadow.getLastLoadedUrl().startsWith("javascript:filecodecallback(\""));
        // The argument must contain only Base64 characters inside the quotes, so the picture is
        // passed to the page as a Base64 string.
        assertTrue(shadow.getLastLoadedUrl().matches("javascript:filecodecallback\\(\"[A-Za-z0-9+/=]+\"\\)"));
    }

    private static ViewResult result(String imguri) {
        ViewResult result = new ViewResult();
        result.setImguri(imguri);
        // The video URL is the image URL plus ".mp4"; for ".../show_2.png" that is
        // ".../show_2.png.mp4", which the rebind test expects.
        result.setVideouri(imguri + ".mp4");
        return result;
    }

    @Test
    public void aRowReboundWhileAPictureIsOnItsWayKeepsItsOwnPicture() {
        String http = Backend.start().plainBase;
        // The nanoTime suffix makes the URL different on each run, so no earlier load of the same
        // URL is reused.
        String late = http + "/home/comment_1.png?" + System.nanoTime();
        ViewResultAdapter adapter = new ViewResultAdapter(Arrays.asList(result(late), result(http + "/home/show_2.png")));
        RecyclerView.ViewHolder row = Rows.laidOut(adapter, Robolectric.buildActivity(Activity.class).setup().get(), 0);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.iv_image);
        Rows.keepOwnPicture(adapter, row, image, 1, 0, late);
    }

    @Test
    public void aRowReboundForAnotherResultPlaysItAtNormalSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String http = Backend.start().plainBase;
        ViewResultAdapter adapter = new ViewResultAdapter(Arrays.asList(result(http + "/home/show_1.png"), result(http + "/home/show_2.png")));
        RecyclerView.ViewHolder row = Rows.laidOut(adapter, activity, 0);
        adapter.onBindViewHolder(row, 0);
        ((CompoundButton) row.itemView.findViewById(R.id.switch_button)).setChecked(true);
        // Binding the same holder to position 1 stands for a recycled row now showing a different
        // result.
        adapter.onBindViewHolder(row, 1);
        Await.click(row.itemView.findViewById(R.id.iv_image_video));
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(http + "/home/show_2.png.mp4", play.getStringExtra("url"));
        // The switch turned on for the first result does not carry over, so the rebound row plays
        // at 1.0.
        assertEquals(1.0f, play.getFloatExtra("speed", 0), 0);
    }

    @Test
    public void feedbackPageGetsABigDetailedPictureToo() throws Exception {
        AboutUsActivity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        from.openFeedback();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = (WebView) feedback.findViewById(R.id.web_view);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://getfilecode#filecodecallback");
        Intent pick = Shadows.shadowOf(feedback).getNextStartedActivityForResult().intent;
        // A finely dithered picture, over 100 KB even at the lowest JPEG quality.
        int[] pixels = new int[700 * 900];
        // A fixed seed gives the same pixel pattern on every run.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextBoolean() ? 0xff000000 : 0xffffffff;
        }
        File picture = new File(feedback.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(pixels, 700, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://media/external/images/media/2");
        Shadows.shadowOf(feedback.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(picture));
        Shadows.shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Only the callback is checked: even a picture this large must reach the page.
        Await.until("the picture handed to the page", () -> Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:filecodecallback(\""));
    }
}
