/*
 * One font entry: an id, a title and the free flag, all read-only and unset until a parser fills
 * them.
 */
package cn.valmevik.signtool.model;

/**
 * 免费签的一种字体：S10013 的 locklist 中的一项
 */
public class SignFree {

    private int id;
    private String title;
    /**
     * 是否可免费生成；false 时需先解锁
     */
    private boolean isfree;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsfree() {
        return isfree;
    }
}
