package com.dradevel.zerotwo.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.dradevel.zerotwo.wallpaper.db.DBFactory;
import com.dradevel.zerotwo.wallpaper.model.Photo;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a local HTTP server, waiting on the main looper, album rows.
 */
public final class TestUtil {

    /** Serves body to every request at http://127.0.0.1:port/ until stopped. */
    public static HttpServer serve(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper, 50 ms of its clock at a time, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("still waiting after 25 s of the main looper");
    }

    /** Adds photos "p0".."p(n-1)" to album "zt", the first newest. */
    public static void addPhotos(int n) {
        for (int i = 0; i < n; i++) {
            DBFactory.getInstance().insertToAlbum("zt", new Photo().setPath("p" + i).setThumbnail("t" + i)
                    .setCreated(String.format("2020-%02d-%02d", 12 - i / 28, 28 - i % 28)));
        }
    }
}
