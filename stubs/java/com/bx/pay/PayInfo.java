/*
 * Stand-in for the com.bx.pay billing SDK (not served): what one payment is for.
 */
package com.bx.pay;

import java.util.ArrayList;
import java.util.List;

public class PayInfo {

    private String name;
    private String price;
    private String desc;
    private final List<Payment> payments = new ArrayList<>();

    public PayInfo setName(String name) {
        this.name = name;
        return this;
    }

    public PayInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public PayInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public PayInfo addPayment(Payment payment) {
        payments.add(payment);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public List<Payment> getPayments() {
        return payments;
    }
}
