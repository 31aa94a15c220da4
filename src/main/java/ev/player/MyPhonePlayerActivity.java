/*
 * Builds the category list from MyApplication.liveCategories and shows the chosen category's
 * channels from liveChannelsByCate. Picking a channel goes through chooseChannel, which checks the
 * password, to startPlayback. startPlayback resolves the first address on a worker thread and
 * posts play back to the main thread, where the ExoPlayer is created on demand. onStop releases
 * the player and drops pending plays, and onStart replays playingChannel. Favourites are edited in
 * the shared list stored under FAVORITES_CATEGORY_ID, so every later showCategory of that category
 * sees the change.
 */
package ev.player;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.forcetech.android.ForceTV;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.BaseActivity;
import com.solvetia.ai.iplay.adapter.LiveChannelAdapter;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.AppModules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Live TV player: the live categories, the chosen category's channels and an ExoPlayer view.
 * A channel of a locked category asks the category password first; a long click or the menu
 * key marks or unmarks the channel as favourite.
 */
public class MyPhonePlayerActivity extends BaseActivity {
    private static final int FAVORITES_CATEGORY_ID = 1001;
    private static final String P2P_PREFIX = "p2p://";

    private ListView categoryList;
    private ListView channelList;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private LiveChannelAdapter channelAdapter;
    /**
     * Click positions index into this list, so it must always be replaced together with the
     * adapter that shows it.
     */
    private List<LiveChannelInfo> channels = new ArrayList<>();
    private LiveCateInfo currentCategory;
    /**
     * The last channel chosen for playback; it is kept across category changes for the highlight
     * and across onStop for the replay in onStart.
     */
    private LiveChannelInfo playingChannel;
    private Dialog passwordDialog;
    private ForceTV forceTv;
    // ForceTV calls run on this thread, the player on the main thread.
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Worker results reach the player through this handler; releasePlayer clears it, which drops
     * any plays still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_player_activity);
        categoryList = findViewById(R.id.live_player_categories);
        channelList = findViewById(R.id.live_player_channels);
        playerView = findViewById(R.id.live_player_view);
        forceTv = new ForceTV();
        workerThread = new HandlerThread("LivePlayer_Handler");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // The start category is the last one whose cateid equals startCategoryId. A value of 0
        // means no preference, and when nothing matches the first category is shown.
        List<String> names = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < MyApplication.liveCategories.size(); i++) {
            LiveCateInfo cate = MyApplication.liveCategories.get(i);
            names.add(cate.getClassify());
            if (MyApplication.startCategoryId != 0 && cate.getCateid() == MyApplication.startCategoryId) {
                start = i;
            }
        }
        categoryList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        categoryList.setAdapter(new ArrayAdapter<>(this, R.layout.live_player_category_item,
                R.id.live_player_category_name, names));
        categoryList.setOnItemClickListener((parent, view, position, id) -> showCategory(position));
        channelList.setOnItemClickListener((parent, view, position, id) -> chooseChannel(channels.get(position)));
        channelList.setOnItemLongClickListener((parent, view, position, id) -> {
            toggleFavorite(channels.get(position));
            return true;
        });
        // With no categories nothing is shown, and channelAdapter stays null.
        if (!names.isEmpty()) {
            showCategory(start);
        }
    }

    /**
     * Puts a new adapter over the category's channels, or over an empty list when the map has
     * none. It passes the playing channel's seq so that channel stays highlighted after switching
     * categories.
     */
    private void showCategory(int position) {
        currentCategory = MyApplication.liveCategories.get(position);
        categoryList.setItemChecked(position, true);
        categoryList.setSelection(position);
        List<LiveChannelInfo> list = MyApplication.liveChannelsByCate.get(currentCategory.getCateid());
        channels = list == null ? new ArrayList<>() : list;
        String selectedSeq = playingChannel == null ? "" : playingChannel.getSeq();
        channelAdapter = new LiveChannelAdapter(this, channels, selectedSeq);
        channelList.setAdapter(channelAdapter);
    }

    /** A channel whose seq is in channelPasswords (a locked category) asks the password first. */
    private void chooseChannel(LiveChannelInfo channel) {
        // A missing or empty password means the channel is not locked.
        String password = MyApplication.channelPasswords.get(channel.getSeq());
        if (TextUtils.isEmpty(password)) {
            startPlayback(channel);
        } else {
            askPassword(channel, password);
        }
    }

    private void askPassword(LiveChannelInfo channel, String password) {
        // Kept in a field so onDestroy can dismiss a dialog that is still showing.
        passwordDialog = new Dialog(this);
        passwordDialog.setTitle(R.string.live_player_password_title);
        passwordDialog.setContentView(R.layout.live_player_password);
        EditText input = passwordDialog.findViewById(R.id.live_player_password_edit);
        // Every OK closes the dialog; a wrong entry only shows a toast, and the channel must be
        // picked again to retry.
        passwordDialog.findViewById(R.id.live_player_password_ok).setOnClickListener(v -> {
            passwordDialog.dismiss();
            if (password.equals(input.getText().toString())) {
                startPlayback(channel);
            } else {
                Toast.makeText(this, R.string.live_player_wrong_password, Toast.LENGTH_SHORT).show();
            }
        });
        passwordDialog.show();
    }

    /**
     * The highlight moves to the channel even when it has no address. Only the first entry of
     * getUrl is tried. Resolving runs on the worker thread, as all ForceTV calls do, and the
     * result comes back through mainHandler.
     */
    private void startPlayback(LiveChannelInfo channel) {
        playingChannel = channel;
        channelAdapter.setSelectedSeq(channel.getSeq());
        if (channel.getUrl() == null || channel.getUrl().isEmpty()) {
            Toast.makeText(this, R.string.live_player_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        String address = channel.getUrl().get(0).getUrl();
        workerHandler.post(() -> {
            String url = resolveUrl(address);
            mainHandler.post(() -> play(url));
        });
    }

    /** A p2p://host/id address goes through ForceTV to an http play URL; others play as they are. */
    private String resolveUrl(String address) {
        if (address == null || !address.startsWith(P2P_PREFIX)) {
            return address;
        }
        String rest = address.substring(P2P_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        return forceTv.getPlayUrl(rest.substring(0, slash), rest.substring(slash + 1));
    }

    private void play(String url) {
        // An address resolved after onStop waits for onStart to play it again.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.live_player_no_address, Toast.LENGTH_SHORT).show();
            return;
        }
        logger.log("live play url=" + url);
        // The player is built lazily, on the first play or the first one after releasePlayer, and
        // attached to the view; later plays only swap the media source.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
        }
        player.setMediaSource(new ProgressiveMediaSource.Factory(MyApplication.getInstance().getDataSourceFactory())
                .createMediaSource(MediaItem.fromUri(url)));
        player.prepare();
        player.play();
    }

    /** Marks or unmarks the channel as favourite and updates the favourites category at once. */
    private void toggleFavorite(LiveChannelInfo channel) {
        // AppModules.toggleFavorite decides, by channel name, whether the channel is now a
        // favourite, and the shared list is then brought in line with that answer.
        boolean added = AppModules.toggleFavorite(this, channel.getDname());
        List<LiveChannelInfo> favorites = MyApplication.liveChannelsByCate.get(FAVORITES_CATEGORY_ID);
        // The favourites list is created on the first toggle and stored in the map, so later
        // showCategory calls for that category find it.
        if (favorites == null) {
            favorites = new ArrayList<>();
            MyApplication.liveChannelsByCate.put(FAVORITES_CATEGORY_ID, favorites);
        }
        if (added) {
            favorites.add(channel);
            // Keeps favourites in numeric seq order, so every seq must parse as an int: seq 10
            // sorts after 9, where a string compare would put it before.
            Collections.sort(favorites, (o1, o2) ->
                    Integer.compare(Integer.parseInt(o1.getSeq()), Integer.parseInt(o2.getSeq())));
        } else {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked; every entry with the same name is removed.
            for (int i = favorites.size() - 1; i >= 0; i--) {
                if (channel.getDname().equals(favorites.get(i).getDname())) {
                    favorites.remove(i);
                }
            }
        }
        // Only the favourites category shows this list, so only then is the visible list
        // refreshed.
        if (currentCategory != null && currentCategory.getCateid() == FAVORITES_CATEGORY_ID) {
            channelAdapter.notifyDataSetChanged();
        }
        Toast.makeText(this, added ? R.string.live_player_favorite_added : R.string.live_player_favorite_removed,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The focused channel, else the playing one.
            int position = channelList.hasFocus() ? channelList.getSelectedItemPosition() : -1;
            LiveChannelInfo channel = position >= 0 && position < channels.size() ? channels.get(position) : playingChannel;
            // With no focused row in range and nothing playing, nothing is toggled, but the menu
            // key is still consumed.
            if (channel != null) {
                toggleFavorite(channel);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the inherited back handling.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back after onStop released the player, the channel plays again.
        if (playingChannel != null && player == null) {
            // On the first start playingChannel is null, so nothing plays until a channel is
            // chosen.
            startPlayback(playingChannel);
        }
    }

    @Override
    protected void onStop() {
        // The player is released before the superclass stops, and releasing also cancels plays
        // already posted from the worker.
        releasePlayer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After onStop the player is already null, so releasing again does nothing. Quitting the
        // worker drops resolves that have not started, and dismissing a showing dialog keeps its
        // window from outliving the activity.
        releasePlayer();
        workerThread.quit();
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        super.onDestroy();
    }

    private void releasePlayer() {
        // Clears every pending post on mainHandler, including plays queued by the worker. A
        // resolve still running can post again later, and the lifecycle check in play turns that
        // away while the activity is stopped.
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
