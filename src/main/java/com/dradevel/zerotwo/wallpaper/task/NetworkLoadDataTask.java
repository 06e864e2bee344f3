/*
 * Downloads pages of pins for an album from a remote JSON endpoint and stores each one as a Photo
 * through DBFactory. doInBackground loads the "zt" album. The first page comes from how many
 * photos the database already holds, and pages are fetched in order until a request or its parsing
 * fails. onPostExecute then calls the listener on the main thread.
 */
package com.dradevel.zerotwo.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLoadDataTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private OnLoadDataCompletedListener mListener;

    public NetworkLoadDataTask(Context context, OnLoadDataCompletedListener onLoadDataCompletedListener) {
        mContext = context;
        mListener = onLoadDataCompletedListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        loadDataOfAlbum("zt");
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnLoadDataCompleted();
    }

    /**
     * Returns the parsed response body, or null on a network or JSON error; that null is what ends
     * the paging loop below. Each call creates a new OkHttpClient.
     */
    public static JSONObject loadData(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = client.newCall(request).execute();
            return new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadDataOfAlbum(String albumName) {
        try {
            LogDebug.i(TAG, "context-album: " + mContext + "   " + albumName);
            LogDebug.i(TAG, "count " + DBFactory.getInstance().countPhotosInAlbum(albumName));
            // Assumes 50 pins per page: the count is cast to int, divided, and the next page
            // taken. For example, 120 stored photos give 120 / 50 + 1 = 3, so paging starts at
            // page 3.
            int index = (int) DBFactory.getInstance().countPhotosInAlbum(albumName) / 50 + 1;
            JSONObject jsonInfo;
            do {
                LogDebug.i(TAG, "index " + index);
                // The page segment is the album name followed by the page number, lower-cased, for
                // example "zt3".
                String url = "https://api.pinterest.com/v3/pidgets/sections/sampleuser/ztwo/" + (albumName + index).toLowerCase() + "/pins/";
                LogDebug.i(TAG, "url: " + url);
                jsonInfo = loadData(url);
                if (jsonInfo != null) {
                    JSONArray jArray = jsonInfo.getJSONObject("data").getJSONArray("pins");
                    LogDebug.i(TAG, "pins size: " + jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        String thumbnail = jArray.getJSONObject(i).getJSONObject("images").getJSONObject("564x").getString("url");
                        // The full-size path is the thumbnail URL with every "564x" replaced by
                        // "1200x".
                        String path = thumbnail.replace("564x", "1200x");
                        String created = jArray.getJSONObject(i).getString("description");

                        // The description is kept as created only if it starts with a yyyy-MM-dd
                        // date; otherwise a fixed fallback date is used. parse reads only the
                        // leading date and is lenient, so any trailing text stays in created.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            sdf.parse(created);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            created = "2019-01-01";
                        }
                        Photo photo = new Photo()
                                .setPath(path)
                                .setThumbnail(thumbnail)
                                .setCreated(created);
                        DBFactory.getInstance().insertToAlbum(albumName, photo);
                        LogDebug.i(TAG, thumbnail);
                    }
                }
                index++;
            } while (jsonInfo != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnLoadDataCompletedListener {
        void OnLoadDataCompleted();
    }
}
