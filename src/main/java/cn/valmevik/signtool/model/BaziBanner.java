/*
 * Holds a list of banner entries that starts empty; the one-argument constructor and the setter
 * store the given list reference itself, not a copy.
 */
package cn.valmevik.signtool.model;

import java.util.ArrayList;
import java.util.List;

public class BaziBanner {

    private List<BaziShow.BannerEntity> banner = new ArrayList<>();


    public BaziBanner(){

    }

    public BaziBanner(List<BaziShow.BannerEntity> banner) {
        this.banner = banner;
    }

    public List<BaziShow.BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BaziShow.BannerEntity> banner) {
        this.banner = banner;
    }


}
