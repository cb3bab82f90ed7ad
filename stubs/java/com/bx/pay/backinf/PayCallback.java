/*
 * Stand-in for the com.bx.pay billing SDK (not served): the callback that receives a payment's
 * outcome, a map whose "result" is "success", "cancel" or a failure.
 */
package com.bx.pay.backinf;

import java.util.Map;

public interface PayCallback {

    void pay(Map map);
}
