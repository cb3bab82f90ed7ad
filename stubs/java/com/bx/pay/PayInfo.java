/*
 * Stand-in for the com.bx.pay billing SDK (not served): what one payment is for.
 */
package com.bx.pay;

public class PayInfo {

    private String name;
    private String price;

    public PayInfo setName(String name) {
        this.name = name;
        return this;
    }

    public PayInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public PayInfo setDesc(String desc) {
        return this;
    }

    public PayInfo addPayment(Payment payment) {
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
