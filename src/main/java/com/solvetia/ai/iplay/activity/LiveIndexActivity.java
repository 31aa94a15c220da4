/*
 * Shows a loading screen while the live channel catalogue is fetched, turns it into the category
 * and channel tables held in MyApplication, then opens the next screen. Work passes between two
 * handlers: VideoHandler on a background thread makes the blocking engine calls and builds the
 * tables, while uiHandler on the main thread updates the status text, parses the channel JSON and
 * shows error dialogs. The chain runs from onCreate to video message 4, then
 * MSG_CHANNEL_LIST_READY and loadChannelList, then MSG_INIT_CHANNEL_DATA and initChannelData, and
 * ends with MSG_OPEN_NEXT_SCREEN. Both handlers drop their messages once exiting is set or the
 * activity is finishing. A successful login from a UserEvent restarts the chain at message 4.
 */
package com.solvetia.ai.iplay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.aitak.jni.ErrorMessages;
import com.aitak.model.CateChannelResp;
import com.aitak.model.CateResp;
import com.aitak.model.ChannelInfoResp;
import com.aitak.model.TvInfoResp;
import com.aitak.model.UserInfo;
import com.aitak.model.UserResp;
import com.aitak.model.VodCateInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.ApiConfig;
import com.solvetia.ai.iplay.util.AppModules;
import com.solvetia.ai.iplay.util.Logger;
import com.solvetia.ai.iplay.util.PrefsHelper;
import com.solvetia.ai.iplay.model.ChannelUrlItem;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.UserEvent;
import com.forcetech.android.ForceTV;
import com.gemini.play.MGplayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ev.player.MyPhonePlayerActivity;
import ev.player.dialog.ErrorDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveIndexActivity extends BaseActivity {
    /**
     * Category ids for the two built-in categories; they key MyApplication.liveChannelsByCate and
     * liveCategories next to the server's own cateids.
     */
    private static final int FAVORITES_CATEGORY_ID = 1001;
    private static final int PLAYBACK_CATEGORY_ID = 1002;
    private Logger logger = Logger.getInstance();
    private HandlerThread handlerThread;
    private VideoHandler videoHandler;
    private List<CateChannelResp> cateChannels = null;//大类和频道列表
    private List<ChannelInfoResp> channelInfos = null;//所有频道列表
    private Activity activity;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private TextView statusText;
    /**
     * Lives as long as the activity, so a pbid added by an earlier buildPlaybackList call is
     * skipped in later ones.
     */
    private Set<Integer> playbackIds = new HashSet();// 已加入回看列表的 pbid
    /**
     * Codes handled by uiHandler, except MSG_INIT_CHANNEL_DATA and MSG_CHANNEL_LIST_LOGGED, which
     * are sent to videoHandler; uiHandler also receives server ret codes as what values, which
     * land in its error cases or its default.
     */
    private final int MSG_LOADING_START = 1000;
    private final int MSG_CHANNEL_LIST_READY = 1001;
    private final int MSG_INIT_TV_CORE = 1003;
    private final int MSG_OPEN_NEXT_SCREEN = 1004;
    private final int MSG_SHOW_LOADING_TIP = 1005;
    private final int MSG_INIT_CHANNEL_DATA = 1006;
    private final int MSG_CHANNEL_LIST_LOGGED = 1007;
    /**
     * Set by onBackPressed before exitApp, so both handlers ignore queued messages and
     * openNextScreen starts no activity while the process is being torn down.
     */
    private boolean exiting = false;

    /**
     * Runs on the Video_Handler thread so blocking engine calls stay off the main thread; results
     * go back through uiHandler.
     */
    class VideoHandler extends Handler {

        VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            logger.log("videoHandler what=" + msg.what);
            if (exiting) {
                return;
            }
            // Once the activity is leaving, messages are dropped here, not re-queued.
            if (uiHandler != null && videoHandler != null && !isFinishing()) {


                switch (msg.what) {
                    // Codes 0 to 2 are accepted and ignored; 3 quits the engine and only logs its
                    // result.
                    case 0:
                    case 1:
                    case 2:
                        break;
                    case 3:
                        int quitResult = MyApplication.getInstance().getEngine().quit();
                        logger.log("videoHandler what=" + msg.what + ", quitResult=" + quitResult);
                        break;
                    // Message 4 starts loading, or restarts it after a login: the status is set
                    // first, then the blocking getChannelList call runs, and its raw string,
                    // possibly null, goes to the main thread unparsed.
                    case 4:
                        uiHandler.sendEmptyMessage(MSG_LOADING_START);
                        String channelList = MyApplication.getInstance().getEngine().getChannelList();
                        Message resultMsgChannels = new Message();
                        resultMsgChannels.what = MSG_CHANNEL_LIST_READY;
                        resultMsgChannels.obj = channelList;
                        uiHandler.sendMessage(resultMsgChannels);
                        break;
                    // Runs on the video thread after loadChannelList has set both lists.
                    case MSG_INIT_CHANNEL_DATA:
                        initChannelData();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    //解析频道列表json，成功后初始化频道数据
    private void loadChannelList(Object object) {
        // Runs on the main thread through MSG_CHANNEL_LIST_READY. It clears the loading text, then
        // either shows an error status or, when both lists parse non-empty, hands the work off to
        // the video thread.
        logger.log("getChannelList...");
        statusText.setText("");
        // Null or empty input, and further down a missing data block or an empty category or
        // channel list, all end with the same status message and no further step, so the loading
        // screen stays up.
        if (object == null || TextUtils.isEmpty((String) object)) {
            statusText.setText(ErrorMessages.getMessage(activity, 303));
            return;
        }

        logger.log("ChannelList =" + object);
        Message channelListMsg = videoHandler.obtainMessage();
        channelListMsg.what = MSG_CHANNEL_LIST_LOGGED;
        channelListMsg.obj = object;
        videoHandler.sendMessage(channelListMsg);
        String channelJson = (String) object;
        Gson gson = new Gson();
        TvInfoResp tvInfoResp;

        tvInfoResp = gson.fromJson(channelJson, TvInfoResp.class);

        // ret_code must be a decimal integer string or parseInt throws. A non-zero code is
        // forwarded to uiHandler as the message code, so it is shown through ErrorMessages and,
        // for the listed codes, also in the error dialog.
        int retCode = Integer.parseInt(tvInfoResp.getRet_code());
        if (retCode == 0) {
            if (tvInfoResp.getData() == null) {
                statusText.setText(ErrorMessages.getMessage(activity, 303));
                return;
            }
            // initChannelData reads these two fields only after the message below is sent, so it
            // sees the lists set here.
            cateChannels = tvInfoResp.getData().getCate_info();
            channelInfos=tvInfoResp.getData().getTv_info();
            if (cateChannels == null || cateChannels.isEmpty() || channelInfos == null || channelInfos.isEmpty()) {
                statusText.setText(ErrorMessages.getMessage(activity, 303));
            } else {
                videoHandler.sendEmptyMessage(MSG_INIT_CHANNEL_DATA);
            }
        } else {
            uiHandler.sendEmptyMessage(retCode);
        }
    }

    /**
     * Replaces any file at path with content plus a line separator; the overridden deleteFile
     * takes the full path. An IOException is only printed.
     */
    private void writeToFile(String content, String path) {
        try {
            if (new File(path).exists()) {
                deleteFile(path);
            }
            logger.log("create file=" + new File(path).createNewFile());
            File file = new File(path);
            new PrintStream(new FileOutputStream(file)).println(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.log("videoResultHandler what=" + msg.what);
            if (exiting) {
                return;
            }
            if (uiHandler != null && videoHandler != null && !isFinishing()) {

                switch (msg.what) {
                    case MSG_LOADING_START:
                        statusText.setText(getResources().getString(R.string.str_prepare_program));
                        break;
                    case MSG_CHANNEL_LIST_READY:
                        loadChannelList(msg.obj);
                        break;
                    // 这些错误码同时弹出错误对话框
                    case 10:
                    case 50:
                    case 231:
                    case 105:
                    case 106:
                    case 215:
                    case 216:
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
                        // The dialog is created once and reused, and it is shown only when not
                        // already visible, so repeated errors do not stack dialogs.
                        statusText.setText(ErrorMessages.getMessage(activity, msg.what));
                        if (errorDialog == null) {
                            errorDialog =
                                    new ErrorDialog(activity, -1);
                        }
                        if (!errorDialog.isShowing()) {
                            errorDialog.show();
                        }
                        break;
                    case MSG_SHOW_LOADING_TIP:
                        statusText.setText(getResources().getString(R.string.str_prepare_data));
                        break;
                    case MSG_INIT_TV_CORE:
                        MyApplication.getInstance().initTVCore();
                        break;
                    case MSG_OPEN_NEXT_SCREEN:
                        openNextScreen();
                        break;
                    default:
                        // Any other code, including non-zero ret codes not listed above, only
                        // updates the status text.
                        statusText.setText(ErrorMessages.getMessage(activity, msg.what));
                        break;
                }
            }
        }
    };

    /**
     * Builds the favorites list from AppModules.favoriteNames. Each name takes the first channel
     * whose dname matches, so a name repeated in favoriteNames adds that channel twice and a name
     * with no match adds nothing. The list is then sorted by numeric seq: names ["B","A"], with A
     * at seq 3 and B at seq 7, give [A, B]. An empty list is still stored under
     * FAVORITES_CATEGORY_ID.
     */
    private void loadFavorites(List<LiveChannelInfo> allLiveChannelList){
        List<LiveChannelInfo> favoriteList = new ArrayList<>();
        if(AppModules.favoriteNames != null && allLiveChannelList != null)
            for(String fav:AppModules.favoriteNames){
                for(int ii=0;ii<allLiveChannelList.size();ii++){
                    if(fav.equals(allLiveChannelList.get(ii).getDname())){
                        favoriteList.add(allLiveChannelList.get(ii));
                        break;
                    }
                }
            }
        Collections.sort(favoriteList, (o1, o2) -> {
            if(Integer.parseInt(o1.getSeq())<Integer.parseInt(o2.getSeq())){
                return -1;
            }else if(Integer.parseInt(o1.getSeq())==Integer.parseInt(o2.getSeq())){
                return 0;
            }else{
                return 1;
            }
        });
        MyApplication.liveChannelsByCate.put(FAVORITES_CATEGORY_ID, favoriteList);
        logger.log("favorite size=" + favoriteList.size());
    }

    /**
     * Copies each channel with a positive pbid into a new LiveChannelInfo tagged
     * PLAYBACK_CATEGORY_ID, so the original objects keep their own classifyId. Channels that share
     * a pbid give one entry, the first met in list order: pbids [5, 0, 5, 7] yield two entries,
     * one for 5 and one for 7.
     */
    private List<LiveChannelInfo> buildPlaybackList(List<LiveChannelInfo> allLiveChannelList){
        List<LiveChannelInfo> pbList = new ArrayList<>();
        for(LiveChannelInfo oneChannelInfo: allLiveChannelList){
            int pbid = oneChannelInfo.getPbid();
            if(pbid > 0 && !playbackIds.contains(pbid)){
                LiveChannelInfo item = new LiveChannelInfo();
                item.setDname(oneChannelInfo.getDname());
                item.setPbid(oneChannelInfo.getPbid());
                item.setAlias(oneChannelInfo.getAlias());
                item.setId(oneChannelInfo.getId());
                item.setSeq(oneChannelInfo.getSeq());
                item.setType(oneChannelInfo.getType());
                item.setEpgurl(oneChannelInfo.getEpgurl());
                item.setHd(oneChannelInfo.getHd());
                item.setIco(oneChannelInfo.getIco());
                item.setIndex(oneChannelInfo.getIndex());
                item.setNote(oneChannelInfo.getNote());
                item.setUrl(oneChannelInfo.getUrl());
                item.setClassifyId(PLAYBACK_CATEGORY_ID);
                pbList.add(item);
                playbackIds.add(pbid);
            }
        }
        logger.log("playbackIdSet size =" + playbackIds.size());
        return pbList;
    }

    /**
     * A blocking engine call, made on the video thread from initChannelData. A non-zero ret code,
     * or a null or empty list, leaves the stored VOD categories as they were, and initChannelData
     * goes on to the next screen either way.
     */
    private void loadVodCategories(){
        CateResp cateResp = MyApplication.getInstance().getEngine().getVodCateList(ApiConfig.vodCateId);
        if (cateResp.getRet_code() != 0) {
            return;
        }
        List<VodCateInfo> cateInfos = cateResp.getData();
        if(cateInfos != null && cateInfos.size() != 0){
            MyApplication.getInstance().setVodCategories(cateInfos);
        }
    }

    /**
     * Runs on the main thread after initChannelData. A user whose svctype is 1 goes to
     * HomeActivity; any other user, or no user info at all, goes to MyPhonePlayerActivity. This
     * activity then finishes, so it is removed from the back stack.
     */
    private void openNextScreen() {
        if (exiting || MyApplication.liveChannelsByCate == null) {
            return;
        }

        Intent intent = new Intent();

        if (isSvcTypeOne()) {
            intent.setClass(activity, HomeActivity.class);
        } else {
            intent.setClass(activity, MyPhonePlayerActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化频道数据
     */
    private void initChannelData() {
        // Runs on the video thread. It turns the parsed server lists into the shared MyApplication
        // tables: per-category lists in liveChannelsByCate, the merged liveChannels,
        // liveCategories with the two built-in categories, channelPasswords and startCategoryId.
        // It adds to these tables without clearing them first.
        logger.log("initChannelData...");

        // Sorts only by the upper-cased first letter of dname. The sort is stable, so "bbc",
        // "Abc", "cnn" become Abc, bbc, cnn, and channels that share a first letter keep their
        // server order; the seq values set below follow this order.
        Collections.sort(channelInfos, (o1, o2) -> {
            String oStr1 = o1.getDname().substring(0, 1).toUpperCase();
            String oStr2 = o2.getDname().substring(0, 1).toUpperCase();
            return oStr1.compareTo(oStr2);
        });

        //所有频道列表，包含回看频道
        int i = 0;
        Map<String, LiveChannelInfo> allChannelMap = new HashMap<>();//频道去重
        for (ChannelInfoResp channelInfoResp : channelInfos) {
            // seq becomes the 1-based position after the sort and is written back into the
            // response as well. It is the ordering key for every per-category sort and the key of
            // channelPasswords.
            i++;
            channelInfoResp.setSeq(String.valueOf(i));
            LiveChannelInfo liveChannelInfo = new LiveChannelInfo();
            liveChannelInfo.setDname(channelInfoResp.getDname());
            liveChannelInfo.setAlias(channelInfoResp.getAlias());
            liveChannelInfo.setId(channelInfoResp.getId());
            liveChannelInfo.setPbid(channelInfoResp.getPbid());
            liveChannelInfo.setSeq(channelInfoResp.getSeq());
            liveChannelInfo.setIco(channelInfoResp.getIcon());
            liveChannelInfo.setEpgurl(channelInfoResp.getEpgurl());
            liveChannelInfo.setHd(String.valueOf(channelInfoResp.getHd()));
            liveChannelInfo.setClassifyId(channelInfoResp.getClassifyId());
            liveChannelInfo.setNote(channelInfoResp.getNote());
            liveChannelInfo.setType(channelInfoResp.getType());

            List<ChannelUrlItem> list = null;
            try {
                list = new Gson().fromJson(channelInfoResp.getUrl(),
                        new TypeToken<List<ChannelUrlItem>>() {
                        }.getType());
            } catch (Exception e) {
                // url json 解析失败时地址列表保持为 null
            }
            liveChannelInfo.setUrl(list);

            // Keyed by channel id, so a later entry with the same id replaces the earlier one.
            allChannelMap.put(channelInfoResp.getId(), liveChannelInfo);
        }

        // A category with an empty list gets no entry in liveChannelsByCate, and the removal pass
        // below relies on this to drop it. Channel ids missing from the map are skipped.
        for (CateChannelResp cateChannelResp : cateChannels) {
            if (cateChannelResp.getList().isEmpty()) {
                continue;
            }
            List<LiveChannelInfo> typeLiveList = new ArrayList<>();
            for (int j = 0; j < cateChannelResp.getList().size(); j++) {
                if (allChannelMap.containsKey(cateChannelResp.getList().get(j).getId())) {
                    LiveChannelInfo liveChannelInfo = allChannelMap.get(cateChannelResp.getList().get(j).getId());
                    // The LiveChannelInfo object is shared, not copied, so a channel listed in
                    // several categories ends with the cateid of the last category processed, in
                    // every list that holds it.
                    liveChannelInfo.setClassifyId(Integer.parseInt(cateChannelResp.getCateid()));
                    typeLiveList.add(liveChannelInfo);
                }
            }
            // seq is compared as an integer, so 9 sorts before 10; this restores the first-letter
            // order within the category.
            Collections.sort(typeLiveList, (o1, o2) -> {
                if (Integer.parseInt(o1.getSeq()) < Integer.parseInt(o2.getSeq())) {
                    return -1;
                } else if (Integer.parseInt(o1.getSeq()) == Integer.parseInt(o2.getSeq())) {
                    return 0;
                } else {
                    return 1;
                }
            });
            MyApplication.liveChannelsByCate.put(Integer.parseInt(cateChannelResp.getCateid()), typeLiveList);
        }

        // Merges all category lists by channel id so each channel appears once in liveChannels;
        // the order follows HashMap iteration, not seq.
        Map<String, LiveChannelInfo> allLiveMap = new HashMap<>();//直播频道去重
        for (int d = 0; d < MyApplication.liveChannelsByCate.keySet().size(); d++) {
            if (MyApplication.liveChannelsByCate.get(MyApplication.liveChannelsByCate.keySet().toArray()[d]).isEmpty()) {
                continue;
            }
            for (LiveChannelInfo channelInfo : MyApplication.liveChannelsByCate.get(MyApplication.liveChannelsByCate.keySet().toArray()[d])) {
                allLiveMap.put(channelInfo.getId(), channelInfo);
            }
        }
        for (String id : allLiveMap.keySet()) {
            MyApplication.liveChannels.add(allLiveMap.get(id));
        }

        logger.log("++++++++++++++++++++++++" + MyApplication.liveChannels.size());
        // Built-in categories use password "0", so they never add channelPasswords.
        LiveCateInfo liveCateInfo = new LiveCateInfo();
        liveCateInfo.setCateid(FAVORITES_CATEGORY_ID);
        liveCateInfo.setClassify(getResources().getString(R.string.favorits));
        liveCateInfo.setPwd("0");
        MyApplication.liveCategories.add(liveCateInfo);
        // Favorites are matched against the merged liveChannels, so only a channel that sits in
        // some server category can become a favorite.
        loadFavorites(MyApplication.liveChannels);

        liveCateInfo = new LiveCateInfo();
        liveCateInfo.setCateid(PLAYBACK_CATEGORY_ID);
        liveCateInfo.setClassify(getResources().getString(R.string.playback_channel));
        liveCateInfo.setPwd("0");
        MyApplication.liveCategories.add(liveCateInfo);
        MyApplication.liveChannelsByCate.put(PLAYBACK_CATEGORY_ID, buildPlaybackList(MyApplication.liveChannels));

        logger.log("allLiveTvList size=" + cateChannels.size());
        for (CateChannelResp cateChannelResp : cateChannels) {
            liveCateInfo = new LiveCateInfo();
            liveCateInfo.setCateid(Integer.parseInt(cateChannelResp.getCateid()));
            liveCateInfo.setClassify(cateChannelResp.getClassify());
            liveCateInfo.setPwd(cateChannelResp.getPwd());
            liveCateInfo.setSeq(cateChannelResp.getSeq());
            // For a category with a password other than empty or "0", every channel's seq maps to
            // that password in channelPasswords.
            if (!TextUtils.isEmpty(liveCateInfo.getPwd()) && !liveCateInfo.getPwd().equals("0")) {
                List<LiveChannelInfo> typeLiveList = MyApplication.liveChannelsByCate.get(liveCateInfo.getCateid());
                // A locked category whose list was empty has no entry and adds nothing; it is
                // dropped below.
                for (int j = 0; typeLiveList != null && j < typeLiveList.size(); j++) {
                    MyApplication.channelPasswords.put(typeLiveList.get(j).getSeq(), liveCateInfo.getPwd());
                }
            }
            MyApplication.liveCategories.add(liveCateInfo);
        }
        // The built-in categories get no seq here, so where they land after sorting depends on
        // LiveCateInfo's default seq.
        Collections.sort(MyApplication.liveCategories, (o1, o2) -> Integer.compare(o1.getSeq(), o2.getSeq()));
        for (LiveCateInfo liveCateInfoReport : MyApplication.liveCategories) {
            logger.log("cateInfo=" + liveCateInfoReport.getSeq() + ",name=" + liveCateInfoReport.getClassify() + ",id=" + liveCateInfoReport.getCateid());
        }
        // Reads the category at index startCategoryIndex only after sorting, and only when the
        // list is long enough.
        if (MyApplication.liveCategories.size() > MyApplication.startCategoryIndex) {
            // The index is applied before the removal pass below, so it counts categories that may
            // still be dropped.
            MyApplication.startCategoryId = MyApplication.liveCategories.get(MyApplication.startCategoryIndex).getCateid();
        }

        // && binds tighter than ||, so a category is removed when it is not Playback and has a
        // missing or null entry, or when it is neither Favorites nor Playback and its list is
        // empty. Playback therefore always stays, and Favorites stays even when empty because
        // loadFavorites always stores its entry. A server category with an empty list got no entry
        // above and is removed here.
        Iterator<LiveCateInfo> iterator = MyApplication.liveCategories.iterator();
        while(iterator.hasNext()) {
            int cateId = iterator.next().getCateid();
            if (cateId != PLAYBACK_CATEGORY_ID && !MyApplication.liveChannelsByCate.containsKey(cateId)
                    || cateId != PLAYBACK_CATEGORY_ID && MyApplication.liveChannelsByCate.get(cateId) == null
                    || (cateId != FAVORITES_CATEGORY_ID && cateId != PLAYBACK_CATEGORY_ID)
                        && MyApplication.liveChannelsByCate.get(cateId).isEmpty()) {
                iterator.remove();
            }
        }

        loadVodCategories();
        // Sent only after every table is built, so the next screen starts with the full data.
        uiHandler.sendEmptyMessage(MSG_OPEN_NEXT_SCREEN);

    }

    // The account dialog's OK: the typed account is tried as the splash tries it, and on success
    // the channel list is loaded again.
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(UserEvent user) {
        // Called on an EventBus background thread, which keeps the blocking login off the main
        // thread. On ret code 0 the name and password are saved in preferences under user_account
        // and user_pwd before message 4 is sent. Any other code goes to uiHandler and is shown as
        // an error.
        if (uiHandler != null && videoHandler != null) {
            UserResp usr = MyApplication.getInstance().getEngine().login(user.name, user.passwd);
            if (usr.getRet_code() == 0) {
                new PrefsHelper(getApplicationContext()).putString("user_account", user.name);
                new PrefsHelper(getApplicationContext()).putString("user_pwd", user.passwd);
                videoHandler.sendEmptyMessage(4);
            } else {
                uiHandler.sendEmptyMessage(usr.getRet_code());
            }
        }
    }

    /**
     * The spinner is the image view's background, which must be an AnimationDrawable or the cast
     * fails; it runs until onDestroy stops it.
     */
    private void bindViews() {
        statusText = findViewById(R.id.status_text);
        loadingImage = findViewById(R.id.tv_loading_iv);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    private boolean isSvcTypeOne() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return userInfo.getSvctype() == 1;
    }

    /**
     * Stops the TV service and the engine, then waits 500 ms on the calling thread, which is the
     * main thread when reached from onBackPressed. It then posts FinishEvent to any subscribers
     * and kills the process, so onDestroy may not run.
     */
    protected void exitApp() {
        MyApplication.getInstance().stopTVService();
        MyApplication.getInstance().getEngine().quit();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new FinishEvent());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean deleteFile(String sPath) {
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back replaces the default handling and quits the whole app. Setting the flag first makes
        // queued handler messages return early.
        exiting = true;
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_index);

        activity = this;
        bindViews();

        // A dedicated thread for engine calls. HandlerThread.getLooper waits until the thread's
        // looper exists, so VideoHandler can be built right after start.
        handlerThread = new HandlerThread("Video_Handler");
        handlerThread.start();
        videoHandler = new VideoHandler(handlerThread.getLooper());
        // The views are bound before this, because the first step of the chain writes to
        // statusText.
        videoHandler.sendEmptyMessage(4);
    }

    @Override
    protected void onDestroy() {
        if (!exiting) {
            ForceTV.port = MGplayer.port();
        }
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }

        // Dropping queued messages before quitting the thread keeps late results from reaching the
        // views of a destroyed activity.
        videoHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        super.onDestroy();
    }
}
