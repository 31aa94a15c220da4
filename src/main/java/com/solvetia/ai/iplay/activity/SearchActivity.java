/*
 * Searches the engine by keyword for one drama type and shows the results in a grid. The search
 * button and the keyboard's search action both call search(), which trims the text, ignores empty
 * input and numbers each request. The engine call runs on a worker thread. Its answer is applied
 * on the main thread only if no newer search has started and the screen is still open. A drama
 * click passes the drama's own mtype to DramaNavigator.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aitak.model.DramaInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.DramaAdapter;
import com.solvetia.ai.iplay.util.DramaNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the dramas of one type (extra "videoType", 0 = all types) by a typed keyword and lists
 * the matches in a grid. The engine call runs off the main thread.
 */
public class SearchActivity extends BaseActivity {

    private String title;
    private int videoType;
    private EditText keywordEdit;
    private GridView dramaGrid;
    private TextView emptyText;
    private DramaAdapter dramaAdapter;
    // Only the answer to the latest search is shown.
    private int searchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        title = getIntent().getStringExtra("title");
        // The default of 0 applies when the extra is absent.
        videoType = getIntent().getIntExtra("videoType", 0);

        keywordEdit = findViewById(R.id.search_keyword);
        emptyText = findViewById(R.id.search_empty);
        dramaGrid = findViewById(R.id.search_drama_grid);
        dramaAdapter = new DramaAdapter(this, new ArrayList<>());
        dramaGrid.setAdapter(dramaAdapter);
        dramaGrid.setOnItemClickListener((parent, view, position, id) -> {
            DramaInfo drama = (DramaInfo) parent.getItemAtPosition(position);
            DramaNavigator.open(this, drama, title, drama.getMtype());
        });

        findViewById(R.id.search_button).setOnClickListener(v -> search());
        keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                // Returning true consumes the action, so the keyboard does not handle it a second
                // time.
                return true;
            }
            return false;
        });
    }

    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        // Blank input such as "  " trims to empty and sends no request.
        if (keyword.isEmpty()) {
            return;
        }
        // Two quick searches get numbers 1 and 2; an answer to 1 arriving after 2 has started
        // fails the request == searchRequest check and is dropped.
        int request = ++searchRequest;
        new Thread(() -> {
            List<DramaInfo> dramas = MyApplication.getInstance().getEngine().searchDrama(videoType, keyword);
            runOnUiThread(() -> {
                if (request == searchRequest && !isFinishing()) {
                    dramaAdapter.setDramas(dramas);
                    // The "nothing found" text stands in for the grid once a search has run.
                    dramaGrid.setEmptyView(emptyText);
                }
            });
        }, "drama-search").start();
    }
}
