package com.solvetia.ai.iplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.aitak.jni.VideoEngine;
import com.aitak.model.DramaInfo;
import com.aitak.model.VodCateInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing a category and searching: the lists come from the engine, a chosen drama opens. */
@RunWith(RobolectricTestRunner.class)
public class VodBrowseTest {

    private VideoEngine engine;

    @Before
    public void setUp() {
        TestSupport.newEventBus();
        TestSupport.server();
        engine = MyApplication.getInstance().getEngine();
    }

    /**
     * Each name is followed by a comma, so an empty list gives "" and two lists compare equal only
     * with the same names in the same order.
     */
    private static String names(List<DramaInfo> dramas) {
        StringBuilder sb = new StringBuilder();
        for (DramaInfo d : dramas) {
            sb.append(d.getDname()).append(',');
        }
        return sb.toString();
    }

    /**
     * The adapter is read item by item, since what counts is what the view would show.
     */
    private static String shown(AbsListView view) {
        List<DramaInfo> dramas = new ArrayList<>();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            dramas.add((DramaInfo) adapter.getItem(i));
        }
        return names(dramas);
    }

    @Test
    public void categoryListsItsTypeAndTheChosenCategorysDramas() {
        List<VodCateInfo> movieCates = new ArrayList<>();
        // Only type 1 categories are kept, and these should be the ones the Movies screen lists.
        for (VodCateInfo cate : engine.getVodCateList(0).getData()) {
            if (cate.getType() == 1) movieCates.add(cate);
        }
        String first = names(engine.getDramaList(1, movieCates.get(0).getCateid()));
        String second = names(engine.getDramaList(1, movieCates.get(1).getCateid()));
        // No cached categories: the activity asks the engine itself.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("title", "Movies").putExtra("videoType", 1)).setup().get();
        AbsListView cates = activity.findViewById(R.id.category_list);
        AbsListView grid = activity.findViewById(R.id.category_drama_grid);
        // The first category is loaded without a click, so the grid should show its dramas.
        TestSupport.waitUntil(() -> shown(grid).equals(first), 10000);
        assertEquals(movieCates.size(), cates.getCount());
        for (int i = 0; i < cates.getCount(); i++) {
            assertEquals(1, ((VodCateInfo) cates.getItemAtPosition(i)).getType());
        }

        // Position 1 selects the second type 1 category.
        cates.performItemClick(null, 1, 1);
        TestSupport.waitUntil(() -> shown(grid).equals(second), 10000);
        grid.performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The player receives the clicked drama as a parcelable; its did must match the grid item.
        assertEquals(((DramaInfo) grid.getItemAtPosition(0)).getDid(),
                ((DramaInfo) started.getParcelableExtra("dramaInfo")).getDid());
    }

    @Test
    public void searchListsMatchesAndNothingForAnUnknownKeyword() {
        String keyword = "road";
        String expected = names(engine.searchDrama(0, keyword));
        // A comma means at least one match, so the check below cannot pass on two empty lists.
        assertTrue(expected.contains(","));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("videoType", 0)).setup().get();
        EditText edit = activity.findViewById(R.id.search_keyword);
        AbsListView grid = activity.findViewById(R.id.search_drama_grid);
        edit.setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
        TestSupport.waitUntil(() -> shown(grid).equals(expected), 10000);

        edit.setText("no such title");
        // The keyboard's search action must run the same search as the button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> grid.getCount() == 0, 10000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());
    }
}
