/*
 * Shows the favourites read from HistoryDatabase, where a click either opens a drama or ticks it.
 * The edit and delete buttons get their click handlers by name through BaseActivity's ViewInject
 * binding, which is why toggleEditMode and deleteSelected are public and take a View. Opening
 * rebuilds a DramaInfo from the stored columns for DramaNavigator. Deleting re-reads the whole
 * list from the database instead of removing rows from the adapter.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.aitak.model.DramaInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.FavoriteAdapter;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaFavorite;
import com.solvetia.ai.iplay.util.DramaNavigator;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.Set;

/**
 * Saved favourites. A click opens the drama; in edit mode a click ticks the entry instead, and
 * delete removes the ticked entries.
 */
public class FavoriteActivity extends BaseActivity {

    @ViewInject(id = R.id.favorite_grid)
    private GridView gridView;
    @ViewInject(id = R.id.favorite_edit_button, click = "toggleEditMode")
    private Button editButton;
    @ViewInject(id = R.id.favorite_delete_button, click = "deleteSelected")
    private Button deleteButton;

    private FavoriteAdapter adapter;
    private boolean editMode = false;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        title = getIntent().getStringExtra("title");
        // The list is read once here on the main thread; only deleteSelected reads it again.
        adapter = new FavoriteAdapter(this, HistoryDatabase.getInstance().getFavorites());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            DramaFavorite favorite = adapter.getItem(position);
            if (editMode) {
                adapter.toggleSelection(view, favorite);
                return;
            }
            // Only id, name, image and type are copied; the other DramaInfo fields keep their
            // defaults.
            DramaInfo drama = new DramaInfo();
            drama.setDid(favorite.getDramaid());
            drama.setDname(favorite.getDramaname());
            drama.setImage(favorite.getImage());
            drama.setMtype(favorite.getVideotype());
            DramaNavigator.open(context, drama, title, favorite.getVideotype());
        });
    }

    /** Enters or leaves edit mode; leaving it drops the selection. */
    public void toggleEditMode(View view) {
        editMode = !editMode;
        if (!editMode) {
            adapter.clearSelection();
        }
        // The label and the delete button's visibility are both derived from editMode, so they
        // stay in step after every toggle.
        editButton.setText(editMode ? R.string.fav_history_done : R.string.fav_history_edit);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /** Deletes the ticked favourites and shows the list that remains. */
    public void deleteSelected(View view) {
        Set<Integer> ids = adapter.getSelectedIds();
        // With nothing ticked there is no database call and no reload.
        if (ids.isEmpty()) {
            return;
        }
        HistoryDatabase.getInstance().deleteFavorites(ids);
        // The re-read list comes back newest first and no longer holds the deleted ids.
        adapter.setFavorites(HistoryDatabase.getInstance().getFavorites());
    }
}
