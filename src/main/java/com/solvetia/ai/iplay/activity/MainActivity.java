/*
 * Runs the startup screen: it checks the network, asks for wifi and storage permissions, starts
 * the engine service, and steps through candidate server addresses until engine init and login
 * succeed, then opens the live channel screen. Blocking engine calls run on a background
 * HandlerThread through VideoHandler, which sends its outcomes to uiHandler on the main thread as
 * message codes. The activity's own codes are mixed in with engine return codes; uiHandler shows
 * errors, moves to the next address on 101, opens wifi on 107, and checks the remaining days
 * before going home. EngineConfig.host, the address sets and the exiting flag are shared by both
 * threads. EventBus events drive later steps: PlayerEvent "onInited" triggers the days check,
 * UserEvent triggers an explicit login, and NetworkEvent restarts the startup.
 */
package com.solvetia.ai.iplay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aitak.jni.EngineConfig;
import com.aitak.jni.ErrorMessages;
import com.aitak.model.UserInfo;
import com.aitak.model.UserResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.dialog.ExpireDialog;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.model.NetworkEvent;
import com.solvetia.ai.iplay.model.UserEvent;
import com.solvetia.ai.iplay.service.IPlayService;
import com.solvetia.ai.iplay.util.AppConstants;
import com.solvetia.ai.iplay.util.DeviceUtils;
import com.solvetia.ai.iplay.util.NetworkUtils;
import com.solvetia.ai.iplay.util.PrefsHelper;
import com.gemini.play.MGplayer;
import com.gemini.play.VODplayer;
import com.umeng.analytics.MobclickAgent;

import ev.player.dialog.ErrorDialog;
import ev.player.model.PlayerEvent;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and used as the Context for dialogs, ErrorMessages and the WifiManager
     * lookup.
     */
    private Activity activity;

    /**
     * Written only by checkNetwork; startPlayer stops when this is false after the check.
     */
    private boolean netConnected = false; //网络是否已连接

    /**
     * Set only by the stored or default login in VideoHandler case 1, not by the UserEvent login;
     * exitApp calls the engine's quit only when this is true.
     */
    private boolean loggedIn = false;

    private boolean ready = false;

    /**
     * Set by onBackPressed; once true, both handlers drop every message and gotoHome does nothing.
     */
    private boolean exiting = false; //正在退出应用程序

    /**
     * Set by openWifi and never cleared here, so every later onStop that is not finishing turns
     * wifi off again.
     */
    private boolean wifiOpenedByApp = false; //应用程序启动是否打开了wifi

    //用户输入的账号
    private UserEvent pendingUserEvent;

    /**
     * Domains already used directly as host. tryNextDomain compares the size of this set with
     * EngineConfig.domains.length to know when the direct phase is over.
     */
    private Set<String> triedDomains = new HashSet<>();  //已尝试过的域名

    /**
     * Domains whose IP has been looked up through fetchDomainIp; the second phase ends when this
     * set's size also reaches EngineConfig.domains.length.
     */
    private Set<String> triedDomainIps = new HashSet<>();  //已尝试过的域名ip

    /**
     * IPs already handed to the engine, whether resolved by fetchDomainIp or taken from the spare
     * list; a spare IP found here is skipped.
     */
    private Set<String> usedAddresses = new HashSet<>(); //使用过的地址

    /**
     * Spare IPs already visited, counted against EngineConfig.spareIps.length to tell when the
     * last phase is exhausted.
     */
    private Set<String> spareAddresses = new HashSet<>(); //备用地址

    /**
     * Stays -1 until a UserInfo event arrives; msgCheckDays treats any value below 0 or above 3 as
     * "go home directly".
     */
    private int remainingDays = -1; //剩余天数

    private WifiStateReceiver wifiReceiver; //注册wifi状态改变广播监听器

    @ViewInject(id = R.id.rootLayout)
    private RelativeLayout rootLayout;

    @ViewInject(id = R.id.loading)
    private ImageView loadingView;

    /**
     * Taken from loadingView's background in startLoadingAnimation; onDestroy stops it only while
     * it is running.
     */
    private AnimationDrawable loadingAnimation;

    @ViewInject(id = R.id.nonetwork_text)
    private TextView noNetworkText;
    @ViewInject(id = R.id.status_icon)
    private ImageView statusIcon;
    @ViewInject(id = R.id.status_text)
    private TextView statusText;
    @ViewInject(id = R.id.icon)
    private ImageView iconImage;
    @ViewInject(id = R.id.device_info)
    private TextView deviceInfoText;
    @ViewInject(id = R.id.address_info)
    private TextView addressText;

    /**
     * The click attribute routes taps to checkVersion(View). The button is shown for engine code
     * 224 and hidden after a successful stored or default login.
     */
    @ViewInject(id = R.id.checkversion, click = "checkVersion")
    private Button checkVersionButton;

    /**
     * Hosts VideoHandler's looper, so init, login, quit and queryUrl block this thread instead of
     * the UI.
     */
    private HandlerThread videoThread;
    private VideoHandler videoHandler;

    /**
     * The activity's codes start at 1000 because uiHandler's switch also receives raw engine
     * return codes such as 101, 107 or 224 as msg.what.
     */
    private final int msgQuery = 1000;
    private final int msgVideoResult = msgQuery + 1;
    private final int msgLoginDone = msgVideoResult + 1;
    private final int msgShowTv = msgLoginDone + 1;
    private final int msgCheckDays = msgShowTv + 1;
    private final int msgLoggingIn = msgCheckDays + 1;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the thread that constructs the activity, the main thread. It applies every result to the
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug("videoResultHandler what=" + msg.what);

            //防止应用程序退出时做不必要的动作
            if (exiting || uiHandler == null || videoHandler == null || isFinishing()) {
                return;
            }

            // The meaning of each engine code is left to ErrorMessages; this switch only decides
            // what happens next for each one.
            switch (msg.what) {
                case 224:
                    checkVersionButton.setVisibility(View.VISIBLE);
                    statusText.setText(ErrorMessages.getMessage(activity, msg.what));
                    break;
                //显示错误信息并弹出加载框
                case 10:
                case 50:
                case 105:
                case 106:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                case 208:
                case 209:
                case 211:
                case 212:
                case 213:
                case 215:
                case 216:
                case 231:
                    statusText.setText(ErrorMessages.getMessage(activity, msg.what));
                    if (errorDialog == null) {
                        errorDialog = new ErrorDialog(activity, -1);
                    }
                    if (!errorDialog.isShowing()) {
                        errorDialog.show();
                    }
                    break;
                // An engine init that fails with 101 comes back here; each such failure moves the
                // address walk one step forward.
                case 101:
                    //尝试下一个地址
                    tryNextDomain();
                    break;
                // After wifi is switched on, WifiStateReceiver posts pendingUserEvent again, so a
                // UserEvent login that failed with 107 is retried.
                case 107:
                    openWifi();
                    break;
                // Users whose svctype is 4 stay on this screen with no navigation. Otherwise, a
                // remainingDays of 2 shows the expiry dialog and goes home when it is dismissed;
                // 10 or the initial -1 goes home at once.
                case msgCheckDays:
                    if (MyApplication.getInstance().getUserInfo() != null
                            && MyApplication.getInstance().getUserInfo().getSvctype() == 4) {
                        return;
                    }
                    logger.debug("remainderDays =" + remainingDays);
                    if (remainingDays < 0 || remainingDays > 3) {
                        gotoHome();
                    } else {
                        showExpireDialog();
                    }
                    break;
                // This arrives after init and again after each successful login; the
                // application-level isPlayerLoaded flag makes the player setup run only once.
                case msgLoginDone:
                    if (!MyApplication.getInstance().isPlayerLoaded()) {
                        MyApplication.getInstance().setPlayerLoaded(true);
                        VODplayer.initVodListStatus(0, 0);
                        MGplayer.tload(activity);
                    }
                    break;
                case msgVideoResult:
                    break;
                case msgLoggingIn:
                    statusText.setText(getResources().getString(R.string.logging));
                    break;
                // Sent only after a successful login, so live playback starts with an
                // authenticated engine.
                case msgShowTv:
                    statusText.setText("TV "+getResources().getString(R.string.startingtv));
                    MyApplication.getInstance().startLive();
                    break;
                // Any other code, including msgQuery and unlisted engine codes, only replaces the
                // status text.
                default:
                    statusText.setText(ErrorMessages.getMessage(activity, msg.what));
                    break;
            }

        }
    };

    /**
     * exiting is set before exitApp so that messages still queued on either handler are ignored
     * while the process shuts down.
     */
    @Override
    public void onBackPressed() {
        logger.debug("onBackPressed... ");
        exiting = true;
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        startLoadingAnimation();
        showDeviceInfo();
    }

    /**
     * Both queues are cleared before the looper quits so that no queued init or login starts
     * during teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        videoHandler.removeCallbacksAndMessages(null);
        videoThread.quit();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Stores the account's day count for the later msgCheckDays decision and publishes the user to
     * MyApplication.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo user) {
        if (user != null) {
            remainingDays = user.getVdays();
            MyApplication.getInstance().setUserInfo(user);
            if (!TextUtils.isEmpty(user.getUsername())) {
                MobclickAgent.onProfileSignIn(user.getUsername());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        startPlayer();
    }

    /**
     * Runs on EventBus's background thread so the blocking login stays off the UI thread. The
     * event is stored before the handler check so the wifi receiver can retry it. On success, the
     * credentials are saved where VideoHandler case 1 reads them; on failure, the return code goes
     * to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(UserEvent user) {
        pendingUserEvent = user;
        if (uiHandler != null && videoHandler != null) {
            uiHandler.sendEmptyMessage(msgLoggingIn);

            UserResp usr = MyApplication.getInstance().getEngine().login(user.name, user.passwd);
            if (usr.getRet_code() == 0) {
                new PrefsHelper(getApplicationContext()).putString("user_account", user.name);
                new PrefsHelper(getApplicationContext()).putString("user_pwd", user.passwd);
                uiHandler.sendEmptyMessage(msgLoginDone);
                uiHandler.sendEmptyMessage(msgShowTv);
            } else {
                uiHandler.sendEmptyMessage(usr.getRet_code());
            }
        }
    }

    //引擎初始化完毕
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerEvent event) {
        if (uiHandler == null || videoHandler == null || isFinishing()) {
            return;
        }
        if (event.action.equals("onInited")) {
            uiHandler.sendEmptyMessage(msgCheckDays);
        }
    }

    /**
     * Code 1 is used by both the wifi and the storage requests; only the first result is checked,
     * and a grant starts the player.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPlayer();
            }
        }
    }

    /**
     * Runs on videoThread. Case 0 initialises the engine, 1 logs in, 3 quits, and 4 queries the
     * play URL; every outcome is reported to uiHandler.
     */
    class VideoHandler extends Handler {
        VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug("videoHandler what=" + msg.what);
            //防止应用程序退出时做不必要的动作
            if (exiting ||
                    uiHandler == null ||
                    videoHandler == null ||
                    isFinishing()) {
                return;
            }
            switch (msg.what) {
                //初始化
                case 0:
                    JSONObject hostJson = new JSONObject();
                    try {
                        JSONArray domainArray = new JSONArray();
                        for (String ss : EngineConfig.domains) {
                            domainArray.put(ss);
                        }
                        hostJson.put("s_dm", domainArray);

                        JSONArray domainIpArray = new JSONArray();
                        for (String ss : EngineConfig.spareIps) {
                            domainIpArray.put(ss);
                        }
                        hostJson.put("s_ip", domainIpArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    logger.debug("hostJson =" + hostJson.toString());
                    int initResult = MyApplication.getInstance().getEngine().init(hostJson.toString(), "8907");
                    logger.debug("initResult=" + initResult);
                    // Login is queued on this same thread, so it always runs after init returns; a
                    // failed init sends its code to uiHandler, where 101 tries the next address.
                    if (initResult == 0) {
                        uiHandler.sendEmptyMessage(msgLoginDone);
                        videoHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(initResult);
                    }
                    break;
                //登录
                case 1:
                    logger.debug("Login....");
                    uiHandler.sendEmptyMessage(msgLoggingIn);
                    String account = new PrefsHelper(getApplicationContext()).getString("user_account");
                    String password = new PrefsHelper(getApplicationContext()).getString("user_pwd");
                    logger.debug("account=" + account);
                    UserResp userResp;
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                        userResp = MyApplication.getInstance().getEngine().defaultLogin();
                    } else {
                        userResp = MyApplication.getInstance().getEngine().login(account,password);
                    }

                    if (userResp.getRet_code() == 0) {
                        loggedIn = true;
                        checkVersionButton.setVisibility(View.GONE);
                        uiHandler.sendEmptyMessage(msgLoginDone);
                        uiHandler.sendEmptyMessage(msgShowTv);
                    } else {
                        uiHandler.sendEmptyMessage(userResp.getRet_code());
                    }
                    break;
                //释放
                case 3:
                    int quitResult = MyApplication.getInstance().getEngine().quit();
                    logger.debug("videoHandler what=" + msg.what + ", quitResult=" + quitResult);
                    break;
                // msgQuery is sent first and ends in uiHandler's default case; the result message
                // then carries the queryUrl string in obj.
                case 4:
                    uiHandler.sendEmptyMessage(msgQuery);
                    String playResult = MyApplication.getInstance().getEngine().queryUrl();
                    Message messageResult = new Message();
                    messageResult.what = msgVideoResult;
                    messageResult.obj = playResult;
                    uiHandler.sendMessage(messageResult);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered only for WIFI_STATE_CHANGED_ACTION. Only the ENABLED state acts: it reposts the
     * pending account, which runs onEventBackgroundThread again.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // A broadcast without the extra counts as DISABLED and is ignored.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    logger.debug("onReceive...wifiState=" + wifiState);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLED:
                        case WifiManager.WIFI_STATE_DISABLING:
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            if (pendingUserEvent != null) {
                                EventBus.getDefault().post(pendingUserEvent);
                            }
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            break;
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The thread and the receiver are made once, on the first start, and end in onDestroy.
        if (videoHandler == null) {
            videoThread = new HandlerThread("Video_Handler");
            videoThread.start();
            videoHandler = new VideoHandler(videoThread.getLooper());
        }

        // Storage is requested last because, when it is already granted, it calls startPlayer at
        // once, and that needs videoHandler to exist.
        requestWifiPermission();
        if (wifiReceiver == null) {
            registerWifiReceiver();
        }
        requestStoragePermission();
    }

    /**
     * Both branches compare the platform's check result with PERMISSION_GRANTED; they differ only
     * in which API performs the check.
     */
    private boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED ==
                    context.checkSelfPermission(permission);
        } else {
            return PackageManager.PERMISSION_GRANTED ==
                    ContextCompat.checkSelfPermission(context, permission);
        }
    }

    /**
     * The flag set here lets onStop turn wifi off again when the user leaves without finishing.
     */
    private void openWifi() {
        logger.debug("openWifi....");
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        wifiOpenedByApp = true;
    }

    private void closeWifi() {
        logger.debug("closeWifi....");
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
    }

    @Override
    protected void onStop() {
        // Finishing hands on to the channel screens, which still need the wifi.
        if (wifiOpenedByApp && !isFinishing()) {
            closeWifi();
        }
        super.onStop();
    }

    /**
     * Sets netConnected and swaps which of the status text and the no-network text is visible,
     * along with the loading or warning icon.
     */
    private void checkNetwork() {
        logger.debug("doCheckNet...");
        statusText.setTextColor(getResources().getColor(R.color.txt_loading_white));
        deviceInfoText.setTextColor(getResources().getColor(R.color.txt_loading_white));
        if (NetworkUtils.isNetworkAvailable(activity)) {
            netConnected = true;
            statusText.setVisibility(View.VISIBLE);
            noNetworkText.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            statusIcon.setBackground(activity.getResources().getDrawable(R.drawable.icon_loading));
        } else {
            netConnected = false;
            statusText.setVisibility(View.INVISIBLE);
            noNetworkText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            statusIcon.setBackground(activity.getResources().getDrawable(R.drawable.icon_warn));
        }
    }

    /**
     * On entry, EngineConfig.host holds a domain picked by tryNextDomain, and it is appended to
     * DNS_RESOLVE_URL. The request has a 15-second timeout and 2 retries. The first "data" entry
     * of the "Answer" array in the JSON response replaces host and is recorded in usedAddresses.
     */
    private void fetchDomainIp() {
        String url = AppConstants.Urls.DNS_RESOLVE_URL + EngineConfig.host;
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.configTimeout(15000);
        finalHttp.configRequestExecutionRetryCount(2);
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject resObj = new JSONObject(response);
                        JSONArray answArray = resObj.getJSONArray("Answer");
                        JSONObject ansObj = answArray.getJSONObject(0);
                        String ipAddr = ansObj.getString("data");
                        EngineConfig.host = ipAddr;
                        usedAddresses.add(ipAddr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Whether resolution worked or not, init is queued: with the IP on success, or
                // still with the domain if parsing failed. Removing any pending what 0 first keeps
                // only one init queued.
                if (videoHandler == null) {
                    videoThread = new HandlerThread("Video_Handler");
                    videoThread.start();
                    videoHandler = new VideoHandler(videoThread.getLooper());
                }
                videoHandler.removeMessages(0);
                videoHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (videoHandler == null) {
                    videoThread = new HandlerThread("Video_Handler");
                    videoThread.start();
                    videoHandler = new VideoHandler(videoThread.getLooper());
                }
                videoHandler.removeMessages(0);
                videoHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Releases the application, quits the engine only if a stored login happened, and waits 500 ms
     * before posting FinishEvent for other subscribers. It then kills the whole process, so
     * nothing after this point runs.
     */
    private void exitApp() {
        MyApplication.getInstance().release();
        if (loggedIn) {
            MyApplication.getInstance().getEngine().quit();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new FinishEvent());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts LiveIndexActivity in a new task and finishes this screen. Because the activity is
     * finishing, onStop then leaves wifi on.
     */
    private void gotoHome() {
        logger.debug("gotoHome...");
        if (exiting) {
            return;
        }
        MyApplication.getInstance().enterHome();
        Intent intent = new Intent();
        intent.setClass(activity, LiveIndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Each call starts exactly one attempt. First, untried domains are picked at random and used
     * directly; then, for a random unresolved domain, its IP is fetched; then spare IPs are taken
     * in array order, skipping used ones. For example, with domains A and B and one spare IP,
     * repeated 101 failures try A, B, the IP of one domain, the IP of the other, and then the
     * spare IP; after that, message 101 is shown.
     */
    private void tryNextDomain() {
        while (true) {
            logger.debug("domainSet.size()=" + triedDomains.size());
            logger.debug("domainIpSet.size()=" + triedDomainIps.size());
            logger.debug("spareDomain.size()=" + spareAddresses.size());
            //完成所有域名尝试
            if (triedDomains.size() == EngineConfig.domains.length) {
                //完成域名IP尝试
                if (triedDomainIps.size() == EngineConfig.domains.length) {
                    //尝试备用地址
                    if (spareAddresses.size() != EngineConfig.spareIps.length) {
                        for (int i = 0; i < EngineConfig.spareIps.length; i++) {
                            String spareAddress = EngineConfig.spareIps[i];
                            logger.debug("Ip=" + spareAddress);
                            if (!spareAddresses.contains(spareAddress)) {
                                spareAddresses.add(spareAddress);
                                if (!usedAddresses.contains(spareAddress)) {
                                    usedAddresses.add(spareAddress);
                                    EngineConfig.host = spareAddress;
                                    videoHandler.sendEmptyMessage(0);
                                    return;
                                }
                            }
                        }
                    }
                    //所有地址都已尝试
                    statusText.setText(ErrorMessages.getMessage(activity, 101));
                } else {
                    //尝试域名ip
                    int domainIpNum = new Random().nextInt(EngineConfig.domains.length);
                    String addressIp = EngineConfig.domains[domainIpNum];
                    logger.debug("domainIp=" + addressIp);
                    if (triedDomainIps.contains(addressIp)) {
                        continue;
                    }
                    EngineConfig.host = addressIp;
                    triedDomainIps.add(addressIp);
                    fetchDomainIp();
                }
            } else {
                // A random pick that was already tried loops again. Otherwise the domain becomes
                // host and init is queued directly, without a lookup.
                int domainNum = new Random().nextInt(EngineConfig.domains.length);
                String address = EngineConfig.domains[domainNum];
                logger.debug("domain=" + address);
                if (triedDomains.contains(address)) {
                    continue;
                }
                EngineConfig.host = address;
                triedDomains.add(address);
                videoHandler.removeMessages(0);
                videoHandler.sendEmptyMessage(0);
            }
            return;
        }
    }

    /**
     * Assumes loadingView's background is an AnimationDrawable; the cast fails otherwise.
     */
    private void startLoadingAnimation() {
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingAnimation.start();
        checkVersionButton.setVisibility(View.GONE);
    }

    /**
     * Kept in a field so onStart registers it only once and onDestroy can unregister the same
     * instance.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, filter);
    }

    //打开wifi是否要请求权限
    private void requestWifiPermission() {
        // The request is made only when no rationale is due; it asks for both CHANGE_WIFI_STATE
        // and ACCESS_WIFI_STATE under request code 1.
        if (!hasPermission(activity, Manifest.permission.CHANGE_WIFI_STATE)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CHANGE_WIFI_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE},
                        1);
            }
        }
    }

    /**
     * The screen goes home only when the user dismisses the dialog, not when it is shown.
     */
    private void showExpireDialog() {
        ExpireDialog expireDialog = new ExpireDialog(context);
        expireDialog.showMessage(getResources().getString(R.string.expire_tip));
        expireDialog.setOnDismissListener(
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    gotoHome();
                }
            });
    }

    /**
     * Appends to the views' existing text; an empty IP shows the hint string instead.
     */
    private void showDeviceInfo() {
        String deviceInfo = DeviceUtils.getDeviceInfo();
        deviceInfoText.append(deviceInfo);
        String ip = NetworkUtils.getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            addressText.append(getString(R.string.ip_hint));
        } else {
            addressText.append(ip);
        }
    }

    /**
     * Reached from the storage check, from a granted permission result and from NetworkEvent. The
     * address sets are never reset, so each call continues the walk from where it stopped.
     */
    private void startPlayer() {
        checkNetwork();
        if (!netConnected) {
            return;
        }
        statusText.setText(getResources().getString(R.string.logging));
        MyApplication.getInstance().prepare();
        Intent intent = new Intent(context, IPlayService.class);
        context.startService(intent);
        tryNextDomain();
    }

    /**
     * If storage permission is missing, startPlayer waits for onRequestPermissionsResult;
     * otherwise the player starts immediately.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, AppConstants.storagePermissions,
                    1);
        } else {
            startPlayer();
        }
    }

    /**
     * Bound through the ViewInject click attribute on the check-version button.
     */
    public void checkVersion(View view) {
        MyApplication.getInstance().checkVersion();
    }
}
