/*
 * Checks FavoriteActivity against favourites saved straight into HistoryDatabase. The grid must
 * list them all, delete must do nothing without a selection, clicks in edit mode must toggle the
 * check mark, and delete must remove only the checked items. Its click and check helpers are
 * shared with HistoryActivityTest.
 */
package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A 1280 by 720 dp screen, so every saved item gets a child view in the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class FavoriteActivityTest {

    /**
     * A child index equals the adapter position only while the grid shows from its first item,
     * which holds for these short lists.
     */
    static void click(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    static int check(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.check).getVisibility();
    }

    @Test
    public void listsSelectsAndDeletesFavorites() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        for (int d = 101; d <= 103; d++) {
            DramaFavorite f = new DramaFavorite();
            f.setDramaid(d);
            f.setDramaname("Drama " + d);
            // d % 100 gives days 1, 2 and 3 for dramas 101, 102 and 103.
            f.setDate("2024-05-0" + d % 100 + " 10:00");
            db.saveFavorite(f);
        }
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.favorite_grid);
        assertEquals(3, grid.getChildCount());

        activity.findViewById(R.id.favorite_edit_button).performClick();
        activity.findViewById(R.id.favorite_delete_button).performClick();
        assertEquals(3, db.getFavorites().size());

        // Drama 101 is clicked once, and 102 is clicked twice, checked then unchecked, so only 101
        // ends up selected.
        click(grid, 0);
        click(grid, 1);
        click(grid, 1);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, check(grid, 0));
        assertEquals(View.GONE, check(grid, 1));

        activity.findViewById(R.id.favorite_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.getFavorites().size());
        // After 101 is removed, the database's first favourite is expected to be 102, and the
        // rebuilt grid must show no check mark left over from the deleted row.
        assertEquals(102, db.getFavorites().get(0).getDramaid());
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, check(grid, 0));
    }
}
