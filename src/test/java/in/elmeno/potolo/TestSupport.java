package in.elmeno.potolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.tab.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the tests: launching the browser, waiting for AsyncTask work, and reading
 * the home list's rows.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** BrowserActivity as the launcher starts it, with its feed loaded. */
    static BrowserActivity launch() throws InterruptedException {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        finishBackgroundWork();
        return activity;
    }

    /** Lets AsyncTask background work finish, then runs what it posted to the main thread. */
    static void finishBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks an entry of the overflow menu. */
    static void menu(Activity activity, int entry) {
        activity.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
    }

    /** The tab shown in the activity's content frame. */
    static TabHost activeTab(Activity activity) {
        return (TabHost) ((FrameLayout) activity.findViewById(R.id.main_content)).getChildAt(0);
    }

    /** A finger drawn sideways across the view. */
    static void swipe(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10 + distance, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
    }

    /** The rows of the activity's RecyclerView. */
    static ViewGroup rows(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /** The eight shortcut names of the grid row. */
    static List<String> shortcutNames(Activity activity) {
        List<String> names = new ArrayList<>();
        View grid = rows(activity).getChildAt(0);
        for (int i = 1; i <= 8; i++) {
            int id = activity.getResources().getIdentifier("tv" + i, "id", activity.getPackageName());
            names.add(((TextView) grid.findViewById(id)).getText().toString());
        }
        return names;
    }

    /** The names shown on the news rows, in list order. */
    static List<String> newsNames(Activity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.pub);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
