/*
 * Builds a one-line device description: manufacturer and model, Android release and the DeviceInfo
 * id, with two spaces between the parts.
 */
package com.solvetia.ai.iplay.util;

import android.os.Build;

public class DeviceUtils {

    /** Model, Android version and id of this device, as shown on the splash screen. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "  Android " + Build.VERSION.RELEASE
                + "  ID: " + DeviceInfo.getDeviceId();
    }
}
