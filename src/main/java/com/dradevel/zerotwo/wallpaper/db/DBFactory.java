/*
 * Process-wide singleton that forwards album calls to a single DBHelper. init(Context) must run
 * before any album call, since all three forwarding methods dereference dbHelper. App.onCreate
 * calls init at startup.
 */
package com.dradevel.zerotwo.wallpaper.db;

import android.content.Context;

import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class DBFactory {
    private final String TAG = "DBFactory";
    private static DBFactory instance;
    private DBHelper dbHelper;

    private DBFactory() {
    }

    public void init(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static DBFactory getInstance() {
        if (instance == null) {
            instance = new DBFactory();
        }
        return instance;
    }

    public long insertToAlbum(String album, Photo photo) {
        return dbHelper.insertToAlbum(album, photo);
    }


    public ArrayList<Photo> getAlbumPhotoList(String album) {
        return dbHelper.getPhotosByAlbum(album);
    }


    /**
     * Logs whether the helper is set, then returns the album table's row count.
     */
    public long countPhotosInAlbum(String album) {
        if (dbHelper == null) {
            LogDebug.d(TAG, "dbHelper null");
        } else {
            LogDebug.d(TAG, "" + album);
        }
        return dbHelper.countPhotosInAlbum(album);
    }


}
