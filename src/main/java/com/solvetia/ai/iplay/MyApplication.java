/*
 * Holds the state the app's screens share: a lazily built VideoEngine, the signed-in user, cached
 * VOD categories and recommendations, and static live-channel tables that any class can read.
 * prepare() empties those caches when a session starts. release() ends one by stopping the TV
 * service, quitting the engine, unregistering the home watcher and clearing the live tables.
 * Screens reach it through getInstance(), which onCreate sets, and several steps are signalled to
 * them by EventBus posts made here.
 */
package com.solvetia.ai.iplay;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.aitak.jni.VideoEngine;
import com.aitak.model.UserInfo;
import com.aitak.model.VodCateInfo;
import com.aitak.model.VodRecmdDataResp;
import com.forcetech.android.ForceTV;
import com.gemini.play.MGplayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.solvetia.ai.iplay.model.AppInfo;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.NetworkEvent;
import com.solvetia.ai.iplay.service.HomeWatcherReceiver;
import com.solvetia.ai.iplay.service.IPlayService;
import com.solvetia.ai.iplay.util.AppModules;
import com.solvetia.ai.iplay.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ev.player.model.PlayerEvent;

import org.greenrobot.eventbus.EventBus;

/** The app: the engine, the signed-in user and the live and VOD data the screens share. */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance() returns null until the Application has been created.
     */
    private static MyApplication instance;

    /** Live channels by category id (1001 favourites, 1002 playback, then the server's). */
    public static Map<Integer, List<LiveChannelInfo>> liveChannelsByCate = new HashMap<>();

    /**
     * Static, so it outlives every screen; only clearLiveData() empties it, and both prepare() and
     * release() call that.
     */
    public static List<LiveChannelInfo> liveChannels = new ArrayList<>();

    public static List<LiveCateInfo> liveCategories = new ArrayList<>();

    /** Password of a locked category, by the seq of each of its channels. */
    public static Map<String, String> channelPasswords = new HashMap<>();

    /** Index, in the sorted categories, of the one the live player opens at. */
    public static int startCategoryIndex = 2;

    /** Category id the live player opens at; 0 while not set. */
    public static int startCategoryId = 0;

    /**
     * Built on the first getEngine() call; release() quits it and nulls it, so a later getEngine()
     * builds a fresh engine.
     */
    private VideoEngine engine;

    private UserInfo userInfo;

    /**
     * Set true by initTVCore(); in this class only setPlayerLoaded can set it back to false.
     */
    private boolean playerLoaded = false;

    private List<VodCateInfo> vodCategories;

    private VodRecmdDataResp recmdData;

    private DataSource.Factory dataSourceFactory;

    private HomeWatcherReceiver homeWatcher;

    /**
     * True after a broadcast that found no network, so NetworkEvent is posted only on the change
     * from lost to available and not on every connectivity broadcast.
     */
    private boolean networkLost = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // instance is assigned before this call, so getInstance() already returns this application
        // during AppModules.load and every call after it.
        AppModules.load(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posted only when the network comes back, so the splash goes on by itself.
                boolean available = NetworkUtils.isNetworkAvailable(context);
                if (available && networkLost) {
                    EventBus.getDefault().post(new NetworkEvent());
                }
                // Stored after the check so the next broadcast compares against this one: lost
                // then available posts once, while available then available posts nothing.
                networkLost = !available;
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Synchronized with the block in release(), so creating and quitting the engine never
     * interleave; a caller that got the engine before release() still holds the quit instance.
     */
    public synchronized VideoEngine getEngine() {
        if (engine == null) {
            engine = new VideoEngine();
        }
        return engine;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isPlayerLoaded() {
        return playerLoaded;
    }

    public void setPlayerLoaded(boolean playerLoaded) {
        this.playerLoaded = playerLoaded;
    }

    public List<VodCateInfo> getVodCategories() {
        return vodCategories;
    }

    public void setVodCategories(List<VodCateInfo> vodCategories) {
        this.vodCategories = vodCategories;
    }

    public VodRecmdDataResp getRecmdData() {
        return recmdData;
    }

    /** Caches the recommendations and posts them sticky, so every VOD tab fills its slots. */
    public void setRecmdData(VodRecmdDataResp recmdData) {
        this.recmdData = recmdData;
        EventBus.getDefault().postSticky(recmdData);
    }

    /**
     * Built on first use and reused after that; the user agent comes from ExoPlayer's
     * Util.getUserAgent with the package name.
     */
    public DataSource.Factory getDataSourceFactory() {
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        }
        return dataSourceFactory;
    }

    /** Starts a new session: the live and VOD data of an earlier one are dropped. */
    public void prepare() {
        clearLiveData();
        vodCategories = null;
        recmdData = null;
        // Removing the sticky event means screens that register later no longer receive the
        // previous session's recommendations.
        EventBus.getDefault().removeStickyEvent(VodRecmdDataResp.class);
    }

    /** Ends the session: the TV core and the service stop, the engine and the home watcher go. */
    public void release() {
        stopTVService();
        synchronized (this) {
            if (engine != null) {
                engine.quit();
                engine = null;
            }
        }
        // Null-checked because enterHome() may never have run, and Android throws
        // IllegalArgumentException when asked to unregister a receiver that is not registered.
        if (homeWatcher != null) {
            unregisterReceiver(homeWatcher);
            homeWatcher = null;
        }
        // Only the live tables are cleared here; vodCategories and recmdData stay until the next
        // prepare().
        clearLiveData();
    }

    /** The home key or the lock from now on quits the app (see HomeWatcherReceiver). */
    public void enterHome() {
        // Registers at most once however often this is called; release() unregisters it and nulls
        // it, so a later enterHome() registers again.
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver();
            registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    /** Starts the TV core, then tells the splash that it is ready. */
    public void startLive() {
        initTVCore();
        // Posted after initTVCore() returns, so subscribers receive it with playerLoaded already
        // true.
        EventBus.getDefault().post(new PlayerEvent("onInited"));
    }

    public void initTVCore() {
        MGplayer.tload(this);
        ForceTV.port = MGplayer.port();
        // Reached only when tload and the port copy return without throwing.
        playerLoaded = true;
    }

    public void stopTVService() {
        ForceTV.stop();
        // stopService returns false, and does nothing, when the service is not running.
        stopService(new Intent(this, IPlayService.class));
    }

    /** Makes IPlayService check for an update now. */
    public void checkVersion() {
        EventBus.getDefault().post(new AppInfo());
    }

    /**
     * startCategoryIndex is not reset, so it keeps its last value from one session to the next.
     */
    private static void clearLiveData() {
        liveChannelsByCate.clear();
        liveChannels.clear();
        liveCategories.clear();
        channelPasswords.clear();
        startCategoryId = 0;
    }
}
