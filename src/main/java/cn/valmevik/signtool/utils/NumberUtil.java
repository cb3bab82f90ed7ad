/*
 * Formats a double to exactly two decimals, so 3.14159 gives "3.14" and 0.5 gives "0.50".
 */
package cn.valmevik.signtool.utils;

import java.text.DecimalFormat;

public class NumberUtil {

    public static String formatTwoDecimals(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(number);
    }
}
