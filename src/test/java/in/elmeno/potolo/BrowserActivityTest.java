package in.elmeno.potolo;

import static in.elmeno.potolo.TestSupport.activeTab;
import static in.elmeno.potolo.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.activity.ImageActivity;
import in.elmeno.potolo.activity.LoginActivity;
import in.elmeno.potolo.activity.OnClearFromRecentService;
import in.elmeno.potolo.tab.TabHost;
import in.elmeno.potolo.web.BrowserWebView;
import in.elmeno.potolo.history.PageStack;
import in.elmeno.potolo.view.TabLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BrowserActivityTest {

    /**
     * PageStack is static and outlives the activity, so it is cleared to start each test with no
     * tabs.
     */
    @After
    public void clearTabs() {
        PageStack.clear();
    }

    private static void back(BrowserActivity activity) {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void launchShowsHomeTabWithDefaultGridAdRowAndFeedRows() throws Exception {
        BrowserActivity activity = launch();

        assertEquals(1, PageStack.size());
        assertTrue(PageStack.get(0) instanceof TabLinearLayout);
        assertEquals(List.of("Facebook", "Youtube", "Google", "Amazon", "Twitter", "Instagram", "Reddit", "Vk"),
                TestSupport.shortcutNames(activity));
        // Row 0 is the shortcut grid and row 1 holds the ad. The feed starts at row 2 with 10
        // items.
        assertTrue(TestSupport.rows(activity).getChildAt(1).findViewById(R.id.adView) != null);
        assertEquals(10, TestSupport.newsNames(activity).size());
    }

    @Test
    public void rewardButtonWaitsUntilTheAdLoads() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN));
        controller.create();
        TextView wait = controller.get().findViewById(R.id.textwait);
        assertEquals("Wait...", wait.getText().toString());
        assertEquals(View.GONE, controller.get().findViewById(R.id.coin_image).getVisibility());
        // Before the main looper runs, the button shows the wait text with the coin hidden. Idling
        // the looper lets the ad load finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("View This Ad To Get 5 Coins", wait.getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.coin_image).getVisibility());
    }

    @Test
    public void gridFollowsSimCountry() throws Exception {
        String[][] expected = {
                {"ca", "Google", "Kijiji"}, {"us", "Twitch", "Ebay"}, {"de", "Vk", "Ebay"},
                {"in", "Google", "Flipkart"}, {"id", "Google", "Bukalapak"}, {"it", "Google", "Ebay"},
                {"jp", "Kakaku", "Rakuten"}, {"pk", "Hamariweb", "Daraz"}, {"ru", "Yandex", "Avito"},
                {"bd", "Google", "Prothomalo"}, {"fr", "Google", "Vk"}};
        // Only shortcut slots 2 and 7 change with the SIM country. The stack is cleared so each
        // launch starts with one tab.
        for (String[] country : expected) {
            TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setSimCountryIso(country[0]);
            List<String> names = TestSupport.shortcutNames(launch());
            assertEquals(country[0], country[1], names.get(2));
            assertEquals(country[0], country[2], names.get(7));
            PageStack.clear();
        }
    }

    @Test
    public void addressBarLoadsTypedTextInCurrentTab() throws Exception {
        BrowserActivity activity = launch();
        AutoCompleteTextView input = activity.findViewById(R.id.main_inputbox_input);

        input.setText("example.com");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        BrowserWebView web = (BrowserWebView) activeTab(activity);
        assertEquals(1, PageStack.size());
        assertSame(web, PageStack.get(0));
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());

        // Text with a space is searched, encoded as %20, in the same web tab.
        input.setText("potolo browser");
        activity.findViewById(R.id.search_icon).performClick();
        assertSame(web, activeTab(activity));
        assertEquals("https://www.google.com/search?q=potolo%20browser", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void viewAndSearchIntentsOpenNewActiveTabs() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page"))).setup();
        assertEquals(1, PageStack.size());
        BrowserWebView first = (BrowserWebView) activeTab(controller.get());
        assertEquals("https://example.org/page", shadowOf(first).getLastLoadedUrl());

        // Each incoming VIEW or WEB_SEARCH intent appends a new tab and makes it active.
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather"));
        assertEquals(2, PageStack.size());
        BrowserWebView second = (BrowserWebView) activeTab(controller.get());
        assertSame(PageStack.get(1), second);
        assertEquals("https://www.google.com/search?q=weather", shadowOf(second).getLastLoadedUrl());
    }

    @Test
    public void switcherAddsSwitchesAndClosesTabs() throws Exception {
        BrowserActivity activity = launch();
        View main = activity.findViewById(R.id.main_view);
        ViewGroup switcher = activity.findViewById(R.id.switcher_container);

        // The tab menu hides the main view. Adding a tab shows the main view again, with the new
        // tab last and active.
        activity.findViewById(R.id.tabMenu).performClick();
        assertEquals(View.GONE, main.getVisibility());
        activity.findViewById(R.id.add_tab).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(2, PageStack.size());
        assertSame(PageStack.get(1), activeTab(activity));

        TabHost first = PageStack.get(0);
        switcher.getChildAt(0).performClick();
        assertSame(first, activeTab(activity));

        // Closing the first tab leaves one tab and one switcher child.
        switcher.getChildAt(0).findViewById(R.id.close_tab).performClick();
        assertEquals(1, PageStack.size());
        TabHost last = PageStack.get(0);
        assertSame(last, activeTab(activity));
        assertEquals(1, switcher.getChildCount());

        // Swiping away the last tab replaces it with a fresh home tab, so the stack is never
        // empty.
        TestSupport.swipe(switcher.getChildAt(0), 300);
        assertEquals(1, PageStack.size());
        assertNotSame(last, PageStack.get(0));
        assertTrue(activeTab(activity) instanceof TabLinearLayout);
    }

    @Test
    public void closingTheActiveTabShowsTheOneBeforeItOrElseTheNext() throws Exception {
        BrowserActivity activity = launch();
        for (String url : new String[]{"a.example", "b.example", "c.example"}) {
            activity.openNewTab("Untitled", url, true);
        }
        // There are four tabs, home plus three, and their stack order matches the switcher's
        // children.
        TabHost[] tabs = {PageStack.get(0), PageStack.get(1), PageStack.get(2), PageStack.get(3)};
        ViewGroup switcher = activity.findViewById(R.id.switcher_container);
        for (int i = 0; i < 4; i++) {
            assertSame(tabs[i].getTabView(), switcher.getChildAt(i));
        }

        // Closing active tab 3 activates tab 2, the one before it. Closing inactive tab 1 leaves 2
        // active. With 0 active and nothing before it, closing 0 activates the next tab, now 2.
        activity.onPageRemoved(tabs[3]);
        assertSame(tabs[2], activeTab(activity));
        activity.onPageRemoved(tabs[1]);
        assertSame(tabs[2], activeTab(activity));
        activity.onPageChanged(tabs[0], true);
        activity.onPageRemoved(tabs[0]);
        assertSame(tabs[2], activeTab(activity));
        assertEquals(1, PageStack.size());
        assertEquals(1, switcher.getChildCount());
    }

    @Test
    public void backKeyStepsBackInOrder() throws Exception {
        BrowserActivity activity = launch();
        activity.loadUrl("example.com");
        BrowserWebView web = (BrowserWebView) activeTab(activity);
        AutoCompleteTextView input = activity.findViewById(R.id.main_inputbox_input);
        View find = activity.findViewById(R.id.layout_findInPage);
        View main = activity.findViewById(R.id.main_view);

        // Each back press undoes one layer in this order: address bar focus, find bar, tab
        // switcher, fullscreen video, page history, the web tab itself, then an exit prompt.
        input.requestFocus();
        back(activity);
        assertFalse(input.hasFocus());

        TestSupport.menu(activity, R.id.action_find);
        assertEquals(View.VISIBLE, find.getVisibility());
        back(activity);
        assertEquals(View.GONE, find.getVisibility());

        activity.findViewById(R.id.tabMenu).performClick();
        back(activity);
        assertEquals(View.VISIBLE, main.getVisibility());

        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is attached to the decor view. Back must call the hide callback and
        // detach it.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        back(activity);
        assertTrue(hidden[0]);
        assertEquals(null, video.getParent());

        shadowOf(web).setCanGoBack(true);
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // With no history, back replaces the web tab with the home tab instead of leaving the app.
        back(activity);
        assertTrue(activeTab(activity) instanceof TabLinearLayout);
        assertEquals(1, PageStack.size());

        // On the home tab, back only shows the exit dialog, and the activity keeps running.
        back(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.toast_exit), shadowOf(exit).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressBarFollowsThePageAndCancelStopsIt() throws Exception {
        BrowserActivity activity = launch();
        activity.loadUrl("example.com");
        BrowserWebView web = (BrowserWebView) activeTab(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressBar progress = activity.findViewById(R.id.main_progress_bar);
        View cancel = activity.findViewById(R.id.main_inputbox_cancel);

        // Below 100 the bar and the cancel button are shown, and cancel stops the load. At 100
        // both are hidden.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(((RecordingWebView) Shadow.extract(web)).calls.contains("stop"));

        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void shortcutLoadsItsSiteInTheCurrentTab() throws Exception {
        BrowserActivity activity = launch();
        // iv1 in row 0 loads its site in the current tab, not in a new one.
        TestSupport.rows(activity).getChildAt(0).findViewById(R.id.iv1).performClick();
        BrowserWebView web = (BrowserWebView) activeTab(activity);
        assertSame(web, PageStack.get(0));
        assertEquals("https://m.facebook.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsRowOpensImageAndScrollingToTheEndLoadsMore() throws Exception {
        BrowserActivity activity = launch();
        ViewGroup rows = TestSupport.rows(activity);
        View news = rows.getChildAt(2);
        String name = ((TextView) news.findViewById(R.id.pub)).getText().toString();
        news.performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(name, image.getStringExtra("NEWS_USER"));
        assertTrue(image.getStringExtra("NEWS_URL").startsWith("http://server.example/images/"));

        // A touch-up before the end keeps 10 items. After scrolling to the bottom, the next
        // touch-up loads 10 more.
        View list = activity.findViewById(R.id.recycler_view);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.finishBackgroundWork();
        assertEquals(10, TestSupport.newsNames(activity).size());

        list.scrollTo(0, rows.getHeight());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.finishBackgroundWork();
        assertEquals(20, TestSupport.newsNames(activity).size());
    }

    @Test
    public void loginIconOpensLogin() throws Exception {
        BrowserActivity activity = launch();
        activity.findViewById(R.id.log_in_activity).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingTheTaskClearsTabsAndStopsTheService() throws Exception {
        BrowserActivity activity = launch();
        // Launch starts OnClearFromRecentService. Removing the task must empty the stack and make
        // the service stop itself.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());

        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started)
                .create().startCommand(0, 1).get();
        service.onTaskRemoved(started);
        assertEquals(0, PageStack.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
