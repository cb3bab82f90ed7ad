/*
 * Holds the outcome of a payment. The caller sets a message, an order number and a verified flag.
 * A raw result string is read as key=value pairs split by '|', and getResultCode pulls the result
 * key out of it through getParam and turns it into an int.
 */
package cn.melvotia.sdk.util;

public final class PayResult {

    private String message;
    private String orderNo;
    private String queryString;
    private boolean verified;

    /**
     * Returns the text after the first "param=" up to the next '|', or up to the end of the
     * string. For "result=0|x=7", "result" gives "0" and "x" gives "7". Returns null when the
     * string is unset or the key is absent.
     */
    private String getParam(String param) {
        String regex;
        String result = null;
        if (this.queryString != null) {
            regex = String.valueOf(param) + "=";
            int start = this.queryString.indexOf(regex);
            if (start < 0) {
                return result;
            }
            // The search begins at the key's own position, so the first '|' found closes this
            // pair's value.
            int end = this.queryString.indexOf('|', start);
            if (end >= 0) {
                result = this.queryString.substring(regex.length() + start, end);
            } else {
                result = this.queryString.substring(regex.length() + start);
            }
        }
        return result;
    }

    public final int getResultCode() {
        // Returns -1 when the key is missing (parsing null throws) or when its value is not an
        // integer.
        int resultCode = -1;
        String result = getParam("result");
        try {
            return Integer.parseInt(result);
        } catch (Exception e) {
            return resultCode;
        }
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final void markVerified(boolean b) {
        this.verified = b;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setQueryString(String queryString) {
        this.queryString = queryString;
        getParam("agent_bill_id");
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
