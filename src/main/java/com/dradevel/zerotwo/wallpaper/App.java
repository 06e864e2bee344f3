/*
 * Initializes the preference and database singletons with the application context when the process
 * starts, then subscribes this install to the "all" messaging topic.
 */
package com.dradevel.zerotwo.wallpaper;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.util.SharedPreferenceFactory;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceFactory.getInstance().init(this);
        DBFactory.getInstance().init(this);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }
}
