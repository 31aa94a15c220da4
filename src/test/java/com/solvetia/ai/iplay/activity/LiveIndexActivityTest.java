package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.aitak.jni.ErrorMessages;
import com.aitak.model.UserInfo;
import com.aitak.model.VodCateInfo;
import com.aitak.server.StandInServer;
import com.forcetech.android.ForceTV;
import com.gemini.play.MGplayer;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.AppModules;

import ev.player.MyPhonePlayerActivity;
import ev.player.dialog.ErrorDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveIndexActivityTest {

    @Before
    public void setUp() {
        // The live lists are statics: a test must not see an earlier one's channels.
        MyApplication.getInstance().prepare();
        // Favourites are also static, and a previous test's names would otherwise add channels to
        // category 1001.
        AppModules.favoriteNames = new ArrayList<>();
    }

    /** Runs the loading screen against the stand-in server until it opens the next screen. */
    public static Intent load(ActivityController<LiveIndexActivity> controller) {
        TestSupport.server();
        Activity activity = controller.setup().get();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsChannelsThenOpensPlayerOrHome() {
        // Setting an impossible port first proves that the value checked after destroy comes from
        // the leave path and is not a leftover.
        ForceTV.port = -1;
        ActivityController<LiveIndexActivity> controller = Robolectric.buildActivity(LiveIndexActivity.class);
        Intent next = load(controller);
        assertEquals(MyPhonePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Leaving normally hands the TV core's port to ForceTV.
        controller.pause().stop().destroy();
        assertEquals(MGplayer.port(), ForceTV.port);
        assertEquals(6, MyApplication.liveChannels.size());
        List<String> vodNames = new ArrayList<>();
        for (VodCateInfo cate : MyApplication.getInstance().getVodCategories()) {
            vodNames.add(cate.getCatename());
        }
        assertEquals(Arrays.asList("Action", "Comedy", "Drama Series", "Crime Series", "Cartoons"), vodNames);

        // Second round: prepare() clears the statics, and a user with svctype 1 makes the screen
        // open HomeActivity instead of the player. Six channels again means the list was rebuilt,
        // not appended to.
        MyApplication.getInstance().prepare();
        UserInfo user = new UserInfo();
        user.setSvctype(1);
        MyApplication.getInstance().setUserInfo(user);
        next = load(Robolectric.buildActivity(LiveIndexActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, MyApplication.liveChannels.size());
    }

    @Test
    public void initChannelDataBuildsCategories() {
        // "Missing" names no channel, so it must be skipped without error.
        AppModules.favoriteNames = Arrays.asList("World News", "Arena", "Missing");
        load(Robolectric.buildActivity(LiveIndexActivity.class));

        // Names sort by first letter only (Arena 1, Ball Sports 2, business Today 3, City News 4,
        // Late Night 5, World News 6); each category's list by that seq.
        assertEquals(Arrays.asList("business Today", "City News", "World News"),
                names(MyApplication.liveChannelsByCate.get(11)));
        assertEquals(Arrays.asList("Arena", "Ball Sports"), names(MyApplication.liveChannelsByCate.get(12)));
        // Favourites: matched by name, ordered by seq, unknown names ignored.
        assertEquals(Arrays.asList("Arena", "World News"), names(MyApplication.liveChannelsByCate.get(1001)));
        // Playback: one copy per pbid (7 twice, 9), classify id 1002; the originals keep theirs.
        List<LiveChannelInfo> playback = MyApplication.liveChannelsByCate.get(1002);
        // A set is used, so two entries with the same pbid would collapse; the size check below
        // catches that.
        HashSet<Integer> pbids = new HashSet<>();
        for (LiveChannelInfo c : playback) {
            assertEquals(1002, c.getClassifyId());
            pbids.add(c.getPbid());
        }
        assertEquals(2, playback.size());
        assertEquals(new HashSet<>(Arrays.asList(7, 9)), pbids);
        // The first channel of category 12 still reports 12, which shows the playback entries are
        // separate objects.
        assertEquals(12, MyApplication.liveChannelsByCate.get(12).get(0).getClassifyId());
        // The locked category maps its channels' seq to its password.
        assertEquals(Collections.singletonMap("5", "1234"), MyApplication.channelPasswords);
        // Categories by seq, the empty (locked) one dropped; the player starts at the third.
        List<Integer> ids = new ArrayList<>();
        for (LiveCateInfo cate : MyApplication.liveCategories) {
            ids.add(cate.getCateid());
        }
        // The two synthetic categories 1001 and 1002 lead, then the real ones in seq order; 14 is
        // missing because it became empty.
        assertEquals(Arrays.asList(1001, 1002, 11, 12, 13), ids);
        assertNull(MyApplication.liveChannelsByCate.get(14));
        assertEquals(11, MyApplication.startCategoryId);
    }

    @Test
    public void emptyListShows303AndErrorCodeShowsDialog() throws Exception {
        // A fresh server and event bus are needed before feed(), because the activity's onCreate
        // issues its request at once.
        TestSupport.server();
        TestSupport.newEventBus();
        LiveIndexActivity activity = feed(null);
        TextView status = activity.findViewById(R.id.status_text);
        String msg303 = ErrorMessages.getMessage(activity, 303);
        // Three replies that each lack channels: empty text, ret_code 0 without data, and data
        // with no categories. Each must end at message 303.
        for (String json : new String[]{"", "{\"ret_code\":\"0\"}",
                "{\"ret_code\":\"0\",\"data\":{\"cate_info\":[],\"tv_info\":[{\"id\":\"a\",\"dname\":\"A\"}]}}"}) {
            // The status is cleared each time, so the assertion proves this input set the text
            // rather than an earlier one.
            status.setText("");
            loadChannelList(activity, json);
            TestSupport.idle(200);
            assertEquals(json, msg303, status.getText().toString());
        }
        // None of these cases may move on to another screen or open a dialog.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        // A code without a case only shows its message; a listed one also opens the error dialog.
        loadChannelList(activity, "{\"ret_code\":\"999\"}");
        TestSupport.idle(100);
        // Code 999 only changes the status text; code 10 below additionally opens an ErrorDialog.
        assertEquals(ErrorMessages.getMessage(activity, 999), status.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        loadChannelList(activity, "{\"ret_code\":\"10\"}");
        TestSupport.idle(100);
        assertEquals(ErrorMessages.getMessage(activity, 10), status.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorDialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The account typed into the dialog is tried through the engine; the licence stand-in
        // refuses it, so its message and the dialog show again.
        dialog.<TextView>findViewById(R.id.dialog_account_name).setText("carol");
        dialog.findViewById(R.id.dialog_account_ok).performClick();
        String refused = ErrorMessages.getMessage(activity, StandInServer.LOGIN_REFUSED);
        TestSupport.waitUntil(() -> refused.equals(status.getText().toString()), 20000);
        // The typed name reaches the server as the login query.
        assertTrue(StandInServer.requests().contains("/api/login?user=carol"));
        assertTrue(dialog.isShowing());
    }

    /**
     * Creates the screen and hands loadChannelList the given text in place of the server's
     * answer to onCreate's request (that answer is dropped before the main looper runs).
     */
    private static LiveIndexActivity feed(String json) throws Exception {
        // Only create() runs, so the activity is not resumed; onCreate's request is still sent.
        LiveIndexActivity activity = Robolectric.buildActivity(LiveIndexActivity.class).create().get();
        Field field = LiveIndexActivity.class.getDeclaredField("uiHandler");
        field.setAccessible(true);
        Handler ui = (Handler) field.get(activity);
        // The answer comes from another thread, so the test sleeps in 10 ms steps against a 20 s
        // wall-clock limit until message 1001 is queued.
        long end = System.currentTimeMillis() + 20000;
        while (!ui.hasMessages(1001)) {
            assertTrue("no channel list answer", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Both 1000 and 1001 are removed before the main looper can deliver them, so only the JSON
        // passed next reaches loadChannelList.
        ui.removeMessages(1000);
        ui.removeMessages(1001);
        loadChannelList(activity, json);
        return activity;
    }

    private static void loadChannelList(LiveIndexActivity activity, String json) throws Exception {
        // The method is looked up with an Object parameter, so a null or String argument both fit.
        // An exception thrown inside arrives wrapped in InvocationTargetException.
        Method method = LiveIndexActivity.class.getDeclaredMethod("loadChannelList", Object.class);
        method.setAccessible(true);
        method.invoke(activity, json);
    }

    private static List<String> names(List<LiveChannelInfo> channels) {
        // A missing category fails here with a plain assertion instead of a NullPointerException
        // in the loop.
        assertNotNull(channels);
        List<String> names = new ArrayList<>();
        for (LiveChannelInfo c : channels) {
            names.add(c.getDname());
        }
        return names;
    }
}
