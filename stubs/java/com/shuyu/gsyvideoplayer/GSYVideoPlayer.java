/*
 * Stand-in for GSYVideoPlayer (not served): the player view, handing the playing on to the
 * platform's VideoView and its MediaPlayer (the speed goes to MediaPlayer's playback params).
 * releaseAllVideos stops every player still alive.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoPlayer extends FrameLayout {

    private static final List<GSYVideoPlayer> players = new ArrayList<>();

    protected final VideoView videoView;
    protected String url;
    protected float speed = 1f;
    private MediaPlayer mediaPlayer;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applySpeed();
            }
        });
        players.add(this);
    }

    /** Sets the address to play; cacheWithPlay is not used by the platform player. */
    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        this.url = url;
        return url != null;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void startPlayLogic() {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onVideoPause() {
        videoView.pause();
    }

    /**
     * The callback is dropped in this stub, so no playback event ever reaches it, unlike
     * GSYVideoPlayer, which keeps it and reports the player's events to it.
     */
    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
    }

    public static void releaseAllVideos() {
        for (GSYVideoPlayer player : new ArrayList<>(players)) {
            player.videoView.stopPlayback();
            player.mediaPlayer = null;
        }
        players.clear();
    }
}
