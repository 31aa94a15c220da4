/*
 * Shows the watch-history records from HistoryDatabase, with the same open-or-tick behaviour as
 * the favourites screen. ViewInject binds the grid and the two buttons and wires the buttons to
 * toggleEditMode and deleteSelected by name, so those methods stay public with a View parameter. A
 * normal click turns the stored record into a DramaInfo for DramaNavigator. A delete removes the
 * ticked ids in the database and reloads the adapter from there.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.aitak.model.DramaInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.HistoryAdapter;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.util.DramaNavigator;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.Set;

/**
 * Watch history, newest first. A click opens the drama; in edit mode a click ticks the entry
 * instead, and delete removes the ticked entries.
 */
public class HistoryActivity extends BaseActivity {

    @ViewInject(id = R.id.history_grid)
    private GridView gridView;
    @ViewInject(id = R.id.history_edit_button, click = "toggleEditMode")
    private Button editButton;
    @ViewInject(id = R.id.history_delete_button, click = "deleteSelected")
    private Button deleteButton;

    private HistoryAdapter adapter;
    private boolean editMode = false;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        title = getIntent().getStringExtra("title");
        // There is one record per drama, because HistoryDatabase.save updates the row keyed by
        // dramaid rather than adding another.
        adapter = new HistoryAdapter(this, HistoryDatabase.getInstance().getHistories());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            DramaHistory history = adapter.getItem(position);
            if (editMode) {
                adapter.toggleSelection(view, history);
                return;
            }
            // The record's seek, season and num are not copied into the DramaInfo here.
            DramaInfo drama = new DramaInfo();
            drama.setDid(history.getDramaid());
            drama.setDname(history.getDramaname());
            drama.setImage(history.getImage());
            drama.setMtype(history.getVideotype());
            DramaNavigator.open(context, drama, title, history.getVideotype());
        });
    }

    /** Enters or leaves edit mode; leaving it drops the selection. */
    public void toggleEditMode(View view) {
        editMode = !editMode;
        if (!editMode) {
            adapter.clearSelection();
        }
        editButton.setText(editMode ? R.string.fav_history_done : R.string.fav_history_edit);
        // Visibility follows editMode, so the delete button can only be tapped while entries can
        // be ticked.
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    /** Deletes the ticked records and shows the list that remains. */
    public void deleteSelected(View view) {
        Set<Integer> ids = adapter.getSelectedIds();
        // An empty selection sends nothing to the database and keeps the current list.
        if (ids.isEmpty()) {
            return;
        }
        HistoryDatabase.getInstance().deleteHistories(ids);
        // Reloading from the database gives the remaining records in newest-first order.
        adapter.setHistories(HistoryDatabase.getInstance().getHistories());
    }
}
