/*
 * Checks the settings screen and how its stored choices reach the browser and URL handling. The
 * fragment is looked up in the activity's content container, and click routes through
 * onPreferenceTreeClick just as a tap would. Tests change choices either through the preferences
 * or by writing default SharedPreferences directly, then read summaries, launch BrowserActivity,
 * or call WebUtils.normalizeUrl. Browser launches add tabs to the static PageStack, so it is
 * cleared after each test.
 */
package in.elmeno.potolo;

import static in.elmeno.potolo.TestSupport.activeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.activity.SettingActivity;
import in.elmeno.potolo.web.BrowserWebView;
import in.elmeno.potolo.history.PageStack;
import in.elmeno.potolo.settings.SettingsFragment;
import in.elmeno.potolo.util.WebUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are the default preferences the fragment also uses, so a direct write here reaches its
     * listeners just as a change made on screen would.
     */
    private final SharedPreferences settings =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void clearTabs() {
        PageStack.clear();
    }

    private static SettingsFragment open(SettingActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(SettingsFragment fragment, Preference preference) {
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), preference);
    }

    @Test
    public void choicesShowAsSummariesAndApplyToTheNextPage() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = open(activity);
        ListPreference engine = (ListPreference) fragment.findPreference("sp_search_engine");
        ListPreference agent = (ListPreference) fragment.findPreference("sp_desktop_mode");
        assertEquals("Google", engine.getSummary().toString());
        assertEquals("Mobile", agent.getSummary().toString());

        // Setting values through the preferences updates both summaries at once. Unticking cookies
        // turns cookies off globally before any page exists.
        engine.setValue("3");
        agent.setValue("1");
        ((CheckBoxPreference) fragment.findPreference("sp_cookies")).setChecked(false);
        ((CheckBoxPreference) fragment.findPreference("sp_images")).setChecked(false);
        ((CheckBoxPreference) fragment.findPreference("sp_javascript")).setChecked(false);
        assertEquals("DuckDuckGo", engine.getSummary().toString());
        assertEquals("Desktop", agent.getSummary().toString());
        assertFalse(CookieManager.getInstance().acceptCookie());

        // A browser launched afterwards picks up the choices: search text goes to engine "3" with
        // the space encoded as %20, and onPageStarted is called first because the test reads the
        // desktop user agent, images off and JavaScript off only after a page has started.
        BrowserActivity browser = TestSupport.launch();
        browser.loadUrl("two words");
        BrowserWebView web = (BrowserWebView) activeTab(browser);
        assertEquals("https://duckduckgo.com/?q=two%20words", shadowOf(web).getLastLoadedUrl());
        WebSettings page = web.getSettings();
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://duckduckgo.com/", null);
        assertTrue(page.getUserAgentString().startsWith("Mozilla/5.0 (Windows NT 10.0"));
        assertFalse(page.getLoadsImagesAutomatically());
        assertFalse(page.getJavaScriptEnabled());
    }

    @Test
    public void summariesKeepTheirRanges() {
        SettingsFragment fragment = open(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // Each key is written first with a value inside its range and then with one outside it.
        // The summaries still show the names for engine "4" and mode "1", so an out-of-range value
        // leaves the previous summary in place.
        settings.edit().putString("sp_search_engine", "4").commit();
        settings.edit().putString("sp_search_engine", "5").commit();
        settings.edit().putString("sp_desktop_mode", "1").commit();
        settings.edit().putString("sp_desktop_mode", "-1").commit();
        assertEquals("Yandex", fragment.findPreference("sp_search_engine").getSummary().toString());
        assertEquals("Desktop", fragment.findPreference("sp_desktop_mode").getSummary().toString());
    }

    @Test
    public void clearDataVersionRateUpAndBack() throws Exception {
        TestSupport.launch();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsFragment fragment = open(activity);
        Preference clear = null, rate = null;
        // Clear data and rate are found by their title resources, by walking every top-level
        // preference.
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = fragment.getPreferenceScreen().getPreference(i);
            if (preference.getTitleRes() == R.string.clear_data) clear = preference;
            if (preference.getTitleRes() == R.string.setting_title_rate) rate = preference;
        }

        // Confirming the clear dialog and idling lets the clearing finish before the data_clear
        // toast is checked.
        click(fragment, clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.data_clear), ShadowToast.getTextOfLatestToast());

        Preference version = fragment.findPreference(activity.getString(R.string.setting_title_version));
        assertEquals("1.0.3", version.getSummary().toString());
        click(fragment, version);
        assertEquals(activity.getString(R.string.toast_emoji), ShadowToast.getTextOfLatestToast());

        // The first rate click opens a market: link. After checkActivities(true), Robolectric
        // throws when no activity can handle an intent, so the second click can only succeed
        // through the https store link.
        click(fragment, rate);
        assertEquals("market://details?id=in.elmeno.potolo",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(fragment, rate);
        assertEquals("https://play.google.com/store/apps/details?id=in.elmeno.potolo",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Home-as-up is enabled, and choosing it finishes the screen. On a new instance, Back is
        // consumed and starts BrowserActivity.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedTextBecomesUrlOrSearch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("https://example.org/a?b=c", WebUtils.normalizeUrl(context, "https://example.org/a?b=c"));
        assertEquals("about:blank", WebUtils.normalizeUrl(context, "about:blank"));
        assertEquals("intent://scan/#Intent;end", WebUtils.normalizeUrl(context, "intent://scan/#Intent;end"));
        assertEquals("http://example.org/news", WebUtils.normalizeUrl(context, "example.org/news"));
        assertEquals("https://www.google.com/search?q=example", WebUtils.normalizeUrl(context, "example"));
        assertEquals("https://www.google.com/search?q=a%20b%26c", WebUtils.normalizeUrl(context, "a b&c"));
        // With engine "4" selected, text containing a dot but also a space is still searched, not
        // treated as a host.
        settings.edit().putString("sp_search_engine", "4").commit();
        assertEquals("https://yandex.com/search/?text=example.org%20news",
                WebUtils.normalizeUrl(context, "example.org news"));
    }
}
