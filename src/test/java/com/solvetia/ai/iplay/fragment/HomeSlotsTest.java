/*
 * Drives HomeFragment inside a Robolectric FragmentActivity and reads its six slots to check how
 * the recommended, newest and hottest dramas from MyApplication's recommendation data fill them.
 * Data reaches the fragment two ways: already cached when it builds its view, or set later and
 * redrawn by an EventBus subscriber on the live view. The test covers both, with a fresh bus from
 * TestSupport. Between the two it detaches and reattaches every tab so their views are rebuilt,
 * and the second fill must land on the rebuilt home view.
 */
package com.solvetia.ai.iplay.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.aitak.model.DramaInfo;
import com.aitak.model.VodRecmdDataResp;
import com.aitak.model.VodRecmdTypeResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's slot rules with short lists (topped up below three), and the tabs' recreated views. */
@RunWith(RobolectricTestRunner.class)
public class HomeSlotsTest {

    /**
     * Dramas get ids from 1 upward in argument order, and the slots show only the names.
     */
    private static List<DramaInfo> list(String... names) {
        DramaInfo[] dramas = new DramaInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            dramas[i] = new DramaInfo();
            dramas[i].setDid(i + 1);
            dramas[i].setDname(names[i]);
        }
        return asList(dramas);
    }

    /**
     * Any of the three lists may be null or empty, as the second fill passes.
     */
    private static VodRecmdTypeResp type(List<DramaInfo> recommend, List<DramaInfo> newest, List<DramaInfo> hottest) {
        VodRecmdTypeResp type = new VodRecmdTypeResp();
        type.setRecommend(recommend);
        type.setNewest(newest);
        type.setHottest(hottest);
        return type;
    }

    private static VodRecmdDataResp resp(VodRecmdTypeResp movies, VodRecmdTypeResp series) {
        VodRecmdDataResp resp = new VodRecmdDataResp();
        resp.setMovies(movies);
        resp.setSeries(series);
        return resp;
    }

    /** The titles the slots show, in slot order (the home layout's big slot first). */
    private static String shown(View root) {
        // The category button is the big slot, then slots 1 to 5; the expected strings show movies
        // in the first three and series in the last three.
        int[] ids = {R.id.fragment_home_category_button, R.id.fragment_home_slot_1, R.id.fragment_home_slot_2,
                R.id.fragment_home_slot_3, R.id.fragment_home_slot_4, R.id.fragment_home_slot_5};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The title is each slot's second child, at index 1.
            sb.append(((TextView) ((ViewGroup) root.findViewById(id)).getChildAt(1)).getText()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void shortListsAreToppedUpByEachTabThreshold() {
        TestSupport.newEventBus();
        // Cached before the tab exists: drawn by prepareData. One recommended movie takes the
        // newest (hottest skipped); two recommended series take the newest into slot 5.
        MyApplication.getInstance().setRecmdData(resp(
                type(list("M1"), list("N1", "N2", "N3"), list("H1")),
                type(list("S1", "S2"), list("SN"), list("SH"))));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Movies give M1, then newest N1 and N2; series give S1, S2, then SN.
        assertEquals("M1,N1,N2,S1,S2,SN,", shown(home.getView()));

        // Every tab's view can be made again, as a pager does when it lets a page go.
        for (Fragment tab : new Fragment[] {home, new MovieFragment(), new SeriesFragment(), new NewestFragment()}) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // HomeFragment is already added; the other tabs are added first so that detach has a
            // view to drop.
            if (!tab.isAdded()) {
                fm.beginTransaction().add(android.R.id.content, tab).commitNow();
            }
            // Detaching drops the fragment's view and attaching creates a new one.
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();
        }

        // Posted later: drawn by the subscriber on the new view. Movies with hottest only fill two
        // slots (slot 2 keeps N2); one newest series is topped up with the hottest and reaches slot 5.
        MyApplication.getInstance().setRecmdData(resp(
                type(null, null, list("H1", "H2")),
                type(list(), list("SN"), list("SH1", "SH2"))));
        // H1 and H2 fill the first two movie slots while the third still shows N2 from the earlier
        // fill, so slots left unfilled keep their old text.
        assertEquals("H1,H2,N2,SN,SH1,SH2,", shown(home.getView()));
    }
}
