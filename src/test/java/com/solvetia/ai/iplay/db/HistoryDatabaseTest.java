/*
 * Exercises HistoryDatabase, the singleton store behind watch history, favourites and finished
 * videos, through Robolectric. Each test takes the instance, writes records made by the history
 * and favorite helpers, and reads them back through the same instance. The tests hold three rules.
 * A drama keeps one history and one favourite, and the later save wins. A finished video is
 * recorded once. Deletion goes by record id, not drama id.
 */
package com.solvetia.ai.iplay.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.solvetia.ai.iplay.model.DramaFavorite;
import com.solvetia.ai.iplay.model.DramaHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    /**
     * The record id is left unset; the ids read back later are the ones the database assigns.
     */
    private static DramaHistory history(int dramaId, String date, int seek) {
        DramaHistory h = new DramaHistory();
        h.setDramaid(dramaId);
        h.setDate(date);
        h.setSeek(seek);
        return h;
    }

    private static DramaFavorite favorite(int dramaId, String name) {
        DramaFavorite f = new DramaFavorite();
        f.setDramaid(dramaId);
        f.setDramaname(name);
        return f;
    }

    @Test
    public void saveUpdatesTheDramasRecordAndListsNewestFirst() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        db.save(history(7, "2024-05-01 10:00", 30));
        db.save(history(8, "2024-05-02 10:00", 5));
        // A fresh record of drama 7 (as the player builds one) replaces the old one.
        db.save(history(7, "2024-05-03 10:00", 95));
        // Drama 7 was saved last with the latest date, so newest-first order puts it ahead of 8,
        // and only one record remains for it.
        List<DramaHistory> list = db.getHistories();
        assertEquals(2, list.size());
        assertEquals(7, list.get(0).getDramaid());
        assertEquals(8, list.get(1).getDramaid());
        // The lookup returns the replacement's seek of 95, and null for a drama that was never
        // saved.
        assertEquals(95, db.findByDramaId(7).getSeek());
        assertNull(db.findByDramaId(9));

        // Two favourites for the same drama collapse to one that keeps the later name.
        db.saveFavorite(favorite(7, "old"));
        db.saveFavorite(favorite(7, "new"));
        assertEquals(1, db.getFavorites().size());
        assertEquals("new", db.getFavorites().get(0).getDramaname());
    }

    @Test
    public void markFinishedRecordsEachVideoOnce() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        // The repeated 501 must not add a row; the raw query below reads the FinishedVideo table
        // itself rather than an accessor that could filter.
        db.markFinished(501);
        db.markFinished(501);
        db.markFinished(502);
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT videoid FROM FinishedVideo ORDER BY videoid", null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(501, c.getInt(0));
        }
    }

    @Test
    public void deleteRemovesOnlyTheSelectedIds() {
        HistoryDatabase db = HistoryDatabase.getInstance();
        // Drama ids differ from the record ids, so a delete by drama id would miss.
        for (int d = 11; d <= 13; d++) {
            // The day digit d % 10 gives 1, 2 and 3, so newest-first order lists dramas 13, 12,
            // 11.
            db.save(history(d, "2024-05-0" + d % 10 + " 10:00", 0));
            db.saveFavorite(favorite(d, "d" + d));
        }
        Set<Integer> ids = new HashSet<>();
        for (DramaHistory h : db.getHistories()) {
            // Collects the record ids of dramas 11 and 13 only.
            if (h.getDramaid() != 12) {
                ids.add(h.getId());
            }
        }
        db.deleteHistories(ids);
        assertEquals(1, db.getHistories().size());
        assertEquals(12, db.getHistories().get(0).getDramaid());

        // An empty id set deletes nothing.
        db.deleteFavorites(Collections.emptySet());
        assertEquals(3, db.getFavorites().size());
        // Favourites are listed latest save first, so index 0 is drama 13 and removing it leaves
        // 12 ahead of 11.
        db.deleteFavorites(Collections.singleton(db.getFavorites().get(0).getId())); // drama 13
        List<DramaFavorite> left = db.getFavorites();
        assertEquals(2, left.size());
        assertEquals(12, left.get(0).getDramaid());
    }
}
