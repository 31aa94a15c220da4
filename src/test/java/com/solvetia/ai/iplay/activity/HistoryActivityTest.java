/*
 * Checks HistoryActivity with three histories saved straight into HistoryDatabase. They must
 * appear newest first. A click outside edit mode must start the saved episode through
 * StandInServer. In edit mode, a selection followed by delete must remove just that drama from
 * both the grid and the database.
 */
package com.solvetia.ai.iplay.activity;

import static com.solvetia.ai.iplay.activity.FavoriteActivityTest.check;
import static com.solvetia.ai.iplay.activity.FavoriteActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.aitak.model.DramaInfo;
import com.aitak.model.VideoInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class HistoryActivityTest {

    @Test
    public void listsNewestFirstOpensSelectsAndDeletes() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        for (int d = 201; d <= 203; d++) {
            DramaHistory h = new DramaHistory();
            h.setDramaid(d);
            h.setDramaname("Drama " + d);
            h.setVideotype(2);
            h.setSeason(1);
            // Episode 2 is the value the opened video is later expected to carry.
            h.setNum(2);
            // 5 - d % 200 gives drama 201 day 4, 202 day 3 and 203 day 2.
            h.setDate("2024-05-0" + (5 - d % 200) + " 10:00"); // 201 newest
            db.save(h);
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.history_grid);
        assertEquals(3, grid.getChildCount());
        assertEquals(201, ((DramaHistory) grid.getItemAtPosition(0)).getDramaid());

        // Outside edit mode a click opens the drama on the episode last watched.
        TestSupport.server();
        click(grid, 0);
        // The click's result arrives asynchronously, so the test polls for up to 10000 ms until an
        // activity start is recorded.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(201, ((DramaInfo) started.getParcelableExtra("dramaInfo")).getDid());
        assertEquals(2, ((VideoInfo) started.getParcelableExtra("videoInfo")).getEpisode());

        activity.findViewById(R.id.history_edit_button).performClick();
        // In edit mode the same kind of click selects instead of opening; row 1 holds drama 202.
        click(grid, 1);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, check(grid, 1));

        activity.findViewById(R.id.history_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        // Deleting 202 must remove it from the database as well, leaving 201 and 203.
        assertNull(db.findByDramaId(202));
        assertEquals(2, db.getHistories().size());
    }
}
