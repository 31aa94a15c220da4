/*
 * Gives a device id: the Android id from secure settings or, when that is empty, the first
 * hardware address found. The result is held in AppSettings.cachedDeviceId for later calls.
 */
package com.solvetia.ai.iplay.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.solvetia.ai.iplay.MyApplication;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfo {

    /** The Android id of this device, kept for the process; the MAC address when it has none. */
    public static String getDeviceId() {
        // An empty cached value, even after both sources gave "", means the lookup repeats on the
        // next call.
        if (TextUtils.isEmpty(AppSettings.cachedDeviceId)) {
            String id = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppSettings.cachedDeviceId = TextUtils.isEmpty(id) ? getMacAddress() : id;
        }
        return AppSettings.cachedDeviceId;
    }

    /** The hardware address of the first interface that has one, as 00:11:22:33:44:55, or "". */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a byte as two lower-case hex digits and treats negatives as
                    // unsigned: 10 gives 0a and -1 gives ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // A null interface enumeration or a socket error lands here and leaves the result "".
            e.printStackTrace();
        }
        return "";
    }
}
