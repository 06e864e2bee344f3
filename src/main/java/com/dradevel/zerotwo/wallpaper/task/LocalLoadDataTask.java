/*
 * Seeds the "zt" album from a JSON array bundled as an asset. doInBackground reads the asset as
 * UTF-8 text and parses it. If the database holds fewer photos in that album than the array has
 * entries, it inserts a Photo built from each entry's path, thumbnail and created fields.
 */
package com.dradevel.zerotwo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalLoadDataTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;

    public LocalLoadDataTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        insertDataToLocalDB();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Returns the whole asset as text, or null on IOException.
     */
    public String loadDataJsonFile() {
        try {
            InputStream is = mContext.getAssets().open("zt.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void insertDataToLocalDB() {
        try {
            JSONArray pins = new JSONArray(loadDataJsonFile());
            // The count only decides whether insertion happens. Once it passes, every entry is
            // inserted, not just the missing ones: 10 stored and 30 in the file inserts all 30,
            // while 30 stored inserts none.
            if (DBFactory.getInstance().countPhotosInAlbum("zt") < pins.length()) {
                LogDebug.i(TAG, "copyExaminationToDB: " + pins.length());
                for (int j = 0; j < pins.length(); j++) {
                    JSONObject jsonObject = pins.getJSONObject(j);
                    String path = jsonObject.getString("path");
                    String thumb = jsonObject.getString("thumbnail");
                    String created = jsonObject.getString("created");
                    LogDebug.d(TAG, "photo: " + path + "   " + created);
                    Photo photo = new Photo()
                            .setPath(path)
                            .setThumbnail(thumb)
                            .setCreated(created);
                    DBFactory.getInstance().insertToAlbum("zt", photo);
                }
            }
        } catch (JSONException e) {
            // A malformed file, or an entry missing a key, stops the loop at that entry. Entries
            // before it have already been passed to insertToAlbum.
            e.printStackTrace();
        }
    }
}
