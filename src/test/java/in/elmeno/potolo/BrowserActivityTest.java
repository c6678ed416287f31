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
        assertEquals(List.of("Facebook", "Youtube", "Google", "Amazon", "Twitter", "Instagram", "Reddit", "Vk"),
                TestSupport.shortcutNames(activity));
        assertEquals(10, TestSupport.newsNames(activity).size());
    }
}
