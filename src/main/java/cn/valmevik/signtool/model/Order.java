/*
 * Mutable bean for a submitted order: the caller fills the eight string fields through setters
 * before serialization. price and createTime have setters but no getters, so only a serializer
 * that reads fields directly sees them.
 */
package cn.valmevik.signtool.model;

/**
 * 提交的订单，以 Gson JSON 放在 "order" extra 里交给订单成功页
 */
public class Order {

    private String name;
    private String phone;
    private String email;
    /**
     * finishTime and createTime are plain strings; no format is checked here.
     */
    private String finishTime;
    /**
     * price is text, so any rounding or currency format comes from whoever calls setPrice.
     */
    private String price;
    private String style;
    private String detail;
    private String createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
