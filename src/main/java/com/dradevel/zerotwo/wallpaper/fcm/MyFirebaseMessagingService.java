/*
 * Turns a Firebase data message into an optional notification, and starts a background refresh of
 * the photo catalogue for every data message. onMessageReceived reads title, message and the
 * optional isShow, url, image and sale keys. It picks a launch intent from them, loads the image
 * through Glide if one is given, and fills a custom RemoteViews layout. The notification is posted
 * only when isShow equals "show". Any failure inside the handler is caught and logged.
 */
package com.dradevel.zerotwo.wallpaper.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.service.UpdateDataService;
import com.dradevel.zerotwo.wallpaper.ui.activity.StartScreen;
import com.dradevel.zerotwo.wallpaper.util.LogDebug;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The channel created below and the builder both use this id; on Android O and later a
     * notification whose channel does not exist is not shown.
     */
    private final String NOTI_CHANNEL_ID = "fcm_channel_id";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        LogDebug.i(TAG, "onMessageReceived " + remoteMessage.toString());
        try {
            // Messages without a data payload do nothing here, so only data messages start the
            // refresh or build a notification.
            if (remoteMessage.getData().size() > 0) {
                // This runs before any parsing, so the refresh still starts if a later step
                // throws.
                updateData();

                // The optional keys default to empty strings, so the length() checks below see ""
                // instead of null when a key is absent. Title and message are read without a check
                // and are null if missing.
                String title = "", message = "", url = "", isShow = "", link_image = "", open_shop = "";

                Map<String, String> data = remoteMessage.getData();
                title = data.get("title");
                message = data.get("message");
                if (data.containsKey("isShow")) {
                    isShow = data.get("isShow");
                }
                if (data.containsKey("url")) {
                    url = data.get("url");
                }
                if (data.containsKey("image")) {
                    link_image = data.get("image");
                }
                if (data.containsKey("sale")) {
                    open_shop = data.get("sale");
                }

                LogDebug.i(TAG, "Message Notification " + title + " @@ " + message + " @@ " + url + " @@ " + isShow);
                // Notification channels exist only from Android O. Creating an existing channel id
                // again is allowed by the platform.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "fcm-channel";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(NOTI_CHANNEL_ID, name, importance);
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.createNotificationChannel(mChannel);
                }

                Intent intent;

                Random random = new Random();
                // The id is drawn from [0, 60000), so successive notifications usually do not
                // replace each other; two messages that draw the same id do.
                int notificationId = random.nextInt(60000);

                LogDebug.i(TAG, "openUrl: " + url);
                // No sale and an empty url opens StartScreen with the action only. A url
                // containing play.google.com becomes an ACTION_VIEW of that url, handled outside
                // the app. Any other url opens StartScreen with a "url" extra. Any non-empty sale
                // value opens StartScreen with a "shop" extra holding url.
                if (open_shop.length() == 0) {
                    if (url.length() == 0) {
                        intent = new Intent(this, StartScreen.class);
                        intent.setAction("com.open.app");
                    } else {
                        if (url.contains("play.google.com")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        } else {
                            intent = new Intent(this, StartScreen.class);
                            intent.setAction("com.open.app");
                            intent.putExtra("url", url);
                        }
                    }
                } else {
                    intent = new Intent(this, StartScreen.class);
                    intent.setAction("com.open.app");
                    intent.putExtra("shop", url);
                }

                // The notification id is the request code, so each notification keeps its own
                // PendingIntent and extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTI_CHANNEL_ID);
                LogDebug.i(TAG, "image_url: " + link_image);
                Bitmap image = null;
                if (link_image.length() > 0) {
                    // Glide decodes for a 720 by 600 target instead of the image's full size.
                    RequestOptions options = new RequestOptions().override(720, 600);
                    // get() blocks until Glide finishes. onMessageReceived runs off the main
                    // thread, so this is allowed. A load failure is logged and the notification is
                    // shown without the image.
                    try {
                        image = Glide.with(this).asBitmap().load(link_image).apply(options).submit().get();
                    } catch (Exception e) {
                        LogDebug.e(TAG, "image " + e.getMessage());
                    }
                }
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_small_layout);
                // Without an image the view is GONE, so it takes no space in the layout.
                if (image != null) {
                    contentView.setViewVisibility(R.id.image, View.VISIBLE);
                    contentView.setImageViewBitmap(R.id.image, image);
                } else {
                    contentView.setViewVisibility(R.id.image, View.GONE);
                }
                contentView.setTextViewText(R.id.notification_title, title);
                contentView.setTextViewText(R.id.notification_content, message);
                // The result of this build() is discarded; the notification that is posted is
                // built again from the same builder below. DecoratedCustomViewStyle keeps the
                // system header and icons around the custom content view.
                mBuilder.setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(contentView)
                        .setSound(defaultSound)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build();

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Any other or missing isShow value leaves the data refresh as the message's only
                // effect.
                if ("show".equals(isShow)) {
                    notificationManager.notify(notificationId, mBuilder.build());
                }
            }

        } catch (Exception e) {
            // Every other failure is only logged. getMessage() may be null.
            LogDebug.e(TAG, e.getMessage());
        }
    }

    /**
     * On Android O and later the service must be started as a foreground service, so it can run
     * while the app is in the background. UpdateDataService calls startForeground in its onCreate
     * to meet the platform's deadline.
     */
    private void updateData() {
        Intent intent = new Intent(this, UpdateDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
