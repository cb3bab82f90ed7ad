/*
 * Shows banners in a ViewPager that starts at a large position and maps positions back to banners
 * modulo the banner count, with one dot per banner lit for the current page. setBanners fills the
 * pager and dots and starts a self-reposting Runnable that advances one page per interval; page
 * changes from swipes or the timer update the dots through the listener, and detaching stops the
 * timer.
 */
package cn.valmevik.signtool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.BaziShow;
import cn.valmevik.signtool.ui.adapter.BannerPagerAdapter;

import java.util.List;

/**
 * 八字页轮播图：自动翻页，底部圆点指示当前页
 */
public class BannerView extends FrameLayout {

    /** 自动翻页间隔 **/
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private int count;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // Reposting itself keeps the loop running until removeCallbacks is called.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setBanners(List<BaziShow.BannerEntity> banners) {
        count = banners.size();
        viewPager.setAdapter(new BannerPagerAdapter(getContext(), banners));
        indicator.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.bazi_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot's width between neighbouring dots.
            params.leftMargin = params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // 从中间开始，左右都能翻很多页
        int middle = Integer.MAX_VALUE / 4;
        // middle is 536870911; for 3 banners the remainder 1 is subtracted, giving 536870910, a
        // multiple of the count, so the first banner and first dot show.
        viewPager.setCurrentItem(middle - middle % count, false);
        updateIndicator(viewPager.getCurrentItem());
        // Clearing any pending tick first keeps repeated setBanners calls from stacking several
        // loops.
        removeCallbacks(autoScroll);
        if (count > 1) {
            postDelayed(autoScroll, INTERVAL);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(i == position % count ? R.color.bazi_dot_on : R.color.bazi_dot_off);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window; only setBanners starts it again.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
