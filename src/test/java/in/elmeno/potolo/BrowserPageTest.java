/*
 * Drives the browser activity under Robolectric and checks what its menu, find bar, long-press
 * menu, coin rewards, page dialogs, chrome callbacks and exit do. Most tests launch a fresh
 * activity through TestSupport and load a page so that a BrowserWebView becomes the active tab.
 * They then act through menu ids, view clicks or direct calls on the WebView's clients, and read
 * the results back from Robolectric shadows. PageStack is static state that outlives a test, so it
 * is emptied after each one. The helpers idle the main looper so that posted work and dialog
 * handlers run before the assertions.
 */
package in.elmeno.potolo;

import static in.elmeno.potolo.TestSupport.activeTab;
import static in.elmeno.potolo.TestSupport.launch;
import static in.elmeno.potolo.TestSupport.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.activity.SettingActivity;
import in.elmeno.potolo.web.BrowserWebView;
import in.elmeno.potolo.history.PageStack;
import in.elmeno.potolo.utils.SessionManager;
import in.elmeno.potolo.view.TabLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * RecordingWebView takes the place of the stock WebView shadow, so find calls, loads and
 * focused-link lookups are recorded. Because it extends ShadowWebView, counters such as reload
 * invocations stay available.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BrowserPageTest {
    /**
     * The application context is used for preferences, the clipboard and the download manager,
     * which the activity also reaches.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * PageStack is static, so without this the tab counts asserted in one test, such as a size of
     * 2, would include tabs left over from the test before.
     */
    @After
    public void clearTabs() {
        PageStack.clear();
    }

    private static BrowserWebView openPage(BrowserActivity activity) {
        activity.loadUrl("example.com");
        return (BrowserWebView) activeTab(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the most recent dialog, then idles the looper so that work posted by the
     * click handler has run before the caller asserts.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Simulates a held finger at (20, 20): a down event, 2 s of looper time so the long-press
     * timeout passes, then an up event 2000 ms later. It returns the dialog's list, or null when
     * no dialog is showing, so a test can assert that no menu appeared.
     */
    private static ListView longPress(WebView web) {
        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        web.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 20, 20, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_list) : null;
    }

    /**
     * Coins are stored under key_points in the "myPref" file, and an absent value reads as 0.
     */
    private int coins() {
        return app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("key_points", 0);
    }

    /**
     * Each overflow entry is checked against its visible effect: one reload, a chooser wrapping
     * the page URL, a forward step, the settings screen, the home layout in slot 0, and a second
     * tab that becomes active.
     */
    @Test
    public void overflowMenuEntriesAct() throws Exception {
        BrowserActivity activity = launch();
        BrowserWebView web = openPage(activity);

        menu(activity, R.id.action_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());

        menu(activity, R.id.action_share_url);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://example.com", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));

        // Two pushed entries followed by goBack leave one page ahead, so the forward action has an
        // entry to move to and its call is counted.
        shadowOf(web).pushEntryToHistory("http://example.com/a");
        shadowOf(web).pushEntryToHistory("http://example.com/b");
        web.goBack();
        menu(activity, R.id.action_forward);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        menu(activity, R.id.action_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(activity, R.id.action_home);
        assertTrue(PageStack.get(0) instanceof TabLinearLayout);

        menu(activity, R.id.action_newtab);
        assertEquals(2, PageStack.size());
        assertSame(PageStack.get(1), activeTab(activity));
    }

    /**
     * The find bar sends typed text to findAllAsync, maps the next and previous buttons to
     * findNext(true) and findNext(false), and on cancel hides itself, clears its text and shows
     * the main input box again.
     */
    @Test
    public void findInPageSearchesStepsAndCloses() throws Exception {
        BrowserActivity activity = launch();
        RecordingWebView web = Shadow.extract(openPage(activity));
        menu(activity, R.id.action_find);
        View bar = activity.findViewById(R.id.layout_findInPage);
        EditText find = activity.findViewById(R.id.inputbox_findInPage);
        assertEquals(View.VISIBLE, bar.getVisibility());

        find.setText("news");
        activity.findViewById(R.id.next_findInPage).performClick();
        activity.findViewById(R.id.pre_findInPage).performClick();
        // The list is copied, and then the load from openPage is dropped, because the shadow
        // records loads in the same list and only the find calls and their order are under test.
        List<String> calls = new ArrayList<>(web.calls);
        calls.removeIf(call -> call.startsWith("load"));
        assertEquals(List.of("find news", "next true", "next false"), calls);

        activity.findViewById(R.id.cancel_findInPage).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("", find.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_inputbox).getVisibility());
    }

    @Test
    public void longPressMenuOpensCopiesAndSaves() throws Exception {
        BrowserActivity activity = launch();
        BrowserWebView web = openPage(activity);
        RecordingWebView recorder = Shadow.extract(web);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // With an UNKNOWN_TYPE hit there is nothing to act on, so no dialog should open and the
        // helper returns null.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertNull(longPress(web));

        // The shadow answers requestFocusNodeHref with this value, so the link URL reaches the
        // menu separately from the image URL in the hit result.
        recorder.focusedHref = "https://example.org/link";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://example.org/pic.png"));
        // An image inside a link yields five menu items. The clicks below rely on their positions:
        // 0 opens the link in a new active tab, 1 opens it in a tab without switching, 2 copies
        // the link, 3 copies the image URL, and 4 downloads the image.
        assertEquals(5, longPress(web).getCount());

        longPress(web).performItemClick(null, 2, 2);
        assertEquals("https://example.org/link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(web).performItemClick(null, 3, 3);
        assertEquals("https://example.org/pic.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(web).performItemClick(null, 4, 4);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://example.org/pic.png"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // Each call to longPress opens a fresh menu. After item 1 there are two tabs and the
        // original page stays active; after item 0 there are three, and the new active tab sits at
        // index 1 and has loaded the link.
        longPress(web).performItemClick(null, 1, 1);
        assertEquals(2, PageStack.size());
        assertSame(web, activeTab(activity));
        longPress(web).performItemClick(null, 0, 0);
        assertEquals(3, PageStack.size());
        BrowserWebView opened = (BrowserWebView) activeTab(activity);
        assertSame(PageStack.get(1), opened);
        assertEquals("https://example.org/link", shadowOf(opened).getLastLoadedUrl());
    }

    /**
     * A coin needs a logged-in session and 10 s without another new tab. Logged out, 11 s pass
     * with no coin. Logged in, the second click comes 4 s after the first; at 9.9 s after it (13.9
     * s after the first click) there is still none, so the wait restarts on each click. At 10.1 s
     * one coin arrives, and 20 s later there is still one, so the two clicks pay only once.
     */
    @Test
    public void openingTabsGivesOneCoinTenSecondsAfterTheLastOnlyWhenLoggedIn() throws Exception {
        BrowserActivity activity = launch();
        View addTab = activity.findViewById(R.id.add_tab);
        addTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, coins());

        new SessionManager(app).setLoggedIn(true);
        addTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        addTab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(0, coins());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, coins());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, coins());
    }

    /**
     * When logged in, the first click pays five coins at once and shows a toast with an image and
     * no dialog. Closing the ad without a payout shows the watch-fully message. Logged out, the
     * coins stay at 5 and a login prompt appears.
     */
    @Test
    public void rewardAdGivesFiveCoinsOnlyWhenLoggedInAndWatchedToTheEnd() throws Exception {
        new SessionManager(app).setLoggedIn(true);
        BrowserActivity activity = launch();
        View reward = activity.findViewById(R.id.rewardAdButton);

        reward.performClick();
        assertEquals(5, coins());
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.image) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        reward.performClick();
        idle();
        activity.onRewardedVideoAdClosed();
        assertEquals("Watch Full Video To Get Five Coins", dialogMessage());

        new SessionManager(app).setLoggedIn(false);
        reward.performClick();
        assertEquals(5, coins());
        assertEquals("Login To Get Five Coins", dialogMessage());
    }

    @Test
    public void pageDialogsAnswerTheirHandlers() throws Exception {
        BrowserActivity activity = launch();
        BrowserWebView web = openPage(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> answers = new ArrayList<>();

        // A download start must be confirmed first; the positive button enqueues a request for
        // exactly the URL the page offered.
        shadowOf(web).getDownloadListener().onDownloadStart("http://files.example/report.pdf", "agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 100);
        press(DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse("http://files.example/report.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // The username was typed as " ann ", and the handler receives "ann", so the sign-in dialog
        // trims the username but passes the password as typed.
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + ":" + password);
            }
        }, "intranet.example", "staff");
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) signIn.findViewById(R.id.dialog_sign_in_username)).setText(" ann ");
        ((EditText) signIn.findViewById(R.id.dialog_sign_in_password)).setText("secret");
        press(DialogInterface.BUTTON_POSITIVE);

        // The negative button on the certificate warning must call cancel and never proceed; the
        // final list holds only "ssl cancel".
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("ssl proceed");
            }

            @Override
            public void cancel() {
                answers.add("ssl cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://bad.example"));
        press(DialogInterface.BUTTON_NEGATIVE);

        // Confirming a resubmission sends the second message (what 1, the resend) and leaves the
        // first (what 0) unsent.
        Handler forms = new Handler(Looper.getMainLooper(), message -> answers.add("form " + message.what));
        client.onFormResubmission(web, Message.obtain(forms, 0), Message.obtain(forms, 1));
        press(DialogInterface.BUTTON_POSITIVE);

        GeolocationPermissions.Callback location = (origin, allow, retain) -> answers.add(origin + " " + allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example", location);
        press(DialogInterface.BUTTON_POSITIVE);

        // The list pins both order and count: each handler answered once, in the order its dialog
        // was confirmed. Granting location also asks the system for fine location permission.
        assertEquals(List.of("ann:secret", "ssl cancel", "form 1", "https://maps.example true"), answers);
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Covers WebChromeClient: popup windows become tabs, file choosers start a picker for a
     * result, full-screen views attach to the decor view, and intent: URLs are turned into
     * explicit app launches.
     */
    @Test
    public void chromeOpensPopupsFilesFullScreenAndIntents() throws Exception {
        BrowserActivity activity = launch();
        BrowserWebView web = openPage(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // The transport carries the new WebView back to the caller. Once the popup's client takes
        // over its first URL, a second tab exists and has loaded that URL.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message create = Message.obtain(new Handler(Looper.getMainLooper()));
        create.obj = transport;
        assertTrue(chrome.onCreateWindow(web, false, true, create));
        WebView popup = transport.getWebView();
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://popup.example/"));
        assertEquals(2, PageStack.size());
        assertEquals("https://popup.example/", shadowOf((WebView) activeTab(activity)).getLastLoadedUrl());

        List<String> answers = new ArrayList<>();
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // A second chooser request while the first is still pending answers the first callback
        // with null, so only one callback is ever left waiting; the picker is started with request
        // code 100.
        assertTrue(chrome.onShowFileChooser(web, uris -> answers.add("first " + uris), images));
        assertTrue(chrome.onShowFileChooser(web, uris -> answers.add("second " + uris), images));
        assertEquals(List.of("first null"), answers);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is added to the decor view, and hiding it both detaches the view and
        // runs the callback the page supplied.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());

        WebView page = (WebView) activeTab(activity);
        // The intent: URI is overridden, not loaded; the started intent names the package from the
        // URI and is marked BROWSABLE.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.scanner", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /**
     * Exit empties the tabs and finishes the activity in both cases, but web data is cleared and
     * the data_clear toast shown only when SP_CLEAR_DATA_EXIT is true.
     */
    @Test
    public void exitClearsTabsAndWebDataOnlyWhenSet() throws Exception {
        BrowserActivity activity = launch();
        menu(activity, R.id.action_exit);
        assertEquals(0, PageStack.size());
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putBoolean("SP_CLEAR_DATA_EXIT", true).commit();
        BrowserActivity again = launch();
        menu(again, R.id.action_exit);
        assertEquals(0, PageStack.size());
        assertTrue(again.isFinishing());
        assertEquals(app.getString(R.string.data_clear), ShadowToast.getTextOfLatestToast());
    }
}
