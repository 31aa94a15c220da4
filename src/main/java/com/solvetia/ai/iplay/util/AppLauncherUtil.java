/*
 * Builds the comma-separated list of launcher packages that ApiUrlBuilder sends as "launches". It
 * also counts a string's length with '?' counted twice, and starts a SysApp either by loaded class
 * or by package and activity name. The package list is cached in a public static string that is
 * rebuilt only while it is empty.
 */
package com.solvetia.ai.iplay.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.model.SysApp;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

@SuppressLint({"NewApi"})
public class AppLauncherUtil {
    public static String cachedLauncherPackages = "";

    // Non-ASCII characters become '?' under ASCII encoding, so they also count double: "a?é" gives
    // the bytes a, ?, ? and a length of 5. Null or empty content gives 0.
    public static int countEscapedLength(String content) {

        int length = 0;
        if (TextUtils.isEmpty(content)) {
            return length;
        }

        try {
            byte[] bytes = content.getBytes("ASCII");
            for (int i = 0; i <= bytes.length - 1; i++) {
                if (bytes[i] == 63) {
                    length++;
                }

                length++;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return length;
    }

    // Keeps launcher activities whose package name contains "launch" in any case, in display-label
    // order; a package with several such activities appears more than once. When none match, the
    // cache stays empty, so the query repeats on every call.
    public static String getLauncherPackages() {
        if (!TextUtils.isEmpty(cachedLauncherPackages)) {
            return cachedLauncherPackages;
        }

        cachedLauncherPackages = "";
        StringBuffer stringBuffer = new StringBuffer("");
        MyApplication application = MyApplication.getInstance();

        PackageManager manager = application.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
        Collections.sort(apps,
                new ResolveInfo.DisplayNameComparator(manager));
        if (apps != null && apps.size() > 0) {
            for (ResolveInfo res : apps) {
                String packageName = res.activityInfo.packageName;
                if (packageName.toLowerCase().contains("launch")) {
                    stringBuffer.append(packageName);
                    stringBuffer.append(",");
                }
            }
        }

        cachedLauncherPackages = stringBuffer.toString();
        if (cachedLauncherPackages.endsWith(",")) {
            cachedLauncherPackages = cachedLauncherPackages.substring(0,
                    cachedLauncherPackages.lastIndexOf(","));
        }

        return cachedLauncherPackages;
    }

    public static boolean launchSysApp(Context ctx, SysApp app) {
        if (app == null) {
            return false;
        }
        try {
            String activityInfoName = app.getActivityInfoName();
            // A name starting with "class ", the form Class.toString produces, is loaded in this
            // process and started explicitly; any other name is treated as an activity in the
            // app's package. Any exception, such as a missing class or activity, gives false.
            if (activityInfoName.startsWith("class ")) {
                activityInfoName = activityInfoName.substring(6);
                Class<?> cls = Class.forName(activityInfoName);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(ctx, cls);
                ctx.startActivity(intent);
                return true;
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(app.getPkgName(), activityInfoName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
