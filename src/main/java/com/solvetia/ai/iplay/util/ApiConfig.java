/*
 * Static methods gather what requests report: the package name and version from the package
 * manager, the channel code from AppSettings, the device serial and Wi-Fi MAC, and an account id
 * held in a static field. The version, MAC and account getters fall back to "0" or "" rather than
 * null.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.solvetia.ai.iplay.MyApplication;

/** What the app tells the servers about itself: package, version, channel and account. */
public class ApiConfig {

    /** Names this app to the upgrade servers and keys the md5 sign of its queries. */
    public static final String LAUNCHER_ID = "iplay";

    /** VOD category root asked for at start: 0 lists the categories of every type. */
    public static int vodCateId = 0;

    /**
     * Never null, because setAccountId turns null into "".
     */
    private static String accountId = "";

    public static String getPackageName() {
        return MyApplication.getInstance().getPackageName();
    }

    public static String getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getChannel() {
        return AppSettings.CHANNEL_CODE;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getWifiMac() {
        WifiManager wifi = (WifiManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Gives "" when there is no Wi-Fi service, no connection info or no address.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getAccountId() {
        return accountId;
    }

    public static void setAccountId(String id) {
        accountId = id == null ? "" : id;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Looks up this app's own package; the NameNotFoundException path gives null, which
            // the version getters map to "0" and "".
            return MyApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
