package in.elmeno.potolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.history.PageStack;
import in.elmeno.potolo.view.TabLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @After
    public void clearTabs() {
        PageStack.clear();
    }

    @Test
    public void launchShowsHomeTabWithDefaultGridAndFeedRows() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        TestSupport.finishBackgroundWork();

        assertEquals(1, PageStack.size());
        assertTrue(PageStack.get(0) instanceof TabLinearLayout);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            names.add(((TextView) rows.getChildAt(0).findViewById(activity.getResources()
                    .getIdentifier("tv" + i, "id", activity.getPackageName()))).getText().toString());
        }
        assertEquals(List.of("Facebook", "Youtube", "Google", "Amazon", "Twitter", "Instagram", "Reddit", "Vk"), names);
        int news = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.pub) != null) news++;
        }
        assertEquals(10, news);
    }
}
