/*
 * Describes the home-page signature styles: each entry has an id, a title and a double price, plus
 * one item holding sample images and a sample video. Images come in two shapes, a left-and-right
 * pair or a single picture, so readers must check which fields are set.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 首页签名风格：home_list 的 datalist[0]
 */
public class SignatureStyle {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int id;
        private String title;
        /**
         * price is a double here while order prices are floats, so a value moved between them
         * needs an explicit conversion.
         */
        private double price;
        private ItemEntity item;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public ItemEntity getItem() {
            return item;
        }

        public static class ItemEntity {
            private ImgEntity img;
            /**
             * img or video may be absent from an item; the matching getter then returns null.
             */
            private VideoEntity video;

            public ImgEntity getImg() {
                return img;
            }

            public VideoEntity getVideo() {
                return video;
            }

            /**
             * 免费签用左右两张图，其他风格用 picUri
             */
            public static class ImgEntity {
                private String lpicUri;
                private String rpicUri;
                private String picUri;

                public String getLpicUri() {
                    return lpicUri;
                }

                public String getRpicUri() {
                    return rpicUri;
                }

                public String getPicUri() {
                    return picUri;
                }
            }

            /**
             * 示例视频及其封面
             */
            public static class VideoEntity {
                private String videoUri;
                private String videoPucuri;

                public String getVideoUri() {
                    return videoUri;
                }

                public String getVideoPucuri() {
                    return videoPucuri;
                }
            }
        }
    }
}
