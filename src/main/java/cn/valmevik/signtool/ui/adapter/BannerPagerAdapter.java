/*
 * Feeds a ViewPager with banner images and reports a very large page count so the pages seem
 * endless, mapping each page back onto the banner list by remainder. Each page inflates a layout,
 * has Glide load the banner's URL into its image view, and is added to the container. destroyItem
 * removes that same view, which is also the key object that isViewFromObject compares.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.BaziShow;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BaziShow.BannerEntity> banners = new ArrayList<>();

    public BannerPagerAdapter(Context context, List<BaziShow.BannerEntity> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        // Half of Integer.MAX_VALUE, large enough that swiping never reaches an end.
        return Integer.MAX_VALUE / 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, page 7 shows banners.get(7 % 3), the second one; an empty list makes the
        // remainder divide by zero.
        BaziShow.BannerEntity banner = banners.get(position % banners.size());
        View layout = inflater.inflate(R.layout.item_banner_item, container, false);
        ImageView adView = (ImageView) layout.findViewById(R.id.iv_img);
        Glide.with(context).load(banner.getUrl()).into(adView);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
