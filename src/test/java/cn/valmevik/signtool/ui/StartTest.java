/*
 * Covers app launch. The intro_page preference decides what SplashActivity shows: when it is
 * unset, a three-page intro whose last page offers a bundled app, and clicking the image opens
 * MainActivity with or without that app's URL; when it is set, a raw video clip, started after a
 * one-second delay, that opens MainActivity when it completes. The other tests check that the app
 * stores the online config, that MainActivity downloads the bundled app named in its intent
 * through FileDownloader, and that MainActivity shows exactly one tab after a bazi request and a
 * recreation.
 */
package cn.valmevik.signtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.Await;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.Fragment.BaziFragment;
import cn.valmevik.signtool.ui.Fragment.SignFragment;
import cn.valmevik.signtool.utils.SPUtil;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashActivity showLastIntroPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // With a fresh install the intro pager is shown and has exactly three pages; index 2 is
        // the last one.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last page with no animation; the offer view appears there only
        // after a wait.
        pager.setCurrentItem(2, false);
        Await.until("the bundled-app offer", () -> {
            TextView offer = (TextView) splash.findViewById(R.id.tv_kunbang);
            return offer != null && offer.getVisibility() == View.VISIBLE;
        });
        return splash;
    }

    @Test
    public void firstLaunchIntroOpensMainWithTheOfferedDownload() throws Exception {
        SplashActivity splash = showLastIntroPage();
        TextView offer = (TextView) splash.findViewById(R.id.tv_kunbang);
        String title = Backend.start().data.getJSONObject("bundledApp").getString("title");
        assertEquals("同意下载" + title, offer.getText().toString());
        // The offer starts out selected, meaning the download is agreed to unless the user clicks
        // it.
        assertTrue(offer.isSelected());

        Await.click(splash.findViewById(R.id.iv_image));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The URL extra is built from the backend's plain base, and it tells MainActivity which
        // app to download.
        assertEquals(Backend.start().plainBase + "/files/calendar.apk", next.getStringExtra("bundledAppUrl"));
        assertTrue(splash.isFinishing());
        // Finishing the intro stores intro_page as true, which is what makes later launches take
        // the clip path.
        assertEquals(true, SPUtil.getValue(App.getInstance(), "intro_page", false));
    }

    @Test
    public void declinedOfferOpensMainWithoutDownload() {
        SplashActivity splash = showLastIntroPage();
        TextView offer = (TextView) splash.findViewById(R.id.tv_kunbang);
        // Clicking the offer clears its selected state, which is what drops the URL extra below.
        Await.click(offer);
        assertFalse(offer.isSelected());
        // Runs the main-thread work queued within one second before the image is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Await.click(splash.findViewById(R.id.iv_image));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("bundledAppUrl"));
    }

    @Test
    public void laterLaunchPlaysTheClipThenOpensMain() {
        SPUtil.putValue(App.getInstance(), "intro_page", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.view_pager).getVisibility());
        VideoView video = (VideoView) splash.findViewById(R.id.video_player);
        ShadowVideoView shadow = Shadows.shadowOf(video);
        // No video URI yet, because the clip starts only after a delay.
        assertNull(shadow.getVideoURIString());

        // After one second of main-looper time, the splash clip from raw resources is set and
        // started.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("android.resource://cn.valmevik.signtool/" + R.raw.splash, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Completing playback is what moves on to MainActivity; the MediaPlayer passed in is only
        // an argument for the listener.
        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosedWithinASecondStartsNoClip() {
        SPUtil.putValue(App.getInstance(), "intro_page", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        VideoView video = (VideoView) controller.get().findViewById(R.id.video_player);
        // The splash is destroyed before the one-second delay ends.
        controller.pause().stop().destroy();
        // Idling 1.5 s runs past the delay; the URI stays null, so the delayed start does not run
        // after the splash is destroyed.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(video).getVideoURIString());
    }

    @Test
    public void appStoresTheOnlineConfig() throws Exception {
        String qqjoin = Backend.start().data.getJSONObject("config").getString("qqjoin");
        // The stored qqjoin must equal the value from the backend's config, and pay_type must be
        // "1".
        Await.until("the online config", () -> qqjoin.equals(SPUtil.getValue(App.getInstance(), "qqjoin", ""))
                && "1".equals(SPUtil.getValue(App.getInstance(), "pay_type", "")));
    }

    @Test
    public void mainDownloadsTheBundledApp() {
        App app = App.getInstance();
        // FileDownloader runs in a separate-process service; binding the app to this in-process
        // instance lets the download run inside the test.
        Service service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        String url = Backend.start().plainBase + "/files/calendar.apk";
        Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("bundledAppUrl", url)).setup();
        // The file keeps the URL's last path segment as its name and goes into the app's external
        // Downloads directory.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "calendar.apk");
        Await.until("the bundled app's file", () -> file.isFile() && file.length() > 0);
    }

    private static List<Fragment> shownTabs(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        // A tab counts as shown only if it has a view and is not hidden, so fragments that were
        // added but are hidden are left out.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && !fragment.isHidden()) {
                shown.add(fragment);
            }
        }
        return shown;
    }

    @Test
    public void mainShowsOneTabAcrossBaziRequestsAndScreenTurns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shownTabs(controller.get()).get(0) instanceof SignFragment);
        SignFreeActivity signFree = Robolectric.buildActivity(SignFreeActivity.class).setup().get();
        Await.click(signFree.findViewById(R.id.btn_bazi));
        // The intent that SignFreeActivity started from its bazi button is delivered to the
        // running MainActivity as a new intent.
        controller.newIntent(Shadows.shadowOf(signFree).getNextStartedActivity());
        // Each tab that has a view must finish refreshing before the recreate, so no list request
        // is still in flight when the activity is rebuilt.
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab.getView() != null) {
                SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.refresh_layout);
                Await.until("the tab's list", () -> !refresh.isRefreshing());
            }
        }
        controller.recreate();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.tv_tab_bazi).isSelected());
        // Exactly one tab, the bazi one, must be shown after the recreate; two overlapping tabs
        // would make the size 2.
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof BaziFragment);
        Await.click(main.findViewById(R.id.tv_tab_sign));
        assertEquals(1, shownTabs(main).size());
        assertTrue(shownTabs(main).get(0) instanceof SignFragment);
    }
}
