/*
 * Exercises the image, user and zoom screens and the SQLite feed repository under Robolectric.
 * Before each test a local HttpServer starts that serves the same 30 x 20 PNG for every path, so
 * the image and zoom screens load a real bitmap, and it is stopped afterwards. awaitImage polls
 * until that bitmap is shown. pinch and zoom build two-finger touch events and read back the
 * resulting scale from the image matrix. The repository test opens feed.db read-only with a cursor
 * factory so it can see every cursor the queries create.
 */
package in.elmeno.potolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import in.elmeno.potolo.activity.ImageActivity;
import in.elmeno.potolo.activity.UserActivity;
import in.elmeno.potolo.activity.ZoomActivity;
import in.elmeno.potolo.data.FeedDatabaseHelper;
import in.elmeno.potolo.data.SqliteFeedRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private HttpServer images;
    private String imageUrl;

    /** Serves one 30 x 20 PNG, as the feed's image host would. */
    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, and the URL is built from whichever one was
        // chosen; the path is arbitrary because every request gets the same image.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            // The body length is sent up front as the size of the encoded PNG, so the client reads
            // a fixed-length response.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        imageUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/news1.png";
    }

    @After
    public void stopServer() {
        images.stop(0);
    }

    /**
     * Images load off the main thread, so each round sleeps 20 ms of real time and then advances
     * the looper 100 ms to run the posted result. It tries up to 100 rounds, and checking for
     * width 30 rules out any placeholder drawable shown before the bitmap.
     */
    private static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Drawable drawable = view.getDrawable();
        assertEquals(30, ((BitmapDrawable) drawable).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) drawable).getBitmap().getHeight());
    }

    /**
     * Builds an event with finger 0 at x = left and finger 1 at x = right, both at y = 200, so the
     * gap between the fingers is right minus left.
     */
    private static MotionEvent pinch(int action, float left, float right) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? left : right;
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Reads the horizontal scale entry of the 3 x 3 image matrix, which equals the current zoom
     * level.
     */
    private static float zoom(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void imageScreenShowsOpensDownloadsAndCloses() throws Exception {
        // The screen takes the image URL and the user name from the NEWS_URL and NEWS_USER extras,
        // and passes the same values on to the zoom and user screens.
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, new Intent()
                .putExtra("NEWS_URL", imageUrl).putExtra("NEWS_USER", "Tech Today")).setup().get();
        ImageView image = activity.findViewById(R.id.imageView);
        awaitImage(image);
        assertNotNull(activity.findViewById(R.id.adView));

        image.performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(imageUrl, zoom.getStringExtra("NEWS_URL"));

        activity.findViewById(R.id.action_view_all).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("Tech Today", user.getStringExtra("NEWS_USER"));

        activity.findViewById(R.id.action_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(imageUrl), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        activity.findViewById(R.id.action_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userScreenListsThatUsersRowsWithAnAdAfterEachThird() throws Exception {
        // Five rows carry the requested user's name. Among the list's children, three hold an
        // adView.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("NEWS_USER", "Tech Today")).setup().get();
        TestSupport.finishBackgroundWork();
        assertEquals("Tech Today", ((Button) activity.findViewById(R.id.toolbar)).getText().toString());
        assertEquals(Collections.nCopies(5, "Tech Today"), TestSupport.newsNames(activity));
        int ads = 0;
        for (int i = 0; i < TestSupport.rows(activity).getChildCount(); i++) {
            if (TestSupport.rows(activity).getChildAt(i).findViewById(R.id.adView) != null) ads++;
        }
        assertEquals(3, ads);
    }

    @Test
    public void zoomScreenPinchesUpToTenTimes() throws Exception {
        ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class,
                new Intent().putExtra("NEWS_URL", imageUrl)).setup().get();
        ImageView image = activity.findViewById(R.id.imageView);
        awaitImage(image);

        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The second finger goes down at x = 150 with pointer index 1 in the action bits, so the
        // pinch starts with a gap of 50.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150));
        // The gap grows to 2900, which is 58 times the start, yet the scale settles at 10, so zoom
        // is capped there.
        for (int right = 200; right <= 3000; right += 100) {
            image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100, right));
        }
        assertEquals(10f, zoom(image), 0.01f);
        // The gap shrinks to 1, below the starting 50, yet the scale returns to 1, so zoom never
        // drops below the original size.
        for (int right = 2900; right >= 101; right -= 100) {
            image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100, right));
        }
        assertEquals(1f, zoom(image), 0.01f);
    }

    @Test
    public void feedQueriesCloseTheirCursors() {
        Context app = RuntimeEnvironment.getApplication();
        // The helper is constructed before feed.db is opened read-only here.
        new FeedDatabaseHelper(app);
        List<Cursor> cursors = new ArrayList<>();
        // The factory records each cursor it makes, so after the two queries the test can count
        // them and check that the repository closed both.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(app.getDatabasePath("feed.db").getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        SqliteFeedRepository repository = new SqliteFeedRepository(database);
        // Ten feed rows in all and five for one user must come from exactly two cursors, both
        // closed by the time the lists are returned.
        assertEquals(10, repository.getFeeds().size());
        assertEquals(5, repository.getFeedsByUser("Tech Today").size());
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
        repository.close();
    }
}
