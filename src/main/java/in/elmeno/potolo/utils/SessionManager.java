package in.elmeno.potolo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is logged in, in the "session" preferences.
 */
public class SessionManager {

    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // False until setLoggedIn(true) has been stored.
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        // apply writes to disk in the background, but reads through these preferences see the new
        // value at once.
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }
}
