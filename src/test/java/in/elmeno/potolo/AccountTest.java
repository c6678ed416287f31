package in.elmeno.potolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backend.StubServer;
import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.activity.DetailNews;
import in.elmeno.potolo.activity.DetailsActivity;
import in.elmeno.potolo.activity.LoginActivity;
import in.elmeno.potolo.utils.ApiUrls;
import in.elmeno.potolo.utils.DatabaseHelper;
import in.elmeno.potolo.utils.HttpHelper;
import in.elmeno.potolo.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AccountTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The root is set only when the property is unset, so every test in this JVM shares one
     * StubServer.
     */
    @Before
    public void startServer() throws Exception {
        if (System.getProperty("potolo.server") == null) {
            System.setProperty("potolo.server", new StubServer(0).root());
        }
    }

    /**
     * params alternate name and value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last name.
     */
    private static String post(String url, String... params) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) form.put(params[i], params[i + 1]);
        return new HttpHelper().sendRequest(url, 2, form);
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void simCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    /**
     * Users are cleared first so getUser returns this one row. Pending coins are kept in "myPref"
     * under "key_points".
     */
    private void logIn(String email, String points, String money, int pending) {
        new DatabaseHelper(app).clearUsers();
        new DatabaseHelper(app).insertUser("ann", email, points, money, "0", "1");
        new SessionManager(app).setLoggedIn(true);
        pending(pending);
    }

    private void pending(int coins) {
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putInt("key_points", coins).commit();
    }

    private static DetailsActivity details() throws InterruptedException {
        // Background work is drained so values fetched after setup are on screen before the
        // asserts run.
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        TestSupport.finishBackgroundWork();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginChecksInputRegistersLogsInAndStoresTheUser() throws Exception {
        post(ApiUrls.registerUrl, "email", "ann@mail.example", "country", "in");
        post(ApiUrls.editCoinsUrl, "email", "ann@mail.example", "points", "3000");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText id = activity.findViewById(R.id.regIdEditText);
        View login = activity.findViewById(R.id.registerButton);
        shadowOf(activity).setCurrentFocus(id);

        // Empty input, then a malformed address, are each refused with a toast before any request
        // is made.
        login.performClick();
        assertEquals("Please enter your name and phone number/email!", ShadowToast.getTextOfLatestToast());
        id.setText("ann@mail");
        login.performClick();
        assertEquals("Please enter valid phone number/email!", ShadowToast.getTextOfLatestToast());

        // A value that passes the check but is not registered goes to the server and leaves the
        // session logged out.
        id.setText("+++++++++");
        id.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.finishBackgroundWork();
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(app).isLoggedIn());

        // The surrounding spaces are trimmed, so this matches the registered email. Its 3000 coins
        // come back as 110.0 money.
        id.setText(" ann@mail.example ");
        login.performClick();
        TestSupport.finishBackgroundWork();
        assertTrue(new SessionManager(app).isLoggedIn());
        Map<String, String> user = new DatabaseHelper(app).getUser();
        assertEquals("ann@mail.example", user.get("email"));
        assertEquals("3000", user.get("points"));
        assertEquals("110.0", user.get("money"));
        assertEquals(DetailsActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginScreenGoesBackToBrowserOrOnWhenLoggedIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BrowserActivity.class.getName(), nextStarted(activity));

        new SessionManager(app).setLoggedIn(true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DetailsActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void detailsShowCoinsAndMoneyInRupeesOrDollars() throws Exception {
        logIn("ann@mail.example", "1000", "40.0", 50);
        simCountry("in");
        DetailsActivity rupees = details();
        assertEquals("ann@mail.example", text(rupees, R.id.loginIDTextView));
        // 1000 stored plus 50 pending shows as 1050 coins. The same account shows 42.0 rupees on
        // an "in" SIM and 0.56 dollars on a "us" one.
        assertEquals(" 1050 Coins", text(rupees, R.id.pointsTextView));
        assertEquals("₹ 42.0", text(rupees, R.id.moneyTextView));

        simCountry("us");
        assertEquals("$ 0.56", text(details(), R.id.moneyTextView));
    }

    @Test
    public void moneyFollowsTheSlabs() throws Exception {
        simCountry("in");
        // Each pair is a coin count and the rupee amount expected for it. The assert message names
        // the coin count that failed.
        String[][] slabs = {{"2500", "100.0"}, {"5000", "150.0"}, {"15000", "250.0"}, {"16000", "251.0"}};
        for (String[] slab : slabs) {
            logIn("ann@mail.example", slab[0], "0", 0);
            assertEquals(slab[0], "₹ " + slab[1], text(details(), R.id.moneyTextView));
        }
    }

    @Test
    public void moreThanHundredPendingCoinsAreSentToTheServer() throws Exception {
        post(ApiUrls.registerUrl, "email", "bob@mail.example", "country", "us");
        post(ApiUrls.editCoinsUrl, "email", "bob@mail.example", "points", "200");
        // 101 pending is over 100, so it is sent to the server. The prefs reset to 0 and 200 + 101
        // = 301 is stored.
        logIn("bob@mail.example", "200", "8.0", 101);
        DetailsActivity activity = details();

        assertEquals(0, app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("key_points", -1));
        assertEquals(" 301 Coins", text(activity, R.id.pointsTextView));
        assertEquals("301", new DatabaseHelper(app).getUser().get("points"));

        // Exactly 100 pending stays local. It shows as 301 + 100 = 401 but is still held in the
        // prefs.
        logIn("bob@mail.example", "301", "12.04", 100);
        assertEquals(" 401 Coins", text(details(), R.id.pointsTextView));
        assertEquals(100, app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("key_points", -1));
    }

    @Test
    public void withdrawNeedsTheThresholdAndSendsOneRequest() throws Exception {
        post(ApiUrls.registerUrl, "email", "cat@mail.example", "country", "us");
        // Stored money of 299.99 is refused with the $4 threshold message, while 300.0 below is
        // accepted.
        logIn("cat@mail.example", "7000", "299.99", 0);
        details().findViewById(R.id.withDrawButton).performClick();
        assertEquals("Payment threshold is $4.\nNo sufficient amount to withdraw!", dialogMessage());

        logIn("cat@mail.example", "7500", "300.0", 0);
        DetailsActivity activity = details();
        activity.findViewById(R.id.withDrawButton).performClick();
        TestSupport.finishBackgroundWork();
        assertTrue(dialogMessage().startsWith("Payment request sent."));
        // A second tap after a sent request reports it as pending instead of sending another.
        activity.findViewById(R.id.withDrawButton).performClick();
        TestSupport.finishBackgroundWork();
        assertTrue(dialogMessage().startsWith("A payment request is already pending."));
    }

    @Test
    public void passbookShowsThisUsersPageAndReloadsOnPull() throws Exception {
        post(ApiUrls.registerUrl, "email", "dan+1@mail.example", "country", "in");
        post(ApiUrls.editCoinsUrl, "email", "dan+1@mail.example", "points", "120");
        logIn("dan+1@mail.example", "120", "4.8", 0);
        DetailsActivity activity = details();
        activity.findViewById(R.id.passbookButton).performClick();
        assertEquals(DetailNews.class.getName(), nextStarted(activity));

        DetailNews passbook = Robolectric.buildActivity(DetailNews.class).setup().get();
        WebView web = passbook.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The email is percent-encoded, so under form decoding the "+" reaches the server as a
        // plus and not a space.
        assertEquals(ApiUrls.serverUrl + "passbook/?email=dan%2B1%40mail.example", url);
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("dan+1@mail.example: 120 coins"));
        }

        // Progress reaches 100 before the pull. The swipe from y 20 to 300 must cause exactly one
        // reload, giving two loads of the URL in all.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        View swipe = passbook.findViewById(R.id.swipe_refresh);
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));
        RecordingWebView recorder = Shadow.extract(web);
        assertEquals(2, recorder.calls.stream().filter(("load " + url)::equals).count());

        assertTrue(passbook.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(DetailsActivity.class.getName(), nextStarted(passbook));
        assertTrue(passbook.isFinishing());
    }

    @Test
    public void logoutBackAndRewardAdOnDetails() throws Exception {
        logIn("eve@mail.example", "0", "0", 0);
        DetailsActivity activity = details();
        activity.findViewById(R.id.rewardAdButton).performClick();
        // One reward-ad tap adds 5 pending coins to the 0 set by logIn.
        assertEquals(5, app.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("key_points", 0));
        assertNotNull(ShadowToast.getLatestToast());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BrowserActivity.class.getName(), nextStarted(activity));

        activity.findViewById(R.id.logOutButton).performClick();
        assertFalse(new SessionManager(app).isLoggedIn());
        assertTrue(new DatabaseHelper(app).getUser().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        simCountry("us");
        // Only create runs here. A logged-out user is sent to login and the screen finishes.
        DetailsActivity loggedOut = Robolectric.buildActivity(DetailsActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut));
        assertTrue(loggedOut.isFinishing());
    }
}
