/*
 * Stores browser history and bookmarks in one SQLite table, told apart by a bookmark column that
 * is 1 for bookmarks and 0 for history. A single shared instance comes from getInstance. Callers
 * read either kind as URLItem lists, add entries with insert, which skips a URL already stored
 * with the same kind, and remove one entry or all history. The key on url and bookmark lets the
 * same URL exist once as history and once as a bookmark.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrito.ilkjhf.telechqrgemen.mode.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {
    private static final String BOOKMARK = "bookmark";
    private static final String DATABASE_NAME = "HisBook.db";
    private static HisBookHelper instance;
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE_NAME = "tbl_hisbook";
    private static final String TITLE = "title";
    private static final String URL = "url";

    /**
     * Synchronized so that two threads calling at once cannot build two helpers over the same
     * database file.
     */
    public static synchronized HisBookHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HisBookHelper(context);
        }
        return instance;
    }

    private HisBookHelper(Context context) {
        // Raising SCHEMA_VERSION runs onUpgrade, which drops all stored entries.
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        // Columns are created in the order title, url, bookmark. The getters rely on this when
        // they read index 0 as the title and index 1 as the URL from SELECT *.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_hisbook (title TEXT, url TEXT NOT NULL, bookmark INTEGER NOT NULL, PRIMARY KEY (url, bookmark));");
    }

    public ArrayList<URLItem> getBookmarks() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM tbl_hisbook WHERE bookmark=1", null);
        ArrayList<URLItem> listBookmarks = new ArrayList<>();
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            listBookmarks.add(new URLItem(c.getString(0), c.getString(1), 1));
            c.moveToNext();
        }
        c.close();
        return listBookmarks;
    }

    public ArrayList<URLItem> getHistory() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM tbl_hisbook WHERE bookmark=0", null);
        ArrayList<URLItem> listHistory = new ArrayList<>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            listHistory.add(new URLItem(c.getString(0), c.getString(1), 0));
            c.moveToNext();
        }
        c.close();
        return listHistory;
    }

    /**
     * Returns -1 without writing when the same url and kind is already stored. db.insert also
     * returns -1 when it fails, so callers see both cases as -1; otherwise the new row id is
     * returned.
     */
    public long insert(URLItem urlItem) {
        Cursor cur;
        if (urlItem.isBookmark()) {
            // The quoted '1' and '0' still match the integer column, because SQLite applies
            // numeric affinity to the literal before comparing.
            cur = getReadableDatabase().rawQuery("SELECT *  FROM tbl_hisbook WHERE url=? and bookmark='1'", new String[]{String.valueOf(urlItem.getUrl())});
        } else {
            cur = getReadableDatabase().rawQuery("SELECT *  FROM tbl_hisbook WHERE url=? and bookmark='0'", new String[]{String.valueOf(urlItem.getUrl())});
        }
        boolean exists = cur.getCount() > 0;
        cur.close();
        if (exists) {
            return -1;
        } else {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(TITLE, urlItem.getTitle());
            cv.put(URL, urlItem.getUrl());
            if (urlItem.isBookmark()) {
                cv.put(BOOKMARK, 1);
            } else {
                cv.put(BOOKMARK, 0);
            }
            return db.insert(TABLE_NAME, null, cv);
        }
    }

    public boolean delete(URLItem urlItem) {
        // Matches url and kind, so a history entry and a bookmark with the same URL stay apart.
        return  getWritableDatabase().delete(TABLE_NAME, "url=? and bookmark=?", new String[]{urlItem.getUrl(), urlItem.isBookmark() ? "1" : "0"}) > 0 ;
    }

    /**
     * Removes only rows with bookmark 0 and returns how many were removed, so bookmarks are kept.
     */
    public int deleteAllHistory() {
        return getWritableDatabase().delete(TABLE_NAME, "bookmark=?", new String[]{"0"});
    }



    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_hisbook");
        onCreate(db);
    }
}
