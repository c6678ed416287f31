package in.elmeno.potolo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Helpers shared by the tests: waiting for AsyncTask work and main-thread posts.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Lets AsyncTask background work finish, then runs what it posted to the main thread. */
    static void finishBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
