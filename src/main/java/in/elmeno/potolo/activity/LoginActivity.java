/*
 * Collects an email address or phone number, checks its format and then registers it with the
 * server before logging in. On login success it stores the returned user locally, marks the
 * session as logged in and opens DetailsActivity. The two background tasks run in a fixed chain:
 * RegisterTask's result always starts LoginTask. Both tasks read the shared email field, which
 * must be set before RegisterTask starts, and LoginTask replaces it with the server's value. If a
 * session already exists when the screen is created, it jumps straight to DetailsActivity.
 */
package in.elmeno.potolo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.elmeno.potolo.R;
import in.elmeno.potolo.utils.ApiUrls;
import in.elmeno.potolo.utils.DatabaseHelper;
import in.elmeno.potolo.utils.HttpHelper;
import in.elmeno.potolo.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private EditText contactEditText;
    private ProgressDialog progressDialog;
    private SessionManager loginSession;
    private DatabaseHelper userSession;
    /**
     * Set from the input box just before RegisterTask starts, read by both tasks' background
     * requests, then overwritten with the email returned by a successful login.
     */
    private String email;

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Runs when the register button is clicked and applies the same checks as onEditorAction, so
     * submitting from the keyboard and clicking the button behave alike.
     */
    private void attemptRegister(View view) {

        email = contactEditText.getText().toString().trim();
        String message;
        if (!email.isEmpty()) {
            if (email.contains("@") && email.contains(".") && !email.contains(" ")) {
                new RegisterTask().execute();
            } else if (email.length() > 7 && email.matches("^[0-9+]*$")) {
                // Treated as a phone number when it is longer than seven characters and made only
                // of digits and "+": "+9198765" (eight characters) passes, but "1234567" (seven)
                // falls through to the error toast.
                new RegisterTask().execute();
            } else {
                message = "Please enter valid phone number/email!";
                showToast(message);
            }
        } else {
            message = "Please enter your name and phone number/email!";
            showToast(message);

        }

        // The keyboard is hidden on every path, whether the input was accepted or rejected.
        hideKeyboard(getCurrentFocus());
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles any editor action from the input box, whatever its action id, and returns true so
     * the action is treated as consumed.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        String message;
        email = contactEditText.getText().toString().trim();
        if (!email.isEmpty()) {
            if (email.contains("@") && email.contains(".") && !email.contains(" ")) {
                new RegisterTask().execute();
            } else if (email.length() > 7 && email.matches("^[0-9+]*$")) {
                new RegisterTask().execute();
            } else {
                message = "Please enter valid phone number/email!";
                showToast(message);
            }
        } else {
            message = "Please enter your name and phone number/email!";
            showToast(message);
        }

        hideKeyboard(getCurrentFocus());
        return true;
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Always returns true, so onKeyDown treats the back key as handled once the browser screen has
     * been started and this one finished.
     */
    private boolean goToBrowser() {
        Intent browserIntent = new Intent(LoginActivity.this, BrowserActivity.class);
        startActivity(browserIntent);
        finish();
        return true;
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        assert inputMethodManager != null;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userSession = new DatabaseHelper(this);

        loginSession = new SessionManager(this);
        // A stored logged-in flag skips the form entirely and goes on to DetailsActivity.
        if (loginSession.isLoggedIn()) {
            Intent detailsIntent = new Intent(LoginActivity.this, DetailsActivity.class);
            startActivity(detailsIntent);
            finish();
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a request is still running.
        progressDialog.setCancelable(false);

        // Set up the login form.
        contactEditText = findViewById(R.id.regIdEditText);
        contactEditText.setOnEditorActionListener(this::onEditorAction);

        Button registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener(this::attemptRegister);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never returns to an earlier screen here; it always opens BrowserActivity, and other
        // keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goToBrowser()) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private class RegisterTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            // The SIM's ISO country code is sent along with the email as the "country" parameter.
            String countryCode = tm.getSimCountryIso();

            HashMap<String, String> userParams = new HashMap<>();
            userParams.put("country", countryCode);
            userParams.put("email", email);

            //returning the response
            return new HttpHelper().sendRequest(ApiUrls.registerUrl, 2, userParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            // A response that is not JSON, or that has no boolean "error" key, ends in the generic
            // toast, and no login is attempted.
            try {
                //converting response to json object
                JSONObject obj = new JSONObject(s);
                // Logging in follows whether or not registration reported an error
                if (!obj.getBoolean("error")) {
                    new LoginTask().execute();
                } else {
                    new LoginTask().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("Something went wrong, please try again!");
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog stays up through the whole chain: LoginTask shows it again after this
            // task's onPostExecute hides it.
            progressDialog.setMessage("Registering...");
            showProgress();
            super.onPreExecute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoginTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> userParams = new HashMap<>();
            userParams.put("email", email);

            //returning the response
            return new HttpHelper().sendRequest(ApiUrls.loginUrl, 2, userParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();
            String name, points, request, status;
            double money;
            int pointValue;
            try {
                //converting response to json object
                JSONObject obj = new JSONObject(s);
                //if the response reports an error
                if (obj.getBoolean("error")) {
                    // A server-side failure shows the server's own "error_msg" text, and the user
                    // stays on this screen.
                    String error = obj.getString("error_msg");
                    showToast(error);
                } else {
                    // Stored users are cleared before this user is inserted, and the logged-in
                    // flag is set before the user fields are parsed.
                    userSession.clearUsers();
                    loginSession.setLoggedIn(true);
                    JSONObject userJson = obj.getJSONObject("user");
                    name = userJson.getString("name");
                    email = userJson.getString("email");
                    points = userJson.getString("points");
                    money = 0.0;
                    request = userJson.getString("request");
                    status = userJson.getString("status");
                    pointValue = Integer.valueOf(points);
                    // Money is worked out in tiers that join up at each boundary: 2500 points give
                    // 100, 3000 give 100 + 500 × 0.02 = 110, 5000 give 150, 15000 give 250, and
                    // 20000 give 250 + 5000 × 0.001 = 255.
                    if (pointValue <= 2500) {
                        money = pointValue * 0.04;
                    } else if (pointValue <= 5000) {
                        money = 100 + (pointValue - 2500) * 0.02;
                    } else if (pointValue <= 15000) {
                        money = 150 + (pointValue - 5000) * 0.01;
                    } else if (pointValue > 15000) {
                        money = 250 + (pointValue - 15000) * 0.001;
                    }

                    // Points are stored as the string the server sent, while money is stored
                    // through String.valueOf, so 110 becomes "110.0".
                    userSession.insertUser(name, email, points, String.valueOf(money), request, status);

                    // This screen finishes after starting DetailsActivity, so back from there does
                    // not return to the form.
                    Intent detailsIntent = new Intent(LoginActivity.this, DetailsActivity.class);
                    startActivity(detailsIntent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("Something went wrong, please try again!");
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Logging in...");
            showProgress();
            super.onPreExecute();
        }
    }
}
