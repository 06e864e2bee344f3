/*
 * Tests for MainActivity's photo grid, drawer menu, footer buttons, shop gif and back-press rating
 * dialog. The helpers all work through the main looper. home grants the notification permission,
 * builds the activity and idles 100 ms. idle advances the looper clock. frames draws sixty 16 ms
 * frames so the drawer animation finishes. click performs a click and returns the next started
 * activity, or null. Values written to SharedPreferenceFactory (fanpage JSON, shop url,
 * never_show_rate_app) decide which buttons show and where they lead, so each test sets them
 * before building the activity or clicking.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.TestUtil;
import com.dradevel.zerotwo.wallpaper.util.SharedPreferenceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page that the share text and the rate paths are expected to use.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dradevel.zerotwo.wallpaper";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferenceFactory prefs = SharedPreferenceFactory.getInstance();

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainActivity home() {
        // The permission is granted before setup, so the activity starts with it already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms lets work queued during setup run before any assertion.
        idle(100);
        return activity;
    }

    /** Draws a second of frames: the drawer slides only as it is drawn. */
    private static void frames(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor size, so each draw call covers the whole window and
        // advances the drawer's animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms is about a second, long enough for the drawer to settle open or
        // closed.
        for (int i = 0; i < 60; i++) {
            idle(16);
            decor.draw(canvas);
        }
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs whatever the click posted without moving the clock.
        idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static void assertWebview(Intent intent, String url) {
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void gridShowsBlocksOfTwentyAndOpensTheClickedPhoto() {
        // 45 photos make two full blocks of 20 and a final block of 5.
        TestUtil.addPhotos(45);
        // With no active network the activity shows the no-internet toast, and the grid is still
        // filled from the local album.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = home();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        RecyclerView grid = activity.findViewById(R.id.lv_photo);
        View progress = activity.findViewById(R.id.load_more_progress);
        assertEquals(20, grid.getAdapter().getItemCount());
        // Each pair is the last loaded position to scroll to and the count expected after the next
        // block. Scrolling to 19 shows the progress view, but the count stays 20 through 1900 ms,
        // and by 2100 ms it is 40. Scrolling to 39 then goes from 40 to 45.
        int[][] blocks = {{19, 40}, {39, 45}};
        for (int[] block : blocks) {
            grid.scrollToPosition(block[0]);
            idle(1900);
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertEquals(block[0] + 1, grid.getAdapter().getItemCount());
            idle(200);
            assertEquals(block[1], grid.getAdapter().getItemCount());
        }
        // With nothing left to load, a further 2100 ms leaves 45 items and hides the progress
        // view.
        idle(2100);
        assertEquals(45, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, progress.getVisibility());
        grid.scrollToPosition(0);
        idle(100);
        // The clicked photo is sent as the signature extra, here p1 for adapter position 1,
        // together with the album name.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent photo = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoOnlineViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("zt", photo.getStringExtra("album"));
        assertEquals("p1", photo.getStringExtra("extra_photo_click_signature"));
    }

    @Test
    public void drawerAndFooterStartTheirIntents() {
        // The fanpage setting is a JSON string whose enable field decides whether the fb buttons
        // open its link.
        prefs.saveFanpage("{\"link\":\"https://fb.example/page\",\"target\":\"vn\",\"enable\":true}");
        prefs.saveShopUrl("https://shop.example");
        MainActivity activity = home();
        assertEquals("Version 1.6", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        View footer = activity.findViewById(R.id.footer);
        drawer.openDrawer(Gravity.START);
        frames(activity);
        // The footer is hidden while the drawer is open and visible again once it closes.
        assertEquals(View.GONE, footer.getVisibility());

        Intent share = click(activity, R.id.menu_action_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a send intent in a chooser, and the shared text is the store link.
        assertEquals(STORE, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertView(click(activity, R.id.menu_action_rate), STORE);
        // The privacy policy opens in the in-app webview, while rate, fb and more-app open
        // ACTION_VIEW intents.
        assertWebview(click(activity, R.id.menu_action_privacy_policy), app.getString(R.string.privacy_policy_url));
        assertView(click(activity, R.id.menu_action_fb), "https://fb.example/page");
        assertView(click(activity, R.id.menu_action_moreapp), app.getString(R.string.more_app_url));
        drawer.closeDrawer(Gravity.START);
        frames(activity);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertView(click(activity, R.id.btn_fb), "https://fb.example/page");
        assertWebview(click(activity, R.id.btn_shopping), "https://shop.example");
        // Disabling the fanpage after setup takes effect on the very next click, so the setting is
        // read at click time.
        prefs.saveFanpage("{\"link\":\"https://fb.example/page\",\"target\":\"vn\",\"enable\":false}");
        assertNull(click(activity, R.id.btn_fb));
    }

    @Test
    public void shopButtonsNeedAnHttpUrlAndTheGifComesOnEveryFifthResume() {
        // A shop url without an http scheme hides the shop button, and the gif stays hidden even
        // on the fifth resume.
        prefs.saveShopUrl("shop.example");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View shop = controller.get().findViewById(R.id.btn_shopping);
        View gif = controller.get().findViewById(R.id.btn_gif_shop);
        assertEquals(View.GONE, shop.getVisibility());
        for (int resume = 2; resume <= 5; resume++) {
            controller.pause().resume();
        }
        assertEquals(View.GONE, gif.getVisibility());

        prefs.saveShopUrl("https://shop.example");
        // The resume count carries over to a new activity, so this setup is the sixth resume. The
        // gif stays hidden through the ninth and shows on the tenth.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        gif = controller.get().findViewById(R.id.btn_gif_shop);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btn_shopping).getVisibility());
        for (int resume = 7; resume <= 10; resume++) {
            assertEquals(View.GONE, gif.getVisibility());
            controller.pause().resume();
        }
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertWebview(click(controller.get(), R.id.btn_gif_shop), "https://shop.example");
        controller.pause().resume();
        // The resume after the gif was shown hides it again.
        assertEquals(View.GONE, gif.getVisibility());
    }

    private AlertDialog rateDialog(MainActivity activity) {
        // Back with the drawer closed shows the rating dialog instead of finishing.
        activity.onBackPressed();
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button, int stars) {
        ((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setRating(stars);
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void backClosesTheDrawerThenAsksForARatingUntilRatedOrNever() {
        MainActivity activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        drawer.openDrawer(Gravity.START);
        frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it; the activity keeps running.
        activity.onBackPressed();
        frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // Neutral leaves whatever the rating: the activity finishes and the never-show flag stays
        // false, so the dialog will appear again next time.
        press(rateDialog(activity), AlertDialog.BUTTON_NEUTRAL, 5);
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("never_show_rate_app", false));

        activity = home();
        // Positive with 4 stars opens the store page, sets never-show and keeps the activity open.
        // The following back then finishes without a dialog.
        press(rateDialog(activity), AlertDialog.BUTTON_POSITIVE, 4);
        assertView(shadowOf(app).getNextStartedActivity(), STORE);
        assertTrue(prefs.getBoolean("never_show_rate_app", false));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Positive with 3 stars and negative with 5 both set never-show without opening anything.
        // The flag is reset before each case so the dialog appears.
        int[][] others = {{AlertDialog.BUTTON_POSITIVE, 3}, {AlertDialog.BUTTON_NEGATIVE, 5}};
        for (int[] other : others) {
            prefs.putBoolean("never_show_rate_app", false);
            press(rateDialog(home()), other[0], other[1]);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(prefs.getBoolean("never_show_rate_app", false));
        }
    }
}
