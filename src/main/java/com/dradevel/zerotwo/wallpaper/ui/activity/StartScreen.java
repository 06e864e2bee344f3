/*
 * A full-screen launch screen that registers two ad networks and starts the config and
 * data-loading tasks. It then forwards the user according to the launching intent's extras. The
 * background tasks are started but never awaited; routing happens at once and does not depend on
 * their results. Ad setup failure is printed and does not stop the launch.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.config.ConfigFetcher;
import com.dradevel.zerotwo.wallpaper.task.LocalLoadDataTask;
import com.dradevel.zerotwo.wallpaper.task.NetworkLoadDataTask;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.NotSupportPlatformException;
import com.otaku.ad.waterfall.model.AdModel;

public class StartScreen extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_screen);
        try {
            // The boolean and both `AdModel` lists are passed to the ad library as given. An
            // unsupported platform raises `NotSupportPlatformException`, which is only printed.
            AdsManager.getInstance().init(this, false, new AdModel("admob", getString(R.string.admob_app_id), getString(R.string.admob_banner_id), getString(R.string.admob_interstitial_id), getString(R.string.admob_reward), ""),
                    new AdModel("unity", getString(R.string.unity_game_id), getString(R.string.unity_banner_id), getString(R.string.unity_popup_id), getString(R.string.unity_reward_id), ""));
        } catch (NotSupportPlatformException e) {
            e.printStackTrace();
        }
        // The config fetch and network load run on the thread pool. The local load uses plain
        // `execute`, which queues it on `AsyncTask`'s serial executor.
        new ConfigFetcher(StartScreen.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LocalLoadDataTask(StartScreen.this).execute();
        // The completion listener is empty, so nothing waits for the network load before leaving
        // this screen.
        new NetworkLoadDataTask(StartScreen.this, new NetworkLoadDataTask.OnLoadDataCompletedListener() {
            @Override
            public void OnLoadDataCompleted() {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Intent intent = getIntent();
        // A "url" extra takes priority over "album". The screen opens the page in the web view and
        // finishes.
        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            LogDebug.i(TAG, "openUrl: " + url);
            Intent intentWebview = new Intent(this, WebviewActivity.class);
            intentWebview.putExtra("url", url);
            startActivity(intentWebview);
            finish();
        } else {
            if (intent.hasExtra("album")) {
                // For an "album" extra, the main screen gets only the custom action; the album
                // value itself is not passed on.
                Intent intentLink = new Intent(this, MainActivity.class);
                intentLink.setAction("com.open.online");
                startActivity(intentLink);
                finish();
            } else {
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        // Holds the splash for 2000 ms before opening the main screen. Finishing afterwards keeps
        // Back from returning to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
}
