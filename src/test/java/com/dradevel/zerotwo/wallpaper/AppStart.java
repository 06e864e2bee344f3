/*
 * Drives the app's real start-up under Robolectric, with native graphics so that views draw into
 * real bitmaps. start gets the launch intent, shows the launcher, lets its delayed hand-over fire,
 * then shows the activity that was started. It then prints as many of album "zt"'s photos as the
 * home grid holds. show builds and resumes a screen, lets background work settle and saves a PNG
 * of its window.
 */
package com.dradevel.zerotwo.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test): Robolectric, the app's host here, creates App from the manifest; the
 * launcher activity runs its 2-second hand-over, the screen it hands over to is started, and each
 * screen shown is written to target/screens/&lt;name&gt;.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = show(intent);
        // The sleep gives background threads real time; then the looper clock is moved 2 s so that
        // the delayed hand-over posted by the launcher runs.
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity returns the intent the launcher started, and show turns it into
        // the next screen.
        Activity home = show(shadowOf(app).getNextStartedActivity());
        RecyclerView grid = home.findViewById(R.id.lv_photo);
        System.out.println("home grid holds " + grid.getAdapter().getItemCount() + " photos:");
        // subList(0, count) pairs each grid cell with an album row, in the order the database
        // returns the rows.
        for (Photo photo : DBFactory.getInstance().getAlbumPhotoList("zt").subList(0, grid.getAdapter().getItemCount())) {
            System.out.println("  " + photo.getCreated() + "  " + photo.getPath());
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, and makes the window visible.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Twenty rounds of idling, each with 50 ms of real sleep, give roughly a second for
        // background loads to post their results to the main thread before the capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the size of the capture.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showed " + screen.getSimpleName() + " -> " + file.getPath());
        return activity;
    }
}
