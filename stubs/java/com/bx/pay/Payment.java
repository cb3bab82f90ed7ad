/*
 * Stand-in for the com.bx.pay billing SDK (not served): the payment channels it offers.
 */
package com.bx.pay;

public enum Payment {
    ALIPAY,
    WXPAY
}
