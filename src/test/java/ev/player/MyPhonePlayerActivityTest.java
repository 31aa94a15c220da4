/*
 * Robolectric tests for the phone live player: choosing and playing channels, password-locked
 * channels, and favourites that make up category 1001. Each test first runs LiveIndexActivity
 * through LiveIndexActivityTest.load to fill the channel data, then builds MyPhonePlayerActivity
 * from the intent that load returns, so the player sees the same static MyApplication and
 * AppModules state. Playback is checked by reading the private player field by reflection and
 * polling its current media URI with TestSupport.waitUntil, because playback starts
 * asynchronously. setUp resets the application and empties AppModules.favoriteNames so one test's
 * favourites do not leak into the next.
 */
package ev.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.activity.LiveIndexActivity;
import com.solvetia.ai.iplay.activity.LiveIndexActivityTest;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.AppModules;
import com.solvetia.ai.iplay.util.PrefsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPhonePlayerActivityTest {

    @Before
    public void setUp() {
        MyApplication.getInstance().prepare();
        // favoriteNames is static and outlives each test; a fresh empty list keeps earlier
        // favourites out of category 1001.
        AppModules.favoriteNames = new ArrayList<>();
    }

    /** Loads the channels through LiveIndexActivity, then opens the player it starts. */
    private static ActivityController<MyPhonePlayerActivity> open() {
        // setup takes the player through create, start and resume to a visible activity, so its
        // lists are filled before the test clicks on them.
        return Robolectric.buildActivity(MyPhonePlayerActivity.class,
                LiveIndexActivityTest.load(Robolectric.buildActivity(LiveIndexActivity.class))).setup();
    }

    @Test
    public void choosingChannelsPlaysAndMarksThem() {
        ActivityController<MyPhonePlayerActivity> controller = open();
        MyPhonePlayerActivity activity = controller.get();
        ListView categories = activity.findViewById(R.id.live_player_categories);
        ListView channels = activity.findViewById(R.id.live_player_channels);
        // Starts at startCategoryId's category (News) among 1001, 1002, News, Sports, Adult.
        assertEquals(5, categories.getCount());
        // Checked position 2 is News, whose three channels fill the channel list.
        assertEquals(2, categories.getCheckedItemPosition());
        assertEquals(3, channels.getCount());

        // A p2p address plays through ForceTV's http URL; the row is marked (red, no number).
        channels.performItemClick(null, 0, 0);
        // Waits up to ten seconds for the player to take the http URL of row 0's p2p address, then
        // up to thirty for playback to reach STATE_ENDED before the row marks are read.
        TestSupport.waitUntil(() -> "http://media.example/media/live6.wav".equals(playingUri(activity)), 10000);
        SimpleExoPlayer player = field(activity, "player");
        TestSupport.waitUntil(() -> player.getPlaybackState() == Player.STATE_ENDED, 30000);
        // Row 0, now played, shows no number, while row 1, not played, still shows its number 4.
        assertEquals("", seqText(channels, 0));
        assertEquals("4", seqText(channels, 1));

        // An http address plays as it is.
        categories.performItemClick(null, 3, 0);
        assertEquals("Ball Sports", ((LiveChannelInfo) channels.getItemAtPosition(1)).getDname());
        channels.performItemClick(null, 1, 0);
        TestSupport.waitUntil(() -> "http://media.example/media/live3.wav".equals(playingUri(activity)), 10000);
        assertEquals("", seqText(channels, 1));

        // Back finishes the activity; taking it through pause, stop and destroy must release the
        // player and leave the field null.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(field(activity, "player"));
    }

    @Test
    public void lockedChannelPlaysOnlyWithItsPassword() {
        MyPhonePlayerActivity activity = open().get();
        ListView channels = activity.findViewById(R.id.live_player_channels);
        // Category 4 is Adult, whose row 0 opens the password dialog instead of playing.
        activity.<ListView>findViewById(R.id.live_player_categories).performItemClick(null, 4, 0);

        channels.performItemClick(null, 0, 0);
        // A wrong password closes the dialog, shows the wrong-password toast and plays nothing;
        // idle(300) gives any late start time to appear before the null check.
        typePassword("0000");
        assertEquals(activity.getString(R.string.live_player_wrong_password), ShadowToast.getTextOfLatestToast());
        TestSupport.idle(300);
        assertNull(playingUri(activity));

        channels.performItemClick(null, 0, 0);
        // The right password, 1234, starts that channel's URL.
        typePassword("1234");
        TestSupport.waitUntil(() -> "http://media.example/media/live5.wav".equals(playingUri(activity)), 10000);
    }

    @Test
    public void favouriteIsKeptAndMakesUpCategory1001() {
        MyPhonePlayerActivity activity = open().get();
        ListView categories = activity.findViewById(R.id.live_player_categories);
        ListView channels = activity.findViewById(R.id.live_player_channels);
        // Calls the long-click listener directly: a long press on row 1 of News (City News) adds
        // it to favoriteNames and stores the names in prefs under favorite_names.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 1, 0);
        assertEquals(Collections.singletonList("City News"), AppModules.favoriteNames);
        assertEquals(Collections.singleton("City News"), prefs().getStringSet("favorite_names"));
        // Shown at once in the favourites category.
        categories.performItemClick(null, 0, 0);
        assertEquals(1, channels.getCount());
        assertEquals("City News", ((LiveChannelInfo) channels.getItemAtPosition(0)).getDname());

        // The next start reads the names back and the loading screen builds 1001 from them.
        MyApplication.getInstance().prepare();
        AppModules.favoriteNames = new ArrayList<>();
        // load reads favorite_names back from prefs into the emptied list before the loading
        // screen runs again.
        AppModules.load(MyApplication.getInstance());
        MyPhonePlayerActivity again = open().get();
        assertEquals("City News", MyApplication.liveChannelsByCate.get(1001).get(0).getDname());

        // The menu key unmarks the playing channel.
        channels = again.findViewById(R.id.live_player_channels);
        again.<ListView>findViewById(R.id.live_player_categories).performItemClick(null, 0, 0);
        channels.performItemClick(null, 0, 0);
        // onKeyDown is called directly; City News is already a favourite, so MENU removes it from
        // the list and from prefs, and the shown 1001 list drops to 0 rows.
        again.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(AppModules.favoriteNames.isEmpty());
        assertTrue(prefs().getStringSet("favorite_names").isEmpty());
        assertEquals(0, channels.getCount());

        // Focus in the category list: MENU takes the playing channel, not the shown list's row 0.
        ListView againCategories = again.findViewById(R.id.live_player_categories);
        againCategories.requestFocus();
        // Sports is now shown, but City News from 1001 is still playing, so MENU puts City News
        // back in the favourites.
        againCategories.performItemClick(null, 3, 0);
        again.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(Collections.singletonList("City News"), AppModules.favoriteNames);
    }

    /** Idles the main looper with the clock moving on: the player's threads wait on that clock. */
    private static PrefsHelper prefs() {
        // Builds a new PrefsHelper on the application each time; the tests read favorite_names
        // through it to check what the activity stored.
        return new PrefsHelper(MyApplication.getInstance());
    }

    private static void typePassword(String text) {
        // Takes the newest dialog, which must be the password prompt opened by the last click,
        // fills it and presses OK; the dialog must close whether or not the password is right.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.<EditText>findViewById(R.id.live_player_password_edit).setText(text);
        dialog.findViewById(R.id.live_player_password_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String seqText(ListView list, int position) {
        // Builds a fresh row view from the adapter, so the text reflects the adapter's current
        // data rather than a view already on screen.
        TextView seq = list.getAdapter().getView(position, null, list).findViewById(R.id.seq);
        return seq.getText().toString();
    }

    private static String playingUri(MyPhonePlayerActivity activity) {
        SimpleExoPlayer player = field(activity, "player");
        // null when there is no player yet or no media item is set; otherwise the URI of the item
        // in play.
        return player == null || player.getCurrentMediaItem() == null ? null
                : player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) {
        try {
            // getDeclaredField looks only at the target's own class, so the field must be declared
            // in MyPhonePlayerActivity itself; a missing field fails the test as an
            // AssertionError.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
