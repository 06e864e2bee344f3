/*
 * Tests shared by PhotoOnlineViewActivity and FullscreenPhotoActivity, mostly looping over SCREENS
 * so both screens meet the same checks. Before each test every AsyncTask runs inline, and the zt
 * album is seeded from bundled assets whose paths path(n) builds. open starts a screen on that
 * album with a clicked-photo signature, then idles the main looper. The feature buttons write the
 * current page to photo_temp.jpg in the files dir, then either share it through a content uri or
 * crop it with UCrop at the device ratio and set it as wallpaper. Save writes a JPEG into the
 * ZeroTwo-Wallpaper folder under Pictures. started and TestUtil.waitFor poll for results that are
 * not ready when the click returns.
 */
package com.dradevel.zerotwo.wallpaper.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradevel.zerotwo.wallpaper.R;
import com.dradevel.zerotwo.wallpaper.TestUtil;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.dradevel.zerotwo.wallpaper.task.CopyFileAsynctask;
import com.dradevel.zerotwo.wallpaper.task.CopyType;
import com.dradevel.zerotwo.wallpaper.task.LocalLoadDataTask;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(PhotoOnlineViewActivity.class, FullscreenPhotoActivity.class);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Scratch file that share, wallpaper and copy all use; its bytes show which page was taken.
     */
    private final File temp = new File(app.getFilesDir(), "photo_temp.jpg");
    /**
     * Folder that saved photos go into. The failure test creates a plain file at this path so
     * saving fails.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ZeroTwo-Wallpaper");

    @Before
    public void seedAlbum() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Seeding puts path(n) at pager index n-1, which the position checks below depend on.
        new LocalLoadDataTask(app).insertDataToLocalDB();
    }

    private static String path(int n) {
        return "file:///android_asset/zt/" + n + ".png";
    }

    private byte[] asset(int n) throws Exception {
        try (InputStream in = app.getAssets().open("zt/" + n + ".png")) {
            return in.readAllBytes();
        }
    }

    /**
     * A null signature, as in the first check below, opens the pager on page 0.
     */
    private <T extends Activity> T open(Class<T> screen, String signature) {
        Intent intent = new Intent(app, screen).putExtra("album", "zt").putExtra("extra_photo_click_signature", signature);
        return open(screen, intent);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(activity instanceof FullscreenPhotoActivity ? R.id.fullscreen_content : R.id.photo_pager);
    }

    private Intent started() {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda return the intent it found while polling.
        TestUtil.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pagerOpensOnTheClickedPhotoAndSharesThePageShown() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            // The cast picks the String overload of open, so the signature extra is null.
            assertEquals(0, pager(open(screen, (String) null)).getCurrentItem());
            Activity activity = open(screen, path(3));
            assertEquals(2, pager(activity).getCurrentItem());
            // Moving to page 4 after opening shows that share uses the page on screen, so the temp
            // file must then hold asset 5.
            pager(activity).setCurrentItem(4);
            activity.findViewById(R.id.btn_feature_share).performClick();
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            // The temp file is exposed through a content uri under the app's files path, not as a
            // file uri.
            assertEquals("content://com.dradevel.zerotwo.wallpaper/files/photo_temp.jpg", uri.toString());
            assertArrayEquals(asset(5), Files.readAllBytes(temp.toPath()));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperIsCroppedAtTheDeviceRatioThenSetOnThePickedScreen() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // Dialog item picked on each screen: item 1 on the first screen sets only the lock screen,
        // and item 2 on the second sets both lock and system.
        int[] picks = {1, 2};
        for (int i = 0; i < picks.length; i++) {
            Activity activity = open(SCREENS.get(i), path(2));
            activity.findViewById(R.id.btn_feature_wallpaper).performClick();
            Intent crop = started();
            assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
            assertEquals(Uri.fromFile(temp), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            assertArrayEquals(asset(2), Files.readAllBytes(temp.toPath()));
            // Ratio option 2 is preselected and its Y equals the screen height, so the default
            // crop matches the device. Every option is portrait or square.
            assertEquals(2, crop.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, -1));
            ArrayList<AspectRatio> ratios = crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
            assertEquals(screen.heightPixels, (int) ratios.get(2).getAspectRatioY());
            for (AspectRatio ratio : ratios) assertTrue(ratio.getAspectRatioX() <= ratio.getAspectRatioY());

            UCropActivity cropScreen = open(UCropActivity.class, crop);
            // Pressing UCrop's crop action writes the result back over the temp file, which serves
            // as both input and output.
            shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            TestUtil.waitFor(cropScreen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
            Bitmap cropped = BitmapFactory.decodeFile(temp.getPath());
            // The result's width over height must equal the screen's to within 0.01.
            assertEquals((float) screen.widthPixels / screen.heightPixels, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);

            // The crop result is delivered to the photo screen by hand, which then shows the
            // dialog for choosing a screen.
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
            shadowOf(getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(picks[i]);
            shadowOf(getMainLooper()).idle();
            assertEquals(cropped.getHeight(), shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getHeight());
            if (i == 0) assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
            else assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

            // An error result shows the exception's message as a toast.
            shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("crop failed")));
            assertEquals("crop failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void savedPhotoIsAJpegInPicturesNamedInTheToast() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            // Resetting toasts means a count of 1 can only come from this save.
            ShadowToast.reset();
            open(screen, path(1)).findViewById(R.id.btn_feature_save).performClick();
            TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 1);
            String text = ShadowToast.getTextOfLatestToast();
            // The toast is the save_success string followed directly by the saved file's path,
            // which the next line cuts out.
            assertTrue(text, text.startsWith(app.getString(R.string.save_success) + folder));
            File saved = new File(text.substring(app.getString(R.string.save_success).length()));
            assertTrue(saved.getName().endsWith(".jpg"));
            byte[] jpeg = Files.readAllBytes(saved.toPath());
            // FF D8 is the JPEG start-of-image marker.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // Deleting the file leaves the folder with only the next screen's save.
            assertTrue(saved.delete());
        }
        Files.write(temp.toPath(), asset(1));
        String[] copy = new String[1];
        // COPY_TO_SDCARD copies the temp file byte for byte into the same folder and passes the
        // new path to the callback.
        new CopyFileAsynctask(app, temp, CopyType.COPY_TO_SDCARD, path -> copy[0] = path).execute();
        shadowOf(getMainLooper()).idle();
        assertEquals(folder, new File(copy[0]).getParentFile());
        assertArrayEquals(asset(1), Files.readAllBytes(new File(copy[0]).toPath()));
    }

    @Test
    public void failedDownloadOrSaveHidesTheSpinnerAndSaysSo() throws Exception {
        String missing = "file:///android_asset/zt/missing.png";
        // A row whose asset does not exist makes the download step fail.
        DBFactory.getInstance().insertToAlbum("zt", new Photo().setPath(missing).setThumbnail("missing").setCreated("none"));
        folder.getParentFile().mkdirs();
        // A plain file where the folder should be makes saving fail, and the resulting toast names
        // that path.
        assertTrue(folder.createNewFile());
        for (Class<? extends Activity> screen : SCREENS) {
            // Share and save on the missing photo fail while loading, with load_fail. The third
            // button, save on a present photo, fails on the blocked folder.
            int[] buttons = {R.id.btn_feature_share, R.id.btn_feature_save, R.id.btn_feature_save};
            for (int i = 0; i < buttons.length; i++) {
                ShadowToast.reset();
                open(screen, i < 2 ? missing : path(1)).findViewById(buttons[i]).performClick();
                TestUtil.waitFor(() -> ShadowToast.shownToastCount() == 1);
                // In every failure the progress dialog is dismissed when the toast shows.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                String text = ShadowToast.getTextOfLatestToast();
                assertTrue(text, i < 2 ? text.equals(app.getString(R.string.load_fail)) : text.contains(folder.getPath()));
            }
        }
    }

    @Test
    public void fullscreenTogglesItsBarAndReturnsOnTheCurrentPhoto() {
        PhotoOnlineViewActivity photos = open(PhotoOnlineViewActivity.class, path(3));
        // Full screen passes the current photo's path on and finishes the online screen.
        photos.findViewById(R.id.btn_feature_full_screen).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(path(3), intent.getStringExtra("extra_photo_click_signature"));
        assertTrue(photos.isFinishing());

        FullscreenPhotoActivity fullscreen = open(FullscreenPhotoActivity.class, intent);
        ViewPager pager = pager(fullscreen);
        assertEquals(2, pager.getCurrentItem());
        View bar = fullscreen.findViewById(R.id.feature_layout);
        // Tapping a page toggles the bar. Once shown, it hides itself after 6000 ms, checked at
        // 5900 and at 6000.
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, bar.getVisibility());

        pager.setCurrentItem(4);
        // Exit returns to the online view on the page now shown, path(5) at index 4, and that view
        // opens on index 4.
        fullscreen.findViewById(R.id.btn_feature_exit).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(path(5), back.getStringExtra("extra_photo_click_signature"));
        assertTrue(fullscreen.isFinishing());
        assertEquals(4, pager(open(PhotoOnlineViewActivity.class, back)).getCurrentItem());

        fullscreen = open(FullscreenPhotoActivity.class, intent);
        // Back does the same as exit, passing the current photo, here still path(3).
        fullscreen.onBackPressed();
        assertEquals(path(3), shadowOf(app).getNextStartedActivity().getStringExtra("extra_photo_click_signature"));
    }
}
