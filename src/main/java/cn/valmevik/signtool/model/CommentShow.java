/*
 * Wraps the home-page comment list as one data list of entries with user name, message, float
 * score and picture URL. Nothing here sets the fields, so all getters return null or zero until
 * they are filled.
 */
package cn.valmevik.signtool.model;

import java.util.List;

/**
 * 首页用户评价：home_list 的 datalist[2]
 */
public class CommentShow {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String username;
        private String msg;
        private float score;
        private String pic;

        public String getUsername() {
            return username;
        }

        public String getMsg() {
            return msg;
        }

        public float getScore() {
            return score;
        }

        public String getPic() {
            return pic;
        }
    }
}
