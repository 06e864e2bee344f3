/*
 * Downloads a remote JSON configuration on a background thread and copies its ad, fan page and
 * shopping sections into shared preferences. doInBackground runs fetchConfig(), which gets the
 * JSON through the blocking HTTP helper and hands each section to its own parser. Each parser
 * writes through the SharedPreferenceFactory singleton, which App.onCreate initializes. Nothing is
 * returned to the caller, and other code reads the values back from preferences. A failure stops
 * writing at that point, and values already saved stay saved.
 */
package com.dradevel.zerotwo.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradevel.zerotwo.wallpaper.util.CountryCodeUtil;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;
import com.dradevel.zerotwo.wallpaper.util.SharedPreferenceFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher extends AsyncTask<Void, Void, Void> {
    private final String TAG = getClass().getSimpleName();
    /**
     * Used only to look up the user's country when choosing a fan page entry.
     */
    private Context mContext;

    public ConfigFetcher(Context context) {
        this.mContext = context;
    }

    /**
     * Runs on a worker thread, which the blocking OkHttp call in fetchConfig(String) needs; it
     * returns null because results go only to preferences.
     */
    @Override
    protected Void doInBackground(Void... params) {
        fetchConfig();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    private void fetchConfig() {
        JSONObject json = fetchConfig("https://files.example/s/config.json?dl=1");
        // A null here means the download or parse failed, so nothing is written.
        if (json != null)
            try {
                LogDebug.i(TAG, "fetchConfig: " + json.toString());
                // All three sections are read before any parser runs, so one missing key, for
                // example shopping_config, throws here and none of the three sections is saved.
                JSONObject ad_json = json.getJSONObject("ads_config");
                JSONObject fb_json = json.getJSONObject("fanpage_config");
                JSONObject sh_json = json.getJSONObject("shopping_config");
                fetchAdConfig(ad_json);
                fetchFanpage(fb_json);
                fetchShopping(sh_json);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Picks one entry for the user's country. The first entry whose target equals the country code
     * is saved and ends the loop. Each "def" entry is saved and the loop goes on, so a later match
     * replaces it. Example: for a US user, [def, US] saves def and then US, while [US, def] saves
     * US and stops.
     */
    public void fetchFanpage(JSONObject json) {
        if (json != null)
            try {
                LogDebug.i(TAG, "fb_json: " + json.toString());
                JSONArray array = json.getJSONArray("fanpage");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String country = object.getString("target");
                    if (country != null) {
                        if (CountryCodeUtil.getUserCountry(mContext).equals(country)) {
                            SharedPreferenceFactory.getInstance().saveFanpage(object.toString());
                            break;
                        } else if ("def".equals(country)) {
                            SharedPreferenceFactory.getInstance().saveFanpage(object.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Stores only the url field; a missing url throws, is caught, and nothing is saved.
     */
    public void fetchShopping(JSONObject json) {
        if (json != null) {
            try {
                LogDebug.i(TAG, "shopping_json: " + json.toString());
                String url = json.getString("url");
                SharedPreferenceFactory.getInstance().saveShopUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the platform choice, the ad time and the AdMob and Unity ids under the same key names
     * as the JSON. Each value is stored right after it is read, so a missing key stops the
     * sequence and keeps the keys written before it.
     */
    public void fetchAdConfig(JSONObject json) {
        if (json != null) {
            try {
                LogDebug.i(TAG, json.toString());

                String ad_platform = json.getString("ad_platform");
                SharedPreferenceFactory.getInstance().putString("ad_platform", ad_platform);

                long ad_time = json.getLong("ad_time");
                SharedPreferenceFactory.getInstance().putLong("ad_time", ad_time);

                /*Admob*/
                String admob_app_id = json.getString("admob_app_id");
                SharedPreferenceFactory.getInstance().putString("admob_app_id", admob_app_id);
                String admob_banner_id = json.getString("admob_banner_id");
                SharedPreferenceFactory.getInstance().putString("admob_banner_id", admob_banner_id);
                String admob_popup_id = json.getString("admob_popup_id");
                SharedPreferenceFactory.getInstance().putString("admob_popup_id", admob_popup_id);
                /*Unity*/
                String unity_app_id = json.getString("unity_app_id");
                SharedPreferenceFactory.getInstance().putString("unity_app_id", unity_app_id);
                String unity_banner_id = json.getString("unity_banner_id");
                SharedPreferenceFactory.getInstance().putString("unity_banner_id", unity_banner_id);
                String unity_popup_id = json.getString("unity_popup_id");
                SharedPreferenceFactory.getInstance().putString("unity_popup_id", unity_popup_id);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Blocking GET that parses the whole response body as one JSON object. It logs and returns
     * null on a network error or on a body that is not a JSON object. It must not run on the main
     * thread, where Android rejects network I/O.
     */
    public JSONObject fetchConfig(final String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(url).build();
            Response response = client.newCall(req).execute();
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "" + e.getLocalizedMessage());
        }
        return null;
    }
}
