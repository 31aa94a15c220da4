package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aitak.model.DramaInfo;
import com.aitak.model.VideoInfo;
import com.aitak.server.StandInServer;
import com.gemini.play.FeedbackSelectDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VOD player on a two-episode series from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {

    private DramaInfo drama;
    private ArrayList<VideoInfo> videos;
    /**
     * Every activity is kept so tearDown can take it through pause, stop and destroy, which
     * releases its player.
     */
    private final List<ActivityController<VodPlayerActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.newEventBus();
        TestSupport.server();
        // The first search result of type 2 for this keyword is the series all tests use, and its
        // episode list is passed to every intent.
        drama = MyApplication.getInstance().getEngine().searchDrama(2, "cold case").get(0);
        videos = new ArrayList<>(MyApplication.getInstance().getEngine().getVideoList(drama.getDid()));
    }

    @After
    public void tearDown() {
        for (ActivityController<VodPlayerActivity> c : started) {
            c.pause().stop().destroy();
        }
    }

    private PlayerView start(int episode) {
        // The full episode list goes along, so the player can move on to the next episode by
        // itself.
        Intent intent = new Intent().putExtra("dramaInfo", drama).putExtra("videoInfo", videos.get(episode))
                .putParcelableArrayListExtra("episodes_list", videos);
        started.add(Robolectric.buildActivity(VodPlayerActivity.class, intent).setup());
        return started.get(started.size() - 1).get().findViewById(R.id.player_view);
    }

    @Test
    public void playsEachEpisodeToTheEndThenFinishes() {
        PlayerView view = start(0);
        // Episode 1 needs 1.5 s of clock to end, so the listener is on long before.
        TestSupport.waitUntil(() -> view.getPlayer() != null, 10000);
        // States are recorded from the moment the listener is attached; only the last four are
        // checked.
        List<Integer> states = new ArrayList<>();
        view.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        VodPlayerActivity activity = started.get(0).get();
        // Finishing is the signal that both episodes have ended; up to 30 s is allowed.
        TestSupport.waitUntil(activity::isFinishing, 30000);
        // Episode 1 ends, episode 2 is fetched and played to its end, then the player closes.
        assertEquals(List.of(Player.STATE_ENDED, Player.STATE_BUFFERING, Player.STATE_READY, Player.STATE_ENDED),
                states.subList(states.size() - 4, states.size()));
        assertTrue(view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()
                .endsWith("/media/v" + drama.getDid() + "_2.wav"));
    }

    @Test
    public void resumeIsOfferedFromTenSavedSeconds() {
        DramaHistory history = new DramaHistory();
        history.setDramaid(drama.getDid());
        history.setSeason(1);
        history.setNum(1);
        // Nine saved seconds is below the ten-second threshold, so no dialog appears and playback
        // starts at once.
        history.setSeek(9);
        HistoryDatabase.getInstance().save(history);
        PlayerView view = start(0);
        TestSupport.waitUntil(() -> view.getPlayer() != null, 10000);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(view.getPlayer().getPlaybackState() != Player.STATE_IDLE);
        tearDown();
        started.clear();

        // At ten seconds the resume dialog appears and the player stays idle until a choice is
        // made.
        history.setSeek(10);
        HistoryDatabase.getInstance().save(history);
        PlayerView again = start(0);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertEquals(Player.STATE_IDLE, again.getPlayer().getPlaybackState());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Task by task up to the click, so the seek is seen before the media's length is known.
        while (again.getPlayer().getPlaybackState() == Player.STATE_IDLE) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // 10 saved seconds become 10000 ms.
        assertEquals(10000, again.getPlayer().getCurrentPosition());
        tearDown();
        started.clear();

        // Another episode of the drama starts from 0, and its own episode is saved.
        HistoryDatabase.getInstance().save(history);
        PlayerView other = start(1);
        TestSupport.waitUntil(() -> other.getPlayer() != null, 10000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(other.getPlayer().getPlaybackState() != Player.STATE_IDLE);
        tearDown();
        started.clear();
        // After this player is destroyed, the drama's saved history names episode 2.
        assertEquals(2, HistoryDatabase.getInstance().findByDramaId(drama.getDid()).getNum());
    }

    @Test
    public void backAsksFirstAndANewIntentPlaysItsEpisode() {
        PlayerView view = start(0);
        VodPlayerActivity activity = started.get(0).get();
        TestSupport.waitUntil(() -> view.getPlayer() != null, 10000);
        Player first = view.getPlayer();
        // Back is delivered as a down and an up, since the screen may act on either.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // Back opens a confirmation dialog instead of finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // As the framework delivers it: paused, the new intent, resumed.
        started.get(0).pause().newIntent(new Intent().putExtra("dramaInfo", drama).putExtra("videoInfo", videos.get(1))
                .putParcelableArrayListExtra("episodes_list", videos)).resume();
        // A different Player instance with a media item shows the new intent rebuilt playback.
        TestSupport.waitUntil(() -> view.getPlayer() != first && view.getPlayer().getCurrentMediaItem() != null, 10000);
        assertTrue(view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString()
                .endsWith("/media/v" + drama.getDid() + "_2.wav"));
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * MENU opens the feedback dialog, whose list is the first child of its content. Clicking
     * position kind picks that report type, then the test idles 100 ms.
     */
    private static void report(VodPlayerActivity activity, int kind) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackSelectDialog);
        ListView kinds = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        kinds.performItemClick(null, kind, kind);
        TestSupport.idle(100);
    }

    /** The decrypted reports on this drama that the server holds. */
    private List<JSONObject> reports() {
        List<JSONObject> mine = new ArrayList<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_16_CHAR_KEY".getBytes(StandardCharsets.UTF_8), "AES"));
            for (String r : StandInServer.feedbackReports()) {
                JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(r)), StandardCharsets.UTF_8));
                if (json.getInt("programId") == drama.getDid()) {
                    mine.add(json);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return mine;
    }

    @Test
    public void reportSendsDramaAndEpisodeThenCoolsDown() throws Exception {
        // The server keeps reports from earlier tests, so the count before is taken as the base.
        int before = reports().size();
        start(1);
        VodPlayerActivity activity = started.get(0).get();
        report(activity, 1);
        assertTrue(toast().startsWith(drama.getDname() + "(" + drama.getDid() + ")"));
        TestSupport.waitUntil(() -> reports().size() > before, 10000);
        JSONObject sent = reports().get(before);
        // Position 1 in the list is sent as exceptionId "2".
        assertEquals("2", sent.getString("exceptionId"));
        assertEquals(drama.getDname(), sent.getString("programName"));
        // start(1) played the second episode, so it is sent as 2 and season 1.
        assertEquals(2, sent.getInt("episode"));
        assertEquals(1, sent.getInt("season"));

        // Within five minutes: refused with the later toast, nothing more reaches the server.
        report(activity, 0);
        assertEquals(activity.getString(R.string.toast_feedback_later), toast());
        // A second is allowed for anything sent late, and the count must still be one above the
        // base.
        TestSupport.idle(1000);
        assertEquals(before + 1, reports().size());
    }
}
