/*
 * Drives HomeActivity end to end against StandInServer. It waits for the recommendations, reads
 * each tab's text through its fragment's view and switches tabs by clicking the navigation rows.
 * It also checks the row indicator and how it resets when a row is recycled, and sends D-pad keys
 * through the window to test focus moving between tiles and menu. A fresh EventBus keeps
 * subscribers from earlier tests out.
 */
package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aitak.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.fragment.HomeFragment;
import com.solvetia.ai.iplay.fragment.MovieFragment;
import com.solvetia.ai.iplay.fragment.NewestFragment;
import com.solvetia.ai.iplay.fragment.SeriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class HomeActivityTest {

    /**
     * Joins every TextView text in the subtree, each followed by "|". A search for name + "|"
     * therefore cannot match a longer title that only starts with name: "AB|" does not contain
     * "A|".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Uses the first fragment of the given type that the manager holds; a fragment without a view
     * yields empty text, because texts(null) returns "".
     */
    private static String tab(HomeActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return texts(f.getView());
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A remote key through the window, so focus moves as on a TV. */
    private static void press(HomeActivity activity, int keyCode) {
        // Both down and up are sent, as a real remote would send them, and the looper then runs
        // for 100 ms so focus changes settle.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
        }
        TestSupport.idle(100);
    }

    @Test
    public void tabsFillFromTheFetchedRecommendationsAndRowsSwitchTabs() {
        TestSupport.server();
        TestSupport.newEventBus();
        // windowFocusChanged(true) gives the activity window focus, so views inside it can take
        // focus as they do on a device.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
        // Waits up to 10000 ms for the fetched recommendations, then 200 ms more for the tabs to
        // bind them.
        TestSupport.waitUntil(() -> MyApplication.getInstance().getRecmdData() != null, 10000);
        TestSupport.idle(200);
        VodRecmdDataResp resp = MyApplication.getInstance().getRecmdData();
        assertTrue(tab(activity, HomeFragment.class).contains(resp.getMovies().getRecommend().get(0).getDname() + "|"));
        assertTrue(tab(activity, HomeFragment.class).contains(resp.getSeries().getRecommend().get(0).getDname() + "|"));
        assertTrue(tab(activity, MovieFragment.class).contains(resp.getMovies().getHottest().get(0).getDname() + "|"));

        ListView nav = activity.findViewById(R.id.home_navigation_list);
        // There are four navigation rows, one per tab; row 3 is the newest tab.
        assertEquals(4, nav.getCount());
        nav.performItemClick(nav.getAdapter().getView(3, null, nav), 3, 3);
        TestSupport.idle(200);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.home_view_pager)).getCurrentItem());
        // The newest tab, created after the post, still gets the sticky recommendations.
        assertTrue(tab(activity, NewestFragment.class).contains(resp.getSeries().getNewest().get(0).getDname() + "|"));
        // A new row built for the current position must show the indicator and the newest-tab
        // title.
        View row = nav.getAdapter().getView(3, null, nav);
        assertEquals(View.VISIBLE, row.findViewById(R.id.indicator).getVisibility());
        assertTrue(texts(row).contains(activity.getString(R.string.tab_title_newest)));
        // Recycled for another row, it loses the indicator.
        nav.getAdapter().getView(2, row, nav);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.indicator).getVisibility());

        // Every tab again, back to earlier ones: pages the pager let go come back.
        ViewPager pager = activity.findViewById(R.id.home_view_pager);
        // The order jumps both forward and back and ends on tab 0, the state that the key checks
        // below start from.
        for (int position : new int[] {0, 2, 1, 3, 2, 0}) {
            nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
            TestSupport.idle(100);
            assertEquals(position, pager.getCurrentItem());
        }
        assertTrue(tab(activity, SeriesFragment.class).contains(resp.getSeries().getHottest().get(0).getDname() + "|"));

        // LEFT from a tile back into the menu keeps the tab that is showing.
        activity.findViewById(R.id.fragment_home_favorite_button).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(nav.hasFocus());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, nav.getSelectedItemPosition());
        // DOWN in the menu still changes the tab.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, pager.getCurrentItem());
    }
}
