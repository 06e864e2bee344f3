/*
 * Runs one catalogue refresh in the background while showing a foreground notification. onCreate
 * creates the notification channel and calls startForeground, which must happen soon after
 * startForegroundService. onHandleIntent then runs NetworkLoadDataTask on the IntentService worker
 * thread and blocks until it completes. IntentService stops the service once its queued intents
 * are handled, and the foreground notification goes away with it.
 */
package com.dradevel.zerotwo.wallpaper.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.task.NetworkLoadDataTask;
import com.dradevel.zerotwo.wallpaper.ui.activity.MainActivity;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.util.Random;

public class UpdateDataService extends IntentService {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * The platform instantiates the service through this no-argument constructor; the string names
     * the worker thread.
     */
    public UpdateDataService() {
        super("Update_service");
    }

    public UpdateDataService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "update-date-channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Must match the channel id passed to the builder below.
            String NOTIFICATION_CHANNEL_ID = "update-channel-id";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);

        Random random = new Random();
        int notificationId = random.nextInt(60000);
        // The request code is 0 and the intent is fixed, so each start reuses and updates the same
        // PendingIntent; tapping it opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification =
                new NotificationCompat.Builder(this, "update-channel-id")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(getString(R.string.photo_updating))
                        .setContentText(getString(R.string.photo_updating))
                        .setAutoCancel(false)
                        .setSound(defaultSound)
                        .setContentIntent(pendingIntent)
                        .build();
        // Called in onCreate so it comes before onHandleIntent. The id is a random value in [0,
        // 60000).
        startForeground(notificationId, notification);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogDebug.i(TAG, "onHandleIntent");
        // The task runs on the shared thread pool. get() waits for the download, so the service
        // stays in the foreground until it finishes.
        try {
            // The listener callback runs later on the main thread through onPostExecute and only
            // logs. Completion is observed here through get(), and any error is logged while the
            // service ends normally.
            new NetworkLoadDataTask(this, new NetworkLoadDataTask.OnLoadDataCompletedListener() {
                @Override
                public void OnLoadDataCompleted() {
                    LogDebug.i(TAG, "OnUpdateDataSuccess");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (Exception e) {
            LogDebug.e(TAG, "onHandleIntent " + e.getMessage());
        }
    }
}
