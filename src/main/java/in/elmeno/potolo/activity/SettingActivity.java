/*
 * Shows SettingsFragment as the whole content area, with an Up arrow in the action bar. Back
 * through onKeyDown or onBackPressed starts BrowserActivity and closes this screen, while Up only
 * closes it.
 */
package in.elmeno.potolo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import in.elmeno.potolo.settings.SettingsFragment;

public class SettingActivity extends AppCompatActivity {

    /**
     * Returns true so onKeyDown can report the back key as handled.
     */
    private boolean goBack() {
        Intent browserIntent = new Intent(SettingActivity.this, BrowserActivity.class);
        startActivity(browserIntent);
        finish();

        return true;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SettingsFragment settingsFragment = new SettingsFragment();
        // Replacing android.R.id.content fills the entire window with the fragment, so no layout
        // is inflated.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                settingsFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this screen and, unlike back, does not start BrowserActivity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
