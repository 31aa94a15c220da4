/*
 * Lists the VOD categories of one type and the dramas of the chosen one. Categories come from
 * MyApplication's cache. When the cache is empty they come from the engine on a worker thread, and
 * a non-empty answer is stored in the cache for later screens. showCategories keeps the categories
 * whose type matches videoType and picks the first. chooseCategory fetches that category's dramas
 * on another worker thread and numbers each request, so a late answer to an earlier click is
 * dropped.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aitak.model.CateResp;
import com.aitak.model.DramaInfo;
import com.aitak.model.VodCateInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.DramaAdapter;
import com.solvetia.ai.iplay.adapter.VodCateAdapter;
import com.solvetia.ai.iplay.util.ApiConfig;
import com.solvetia.ai.iplay.util.DramaNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The VOD categories of one type (extra "videoType": 1 movies, 2 series) on the left and the
 * dramas of the chosen category in a grid. Engine calls run off the main thread.
 */
public class CategoryActivity extends BaseActivity {

    private String title;
    private int videoType;
    private VodCateAdapter cateAdapter;
    private DramaAdapter dramaAdapter;
    /**
     * The filtered list the category adapter shows; the positions passed to chooseCategory index
     * into it.
     */
    private final List<VodCateInfo> categories = new ArrayList<>();
    // Only the answer to the latest category request is shown.
    private int dramaRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        title = getIntent().getStringExtra("title");
        videoType = getIntent().getIntExtra("videoType", 1);
        ((TextView) findViewById(R.id.category_title)).setText(title);

        ListView cateList = findViewById(R.id.category_list);
        cateAdapter = new VodCateAdapter(this, categories);
        cateList.setAdapter(cateAdapter);
        cateList.setOnItemClickListener((parent, view, position, id) -> chooseCategory(position));

        GridView dramaGrid = findViewById(R.id.category_drama_grid);
        dramaAdapter = new DramaAdapter(this, new ArrayList<>());
        dramaGrid.setAdapter(dramaAdapter);
        dramaGrid.setOnItemClickListener((parent, view, position, id) -> {
            DramaInfo drama = (DramaInfo) parent.getItemAtPosition(position);
            // Passes the drama's own mtype, not this screen's videoType.
            DramaNavigator.open(this, drama, title, drama.getMtype());
        });

        List<VodCateInfo> cached = MyApplication.getInstance().getVodCategories();
        if (cached != null) {
            showCategories(cached);
        } else {
            new Thread(() -> {
                CateResp resp = MyApplication.getInstance().getEngine().getVodCateList(ApiConfig.vodCateId);
                // A null response, a non-zero ret_code or null data all become null, and then
                // nothing is cached or shown.
                List<VodCateInfo> all = resp != null && resp.getRet_code() == 0 ? resp.getData() : null;
                runOnUiThread(() -> {
                    // An empty list is not cached either, so the next time this screen opens it
                    // asks the engine again.
                    if (all != null && !all.isEmpty()) {
                        MyApplication.getInstance().setVodCategories(all);
                        showCategories(all);
                    }
                });
            }, "vodcate-loader").start();
        }
    }

    private void showCategories(List<VodCateInfo> all) {
        categories.clear();
        for (VodCateInfo cate : all) {
            if (cate.getType() == videoType) {
                categories.add(cate);
            }
        }
        cateAdapter.setCategories(categories);
        if (!categories.isEmpty()) {
            // With no categories of this type the grid stays empty and no drama request is made.
            chooseCategory(0);
        }
    }

    private void chooseCategory(int position) {
        cateAdapter.setHighlight(true, position);
        int cateId = categories.get(position).getCateid();
        // Incremented and compared only on the main thread. Clicks on rows 1 then 2 give requests
        // 1 and 2; if row 1's answer arrives last, 1 != 2 and it is ignored.
        int request = ++dramaRequest;
        new Thread(() -> {
            List<DramaInfo> dramas = MyApplication.getInstance().getEngine().getDramaList(videoType, cateId);
            runOnUiThread(() -> {
                // isFinishing keeps a late answer from reaching the adapter after the user has
                // left the screen.
                if (request == dramaRequest && !isFinishing()) {
                    dramaAdapter.setDramas(dramas);
                }
            });
        }, "drama-loader").start();
    }
}
