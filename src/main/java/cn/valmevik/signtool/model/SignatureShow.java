/*
 * Wraps the home-page signature showcase as one list of pictures, each with its URI and its size
 * text for layout.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 首页签名展示：home_list 的 datalist[1]
 */
public class SignatureShow {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * 图片尺寸，形如 "750x1000"
         */
        private String blockDes;
        private String picUri;

        public String getBlockDes() {
            return blockDes;
        }

        public String getPicUri() {
            return picUri;
        }
    }
}
