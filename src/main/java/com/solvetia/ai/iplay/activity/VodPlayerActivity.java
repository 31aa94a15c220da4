package com.solvetia.ai.iplay.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.aitak.model.DramaInfo;
import com.aitak.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.util.AppConstants;
import com.solvetia.ai.iplay.util.ApiConfig;
import com.solvetia.ai.iplay.util.DateUtils;
import com.solvetia.ai.iplay.util.DeviceInfo;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.model.ForceTVChannelInfo;
import com.solvetia.ai.livetv.R;
import com.forcetech.android.ForceTV;
import com.gemini.play.ConfirmDialog;
import com.gemini.play.FeedbackSelectDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.xunlei.aplyer.aplayerdemo.model.FeedbackInfo;

import ev.player.net.HttpClient;
import ev.player.net.PayloadEncryptor;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerActivity extends BaseActivity implements PlaybackPreparer,
        PlayerControlView.VisibilityListener {
    /**
     * Static, so every instance shares one manager; initViews installs it as the process-wide
     * default CookieHandler, and the static block limits it to cookies from the original server.
     */
    private static final CookieManager cookieManager = new CookieManager();

    private SimpleExoPlayer player;
    private PlayerView playerView;

    private DramaInfo drama;
    private VideoInfo video;
    private DramaHistory history;
    /**
     * Written on the background thread by requestPlayUrl and read on the main thread by
     * preparePlayer once MSG_PREPARE_PLAYER arrives.
     */
    private String playUrl;
    /**
     * Filled only when the drama's mtype is 2 and null otherwise; playNextEpisode walks it to find
     * the next episode.
     */
    private ArrayList<VideoInfo> episodes;

    private ForceTV forceTv = null;
    /**
     * Set in onStop and onDestroy and cleared in onResume; while it is true, both handlers ignore
     * every message.
     */
    private boolean released = false;
    private PlaybackHandler playbackHandler;
    private TextView speedText;
    /**
     * FETCH_PLAY_URL, RELEASE and REFRESH_SPEED go to the background playbackHandler; SHOW_SPEED,
     * PREPARE_PLAYER and SAVE_HISTORY go to the main-thread messageHandler.
     */
    private static final int MSG_FETCH_PLAY_URL = 10002;
    private static final int MSG_RELEASE = 10003;
    private static final int MSG_REFRESH_SPEED = 10004;
    private static final int MSG_SHOW_SPEED = 10005;
    private static final int MSG_PREPARE_PLAYER = 10006;
    private static final int MSG_SAVE_HISTORY = 10009;

    private static final int FEEDBACK_TYPE = 104;

    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;

    private DefaultTrackSelector trackSelector;
    /**
     * Last track groups seen by onTracksChanged, so the unsupported-track toasts fire once per
     * change; preparePlayer resets it to null whenever it builds a new player.
     */
    private TrackGroupArray trackGroups;
    /**
     * Carried across release and rebuild: releasePlayer stores the player's state here and
     * preparePlayer applies it to the next player.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourceFactory;

    /**
     * Cleared when a report is sent and set back by the timer task from startReportCooldown, which
     * runs on the Timer's own thread.
     */
    private boolean canReport = true;
    private Timer reportTimer = new Timer();


    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSourceForType(uri, null);
    }

    private MediaSource buildMediaSourceForType(Uri uri, @Nullable String mimeType) {
        // ExoPlayer infers the type from the mime type or the URI's extension, so a path ending in
        // .m3u8 selects the HLS factory and an unrecognised one falls to progressive.
        // dataSourceFactory must already be set; preparePlayer assigns it just before this call.
        @C.ContentType int type = Util.inferContentType(uri, mimeType);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * An id of 0 or a missing drama sends nothing, and during the cooldown the user only sees a
     * toast. Otherwise the program, season, episode, app and device details are put into JSON,
     * encrypted, and posted as the single form field "JSONObject".
     */
    private void reportException(int exceptionId) {
        String encryptedStr = "";
        if (exceptionId == 0) {
            return;
        }
        if (drama == null) {
            return;
        }
        if (!canReport) {
            showToast(getResources().getString(R.string.toast_feedback_later));
            return;
        }
        // Cleared before the request is built, so further menu choices in the next five minutes
        // are refused even if this request fails.
        canReport = false;
        AjaxParams params = new AjaxParams();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("exceptionId", exceptionId + "");
            jsonObj.put("programId", drama.getDid());
            jsonObj.put("programType", "2");
            jsonObj.put("programName", drama.getDname());
            jsonObj.put("season", video.getSeason());
            jsonObj.put("episode", video.getEpisode());
            jsonObj.put("appName", getResources().getString(R.string.app_name));
            jsonObj.put("appVersion", ApiConfig.getVersionName());
            jsonObj.put("boxModel", Build.MODEL);
            jsonObj.put("mac", DeviceInfo.getMacAddress());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // If encryption throws, encryptedStr keeps its empty initial value and the request is
            // still sent with that empty field.
            encryptedStr = PayloadEncryptor.getInstance().encrypt(jsonObj.toString(), "YOUR_16_CHAR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.put("JSONObject", encryptedStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The confirmation toast is shown before the request goes out, and ErrorReportCallback
        // ignores the answer, so it appears whatever the server replies.
        String name = drama.getDname() + "(" + drama.getDid() + ")," + getResources().getString(R.string.toast_feedback_ok);
        showToast(name);
        startReportCooldown();
        new HttpClient().request(AppConstants.Urls.FEEDBACK_URL, params, new ErrorReportCallback());
    }

    /**
     * The history stores seconds, so the seek is scaled to milliseconds, e.g. 125 becomes
     * seekTo(125000). OK seeks and then prepares with resetPosition false so the seek survives;
     * Cancel prepares with resetPosition true and starts from zero. Nothing is prepared until one
     * button is pressed.
     */
    private void showResumeDialog(DramaHistory playHistory, final MediaSource mediaSource) {
        logger.log("Restore seekto =" + playHistory.getSeek() * 1000);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getString(R.string.res_resume_play_msg));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            long seek = playHistory.getSeek() * 1000;
            player.seekTo(seek);
            player.prepare(mediaSource, false, false);
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            player.prepare(mediaSource, true, false);
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void showChannelSpeed(ForceTVChannelInfo channelInfo) {
        String speed = channelInfo.getDownload_flowkbps();
        logger.log("forceTvShowInfo.....downloadFlowkbps=" + speed);
        // An empty value counts as 0, and the number is divided by 8 before display, so "800"
        // shows as 100 followed by the kbps label.
        long speedLong = Long.parseLong(TextUtils.isEmpty(speed) ? "0" : speed);
        speedLong = speedLong / 8;
        speedText.setText((int) speedLong + getString(R.string.kbps));
    }

    private void showToast(String str) {
        Toast toast = new Toast(this);
        View view = View.inflate(this, R.layout.toast_notiv, null);
        TextView tv = view.findViewById(R.id.toast_text);
        tv.setText(str);
        toast.setView(view);
        // Anchored at the right edge and offset by 50 px horizontally and 500 px vertically.
        toast.setGravity(Gravity.RIGHT, 50, 500);
        toast.show();
    }

    /**
     * Showing the overlay also starts the one-second speed poll on playbackHandler and hiding it
     * removes pending polls. The loading icon's background must be an AnimationDrawable, or the
     * cast throws.
     */
    private void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            playbackHandler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 1000);
            loadingLayout.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) loadingIcon.getBackground();
            anim.start();
        } else {
            playbackHandler.removeMessages(MSG_REFRESH_SPEED);
            loadingLayout.setVisibility(View.GONE);
            AnimationDrawable anim = (AnimationDrawable) loadingIcon.getBackground();
            anim.stop();
        }
    }

    private void showToastResId(int resId) {
        showToast(getString(resId));
    }

    /**
     * Finds the current episode by videoid and plays the next in the list. For example, a match at
     * index 3 of 5 plays index 4; a match at the last index or no match at all finishes the
     * activity instead.
     */
    private void playNextEpisode() {
        int index = -1;
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).getVideoid() == video.getVideoid()) {
                index = i;
                break;
            }
        }
        logger.log("index=" + index + ",episodesList size=" + episodes.size());
        if (index >= 0 && ++index < episodes.size()) {
            video = episodes.get(index);
            // The existing player is reused because preparePlayer only builds a new one when
            // player is null; the new episode's URL is fetched again on the background thread.
            requestPlayback();
        } else {
            finish();
        }
    }

    private void cancelReportTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
        }
    }

    /**
     * Runs on the ForceTV_Handler thread created in readIntentExtras, so the blocking forceTv
     * calls never run on the main thread.
     */
    class PlaybackHandler extends Handler {
        PlaybackHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (released) {
                return;
            }
            switch (msg.what) {
                case MSG_FETCH_PLAY_URL:
                    requestPlayUrl();
                    break;
                case MSG_RELEASE:
                    // ForceTV is stopped through a static call and speed polling ends with it.
                    playbackHandler.removeMessages(MSG_REFRESH_SPEED);
                    ForceTV.stop();
                    break;
                case MSG_REFRESH_SPEED:
                    // Reposts itself every second while the overlay is visible; the first poll
                    // after the overlay is hidden stops the chain.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        requestChannelInfo();
                        playbackHandler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 1000);
                    } else {
                        playbackHandler.removeMessages(MSG_REFRESH_SPEED);
                    }
                    break;
            }
        }
    }

    /**
     * Asks forceTv for stats on the second part of the p2p address and substitutes a speed of "0"
     * when none come back. The result goes to messageHandler because the TextView can only be
     * updated on the main thread.
     */
    private void requestChannelInfo() {
        logger.log("forceTvChannelInfo.....");
        ForceTVChannelInfo channelInfo = null;
        String[] opt = parseP2pUrl();
        if (opt == null) {
            return;
        }
        channelInfo = forceTv.getChannelInfo(opt[1]);
        if (channelInfo == null) {
            channelInfo = new ForceTVChannelInfo();
            channelInfo.setDownload_flowkbps("0");
        }
        Message msg = new Message();
        msg.what = MSG_SHOW_SPEED;
        msg.obj = channelInfo;
        messageHandler.sendMessage(msg);
    }

    /**
     * Both parts of the p2p address are passed to forceTv. On an empty URL nothing is posted, so
     * the overlay stays up, speed polling goes on, and no retry is scheduled here.
     */
    private void requestPlayUrl() {
        String[] opt = parseP2pUrl();
        if (opt == null) {
            return;
        }
        playUrl = forceTv.getPlayUrl(opt[0], opt[1]);
        if (!TextUtils.isEmpty(playUrl)) {
            messageHandler.sendEmptyMessage(MSG_PREPARE_PLAYER);
            playbackHandler.sendEmptyMessageDelayed(MSG_REFRESH_SPEED, 1000);
        }
    }

    private String[] parseP2pUrl() {
        String p2pUrl = video.getP2purl();
        if (TextUtils.isEmpty(p2pUrl)) {
            return null;
        }
        if (!p2pUrl.contains("p2p://")) {
            return null;
        }
        int index = p2pUrl.indexOf("//");
        p2pUrl = p2pUrl.substring(index + 2);
        String[] opt = p2pUrl.split("/");
        if (opt.length != 2) {
            return null;
        }
        return opt;
    }

    /**
     * Must run before any requestPlayback, because it creates the background thread that
     * playbackHandler runs on. onCreate calls it before the first onResume.
     */
    private void readIntentExtras() {
        speedText.setText("");
        drama = getIntent().getParcelableExtra("dramaInfo");
        video = getIntent().getParcelableExtra("videoInfo");
        if (drama.getMtype() == 2) {
            episodes = getIntent().getParcelableArrayListExtra("episodes_list");
            logger.log("episodesList init size=" + episodes.size());
        }
        HandlerThread thread = new HandlerThread("ForceTV_Handler");
        thread.start();
        playbackHandler = new PlaybackHandler(thread.getLooper());
    }

    /**
     * Returning false lets the player view's own touch handling run after this listener.
     */
    private void setupTouchListener() {
        playerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initViews() {
        loadingLayout = this.findViewById(R.id.ll_loading);
        loadingLayout.setVisibility(View.GONE);
        loadingIcon = this.findViewById(R.id.anim_loading);
        speedText = this.findViewById(R.id.tv_speed);
        playWhenReady = true;
        // Installed only when another handler is the default, so repeated creation leaves the
        // process-wide handler untouched.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
    }

    /**
     * runOnUiThread runs immediately when called on the main thread, as it is from stopPlayback,
     * so the player is gone before stopPlayback's next step. The play/pause state is kept so the
     * next player starts the same way.
     */
    private void releasePlayer() {
        runOnUiThread(() -> {
            if (player != null) {
                playWhenReady = player.getPlayWhenReady();
                player.release();
                player = null;
                trackSelector = null;
            }
        });
    }

    /**
     * Drops the sub-second part of the position, e.g. 95800 ms is stored as 95 seconds, and stamps
     * the record with a minute-precision date. Nothing happens once the player has been released.
     */
    private void saveHistory() {
        logger.log("saveHistory.... " + (player == null));
        if (player != null && history != null) {
            history.setDate(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
            long watchingTs = player.getCurrentPosition();
            logger.log("saveHistory duration=" + watchingTs);
            int second = (int) (watchingTs / 1000);
            logger.log("saveHistory second=" + second);
            history.setSeek(second);
            HistoryDatabase.getInstance().save(history);
        }
    }

    // Allows another exception report after five minutes.
    private void startReportCooldown() {
        // A cancelled Timer cannot schedule again, so the old one is cancelled and a fresh Timer
        // is made for each cooldown.
        if (reportTimer != null) {
            reportTimer.cancel();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                canReport = true;
            }
        };
        reportTimer = new Timer();
        reportTimer.schedule(task, 300 * 1000);
    }

    /**
     * When the dialog closes, its selected entry, if any, is reported; closing it without a choice
     * sends nothing.
     */
    private void showFeedbackDialog() {
        FeedbackSelectDialog dialog = new FeedbackSelectDialog(VodPlayerActivity.this
                , FEEDBACK_TYPE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (dialog.getPos() != null) {
                    reportException(dialog.getPos().getId());
                }
            }
        });
        dialog.showDialog(-1);
    }

    /**
     * IDLE and BUFFERING show the loading overlay; READY hides it and schedules the first history
     * save; ENDED marks the episode finished and then moves on or closes.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            logger.log("playbackState =" + playbackState);
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                case Player.STATE_IDLE:
                    setLoadingVisible(true);
                    break;
                case Player.STATE_READY:
                    setLoadingVisible(false);
                    // Posted on each entry into READY; the MSG_SAVE_HISTORY case removes pending
                    // duplicates before scheduling the next save.
                    messageHandler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 60 * 1000);
                    break;
                case Player.STATE_ENDED:
                    HistoryDatabase.getInstance().markFinished(video.getVideoid());
                    // Moves to the next episode only when mtype is 2 and the list has entries; a
                    // single video closes the player.
                    if (drama.getMtype() == 2 && episodes != null && !episodes.isEmpty()) {
                        playNextEpisode();
                    } else {
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_RENDERER:
                    logger.log("ExoPlaybackException TYPE_RENDERER=" + error.getRendererException());
                    break;
                case ExoPlaybackException.TYPE_SOURCE:
                    logger.log("ExoPlaybackException TYPE_SOURCE=" + error.getSourceException());
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    logger.log("ExoPlaybackException TYPE_UNEXPECTED=" + error.getUnexpectedException());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Compares references, so the support checks run only when the player reports a new
            // TrackGroupArray.
            if (trackGroups != VodPlayerActivity.this.trackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToastResId(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToastResId(R.string.error_unsupported_audio);
                    }
                }
                VodPlayerActivity.this.trackGroups = trackGroups;
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; both outcomes are ignored.
     */
    static class ErrorReportCallback implements HttpClient.RequestCallback {

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(String strMsg, int status) {
        }
    }

    /**
     * Removing a fetch that is still pending keeps back-to-back calls, such as onRestart followed
     * by onResume, from stacking up fetches in the queue.
     */
    private void requestPlayback() {
        setLoadingVisible(true);
        playbackHandler.removeMessages(MSG_FETCH_PLAY_URL);
        playbackHandler.sendEmptyMessage(MSG_FETCH_PLAY_URL);
    }

    /**
     * Builds the player, track selector and listener only once and reuses them for later episodes;
     * every call rebuilds the media source from the current playUrl.
     */
    private void preparePlayer() {
        if (player == null) {
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            trackGroups = null;
            player = new SimpleExoPlayer.Builder(/* context= */ context).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(playWhenReady);
            CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.WHITE, null);
            playerView.getSubtitleView().setStyle(style);

            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);
        }
        Uri uri = Uri.parse(playUrl);
        dataSourceFactory = MyApplication.getInstance().getDataSourceFactory();
        MediaSource mediaSource = buildMediaSource(uri);
        logger.log("dramaInfo id=" + drama.getDid());
        history = HistoryDatabase.getInstance().findByDramaId(drama.getDid());
        // A resume prompt is offered only when at least 10 saved seconds exist for this same
        // episode. Otherwise a fresh history record is built from the current drama and episode,
        // and playback starts from the beginning. History is looked up by drama id, not by episode.
        if (history != null && history.getSeek() >= 10 && history.getSeason() == video.getSeason()
                && history.getNum() == video.getEpisode()) {
            logger.log("playHistory=" + new Gson().toJson(history));
            showResumeDialog(history, mediaSource);
        } else {
            // The new record stays in memory until saveHistory writes it.
            history = new DramaHistory();
            history.setDramaname(drama.getDname());
            history.setDramaid(drama.getDid());
            history.setVideotype(drama.getMtype());
            history.setImage(drama.getImage());
            history.setSeason(video.getSeason());
            history.setNum(video.getEpisode());
            player.prepare(mediaSource, true, false);
        }
    }

    /**
     * History must be saved before releasePlayer, because saveHistory reads the live player's
     * position. When called from onStop, released is already true, so the background handler drops
     * this MSG_RELEASE.
     */
    private void stopPlayback() {
        saveHistory();
        releasePlayer();
        playbackHandler.sendEmptyMessage(MSG_RELEASE);
        playbackHandler.removeMessages(MSG_REFRESH_SPEED);
    }

    public void confirmExit() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getString(R.string.res_exit_app_msg));
        builder.setPositiveButton(getString(R.string.exit), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view sees each key first; keys it does not handle reach the activity's normal
        // dispatch and so onKeyDown.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views and intent extras, because later fetch and poll steps call it
        // from the background thread.
        forceTv = new ForceTV();
        setContentView(R.layout.activity_vod_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews must come first, because readIntentExtras writes to speedText.
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        // Set before the looper quits, so any message still being handled returns early.
        released = true;
        // Quitting the looper ends the background thread and drops messages still queued there.
        playbackHandler.getLooper().quit();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        cancelReportTimer();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackInfo feedbackInfo) {
        // Delivered on the main thread and reported the same way as a choice from the feedback
        // dialog.
        reportException(feedbackInfo.getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumed here, so only the dialog's exit button closes the player.
                confirmExit();
                return true;
            // The menu and D-pad cases fall through to the default handling after acting, unlike
            // the back key.
            case KeyEvent.KEYCODE_MENU:
                showFeedbackDialog();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The controller is shown first so the user sees the rewind or fast-forward
                // position change.
                playerView.showController();
                new DefaultControlDispatcher().dispatchRewind(player);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playerView.showController();
                new DefaultControlDispatcher().dispatchFastForward(player);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Saves and releases the current episode before the extras are replaced; the new episode
        // starts from the requestPlayback in the onResume that follows.
        stopPlayback();
        playWhenReady = true;
        setIntent(intent);
        drama = intent.getParcelableExtra("dramaInfo");
        video = intent.getParcelableExtra("videoInfo");
        // As in readIntentExtras, the episode list is kept only when mtype is 2.
        episodes = drama.getMtype() == 2 ? intent.getParcelableArrayListExtra("episodes_list") : null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also runs from onStop; by then the player is null, so that second call saves nothing.
        stopPlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        requestPlayback();
    }

    @Override
    protected void onResume() {
        // Cleared before requestPlayback so both handlers accept the messages it starts.
        released = false;
        requestPlayback();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.log("onStop");
        // Set before stopPlayback, so both handlers ignore messages until the next onResume.
        released = true;
        stopPlayback();
    }

    // PlaybackPreparer implementation
    @Override
    public void preparePlayback() {
    }

    // PlayerControlView.VisibilityListener implementation
    @Override
    public void onVisibilityChange(int visibility) {
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            logger.log("mHandler.....msg.what=" + msg.what);
            if (released) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_SPEED:
                    showChannelSpeed((ForceTVChannelInfo) msg.obj);
                    break;
                case MSG_PREPARE_PLAYER:
                    preparePlayer();
                    break;
                case MSG_SAVE_HISTORY:
                    saveHistory();
                    messageHandler.removeMessages(MSG_SAVE_HISTORY);
                    // After the first save, 60 s after READY, history is saved every 30 s for as
                    // long as messages keep arriving.
                    messageHandler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 30 * 1000);
                    break;
                default:
                    break;
            }
        }
    };
}
