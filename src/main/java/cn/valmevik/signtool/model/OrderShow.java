/*
 * Holds five order values as strings, each with a plain getter and setter and no checks:
 * ordertype, phone, goodstitle, money and creat_time.
 */
package cn.valmevik.signtool.model;

public class OrderShow {

    private String ordertype;
    private String phone;
    private String goodstitle;
    private String money;
    /**
     * This is a String, unlike the long creat_time in MyOrder. A numeric time must be turned into
     * text before it is set here.
     */
    private String creat_time;

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGoodstitle() {
        return goodstitle;
    }

    public void setGoodstitle(String goodstitle) {
        this.goodstitle = goodstitle;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }
}
