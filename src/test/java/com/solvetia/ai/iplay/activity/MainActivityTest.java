package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.aitak.jni.EngineConfig;
import com.aitak.jni.ErrorMessages;
import com.aitak.model.UserInfo;
import com.aitak.server.StandInServer;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.service.IPlayService;
import com.solvetia.ai.iplay.util.PrefsHelper;

import ev.player.dialog.ErrorDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen: start, connect, log in, enter and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // A new bus keeps subscribers registered by an earlier test's activities from receiving
        // this test's events.
        TestSupport.newEventBus();
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any activity is built, so the screen's wifi and
        // storage calls run on the permitted path.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.server();
        TestSupport.forgetFileProviderRoots();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    /**
     * The expected text is resolved from the activity's resources. The check polls for up to 20 s
     * because the login answer arrives asynchronously.
     */
    private void awaitRefusal(MainActivity activity) {
        String refused = ErrorMessages.getMessage(activity, StandInServer.LOGIN_REFUSED);
        TestSupport.waitUntil(() -> refused.equals(status(activity)), 20000);
    }

    @Test
    public void startConnectsAndTheLicenceServerRefuses() {
        MainActivity activity = start();
        awaitRefusal(activity);
        TextView device = activity.findViewById(R.id.device_info);
        // The device line must be filled before or during the login attempt.
        assertTrue(device.getText().length() > 0);
        // IPlayService is started as part of connecting.
        assertEquals(IPlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the server reachable, the chosen host is one of the configured domains rather than
        // a spare address.
        assertTrue(Arrays.asList(EngineConfig.domains).contains(EngineConfig.host));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no saved account, the login is tried as user "default".
        assertTrue(StandInServer.requests().contains("/api/login?user=default"));
    }

    @Test
    public void typedAccountIsTriedAndASavedOneIsTriedAtTheNextStart() {
        MainActivity activity = start();
        awaitRefusal(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fields are found depth-first in the dialog's decor view: the first is taken as the
        // account and the second as the password.
        EditText[] fields = editTexts(dialog.getWindow().getDecorView());
        fields[0].setText("alice");
        fields[1].setText("secret");
        ((TextView) activity.findViewById(R.id.status_text)).setText("");
        clickOk(dialog.getWindow().getDecorView());
        awaitRefusal(activity);
        assertTrue(StandInServer.requests().contains("/api/login?user=alice"));
        // A refused account is not stored; the preference stays empty.
        assertEquals("", new PrefsHelper(app).getString("user_account"));

        // Both saved values are present before the next start, so that start logs in with them
        // instead of the default.
        new PrefsHelper(app).putString("user_account", "bob");
        new PrefsHelper(app).putString("user_pwd", "pw");
        awaitRefusal(start());
        assertTrue(StandInServer.requests().contains("/api/login?user=bob"));
    }

    @Test
    public void noNetworkWaitsForTheNetworkThenGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later in the test.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast makes receivers already registered see the loss, not only code that
        // queries the manager.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity activity = start();
        TestSupport.idle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonetwork_text).getVisibility());
        assertEquals(R.drawable.icon_warn,
                shadowOf(activity.findViewById(R.id.status_icon).getBackground()).getCreatedFromResId());
        // While offline, the screen shows the warning and does not start the service.
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network and broadcasting again lets the screen continue on to the login
        // and its refusal.
        awaitRefusal(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonetwork_text).getVisibility());
    }

    @Test
    public void serverDownTriesEveryAddressAndEndsAt101() {
        // With the server stopped, every domain and then every spare IP fails. The wait is 60 s,
        // and the host left in EngineConfig is a spare IP.
        StandInServer.stop();
        try {
            MainActivity activity = start();
            String unreachable = ErrorMessages.getMessage(activity, 101);
            TestSupport.waitUntil(() -> unreachable.equals(status(activity)), 60000);
            assertTrue(Arrays.asList(EngineConfig.spareIps).contains(EngineConfig.host));
        } finally {
            // The restart is in finally, so later tests have a server even if this one fails.
            TestSupport.server();
        }
    }

    @Test
    public void code224ShowsTheCheckVersionButtonThatAsksTheServiceAtOnce() throws Exception {
        // The service is created and started first, so the check-version click has a running
        // service to ask.
        Robolectric.buildService(IPlayService.class).create().startCommand(0, 1);
        MainActivity activity = start();
        awaitRefusal(activity);
        // Code 224 is injected directly on the screen's handler rather than produced by the
        // server.
        handler(activity).sendEmptyMessage(224);
        TestSupport.idle(50);
        View button = activity.findViewById(R.id.checkversion);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(ErrorMessages.getMessage(activity, 224), status(activity));
        button.performClick();
        TestSupport.waitUntil(() -> StandInServer.requests().stream()
                .anyMatch(r -> r.startsWith("/bosscms/market/applist")), 10000);
        // the newer apk's install ends the check here, not in a later test
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }, 15000);
    }

    @Test
    public void enteringShowsTheExpiryDialogForThreeDaysOrLessAndOpensTheChannels() {
        MainActivity activity = start();
        awaitRefusal(activity);
        // Two days left is within the three-day limit, so the expiry dialog opens and holds back
        // the channel screen.
        enter(activity, 2, 1);
        android.app.AlertDialog expire = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expire.isShowing());
        assertEquals(activity.getString(R.string.expire_tip), shadowOf(expire).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only dismissing the dialog lets LiveIndexActivity start.
        expire.dismiss();
        TestSupport.idle(50);
        assertEquals(LiveIndexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MainActivity later = start();
        // Thirty days skips the dialog and opens the channels at once.
        enter(later, 30, 1);
        assertEquals(LiveIndexActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        MainActivity typeFour = start();
        enter(typeFour, 30, 4);
        // Service type 4 does not open LiveIndexActivity.
        assertNull(shadowOf(typeFour).getNextStartedActivity());
    }

    @Test
    public void wifiTurnedOnFor107StaysOnWhenTheChannelsOpen() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi is off first, so its being on after code 107 shows the screen turned it on.
        wifi.setWifiEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitRefusal(controller.get());
        handler(controller.get()).sendEmptyMessage(107);
        TestSupport.idle(50);
        assertTrue(wifi.isWifiEnabled());
        enter(controller.get(), 30, 1);
        assertTrue(controller.get().isFinishing());
        // Pausing and stopping the finishing splash must not turn wifi back off.
        controller.pause().stop();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void backQuitsEveryScreenAndTheService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The service is created so its shadow can report whether it stopped itself.
        IPlayService service = Robolectric.buildService(IPlayService.class).create().get();
        controller.get().onBackPressed();
        TestSupport.idle(50);
        assertTrue(controller.get().isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void afterEnteringTheHomeKeyOrLockQuitsButRecentAppsAndAssistDoNot() {
        // The home state is entered before the screen starts, so the close-system-dialogs receiver
        // acts.
        MyApplication.getInstance().enterHome();
        MainActivity activity = start();
        // The reasons recentapps and assist must leave the screen running.
        for (String reason : new String[]{"recentapps", "assist"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            TestSupport.idle(50);
            assertTrue(!activity.isFinishing());
        }
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.idle(50);
        assertTrue(activity.isFinishing());
        // A new activity is needed for the lock case, because the first one is already finishing.
        MainActivity locked = start();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        TestSupport.idle(50);
        assertTrue(locked.isFinishing());
    }

    /**
     * Posts the user as the login result, then starts live via the application, and idles 100 ms
     * for the screen to react.
     */
    private static void enter(MainActivity activity, int days, int svctype) {
        UserInfo user = new UserInfo();
        user.setUsername("viewer");
        user.setVdays(days);
        user.setSvctype(svctype);
        org.greenrobot.eventbus.EventBus.getDefault().post(user);
        MyApplication.getInstance().startLive();
        TestSupport.idle(100);
    }

    private static Handler handler(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("uiHandler");
        field.setAccessible(true);
        return (Handler) field.get(activity);
    }

    /**
     * Collected in depth-first tree order, so the indexes used by callers follow the dialog
     * layout.
     */
    private static EditText[] editTexts(View root) {
        java.util.List<EditText> found = new java.util.ArrayList<>();
        collect(root, EditText.class, found);
        return found.toArray(new EditText[0]);
    }

    /**
     * The first Button in tree order is clicked as the dialog's confirm button.
     */
    private static void clickOk(View root) {
        java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
        collect(root, android.widget.Button.class, buttons);
        buttons.get(0).performClick();
    }

    /**
     * The root itself is checked before its children, so a matching root view is included.
     */
    private static <T extends View> void collect(View view, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
