/*
 * Connects the splash screen's image, video player and pager to the SplashActivity fields by
 * resource id. There are no click handlers. unbind nulls all three fields, and the activity's
 * delayed tasks test those fields for null before touching the views.
 */
package cn.valmevik.signtool.ui;

import butterknife.ButterKnife;

import cn.valmevik.signtool.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ivSplashVideo = finder.castView(finder.findRequiredView(source, R.id.iv_splash_video, "field 'ivSplashVideo'"), R.id.iv_splash_video, "field 'ivSplashVideo'");
        target.videoPlayer = finder.castView(finder.findRequiredView(source, R.id.video_player, "field 'videoPlayer'"), R.id.video_player, "field 'videoPlayer'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    }

    @Override public void unbind(T target) {
        target.ivSplashVideo = null;
        target.videoPlayer = null;
        target.viewPager = null;
    }
}
