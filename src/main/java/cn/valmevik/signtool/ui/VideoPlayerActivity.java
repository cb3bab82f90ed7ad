/*
 * Plays one video from a URL passed in the launching intent. initPlayer reads the url and speed
 * extras, sets up the bound player with them, hooks its fullscreen and back buttons, and starts
 * playback. Back presses from the system key, the rl_back row or the player's back button all go
 * through onBackPressed, which either leaves landscape or releases the player and exits. onPause
 * pauses playback, and onDestroy releases the player and the orientation helper's listener.
 */
package cn.valmevik.signtool.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.R;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoPlayerActivity extends BaseActivity {

    @Bind(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;

    private OrientationUtils orientationUtils;

    private String videoUrl = "";
    private float playSpeed = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);
        initPlayer();
    }

    private void initPlayer() {
        this.videoUrl = getIntent().getStringExtra("url");
        // Without a speed extra the player runs at 1.0.
        this.playSpeed = getIntent().getFloatExtra("speed", 1.0f);

        //显示标题和返回按键
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getTitleTextView().setText("示例视频");
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        this.videoPlayer.setUp(this.videoUrl, true, "");
        this.videoPlayer.setSpeed(playSpeed);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, this.videoPlayer);
        //全屏按键功能
        this.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        // This makes the player's own back button follow the same path as the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        // When getScreenType() is landscape, back is routed to the fullscreen button, whose handler
        // calls resolveByClick, instead of leaving. The player is released only in the other case.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.videoPlayer.getFullscreenButton().performClick();
        } else {
            videoPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Also released here, for a finish that does not come through the back key.
        GSYVideoPlayer.releaseAllVideos();
        // The null check covers a destroy that comes before initPlayer has assigned the helper.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        super.onDestroy();
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        onBackPressed();
    }
}
