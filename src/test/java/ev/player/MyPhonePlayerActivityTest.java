package ev.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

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
        AppModules.favoriteNames = new ArrayList<>();
    }

    /** Loads the channels through LiveIndexActivity, then opens the player it starts. */
    private static ActivityController<MyPhonePlayerActivity> open() {
        return Robolectric.buildActivity(MyPhonePlayerActivity.class,
                LiveIndexActivityTest.load(Robolectric.buildActivity(LiveIndexActivity.class))).setup();
    }

    @Test
    public void choosingChannelsPlaysAndMarksThem() throws Exception {
        ActivityController<MyPhonePlayerActivity> controller = open();
        MyPhonePlayerActivity activity = controller.get();
        ListView categories = activity.findViewById(R.id.live_player_categories);
        ListView channels = activity.findViewById(R.id.live_player_channels);
        // TODO: server data
    }

    private static String playingUri(MyPhonePlayerActivity activity) {
        SimpleExoPlayer player = field(activity, "player");
        return player == null || player.getCurrentMediaItem() == null ? null
                : player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
