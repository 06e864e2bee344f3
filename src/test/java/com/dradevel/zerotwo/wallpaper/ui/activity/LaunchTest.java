/*
 * Tests for how StartScreen routes each kind of launch. launch builds the activity and takes the
 * started intent, either at once or after two seconds of main-looper time, then asserts the screen
 * is finishing. The @Before hook runs every AsyncTask inline, so album seeding is done by the time
 * setup returns. The tests check that a launcher start seeds six photos into the zt album only
 * once and opens MainActivity only after two seconds. They also check that url and album extras
 * lead to WebviewActivity, or to MainActivity with an online action.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask's work on the calling thread, so database seeding completes inside
        // setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Intent launch(Intent intent) {
        StartScreen screen = Robolectric.buildActivity(StartScreen.class, intent).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Routes with extras may start their target without delay; the launcher route waits, so
        // two seconds are played out on the main looper.
        if (next == null) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void launcherSeedsAlbumOnceAndOpensHomeAfterTwoSeconds() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartScreen screen = Robolectric.buildActivity(StartScreen.class, launcher).setup().get();
        assertEquals(6, DBFactory.getInstance().countPhotosInAlbum("zt"));
        // At 1900 ms nothing has started yet. The next 100 ms reaches the two-second mark and
        // MainActivity starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A second launcher start must not seed again, so the count stays at six rather than
        // twelve.
        launch(launcher);
        assertEquals(6, DBFactory.getInstance().countPhotosInAlbum("zt"));
    }

    @Test
    public void urlExtraOpensWebviewOnItAndAlbumExtraOpensHomeOnline() {
        // With both extras present the url wins. The started WebviewActivity then loads that url
        // into its WebView, checked by building it from the returned intent.
        Intent webview = launch(new Intent(app, StartScreen.class).putExtra("url", "https://shop.example/a").putExtra("album", "zt"));
        assertEquals(WebviewActivity.class.getName(), webview.getComponent().getClassName());
        WebView view = Robolectric.buildActivity(WebviewActivity.class, webview).setup().get().findViewById(R.id.webview);
        assertEquals("https://shop.example/a", shadowOf(view).getLastLoadedUrl());

        // An album extra without a url routes to MainActivity, which is told to go online by the
        // intent action rather than by an extra.
        Intent home = launch(new Intent(app, StartScreen.class).putExtra("album", "zt"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("com.open.online", home.getAction());
    }
}
