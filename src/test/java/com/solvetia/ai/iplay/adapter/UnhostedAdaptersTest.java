/*
 * Checks, under Robolectric, the rows that several list adapters build: their text, their
 * highlight colour (soft orange or white), their selection state and their background drawable.
 * Each test hands an adapter to the shared ListView through rows(). That helper measures and lays
 * out the list so the adapter's getView fills real child rows, then picks each row's text view by
 * id. Highlight changes go through each adapter's own setters and the list is laid out again, so
 * the assertions read freshly bound rows. One check calls getView directly to see a reused row
 * drop its colour.
 */
package com.solvetia.ai.iplay.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aitak.model.VideoInfo;
import com.aitak.model.VodCateInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.FilterInfo;
import com.solvetia.ai.iplay.model.SeasonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnhostedAdaptersTest {

    /**
     * One set-up activity supplies the context, the colours and the list; JUnit makes a new test
     * instance for each method, so each test gets its own.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(a);
    /**
     * Colours are resolved once from resources so assertions compare the same int that
     * getCurrentTextColor reports for each row.
     */
    private final int orange = a.getColor(R.color.soft_orange);
    private final int white = a.getColor(R.color.white);

    /** Sets the adapter on the list, lays it out; each row's text view. */
    private List<TextView> rows(BaseAdapter adapter, int textId) {
        list.setAdapter(adapter);
        // An exact 1600 by 1600 spec gives the list room to lay out every row these tests use
        // (three at most), so the child count can equal the adapter count checked below.
        int spec = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1600, 1600);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is a view inflated by the adapter; the id picks the text view inside it.
            out.add((TextView) list.getChildAt(i).findViewById(textId));
        }
        assertEquals(adapter.getCount(), out.size());
        return out;
    }

    /**
     * Seasons carry only a name and keep the given order.
     */
    private static List<SeasonInfo> seasons(String... names) {
        List<SeasonInfo> l = new ArrayList<>();
        for (String n : names) {
            SeasonInfo s = new SeasonInfo();
            s.setSeasonName(n);
            l.add(s);
        }
        return l;
    }

    /**
     * Videos get episodes 11, 12 and 13 and languages lang1 to lang3, so row i shows episode i +
     * 11.
     */
    private static List<VideoInfo> videos() {
        List<VideoInfo> l = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            VideoInfo v = new VideoInfo();
            v.setEpisode(i + 10);
            v.setLanguage("lang" + i);
            l.add(v);
        }
        return l;
    }

    @Test
    public void seasonAdapters() {
        // With no highlight given, row 0 is orange and the other rows white.
        SeasonAdapter sa = new SeasonAdapter(a, seasons("S1", "S2", "S3"));
        List<TextView> r = rows(sa, R.id.season_name);
        assertEquals("S2", "" + r.get(1).getText());
        assertEquals(orange, r.get(0).getCurrentTextColor());
        assertEquals(white, r.get(1).getCurrentTextColor());
        // updateSeasons takes the highlighted index first, so 2 moves the orange to the third row
        // while the names are replaced.
        sa.updateSeasons(2, seasons("A", "B", "C"));
        r = rows(sa, R.id.season_name);
        assertEquals(white, r.get(0).getCurrentTextColor());
        assertEquals(orange, r.get(2).getCurrentTextColor());
        // A recycled highlighted row loses its colour.
        View row = sa.getView(2, null, list);
        sa.getView(1, row, list);
        assertEquals(white, ((TextView) row.findViewById(R.id.season_name)).getCurrentTextColor());

        // SeasonListAdapter uses the same season_name id, and only its text is checked.
        SeasonListAdapter sl = new SeasonListAdapter(a, seasons("X", "Y"));
        r = rows(sl, R.id.season_name);
        assertEquals("X", "" + r.get(0).getText());
    }

    @Test
    public void videoAdapters() {
        VideoEpisodeAdapter episodes = new VideoEpisodeAdapter(a, videos());
        List<TextView> r = rows(episodes, R.id.language);
        // The episode adapter shows the episode number, so the third video gives 10 + 3.
        assertEquals("13", "" + r.get(2).getText());
        VideoLanguageAdapter languages = new VideoLanguageAdapter(a, videos());
        r = rows(languages, R.id.language);
        assertEquals("lang3", "" + r.get(2).getText());
        // A shorter list replaces the rows.
        episodes.setVideos(videos().subList(1, 2));
        assertEquals("12", "" + rows(episodes, R.id.language).get(0).getText());
        languages.setVideos(videos().subList(1, 2));
        assertEquals("lang2", "" + rows(languages, R.id.language).get(0).getText());
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the row's parent background was
     * built from, since drawables themselves cannot be compared.
     */
    private static int bg(TextView t) {
        return shadowOf(((View) t.getParent()).getBackground()).getCreatedFromResId();
    }

    @Test
    public void vodCateFocusTabOnlyWhenHighlighted() {
        List<VodCateInfo> cates = new ArrayList<>();
        for (String n : new String[]{"A", "B"}) {
            VodCateInfo c = new VodCateInfo();
            c.setCatename(n);
            cates.add(c);
        }
        VodCateFocusAdapter ad = new VodCateFocusAdapter(a, cates);
        List<TextView> r = rows(ad, R.id.cate_focus_name);
        assertEquals("B", "" + r.get(1).getText());
        // Before any setHighlight call the first tab is selected yet keeps the default background;
        // the clicked background appears only when highlighting is on.
        assertTrue(r.get(0).isSelected());
        assertEquals(R.drawable.right_tab_bg_default, bg(r.get(0)));
        // setHighlight(true, 1) moves the selection to the second tab and gives it the clicked
        // background, while the first returns to default.
        ad.setHighlight(true, 1);
        r = rows(ad, R.id.cate_focus_name);
        assertFalse(r.get(0).isSelected());
        assertTrue(r.get(1).isSelected());
        assertEquals(R.drawable.right_tab_bg_default, bg(r.get(0)));
        assertEquals(R.drawable.right_tab_bg_sclicked, bg(r.get(1)));
    }

    @Test
    public void filterHighlight() {
        List<FilterInfo> filters = new ArrayList<>();
        for (String n : new String[]{"All", "2024", "2023"}) {
            FilterInfo f = new FilterInfo();
            f.setName(n);
            filters.add(f);
        }
        // The third argument picks the filter highlighted at the start, here index 1.
        FilterAdapter ad = new FilterAdapter(a, filters, 1);
        List<TextView> r = rows(ad, R.id.cate_name);
        assertEquals("2023", "" + r.get(2).getText());
        assertEquals(white, r.get(0).getCurrentTextColor());
        assertEquals(orange, r.get(1).getCurrentTextColor());
        // Passing false turns the highlight off, so row 1 goes back to white.
        ad.setHighlight(false, 1);
        r = rows(ad, R.id.cate_name);
        assertEquals(white, r.get(1).getCurrentTextColor());
    }
}
