/*
 * Stores per-drama watch progress, the ids of finished videos and favourite dramas in one SQLite
 * file behind a single helper. Every public method is synchronized on the helper, so calls from
 * worker threads and from the main thread never overlap inside it. Saves go through upsert, which
 * keeps one row per dramaid by updating first and inserting only when no row changed. Lists come
 * back newest first, and the delete methods take the row ids those lists carry.
 */
package com.solvetia.ai.iplay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.model.DramaFavorite;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Watch history (one record per drama), the videos watched to the end, and the favourite dramas.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_HISTORY = "DramaHistory";
    private static final String TABLE_FINISHED = "FinishedVideo";
    private static final String TABLE_FAVORITE = "DramaFavorite";
    // Newest first; records saved in the same minute keep their save order.
    private static final String NEWEST_FIRST = "date DESC, id DESC";

    private static HistoryDatabase instance;
    /**
     * Kept so getInstance can tell whether this helper belongs to the current application object.
     */
    private final Context appContext;

    private HistoryDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    /** The database of the running application (a new application gets its own helper). */
    public static synchronized HistoryDatabase getInstance() {
        MyApplication app = MyApplication.getInstance();
        // Compared by identity, so a different application object closes the old helper before a
        // new one is built.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new HistoryDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE dramaid makes a second insert for the same drama fail, which is why upsert
        // tries the update first.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " dramaid INTEGER UNIQUE, dramaname TEXT, image TEXT, videotype INTEGER, score REAL,"
                + " seek INTEGER, cateid INTEGER, cate TEXT, date TEXT, season INTEGER, num INTEGER)");
        // videoid is the primary key, so a repeated insert conflicts, and markFinished tells
        // SQLite to ignore that conflict.
        db.execSQL("CREATE TABLE " + TABLE_FINISHED + " (videoid INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " dramaid INTEGER UNIQUE, dramaname TEXT, image TEXT, score REAL, videotype INTEGER,"
                + " date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** Updates the drama's record, or inserts one when the drama has none. */
    public synchronized void save(DramaHistory history) {
        ContentValues values = new ContentValues();
        values.put("dramaid", history.getDramaid());
        values.put("dramaname", history.getDramaname());
        values.put("image", history.getImage());
        values.put("videotype", history.getVideotype());
        values.put("score", history.getScore());
        values.put("seek", history.getSeek());
        values.put("cateid", history.getCateid());
        values.put("cate", history.getCate());
        values.put("date", history.getDate());
        values.put("season", history.getSeason());
        values.put("num", history.getNum());
        // Every column except id is written, so an update replaces the whole stored record for the
        // drama.
        upsert(TABLE_HISTORY, history.getDramaid(), values);
    }

    public synchronized DramaHistory findByDramaId(int dramaId) {
        // A null column list selects every column, and readHistory then reads each one by name.
        try (Cursor c = getReadableDatabase().query(TABLE_HISTORY, null, "dramaid = ?",
                new String[]{String.valueOf(dramaId)}, null, null, null)) {
            // Null when the drama has no record; the UNIQUE dramaid means there is at most one row
            // to read.
            return c.moveToFirst() ? readHistory(c) : null;
        }
    }

    /** Records that the video was watched to the end (once per video). */
    public synchronized void markFinished(int videoId) {
        ContentValues values = new ContentValues();
        values.put("videoid", videoId);
        // CONFLICT_IGNORE turns a second call for the same video into a no-op rather than an
        // error.
        getWritableDatabase().insertWithOnConflict(TABLE_FINISHED, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized List<DramaHistory> getHistories() {
        List<DramaHistory> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null,
                NEWEST_FIRST)) {
            while (c.moveToNext()) {
                list.add(readHistory(c));
            }
        }
        return list;
    }

    /** Deletes the history records with these ids (DramaHistory.getId()). */
    public synchronized void deleteHistories(Set<Integer> ids) {
        deleteIds(TABLE_HISTORY, ids);
    }

    /** Updates the drama's favourite, or inserts one when the drama has none. */
    public synchronized void saveFavorite(DramaFavorite favorite) {
        ContentValues values = new ContentValues();
        values.put("dramaid", favorite.getDramaid());
        values.put("dramaname", favorite.getDramaname());
        values.put("image", favorite.getImage());
        values.put("score", favorite.getScore());
        values.put("videotype", favorite.getVideotype());
        values.put("date", favorite.getDate());
        // The same dramaid rule as save applies, so favouriting a drama twice refreshes its row
        // instead of adding one.
        upsert(TABLE_FAVORITE, favorite.getDramaid(), values);
    }

    public synchronized List<DramaFavorite> getFavorites() {
        List<DramaFavorite> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_FAVORITE, null, null, null, null, null,
                NEWEST_FIRST)) {
            while (c.moveToNext()) {
                DramaFavorite favorite = new DramaFavorite();
                favorite.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                favorite.setDramaid(c.getInt(c.getColumnIndexOrThrow("dramaid")));
                favorite.setDramaname(c.getString(c.getColumnIndexOrThrow("dramaname")));
                favorite.setImage(c.getString(c.getColumnIndexOrThrow("image")));
                favorite.setScore(c.getFloat(c.getColumnIndexOrThrow("score")));
                favorite.setVideotype(c.getInt(c.getColumnIndexOrThrow("videotype")));
                favorite.setDate(c.getString(c.getColumnIndexOrThrow("date")));
                list.add(favorite);
            }
        }
        return list;
    }

    /** Deletes the favourites with these ids (DramaFavorite.getId()). */
    public synchronized void deleteFavorites(Set<Integer> ids) {
        deleteIds(TABLE_FAVORITE, ids);
    }

    // One row per drama: the drama's row is updated in place, or inserted when there is none.
    private void upsert(String table, int dramaId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. The first save of drama 42 changes 0 rows and
        // inserts; the next save changes 1 row and stops there.
        if (db.update(table, values, "dramaid = ?", new String[]{String.valueOf(dramaId)}) == 0) {
            // insertOrThrow raises SQLException on failure instead of returning -1.
            db.insertOrThrow(table, null, values);
        }
    }

    private void deleteIds(String table, Set<Integer> ids) {
        // A null or empty set deletes nothing and does not open the database for writing.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String[] args = new String[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            args[i++] = String.valueOf(id);
        }
        // Builds one placeholder per id: ids {3, 7} give "?,?", so the clause is id IN (?,?) with
        // the arguments "3" and "7".
        String marks = String.join(",", Collections.nCopies(args.length, "?"));
        getWritableDatabase().delete(table, "id IN (" + marks + ")", args);
    }

    /**
     * Columns are found with getColumnIndexOrThrow, so a missing column raises
     * IllegalArgumentException instead of reading the wrong field.
     */
    private static DramaHistory readHistory(Cursor c) {
        DramaHistory history = new DramaHistory();
        history.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        history.setDramaid(c.getInt(c.getColumnIndexOrThrow("dramaid")));
        history.setDramaname(c.getString(c.getColumnIndexOrThrow("dramaname")));
        history.setImage(c.getString(c.getColumnIndexOrThrow("image")));
        history.setVideotype(c.getInt(c.getColumnIndexOrThrow("videotype")));
        history.setScore(c.getFloat(c.getColumnIndexOrThrow("score")));
        history.setSeek(c.getInt(c.getColumnIndexOrThrow("seek")));
        history.setCateid(c.getInt(c.getColumnIndexOrThrow("cateid")));
        history.setCate(c.getString(c.getColumnIndexOrThrow("cate")));
        history.setDate(c.getString(c.getColumnIndexOrThrow("date")));
        history.setSeason(c.getInt(c.getColumnIndexOrThrow("season")));
        history.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        return history;
    }
}
