package in.elmeno.potolo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the tests: waiting for AsyncTask work, and reading the home list's rows.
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
