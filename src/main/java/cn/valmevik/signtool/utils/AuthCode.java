/*
 * Computes the MD5 hex digest of a string by delegating to the SDK's HftUtils.
 */
package cn.valmevik.signtool.utils;

import cn.melvotia.sdk.HftUtils;

public class AuthCode {

    /**
     * 小写十六进制的MD5
     */
    public static String md5Hex(String text) {
        return HftUtils.md5(text);
    }
}
