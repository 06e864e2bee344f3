/*
 * Tests for NetworkLoadDataTask.loadData and the album table kept by DBFactory. load starts a
 * local HTTP server through TestUtil that answers with a fixed body, fetches a path under it, and
 * stops the server in finally. The album tests check three things. A photo whose thumbnail is
 * already stored is refused with -1. Listing puts the newest created value first and the undated
 * entry last. A table written at schema version 1 still lists its rows when DBFactory opens it.
 */
package com.dradevel.zerotwo.wallpaper.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dradevel.zerotwo.wallpaper.TestUtil;
import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.db.DBHelper;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoadDataTaskTest {

    private static JSONObject load(String body) throws Exception {
        HttpServer server = TestUtil.serve(body);
        try {
            return NetworkLoadDataTask.loadData(TestUtil.url(server) + "zt1/pins/");
        } finally {
            // Stopping in finally frees the server even when loadData throws; a delay of 0 stops
            // it at once.
            server.stop(0);
        }
    }

    @Test
    public void loadDataGivesTheJsonOrNull() throws Exception {
        // A JSON body comes back parsed, while a non-JSON body yields null instead of an
        // exception.
        assertEquals(0, load("{\"data\":{\"pins\":[]}}").getJSONObject("data").getJSONArray("pins").length());
        assertNull(load("<html>not found</html>"));
    }

    @Test
    public void albumSkipsDuplicateThumbnailsAndListsNewestFirst() {
        DBFactory db = DBFactory.getInstance();
        String[] created = {"2019-01-01", "2020-05-01", "no date", "2019-12-31"};
        for (int i = 0; i < created.length; i++) {
            // Each insert must return a positive row id; thumbnails t0 to t3 are all distinct.
            assertTrue(db.insertToAlbum("zt", new Photo().setPath("p" + i).setThumbnail("t" + i).setCreated(created[i])) > 0);
        }
        // Thumbnail t1 again, with a different path and a newer date, is refused with -1, so the
        // album still counts 4.
        assertEquals(-1, db.insertToAlbum("zt", new Photo().setPath("other").setThumbnail("t1").setCreated("2021-01-01")));
        ArrayList<Photo> photos = db.getAlbumPhotoList("zt");
        assertEquals(4, db.countPhotosInAlbum("zt"));
        // Newest created date first; the entry whose created text is not a date sorts after every
        // dated one.
        String[] order = {"2020-05-01", "2019-12-31", "2019-01-01", "no date"};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], photos.get(i).getCreated());
        }
        // An album that was never written gives 0 and an empty list instead of an error.
        assertEquals(0, db.countPhotosInAlbum("missing"));
        assertTrue(db.getAlbumPhotoList("missing").isEmpty());
    }

    @Test
    public void albumOfAnOlderDatabaseKeepsItsPhotos() {
        // Builds the database file by hand at version 1, with a three-column zt table and one row.
        // It is closed so that DBFactory opens the file itself at that old version.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBHelper.DB_NAME, 0, null);
        old.execSQL("CREATE TABLE zt(created TEXT, thumbnail TEXT, path TEXT)");
        old.execSQL("INSERT INTO zt VALUES('2019-01-01', 't', 'p')");
        old.setVersion(1);
        old.close();
        // The row written before DBFactory opened the file must still be listed with its path.
        assertEquals("p", DBFactory.getInstance().getAlbumPhotoList("zt").get(0).getPath());
    }
}
