/*
 * Small launchers that start an activity from an Activity or Context, using either an explicit
 * class or a package's launch intent. They differ in flags, extras and whether a result is
 * requested.
 */
package com.solvetia.ai.iplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solvetia.ai.iplay.R;

import java.io.Serializable;
import java.util.List;

public class IntentUtil {
    public static void startActivity(Activity activity, Class<?> cls) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithExtra(Activity activity, Class<?> cls, String name, Serializable value) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        intent.putExtra(name, value);
        activity.startActivity(intent);
    }

    public static void startActivityWithString(Activity activity, Class<?> cls, String name, String value) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        intent.putExtras(bundle);
        // Uses startActivityForResult with request code 0, so the result returns to the calling
        // activity's onActivityResult.
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivityWithList(Activity activity, Class<?> cls, String name, List<?> value) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // toArray gives an Object[], which is stored through the Serializable overload; value must
        // be non-null and its elements serializable.
        intent.putExtra(name, value.toArray());
        activity.startActivity(intent);
    }

    public static void launchPackage(Context context, String pkgName) {
        Intent intent = context
                .getPackageManager()
                .getLaunchIntentForPackage(pkgName);
        // getLaunchIntentForPackage returns null for a missing package or one without a launcher
        // activity, and that case shows the toast.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addCategory("android.intent.category.LAUNCHER");
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
