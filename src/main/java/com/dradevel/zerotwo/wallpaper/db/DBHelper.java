/*
 * SQLite helper for zt.db, where each album is a table of photos with created, thumbnail and path
 * text columns. Album names come from DBFactory and are used as table names, each wrapped by
 * quoteTable. onCreate and onUpgrade only run CREATE TABLE IF NOT EXISTS for the zt table, so an
 * upgrade keeps existing rows. Inserts skip a photo whose thumbnail is already in the album.
 * Errors inside the query blocks are logged and become false, empty or zero results.
 */
package com.dradevel.zerotwo.wallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private final String TAG = this.getClass().getName();
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which only creates the zt table if it is
     * missing.
     */
    private static final int DB_VERSION = 2;
    public static final String DB_NAME = "zt.db";
    public static final String TB_ONLINE = "zt";


    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumbnail";
    private final String KEY_PATH = "path";

    /**
     * The schema has no key or unique constraint; duplicates are kept out only by the isPhotoExist
     * check before each insert.
     */
    private final String CREATE_ONLINE_TABLE = "CREATE TABLE IF NOT EXISTS " + TB_ONLINE + "(" +
            KEY_CREATED + " TEXT," +
            KEY_THUMBNAIL + " TEXT," +
            KEY_PATH + " TEXT)";


    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_ONLINE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    // Quotes a table name for SQL, escaping embedded single quotes.
    private static String quoteTable(String table) {
        // Example: a'b becomes 'a''b'. String.valueOf turns null into the text null, so a null
        // name becomes 'null'.
        return "'" + String.valueOf(table).replace("'", "''") + "'";
    }

    /**
     * Returns the new row id, or -1 when the thumbnail is already in the album;
     * SQLiteDatabase.insert also returns -1 when the insert itself fails.
     */
    protected long insertToAlbum(String table, Photo photo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CREATED, photo.getCreated());
        contentValues.put(KEY_THUMBNAIL, photo.getThumbnail());
        contentValues.put(KEY_PATH, photo.getPath());
        if (!isPhotoExist(table, photo)) {
            LogDebug.i(TAG, "insert to album: "+table);
            SQLiteDatabase database = this.getWritableDatabase();
            return database.insert(quoteTable(table), null, contentValues);
        } else {
            LogDebug.i(TAG, "exist in album" + table);
            return -1;
        }
    }


    /**
     * True only when at least one row in the album has the same thumbnail. A query error, such as
     * a missing table, is logged and reported as false, so the insert is still attempted.
     */
    private boolean isPhotoExist(String table, Photo photo) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(quoteTable(table), null, "thumbnail=?", new String[]{photo.getThumbnail()}, null, null, null, null);
            if (db.isOpen()) {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "isPhotoExist " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the album's photos newest first by the date() of the created text. Created values
     * SQLite cannot parse give NULL, which DESC sorts last. An empty album or a query error gives
     * an empty list.
     */
    protected synchronized ArrayList<Photo> getPhotosByAlbum(String table) {
        ArrayList<Photo> results = new ArrayList<Photo>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + quoteTable(table) + " ORDER BY date(" + KEY_CREATED + ") DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column indexes are looked up by name for each row, so column order in
                        // the table does not matter.
                        String time = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumbnail = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        results.add(new Photo().setCreated(time).setThumbnail(thumbnail).setPath(path));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotosByAlbum " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading getCount(); a query error
     * is logged and gives 0.
     */
    protected long countPhotosInAlbum(String table) {
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM " + quoteTable(table), null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "countPhotosInAlbum " + e.getMessage());
        }
        return 0;
    }

}
