/*
 * Wraps the private-customization showcase as one list of items, each a picture with its size text
 * and, for video items, a playable URI.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 私人定制展示：person_private 的 datalist[0]
 */
public class SignatureCustom {

    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public static class ItemsEntity {
        /**
         * "video" 的项点击后播放 videoUri
         */
        private String type;
        private String videoUri;
        /**
         * 图片尺寸，形如 "750x1000"
         */
        private String blockDes;
        /**
         * Reading a blockDes of 750x1000 as width 750 and height 1000 gives a 0.75 ratio for
         * sizing picUri.
         */
        private String picUri;

        public String getType() {
            return type;
        }

        public String getVideoUri() {
            return videoUri;
        }

        public String getBlockDes() {
            return blockDes;
        }

        public String getPicUri() {
            return picUri;
        }
    }
}
