/*
 * Background service that polls remote hosts for ads and for a newer build of this app, and clears
 * caches when the app finishes. onStartCommand calls startPolling, which has the Handler request
 * ads at once and run an update check 30 seconds later. That check goes out on EventBus as an
 * empty AppInfo, comes back to this service, and leads to requestAppVersion. On failure, both
 * requests rotate through AppConstants.upgradeHosts, and a FinishEvent triggers the twelve-hour
 * cache clear and then ends the process.
 */
package com.solvetia.ai.iplay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvetia.ai.iplay.manager.AdCacheManager;
import com.solvetia.ai.iplay.util.ApiConfig;
import com.solvetia.ai.iplay.util.ApiUrlBuilder;
import com.solvetia.ai.iplay.util.AppConstants;
import com.solvetia.ai.iplay.util.AppInstaller;
import com.solvetia.ai.iplay.util.ApkInstaller;
import com.solvetia.ai.iplay.util.CacheCleaner;
import com.solvetia.ai.iplay.util.DeviceInfo;
import com.solvetia.ai.iplay.util.Logger;
import com.solvetia.ai.iplay.util.PrefsHelper;
import com.solvetia.ai.iplay.model.AdInfo;
import com.solvetia.ai.iplay.model.AppInfo;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.model.FirstPageAdInfo;
import com.solvetia.ai.livetv.R;
import com.common.util.CryptUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IPlayService extends Service {

  /**
   * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms between cache clears.
   */
  private final long CACHE_CLEAR_INTERVAL = 12L*60L*60L*1000L;
  private Context appContext;
  private boolean destroyed = false;
  private Handler handler;
  private Logger logger = Logger.getInstance();
  private final int MSG_APP_UPDATE = 10001;
  private final int MSG_AD_REQUEST = 10002;
  private String tag = "IPlayService";
  /**
   * Each set holds the hosts that have failed in the current round. Its size is the index of the
   * next host to try, and it is cleared after a success or once every host has failed.
   */
  private Set<String> versionRetryKeys = new HashSet<String>();
  private Set<String> adRetryKeys = new HashSet<String>();

  public IPlayService() {
    // A Handler built without a Looper binds to the thread that constructs the service, so
    // handleMessage, and the requests it starts, run on that thread.
    this.handler =
        new Handler() {
          public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug(tag + " handler msg.what=" + msg.what);
            // Messages still queued after onDestroy are dropped, because destroyed is true by
            // then.
            if (!IPlayService.this.destroyed) {
            	switch (msg.what) {
            	case MSG_APP_UPDATE:
            	    // Posting a blank AppInfo reaches this service's own
            	    // onEventMainThread(AppInfo), which starts the version check.
            	    EventBus.getDefault().post(new AppInfo());
            		break;
            	case MSG_AD_REQUEST:
            	    requestAds();
            	    break;
            	}
              logger.debug(tag + " handler end....");
            }
          }
        };
  }

  private void requestAds(){
	  CryptUtil cryptUtil = new CryptUtil();
	  // The host is upgradeHosts[adRetryKeys.size()]. With three hosts, the first failure retries
	  // on index 1, the second on index 2, and the third ends the round.
	  String adUrl = String.format(Locale.US, AppConstants.Urls.AD_INFO_URL, AppConstants.upgradeHosts[adRetryKeys.size()], ApiUrlBuilder.getInstance().buildDefaultQuery(),
              DeviceInfo.getDeviceId(), "com.solvetia.ai.livetv", 20220719,
              ApiConfig.getChannel());
	  logger.debug("adUrl =" + adUrl);
      FinalHttp finalHttp = new FinalHttp();
      finalHttp.configTimeout(30*1000);
      // Library retries are turned off, so the host rotation in onFailure is the only retry.
      finalHttp.configRequestExecutionRetryCount(0);
      
      finalHttp.post(adUrl, new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
          super.onSuccess(s);
          logger.debug("get ad onSuccess =" + s);
          adRetryKeys.clear();
          try {
            JSONObject json = new JSONObject(s);
            if (json.getInt("code") ==  0){
            	String encryptedContent = json.getString("content");
            	String content = cryptUtil.ifc_decrypt(encryptedContent);
                logger.debug("ad content =" + content);
                FirstPageAdInfo firstPageAdInfo = new Gson().fromJson(content, FirstPageAdInfo.class);
                if (firstPageAdInfo != null){
            	    ApiConfig.setAccountId(firstPageAdInfo.getAccountId());
            	    logger.debug("adList size 1=" + AdCacheManager.getInstance().getAds().size());
            	    List<AdInfo> adList = firstPageAdInfo.getList();
            	    // The cache is emptied before it is refilled, so it ends up holding exactly
            	    // the returned list, or nothing when the list is null.
            	    AdCacheManager.getInstance().clearAds();
            	    logger.debug("adList size 2=" + AdCacheManager.getInstance().getAds().size());
            	    if (adList != null){
            	        for (AdInfo info : adList){
            	        	AdCacheManager.getInstance().addAd(info);
            	        }
            	    }
                }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
          super.onFailure(t, errorNo, strMsg);
          logger.debug("get ad errorNo =" + errorNo + ",strMsg =" + strMsg);
          // Marks the current host as failed and retries on the next one until all have failed;
          // the set is then cleared, so a later call starts again at index 0.
          adRetryKeys.add(AppConstants.upgradeHosts[adRetryKeys.size()]);
          if (adRetryKeys.size() < AppConstants.upgradeHosts.length){
        	  requestAds();
          }else{
        	  adRetryKeys.clear();
          }
        }

        @Override
        public void onStart() {
          super.onStart();
        }
      });
  }
  
  /**
   * Compares the installed version code, parsed from ApiConfig's string, with the server's. When
   * the server's is not newer, any APK already downloaded for that package is deleted; otherwise a
   * toast is shown and the download starts. appContext must already have been set by startPolling.
   */
  private void updateApp(AppInfo info) {
    String content;
    if (Integer.parseInt(ApiConfig.getVersionCode()) >= info.getVersioncode()) {
      ApkInstaller.deleteApk(AppInstaller.getInstance().getApkPath(info.getPkgname()));
    } else {
      content =
          appContext.getResources().getString(R.string.app_name)
              + " "
              + appContext.getResources().getString(R.string.can_update);
      Toast.makeText(appContext, content, Toast.LENGTH_LONG).show();
      AppInstaller.getInstance().download(info);
    }
  }

  private void requestAppVersion() {
    // Sends the installed package, version code and channel, and picks the host by the same index
    // scheme as requestAds.
    String url = String.format(Locale.US, AppConstants.Urls.MARKET_APP_LIST_URL, AppConstants.upgradeHosts[versionRetryKeys.size()], ApiUrlBuilder.getInstance().buildDefaultQuery(), DeviceInfo.getDeviceId(), ApiConfig.getPackageName(), ApiConfig.getVersionCode(), ApiConfig.getChannel());
    logger.debug(tag + " getAppVersion--->url=" + url);
    FinalHttp finalHttp = new FinalHttp();
    finalHttp.configTimeout(30*1000);
    finalHttp.configRequestExecutionRetryCount(0);
    finalHttp.post(url, new AjaxCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        super.onSuccess(s);
        logger.debug(tag + " respone:" + s);
        versionRetryKeys.clear();
        JSONObject json = new JSONObject();
        try {
        	json = new JSONObject(s);
        	int errorCode = json.getInt("code");
            logger.debug(tag + " response errorCode=" + errorCode);
            if (errorCode == 0){
              String content = null;
              // A decryption failure ends this response without a retry, and an empty result ends
              // it the same way.
              try {
            	  CryptUtil cryptUtil = new CryptUtil();
                  content = cryptUtil.ifc_decrypt(json.getString("content"));
	          }
	          catch (Exception e) { 
	              e.printStackTrace();
	              return;
	          }
              if (TextUtils.isEmpty(content)) {return;}
              logger.debug("updateApp response content=" + content);
              Gson gson = new Gson();
              List<AppInfo> results =
                  gson.fromJson(content, new TypeToken<List<AppInfo>>() {}.getType());
              if ((results != null) && (results.size() > 0)) {
                // Only the entry for this app's own package is acted on; the first match wins and
                // the rest are ignored.
                for (AppInfo info : results) {
                  if (info.getPkgname().equals("com.solvetia.ai.livetv")) {
                    updateApp(info);
                    break;
                  }
                }
              }
            }
    	  } catch (JSONException e) {
    		  e.printStackTrace();
    	  }
      }

      @Override
      public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        logger.debug(tag + " panxin, strMsg=" + strMsg);
        // Same rotation as the ad request, with a separate set so the two requests move through
        // the hosts independently.
        versionRetryKeys.add(AppConstants.upgradeHosts[versionRetryKeys.size()]);
        if (versionRetryKeys.size() < AppConstants.upgradeHosts.length){
      	  requestAppVersion();
        }else{
      	  versionRetryKeys.clear();
        }
      }

      @Override
      public void onStart() {
        super.onStart();
        
      }
    });
  }
  
  private void startPolling() {
    this.destroyed = false;
    this.appContext = getApplicationContext();
    handler.sendEmptyMessage(MSG_AD_REQUEST);
    // Removing any pending update message first means repeated start commands leave only one check
    // queued, 30 s after the latest start. The ad request is not deduplicated and is sent on every
    // start.
    this.handler.removeMessages(MSG_APP_UPDATE);
    this.handler.sendEmptyMessageDelayed(MSG_APP_UPDATE, 30*1000);
  }

  /**
   * Binding is not supported; the service runs only when started.
   */
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onCreate() {
    // Registering here lets AppInfo and FinishEvent posts reach this service; onDestroy
    // unregisters to match.
    EventBus.getDefault().register(this);
    super.onCreate();
  }

  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    this.destroyed = true;
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(AppInfo appInfo) {
	requestAppVersion();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(FinishEvent finishEvent) {
	  // When lastTime is 0, no clear has been recorded, so the current time is stored without
	  // clearing. Otherwise the caches are cleared when the two times differ by more than 12 hours
	  // in either direction. For example, last 08:00 and now 21:00 gives 13 h, and a clock set
	  // back by 13 h also qualifies.
	  Long lastClearTime = PrefsHelper.getInstance().getLong("lastTime", 0L);
	  long currentTime = new Date().getTime();
	  if ((lastClearTime != 0) && ((currentTime - lastClearTime > CACHE_CLEAR_INTERVAL) || (lastClearTime - currentTime > CACHE_CLEAR_INTERVAL))){
		  CacheCleaner.clearCache(appContext);
		  CacheCleaner.clearFiles(appContext);
		  PrefsHelper.getInstance().putLong("lastTime", currentTime);
	  }else if (lastClearTime == 0){
		  PrefsHelper.getInstance().putLong("lastTime", currentTime);
	  }
	  // After the cleanup, the service stops itself and kills its own process.
	  stopSelf();
      Process.killProcess(Process.myPid());
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    this.logger.info(this.tag + " startCommand");
    startPolling();
    return super.onStartCommand(intent, flags, startId);
  }
}
