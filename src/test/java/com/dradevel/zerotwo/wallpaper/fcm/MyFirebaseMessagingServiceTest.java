/*
 * Tests for the push-message handler and the refresh service it starts, run under Robolectric.
 * Each message test calls push, which clears notifications, starts the service and delivers a data
 * map on a worker thread while pumping the main looper, then returns the first notification that
 * was posted. tapped reads what the notification's pending intent would launch, and
 * assertRefreshStarted consumes the next started service from the shadow application. The tests
 * check three cases. A "show" message posts a custom-view notification whose tap target depends on
 * the url and sale keys. Other messages post nothing. An empty map starts no refresh at all. The
 * last test drives UpdateDataService directly with an executor that records each task.
 */
package com.dradevel.zerotwo.wallpaper.fcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.service.UpdateDataService;
import com.dradevel.zerotwo.wallpaper.ui.activity.StartScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notification manager of the test application, which push clears before every delivery so
     * that index 0 is the notification from that delivery.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers the data map on a background thread, as the push service does; the new notification or null. */
    private Notification push(Map<String, String> data) throws InterruptedException {
        // Cancelling first means the list read below holds only what this delivery posted, not a
        // notification left by an earlier push in the same test.
        manager.cancelAll();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The handler runs off the main thread, as it would in the app. The loop idles the main
        // looper and then waits up to 20 ms, repeating until the thread ends, so any work the
        // handler posts to the main looper runs while the thread is still going.
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        thread.start();
        while (thread.isAlive()) {
            shadowOf(getMainLooper()).idle();
            thread.join(20);
        }
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Returns only the first notification, or null when nothing was posted; the hide and
        // empty-map cases assert that null.
        return all.isEmpty() ? null : all.get(0);
    }

    private Intent tapped(Notification notification) {
        // The saved intent is the one wrapped in the notification's content PendingIntent, that
        // is, what a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void assertRefreshStarted() {
        // Each call pops one entry from the started-service queue. If no service was started, the
        // call fails on the null intent.
        assertEquals(UpdateDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shownMessageRefreshesAndTapsThroughItsUrlOrSale() throws Exception {
        // A plain show message: the tap opens StartScreen with the url as an extra. No image key
        // was sent, so the image view is gone.
        Notification plain = push(Map.of("title", "New", "message", "Fresh photos", "isShow", "show", "url", "https://shop.example/p"));
        assertRefreshStarted();
        assertEquals(StartScreen.class.getName(), tapped(plain).getComponent().getClassName());
        assertEquals("https://shop.example/p", tapped(plain).getStringExtra("url"));
        // Inflates the notification's RemoteViews into a throwaway parent, so the title and
        // content text can be read as they would be drawn.
        View view = plain.contentView.apply(app, new FrameLayout(app));
        assertEquals("New", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Fresh photos", ((TextView) view.findViewById(R.id.notification_content)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.image).getVisibility());

        // A store url becomes an ACTION_VIEW intent on that url instead of an app screen.
        Intent store = tapped(push(Map.of("title", "t", "message", "m", "isShow", "show", "url", "https://play.google.com/store/apps/details?id=x")));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=x", store.getDataString());

        // With a sale key present, the same kind of url goes to StartScreen under the shop extra
        // instead of url.
        Intent sale = tapped(push(Map.of("title", "t", "message", "m", "isShow", "show", "sale", "1", "url", "https://shop.example/s")));
        assertEquals(StartScreen.class.getName(), sale.getComponent().getClassName());
        assertEquals("https://shop.example/s", sale.getStringExtra("shop"));
    }

    @Test
    public void onlyShowPostsAndAnEmptyMessageDoesNothing() throws Exception {
        // A message that is not "show" still starts the refresh but posts no notification.
        assertNull(push(Map.of("title", "t", "message", "m", "isShow", "hide")));
        assertRefreshStarted();
        // An empty map neither posts nor starts a service. The null check holds because
        // assertRefreshStarted above already consumed the only earlier start.
        assertNull(push(Map.of()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void imageShowsInTheNotification() throws Exception {
        // An image key pointing at a bundled asset makes the image view visible with a drawable
        // loaded.
        Notification notification = push(Map.of("title", "t", "message", "m", "isShow", "show", "image", "file:///android_asset/zt/1.png"));
        ImageView image = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void refreshServiceGoesForegroundAndRunsTheRefresh() {
        List<Runnable> tasks = new ArrayList<>();
        // Records each AsyncTask runnable and runs it at once on the calling thread, so the size
        // of tasks shows how many background tasks the service launched.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.add(task);
            task.run();
        });
        IntentServiceController<UpdateDataService> controller =
                Robolectric.buildIntentService(UpdateDataService.class, new Intent(app, UpdateDataService.class)).create();
        // create() alone must already have put the service in the foreground, so the title is read
        // before any intent is handled.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.photo_updating), notification.extras.getString(Notification.EXTRA_TITLE));
        controller.handleIntent();
        // Handling the single intent launches exactly one background task.
        assertEquals(1, tasks.size());
    }
}
