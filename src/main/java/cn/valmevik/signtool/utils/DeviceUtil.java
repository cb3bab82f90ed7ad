/*
 * Reads two device identifiers, the first non-empty hardware address among the network interfaces
 * and the ANDROID_ID setting, and turns any failure into an empty string.
 */
package cn.valmevik.signtool.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    /**
     * 第一块有硬件地址的网卡的MAC，读不到时为空串
     */
    public static String getMacAddress() {
        try {
            // Interfaces are tried in enumeration order, and those reporting no hardware address
            // are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking with 0xff turns the signed byte into 0 to 255, so 0xAB prints as AB;
                    // the bytes 0x0A and 0xAB become 0A:AB.
                    builder.append(String.format("%02X", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.log("mac", "" + e);
        }
        return "";
    }

    /**
     * 设备标识（ANDROID_ID），读不到时为空串
     */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
