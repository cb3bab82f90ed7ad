/*
 * Launch screen that shows three intro pages in a ViewPager on first use, and otherwise plays a
 * packaged video and then opens MainActivity. The stored intro_page flag, read once in onCreate,
 * decides which path runs. onResume starts the video path on every resume, onPause pauses the
 * player, and onDestroy suspends it and unbinds the views. Delayed tasks check the unbound fields
 * so they do nothing after the screen is destroyed.
 */
package cn.valmevik.signtool.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.Fragment.IntroPage1Fragment;
import cn.valmevik.signtool.ui.Fragment.IntroPage2Fragment;
import cn.valmevik.signtool.ui.Fragment.IntroPage3Fragment;
import cn.valmevik.signtool.utils.SPUtil;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.iv_splash_video)
    ImageView ivSplashVideo;
    @Bind(R.id.video_player)
    VideoView videoPlayer;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    private ArrayList<Fragment> introPages;
    private MyPagerAdapter pagerAdapter;
    private boolean introPlayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The flag is read only here, so a change made while this activity is alive does not
        // switch it to the video path.
        introPlayed = (boolean) SPUtil.getValue(this, "intro_page", false);
        if (!introPlayed) {
            viewPager.setVisibility(View.VISIBLE);
            initIntroPages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(introPlayed){
            // The video is scheduled again on every resume, so coming back to this screen restarts
            // the sequence.
            playSplashVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    private void initIntroPages() {
        introPages = new ArrayList<>();
        introPages.add(new IntroPage1Fragment());
        introPages.add(new IntroPage2Fragment());
        introPages.add(new IntroPage3Fragment());

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void playSplashVideo() {
        // The image covers the player until 500 ms after playback starts, which hides the blank
        // player before the first frame.
        ivSplashVideo.setVisibility(View.VISIBLE);

        // Playback starts 1000 ms after the resume.
        videoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy unbinds the views, so a task still pending then does nothing.
                if (videoPlayer == null) {
                    return;
                }
                // Addresses a resource packaged with the app through an android.resource URI built
                // from the package name.
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131099648");
                videoPlayer.setVideoURI(uri);
                videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // finish runs after the new activity starts, so Back from MainActivity
                        // does not return here.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
                videoPlayer.start();
                ivSplashVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This second task can also run after unbind, so it checks the field
                        // again.
                        if (ivSplashVideo != null) {
                            ivSplashVideo.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 500);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            // The player is suspended before unbind, while the field still holds it.
            videoPlayer.suspend();
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments from introPages. getItem returns the same instances each time
     * rather than new ones.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // introPages is only filled by initIntroPages, which is also the only place this
            // adapter is created.
            return introPages.size();
        }

        /**
         * super is not called, so pages that scroll away are neither removed nor state-saved, and
         * they stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Fragment getItem(int position) {

            return introPages.get(position);

        }
    }

}
