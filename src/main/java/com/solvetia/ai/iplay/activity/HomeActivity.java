/*
 * Builds the VOD home from four fragments, each paired in a NavigationItem with the name and icon
 * at the same index. Page swipes, list clicks, D-pad moves in the list and the initial call all
 * lead to showTab. showTab ignores the tab already showing; otherwise it rebuilds the list adapter
 * and moves the pager. The movedInMenu flag tells selection changes the user made with UP or DOWN
 * apart from those the list makes when focus re-enters it. Recommendations are requested last,
 * after the pager and the fragments are in place.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.aitak.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.ChannelPagerAdapter;
import com.solvetia.ai.iplay.adapter.NavigationAdapter;
import com.solvetia.ai.iplay.fragment.BaseFragment;
import com.solvetia.ai.iplay.fragment.HomeFragment;
import com.solvetia.ai.iplay.fragment.MovieFragment;
import com.solvetia.ai.iplay.fragment.NewestFragment;
import com.solvetia.ai.iplay.fragment.SeriesFragment;
import com.solvetia.ai.iplay.model.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * VOD home: a left list of the four tabs and a pager of their fragments. The recommendations are
 * fetched once on a background thread and handed to MyApplication, which caches them and posts
 * them sticky so every tab fills its slots.
 */
public class HomeActivity extends BaseActivity {

    private ListView navigationList;
    private ViewPager viewPager;
    private final List<NavigationItem> navigationItems = new ArrayList<>();
    /**
     * Starts at -1 so the first showTab(0) is not taken for a repeat and does run.
     */
    private int currentTab = -1;
    /**
     * Set by the key listener before the list moves its selection, and cleared whenever the list
     * gains or loses focus.
     */
    private boolean movedInMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        navigationList = findViewById(R.id.home_navigation_list);
        viewPager = findViewById(R.id.home_view_pager);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MovieFragment());
        fragments.add(new SeriesFragment());
        fragments.add(new NewestFragment());
        // names and icons must match fragments in length and order; index i of each array
        // describes tab i.
        int[] names = {R.string.tab_title_home, R.string.tab_title_hottest,
                R.string.tab_title_hottest_series, R.string.tab_title_newest};
        int[] icons = {R.drawable.nav_home, R.drawable.nav_movie, R.drawable.nav_series,
                R.drawable.nav_newest};
        for (int i = 0; i < fragments.size(); i++) {
            navigationItems.add(new NavigationItem(i, names[i], icons[i], fragments.get(i)));
        }

        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        // All four pages stay alive, so each keeps the slots it drew: a new view of the home tab
        // draws only recommendations that were cached before the tab was created.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // With four fragments the offscreen limit above is 3, which keeps every other page alive.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // showTab sets currentTab first, so the page and selection changes it causes come
                // back as the tab already showing and do nothing.
                showTab(position);
            }
        });

        navigationList.setOnItemClickListener((parent, view, position, id) -> showTab(position));
        // Only UP and DOWN in the menu change the tab. Focus coming back into the menu selects the
        // row nearest the view it left; that row is put back to the tab that is showing.
        navigationList.setOnFocusChangeListener((v, hasFocus) -> movedInMenu = false);
        navigationList.setOnKeyListener((v, keyCode, event) -> {
            // Any other key, such as RIGHT into the pager, clears the flag, so the next selection
            // change counts as a restore.
            movedInMenu = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
            // Returning false leaves the key to the list, which moves its selection and calls
            // onItemSelected with the flag already set.
            return false;
        });
        navigationList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (movedInMenu) {
                    showTab(position);
                } else if (position != currentTab) {
                    // For example, with tab 2 showing, focus returning near row 0 selects row 0
                    // without an UP or DOWN, so the list is set back to row 2.
                    navigationList.setSelection(currentTab);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called after the listeners are installed, so the first tab goes through the same path as
        // a user's choice.
        showTab(0);

        loadRecommendations();
    }

    /**
     * Shows the tab and moves the list's indicator to its row. NavigationAdapter takes the
     * indicator row only in its constructor, so a new adapter is set when the tab changes.
     */
    private void showTab(int position) {
        if (position == currentTab) {
            return;
        }
        currentTab = position;
        // A new adapter resets the list, so setSelection follows to put the selection back on the
        // tab's row.
        navigationList.setAdapter(new NavigationAdapter(this, navigationItems, position));
        navigationList.setSelection(position);
        viewPager.setCurrentItem(position);
    }

    private void loadRecommendations() {
        new Thread(() -> {
            VodRecmdDataResp resp = MyApplication.getInstance().getEngine().getVodRecmdData();
            // A null answer is only logged; nothing retries, and the tabs get no recommendation
            // event.
            if (resp == null) {
                logger.log("HomeActivity: no recommendations from the server");
                return;
            }
            // setRecmdData is called on the main thread, so the cache field is written and the
            // sticky post is made from there.
            runOnUiThread(() -> MyApplication.getInstance().setRecmdData(resp));
        }, "recmd-loader").start();
    }
}
