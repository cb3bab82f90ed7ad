/*
 * Maps a 1-based payment-type number to a localized name taken from StringResources.
 */
package cn.melvotia.sdk.util;

/**
 * 支付类型
 */
public final class PayType {


    /**
     * The names are read once, when the class loads.
     */
    private static String[] PAY_TYPE_NAMES = new String[]{
            StringResources.get(StringKey.HftPhonePay),
            StringResources.get(StringKey.HftWeiChat),
            StringResources.get(StringKey.HftAlipay),
            StringResources.get(StringKey.HftUnionPay)
    };

    /**
     * 根据支付类型（从1开始）返回名称
     */
    public static String getPayTypeName(int payType) {
        // Valid values are 1 to 4, with 1 giving the first name; anything else throws
        // ArrayIndexOutOfBoundsException.
        return PAY_TYPE_NAMES[payType - 1];
    }
}
