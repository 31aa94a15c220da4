/*
 * Robolectric tests for the app's launch helpers: AppLauncherUtil finding launcher packages and
 * starting system apps, IntentUtil starting activities with extras or by package, and
 * AppConstants.hasPermission. Each test sets up Robolectric's shadow package manager and
 * application, calls a helper, then reads back the next started Intent to check its component,
 * action, category, flags and extras. launcherUtil empties the static
 * AppLauncherUtil.cachedLauncherPackages before asking, so a value left by an earlier test in the
 * same process does not decide the answer.
 */
package com.solvetia.ai.iplay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.FavoriteActivity;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.model.SysApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * The Robolectric application: its shadow package manager, started-activity queue and
     * permission state are what the helpers see and what the asserts read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private static final Class<?> FAV = FavoriteActivity.class;

    /**
     * Registers one more result for the MAIN/LAUNCHER query, with the label as its non-localized
     * label; three calls give three results.
     */
    private void addLauncher(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * Only the package and the activity name are set, and the launchSysApp cases below differ only
     * in these two.
     */
    private static SysApp sysApp(String pkg, String activity) {
        SysApp a = new SysApp();
        a.setPkgName(pkg);
        a.setActivityInfoName(activity);
        return a;
    }

    @Test
    public void launcherUtil() {
        addLauncher("com.acme.launcher", "B");
        addLauncher("com.acme.player", "A");
        addLauncher("com.tv.LaunchPad", "A2");
        // With the field emptied, the answer is built from the three entries: com.acme.player
        // drops out, and the other two sort by label, A2 (com.tv.LaunchPad) before B
        // (com.acme.launcher), joined by a comma with no space.
        AppLauncherUtil.cachedLauncherPackages = "";
        // By label; only names holding "launch" (any case).
        assertEquals("com.tv.LaunchPad,com.acme.launcher", AppLauncherUtil.getLauncherPackages());

        // A name starting with "class " is taken as a class in this app and started directly with
        // only NEW_TASK set; the package "x" is not installed, yet the start succeeds.
        assertTrue(AppLauncherUtil.launchSysApp(app, sysApp("x", "class " + FAV.getName())));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(FAV.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());

        // A plain name is started as a MAIN/LAUNCHER intent on that package and class, with
        // RESET_TASK_IF_NEEDED added to NEW_TASK; flattenToShortString prints the class as .Main
        // because it lies inside the package.
        assertTrue(AppLauncherUtil.launchSysApp(app, sysApp("com.acme.player", "com.acme.player.Main")));
        i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.acme.player/.Main", i.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, i.getFlags());

        // A "class " name that no class matches returns false and starts nothing.
        assertFalse(AppLauncherUtil.launchSysApp(app, sysApp("x", "class no.such.Screen")));
        assertNull(shadowOf(app).getNextStartedActivity());

        // null counts 0; "a?b?" gives 6, so each '?' counts 2 and other ASCII chars 1 (1+2+1+2); a
        // non-ASCII char becomes '?' and so counts 2 as well.
        assertEquals(0, AppLauncherUtil.countEscapedLength(null));
        assertEquals(6, AppLauncherUtil.countEscapedLength("a?b?"));
        assertEquals(2, AppLauncherUtil.countEscapedLength("\u00e9")); // not ASCII: encoded as '?'
    }

    @Test
    public void intentUtilStarts() {
        // A created Activity, so its shadow records every intent IntentUtil starts, in order, and
        // each get below takes the next one.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        ShadowActivity s = shadowOf(a);
        IntentUtil.startActivity(a, FavoriteActivity.class);
        Intent i = s.getNextStartedActivity();
        assertEquals(FAV.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());

        // The request code is passed through unchanged.
        IntentUtil.startActivityForResult(a, FAV, 7);
        assertEquals(7, s.getNextStartedActivityForResult().requestCode);

        // The int comes back from getSerializableExtra as the boxed 42, so it is stored as a
        // Serializable.
        IntentUtil.startActivityWithExtra(a, FAV, "n", 42);
        assertEquals(42, s.getNextStartedActivity().getSerializableExtra("n"));

        // startActivityWithString starts for result with request code 0 and puts the text under
        // the given key.
        IntentUtil.startActivityWithString(a, FAV, "t", "Movies");
        ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
        assertEquals(0, r.requestCode);
        assertEquals("Movies", r.intent.getStringExtra("t"));

        // The list must come back as an Object array, p then q; the cast fails if it is stored as
        // a List.
        IntentUtil.startActivityWithList(a, FAV, "l", Arrays.asList("p", "q"));
        assertArrayEquals(new Object[]{"p", "q"}, (Object[]) s.getNextStartedActivity().getSerializableExtra("l"));

        // This app's own package resolves to MainActivity, with the same flags launchSysApp uses,
        // and no toast is shown.
        IntentUtil.launchPackage(a, app.getPackageName());
        i = s.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, i.getFlags());
        assertNull(ShadowToast.getLatestToast());

        // Empties the queue so the null check below sees only what the next call starts.
        s.clearNextStartedActivities();
        // A package that is not installed starts nothing and shows the app_not_found text as a
        // toast instead.
        IntentUtil.launchPackage(a, "com.not.installed");
        assertNull(s.getNextStartedActivity());
        assertEquals(app.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hasPermission() {
        String p = "android.permission.CAMERA";
        // The answer follows grant and then deny, so hasPermission checks anew on every call.
        shadowOf(app).grantPermissions(p);
        assertTrue(AppConstants.hasPermission(app, p));
        shadowOf(app).denyPermissions(p);
        assertFalse(AppConstants.hasPermission(app, p));
    }
}
