/*
 * Starts IPlayService under Robolectric against a local server that TestSupport.server() brings
 * up, serving the JSON files under data/ beside StandInServer. Each test checks one job the
 * service does from its start or on a later event. It fetches ads and the account id. It checks
 * the version after a delay, then installs or deletes the downloaded APK. It tries each upgrade
 * host once when requests fail. It clears caches on a FinishEvent at most every 12 hours. The work
 * finishes off the test thread, so tests poll with TestSupport.waitUntil or advance the main
 * looper, then read results from singletons, preferences, logs, toasts and started intents.
 */
package com.solvetia.ai.iplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.aitak.server.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.manager.AdCacheManager;
import com.solvetia.ai.iplay.model.AdInfo;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.util.ApiConfig;
import com.solvetia.ai.iplay.util.AppConstants;
import com.solvetia.ai.iplay.util.AppInstaller;
import com.solvetia.ai.iplay.util.PrefsHelper;
import com.solvetia.ai.livetv.R;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IPlayServiceTest {

    private static final String PKG = "com.solvetia.ai.livetv";
    /**
     * Set by start(); it stays null when a test never starts the service, which tearDown checks.
     */
    private ServiceController<IPlayService> service;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.newEventBus();
        TestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy(); // leaves the EventBus of the next test alone
        }
        // The server is brought up again because one test stops it.
        TestSupport.server();
    }

    private void start() {
        // create followed by startCommand with flags 0 and start id 1 runs the service's start
        // path once.
        service = Robolectric.buildService(IPlayService.class).create().startCommand(0, 1);
    }

    /**
     * Reads the same files the server answers with, so expectations follow the served data.
     */
    private static JsonElement data(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("data/" + name), StandardCharsets.UTF_8));
    }

    private static List<String> ads(List<AdInfo> ads) {
        List<String> out = new ArrayList<>();
        for (AdInfo ad : ads) {
            // Joins id, name, image, url and type into one string per ad, the same shape built
            // from the JSON below, so the lists compare with equals.
            out.add(ad.getId() + " " + ad.getName() + " " + ad.getImage() + " " + ad.getUrl() + " " + ad.getType());
        }
        return out;
    }

    @Test
    public void startFetchesAdsAndAccount() {
        // The expected list must match exactly, so this extra blank ad shows the fetch replaces
        // the cache rather than appending to it.
        AdCacheManager.getInstance().addAd(new AdInfo()); // a stale ad must go
        // Cleared first so the assertion shows the id came from the server's answer.
        ApiConfig.setAccountId("");
        start();
        JsonObject answer = data("ads.json").getAsJsonObject();
        List<String> expected = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("list")) {
            JsonObject ad = e.getAsJsonObject();
            expected.add(ad.get("id").getAsInt() + " " + ad.get("name").getAsString() + " " + ad.get("image")
                    .getAsString() + " " + ad.get("url").getAsString() + " " + ad.get("type").getAsInt());
        }
        // Polls for up to 10 s while the fetch completes.
        TestSupport.waitUntil(() -> ads(AdCacheManager.getInstance().getAds()).equals(expected), 10000);
        assertEquals(answer.get("accountId").getAsString(), ApiConfig.getAccountId());
    }

    @Test
    public void newerVersionAfter30sIsDownloadedAndInstalled() throws Exception {
        // Where the downloaded APK is saved, computed before start so the intent's URI can be
        // compared with it.
        File apk = new File(AppInstaller.getInstance().getApkPath(PKG));
        start();
        // Advancing the main looper by 30 s lets the delayed version check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it found; the wait ends once an activity is
        // started.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains(app.getString(R.string.app_name))
                && toast.contains(app.getString(R.string.can_update)));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The intent must carry the app's FileProvider content URI for the APK, built with the
        // package name plus .fileprovider.
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk),
                started[0].getData());
        // Opening the archive and reading its manifest entry shows that the whole served file
        // reached disk.
        try (ZipFile zip = new ZipFile(apk)) { // whole: the zip's directory is at its end
            assertTrue(new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes(),
                    StandardCharsets.UTF_8).endsWith("/iplay.apk"));
        }
    }

    @Test
    public void notNewerVersionDeletesTheOldApk() throws Exception {
        // Taken from apps.json for this package; it stays 0 if the package is absent.
        int serverVersion = 0;
        for (JsonElement e : data("apps.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("pkgname").getAsString().equals(PKG)) {
                serverVersion = e.getAsJsonObject().get("versioncode").getAsInt();
            }
        }
        // installed as the server's version: not newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionCode = serverVersion;
        File apk = new File(AppInstaller.getInstance().getApkPath(PKG));
        apk.getParentFile().mkdirs();
        // A small leftover file that the service is expected to remove.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        start();
        // Runs the version check now instead of advancing the looper by 30 s.
        MyApplication.getInstance().checkVersion();
        TestSupport.waitUntil(() -> !apk.exists(), 10000);
        // A short idle lets any toast or install intent posted after the deletion show up for the
        // null checks.
        TestSupport.idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static List<String> hostsTried(String marker) {
        List<String> hosts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg.indexOf(marker + "http://");
            if (at >= 0) {
                String rest = item.msg.substring(at + marker.length() + 7);
                hosts.add(rest.substring(0, rest.indexOf('/')));
            }
        }
        return hosts;
    }

    @Test
    public void failedRequestsTryEachHostOnceThenStop() {
        // With the server down every request fails, so the service moves through its host list.
        StandInServer.stop();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        List<String> all = Arrays.asList(AppConstants.upgradeHosts);
        // Waits until at least three hosts were tried on each request path.
        TestSupport.waitUntil(() -> hostsTried("adUrl =").size() >= 3
                && hostsTried("getAppVersion--->url=").size() >= 3, 15000);
        // The server is back, and the idle gives any extra retry time to appear in the log.
        TestSupport.server();
        TestSupport.idle(1500);
        // Equal to the whole list in order: each host tried once, none repeated.
        assertEquals(all, hostsTried("adUrl ="));
        assertEquals(all, hostsTried("getAppVersion--->url=")); // and no more after the last one
    }

    /**
     * Creates the parent directories and a one-byte file, returned for the existence checks.
     */
    private static File touch(File f) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[] {1});
        return f;
    }

    @Test
    public void finishClearsCachesAtMostEvery12Hours() throws Exception {
        start();
        PrefsHelper prefs = PrefsHelper.getInstance();
        long before = System.currentTimeMillis();
        File cached = touch(new File(app.getCacheDir(), "c.tmp"));
        File extCached = touch(new File(app.getExternalCacheDir(), "d/e.tmp"));
        File file = touch(new File(app.getFilesDir(), "f.tmp"));

        EventBus.getDefault().post(new FinishEvent()); // never cleared: only the time is stored
        assertTrue(cached.exists() && extCached.exists() && file.exists());
        // The first finish stores the current time, and the service stops itself.
        long stored = prefs.getLong("lastTime", 0);
        assertTrue(stored >= before);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        prefs.putLong("lastTime", before - 3600_000L); // 1 h ago: nothing happens
        EventBus.getDefault().post(new FinishEvent());
        assertTrue(cached.exists() && extCached.exists() && file.exists());
        assertEquals(before - 3600_000L, prefs.getLong("lastTime", 0));

        prefs.putLong("lastTime", before - 13 * 3600_000L); // 13 h ago: cleared, time renewed
        EventBus.getDefault().post(new FinishEvent());
        assertFalse(cached.exists() || extCached.exists() || file.exists());
        // The cache directory itself remains; only its contents are removed.
        assertTrue(app.getCacheDir().isDirectory());
        assertTrue(prefs.getLong("lastTime", 0) >= before);
    }
}
