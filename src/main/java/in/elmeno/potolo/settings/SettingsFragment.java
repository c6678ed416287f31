/*
 * Shows the settings screen defined in R.xml.preference_setting and reacts to it. While the
 * fragment is resumed it listens for shared preference changes: onResume registers the listener
 * and fills in summaries for the search engine list, the desktop mode list and the version entry,
 * and onPause unregisters it. Each change refreshes the matching list summary or applies the
 * cookie setting to the WebView CookieManager. Taps are matched by the preference's title
 * resource: clear data asks for confirmation before wiping web data, the version entry shows a
 * toast, and the rate entry opens the app's store page.
 */
package in.elmeno.potolo.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.widget.Toast;

import in.elmeno.potolo.R;
import in.elmeno.potolo.util.WebDataCleaner;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The list preferences and their entry arrays are set in onResume before the listener is
     * registered, and onSharedPreferenceChanged reads them only while that registration lasts.
     */
    private ListPreference searchEnginePreference;
    private String[] searchEngineEntries;

    private ListPreference desktopModePreference;
    private String[] userAgentEntries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_setting);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatch is on the title resource id, so a preference without one, or with any other
        // title, falls through to default handling.
        switch (preference.getTitleRes()) {
            case R.string.clear_data:
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.toast_clear)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> onClearDataConfirmed(dialog, which))
                        .create().show();
                break;

            case R.string.setting_title_version:
                Toast.makeText(getActivity(), R.string.toast_emoji, Toast.LENGTH_LONG).show();
                break;

            case R.string.setting_title_rate:
                try {
                    // The market: link opens a store app, and if no activity can handle it the
                    // same page is opened as a web link.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    getActivity().getPackageName())));
                }
                break;
        }

        // super is called for every click, so default handling still runs after the cases above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * The dialog and button arguments are not used; they are there only to match the click
     * listener's signature.
     */
    private static void onClearDataConfirmed(DialogInterface dialog, int button) {
        WebDataCleaner.clearAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences pref = getPreferenceScreen().getSharedPreferences();
        pref.registerOnSharedPreferenceChangeListener(this);

        searchEngineEntries = getResources().getStringArray(R.array.entries_search_engine);
        searchEnginePreference = (ListPreference) findPreference(getString(R.string.sp_search_engine));
        // List values are stored as strings; for example, "2" gives position 2 and the third
        // entry, and a missing key falls back to "0".
        int selectedSearchEnginePosition = Integer.valueOf(pref.getString(getString(R.string.sp_search_engine), "0"));
        // Only positions 0 to 4 get a summary, and any other stored value leaves the summary
        // unchanged.
        if (selectedSearchEnginePosition >= 0 && selectedSearchEnginePosition <= 4) {
            searchEnginePreference.setSummary(searchEngineEntries[selectedSearchEnginePosition]);
        }

        userAgentEntries = getResources().getStringArray(R.array.entries_user_agent);
        desktopModePreference = (ListPreference) findPreference(getString(R.string.sp_desktop_mode));
        int selectedUserAgentPosition = Integer.valueOf(pref.getString(getString(R.string.sp_desktop_mode), "0"));
        // Only positions 0 and 1 are shown, matching the bound used in onSharedPreferenceChanged.
        if (selectedUserAgentPosition >= 0 && selectedUserAgentPosition <= 1) {
            desktopModePreference.setSummary(userAgentEntries[selectedUserAgentPosition]);
        }

        // The summary shows the installed package's versionName; if the package info lookup fails,
        // the stack trace is printed and the summary stays as defined in XML.
        Preference versionPreference = findPreference(getString(R.string.setting_title_version));
        try {
            versionPreference.setSummary(getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared with the string resources for each setting, and changes to any other
        // key are ignored.
        if (key.equals(getString(R.string.sp_search_engine))) {
            int position = Integer.valueOf(sharedPreferences.getString(key, "0"));
            if (position < 0 || position > 4) {
                return;
            }

            searchEnginePreference.setSummary(searchEngineEntries[position]);

        } else if (key.equals(getString(R.string.sp_desktop_mode))) {
            int position = Integer.valueOf(sharedPreferences.getString(key, "0"));
            if (position < 0 || position > 1) {
                return;
            }

            desktopModePreference.setSummary(userAgentEntries[position]);

        } else if (key.equals(getString(R.string.sp_cookies))) {
            // Cookies are accepted unless the setting is stored as false, and the change applies
            // to the process-wide CookieManager used by every WebView.
            boolean accept = sharedPreferences.getBoolean(getString(R.string.sp_cookies), true);

            CookieManager.getInstance().setAcceptCookie(accept);
        }
    }
}
