/*
 * Carries the bazi page data as three lists: banner image URLs, intro blocks that are pictures or
 * videos, and user comments with a score. No setter or constructor assigns the fields, so every
 * getter returns null until a parser fills them, and callers must check for null lists.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 八字页列表：S10015 的 datalist（轮播图、介绍内容、用户评价）
 */
public class BaziShow {

    private List<BannerEntity> banner;
    private List<ConetntintrEntity> conetntintr;
    private List<CommentlistEntity> commentlist;

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public List<ConetntintrEntity> getConetntintr() {
        return conetntintr;
    }

    public List<CommentlistEntity> getCommentlist() {
        return commentlist;
    }

    public static class BannerEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * type 为 "video" 时点击播放 videoUri；blockDes 为图片宽高 "WxH"
     */
    public static class ConetntintrEntity {
        private String type;
        private String videoUri;
        private String picUri;
        /**
         * For a blockDes of 750x1000, splitting on x gives width 750 and height 1000, a
         * width-to-height ratio of 0.75.
         */
        private String blockDes;

        public String getType() {
            return type;
        }

        public String getVideoUri() {
            return videoUri;
        }

        public String getPicUri() {
            return picUri;
        }

        public String getBlockDes() {
            return blockDes;
        }
    }

    public static class CommentlistEntity {
        private String username;
        private String msg;
        /**
         * score is a float, so a fractional rating such as 4.5 is kept.
         */
        private float score;

        public String getUsername() {
            return username;
        }

        public String getMsg() {
            return msg;
        }

        public float getScore() {
            return score;
        }
    }
}
