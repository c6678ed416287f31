/*
 * Shows the signed-in user's coin balance and its money value, lets the user earn coins by
 * watching rewarded video ads, and sends balances and payout requests to the server. Confirmed
 * points live in the local user database. Coins earned from ads collect as pending points under
 * key_points in the myPref preferences. onResume adds the two for display and converts the total
 * to money by slab. Once pending points pass 100 it starts RedeemTask, which sends them, subtracts
 * what it sent and rewrites the database row from the server's reply. PaymentTask asks the server
 * for a payout, and the back key leaves for the browser screen.
 */
package in.elmeno.potolo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.elmeno.potolo.R;
import in.elmeno.potolo.utils.ApiUrls;
import in.elmeno.potolo.utils.DatabaseHelper;
import in.elmeno.potolo.utils.HttpHelper;
import in.elmeno.potolo.utils.SessionManager;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends Activity implements RewardedVideoAdListener {

    DatabaseHelper userSession;
    String email;
    SharedPreferences prefs;
    TextView pointsText,moneyText;
    Context context ;
    SessionManager loginStatus;
    Button withdrawButton;
    /**
     * Reset when an ad loads and set by onRewarded or onRewardedVideoCompleted;
     * onRewardedVideoAdClosed reads it to decide whether to ask for a full viewing.
     */
    boolean rewardClaimed = false;
    private RewardedVideoAd rewardedAd;
    AdRequest adRequest;
    RelativeLayout rewardLayout;
    /**
     * The unit id that loadRewardAd requests; every ad load in this activity goes through that
     * method.
     */
    private String rewardAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private String testAdUnitId = "ca-app-pub-3940256099942544/5224354917";
    ImageView coinImage;
    TextView waitText;
    /**
     * Keeps onResume from starting a second RedeemTask while one is in flight; onPostExecute
     * clears it.
     */
    boolean redeeming = false;

    // Dialog box confirm action
    private static void onDialogConfirm(DialogInterface dialog, int which) {
    }

    // Show the reward ad on click
    private void onRewardClick(View view) {
        // check if ad is loaded
        if (rewardedAd.isLoaded()) {
            // A loaded ad is shown at once, and its outcome arrives through the listener methods
            // below.
            rewardedAd.show();

        }  // else show wait
        else{
            // Otherwise a load is requested and the coin stays hidden until
            // onRewardedVideoAdLoaded shows it again.
            loadRewardAd();
            coinImage.setVisibility(View.GONE);
            waitText.setText("Wait...");
        }
    }

    // Payment on withdrawal click
    private void onWithdrawClick(String money, TelephonyManager telephonyManager, View view) {
        int threshold = 300;
        assert money != null;
        // money is the stored amount from the user database; for example 320.0 meets the threshold
        // of 300 and starts PaymentTask.
        double amt = Double.valueOf(money);
        // check for payment threshold
        if (amt >= threshold) {
            new PaymentTask().execute();
        } else {
            // Only the message differs by SIM country; the comparison above uses the same stored
            // amount and threshold either way.
            if(telephonyManager.getSimCountryIso().equals("in")) {
                new AlertDialog.Builder(this)
                        .setMessage("Payment threshold is ₹300 INR.\nNo sufficient amount to withdraw!")
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("Payment threshold is $4.\nNo sufficient amount to withdraw!")
                        .create()
                        .show();
            }
        }
    }

    // Logout on button click
    private void onLogoutClick(View view) {
        logout();
    }

    // Passbook on button click
    private void onPassbookClick(View view) {
        Intent intent = new Intent(this, DetailNews.class);
        startActivity(intent);
    }

    //Load reward ad on request for next
    private void loadRewardAd(){
        // The adRequest built in onCreate is reused for every load; success or failure comes back
        // through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        rewardedAd.loadAd(rewardAdUnitId, adRequest);
    }

    // Show toast on reward ad completed
    private void showCoinToast() {
        LayoutInflater inflater = getLayoutInflater();
        // The custom layout is inflated with its own root as parent and shown near the bottom for
        // a long duration, and its coin image gets the zoom animation.
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_layout_root));
        ImageView image = layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.coin5);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_anim);
        image.startAnimation(zoom);
    }

    //Add 5 points on reward ad completed
    private void addPoints(){
        // Coins here are only pending and not yet on the server; 95 becomes 100, and apply updates
        // memory at once while writing to disk in the background.
        int currentPoints = prefs.getInt("key_points", 0);
        currentPoints = currentPoints + 5 ;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_points", currentPoints);
        editor.apply();
    }

    // Logout user if logged out by shared preference
    private void logout() {
        // The session flag and stored users are cleared before moving to login, and finish keeps
        // this screen off the back stack.
        loginStatus.setLoggedIn(false);
        userSession.clearUsers();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    // Open the browser on back button pressed
    private boolean openBrowser(){
        Intent intent = new Intent(this, BrowserActivity.class);
        startActivity(intent);
        // Returns true so that onKeyDown reports the back key as handled.
        finish();
        return true;
    }

    // Reward ad loaded
    @Override
    public void onRewardedVideoAdLoaded() {
        // A fresh ad starts out unclaimed, so the check in onRewardedVideoAdClosed judges only
        // this ad.
        rewardClaimed = false;
        coinImage.setVisibility(View.VISIBLE);
        waitText.setText("View This Ad To Get 5 Coins");
    }

    // Reward ad failed to load
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    // Reward earned
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardClaimed = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    // Ask to watch the full video if no reward was earned
    @Override
    public void onRewardedVideoAdClosed() {
        // Closing without a reward shows a reminder built on BrowserActivity.appContext rather
        // than on this activity; its button callback does nothing, so pressing it just closes the
        // dialog.
        if(!rewardClaimed) {
            new AlertDialog.Builder(BrowserActivity.appContext).setCancelable(true)
                    .setMessage("Watch Full Video To Get Five Coins")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onDialogConfirm(dialog, which))
                    .create()
                    .show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    // show toast on completion
    @Override
    public void onRewardedVideoCompleted() {
        // Coins are added only while the user is still logged in, but the claim is marked either
        // way, so closing the ad afterwards shows no reminder.
        if(loginStatus.isLoggedIn()) {
            showCoinToast();
            addPoints();
        }
        rewardClaimed = true;
    }

    // Override Back Button Functionality
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back goes to the browser screen and ends this one, instead of the default back
            // behaviour.
            return openBrowser();
        }
        return false;
    }



    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        this.context = this;
        // Init reward ad
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        adRequest = new AdRequest.Builder().build();

        // get shared prefs and db
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        userSession = new DatabaseHelper(this);
        loginStatus = new SessionManager(this);

        // Log out user if log out
        if ( !loginStatus.isLoggedIn()){
            logout();
            return;
        }

        //set activity layout
        TextView loginIDTextView = findViewById(R.id.loginIDTextView);

        pointsText = findViewById(R.id.pointsTextView);
        moneyText = findViewById(R.id.moneyTextView);
        withdrawButton = findViewById(R.id.withDrawButton);
        Button passbookButton = findViewById(R.id.passbookButton);
        Button logOutButton = findViewById(R.id.logOutButton);
        HashMap<String,String> userData = userSession.getUser();
        email = userData.get("email");
        String points = userData.get("points");
        String money = userData.get("money");
        TelephonyManager telephonyManager=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        assert telephonyManager != null;
        // For any SIM country other than in, the stored amount is divided by 75: a stored 300.0
        // shows as $ 4.0.
        if(telephonyManager.getSimCountryIso().equals("in")) {
            moneyText.setText("₹ " + money);
        } else {
            assert money != null;
            double amt = Double.valueOf(money);
            amt = amt/75;
            moneyText.setText("$ " + String.valueOf(amt));
        }
        pointsText.setText(" " + points + " Coins");
        loginIDTextView.setText(email);

        // Set button click listeners
        withdrawButton.setOnClickListener(view -> onWithdrawClick(userSession.getUser().get("money"), telephonyManager, view));
        passbookButton.setOnClickListener(view -> onPassbookClick(view));
        logOutButton.setOnClickListener(view -> onLogoutClick(view));
        // Init Variables
        waitText = findViewById(R.id.textwait);
        rewardLayout = findViewById(R.id.rewardAdButton);
        coinImage = findViewById(R.id.coin_image);

        // Load ad if not loaded on click on reward button
        rewardLayout.setOnClickListener(view -> onRewardClick(view));

        //check if rewarded ad is loaded
        if(rewardedAd.isLoaded()) {
            coinImage.setVisibility(View.VISIBLE);
            waitText.setText("View This Ad To Get 5 Coins");
        }
        else{
            coinImage.setVisibility(View.GONE);
            waitText.setText ("Wait...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops ad callbacks from reaching this destroyed activity.
        rewardedAd.setRewardedVideoAdListener(null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        //check if rewarded ad is loaded
        if(!rewardedAd.isLoaded()) {
            loadRewardAd();
            coinImage.setVisibility(View.GONE);
            waitText.setText ("Wait...");
        }
        // get current points
        HashMap<String,String> userData = userSession.getUser();
        email = userData.get("email");
        // The shown total is confirmed database points plus pending preference points; a missing
        // points value throws from requireNonNull.
        int currentPoints = Integer.valueOf(Objects.requireNonNull(userData.get("points")));
        currentPoints = currentPoints + prefs.getInt("key_points", 0);
        double money ;

        // calculate and set coins to money according to the slab
        if (currentPoints <= 2500){
            money = currentPoints * 0.04 ;
        }
        else if (currentPoints <= 5000){
            money = 100 + ((currentPoints-2500)*0.02);
        }
        else if (currentPoints <= 15000){
            money = 150 + ((currentPoints-5000)*0.01);
        }
        else{
            money = 250 + ((currentPoints-15000)*0.001);
        }
        TelephonyManager telephonyManager=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        assert telephonyManager != null;
        if(telephonyManager.getSimCountryIso().equals("in")) {
            moneyText.setText("₹ " + money);
        } else {
            // This is the same divide-by-75 display as in onCreate, so 160 shows as about 2.13.
            money = money/75;
            moneyText.setText("$ " + String.valueOf(money));
        }
        pointsText.setText(" " + String.valueOf(currentPoints) + " Coins");
        // Redemption starts only above 100 pending points; since ads add 5 at a time, 105 is the
        // first total that triggers it.
        if (prefs.getInt("key_points", 0) > 100 && !redeeming){
            redeeming = true;
            new RedeemTask().execute();
        }
    }

    // Async class to send request to server to update points
    @SuppressLint("StaticFieldLeak")
    private class RedeemTask extends AsyncTask<Void, Void, String> {
        /**
         * Remembers how many points went out, so points earned while the request runs stay
         * pending: sending 105 and then earning 5 more leaves 5.
         */
        int sentPoints;

        protected void onPreExecute() {
            super.onPreExecute();


        }


        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", DetailsActivity.this.email);
            // Read on the background thread at send time, so it may be more than the value checked
            // in onResume.
            sentPoints = prefs.getInt("key_points", 0);
            params.put("points", String.valueOf(sentPoints));
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.sendRequest(ApiUrls.editCoinsUrl, 2, params);

        }


        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            // Cleared before parsing, so even a failed or errored reply lets the next onResume try
            // again.
            redeeming = false;

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                boolean error = jsonObj.getBoolean("error");
                if (!error) {
                    // Only the sent amount comes off the pending points; the server's points value
                    // becomes the new confirmed total and gets the same slab conversion as in
                    // onResume.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("key_points", prefs.getInt("key_points", 0) - sentPoints);
                    editor.apply();
                    JSONObject userData = jsonObj.getJSONObject("user");
                    String points = userData.getString("points");
                    double money ;
                    if (Integer.valueOf(points) <= 2500){
                        money = Integer.valueOf(points) * 0.04 ;
                    }
                    else if (Integer.valueOf(points) <= 5000){
                        money = 100 + ((Integer.valueOf(points)-2500)*0.02);
                    }
                    else if (Integer.valueOf(points) <= 15000){
                        money = 150 + ((Integer.valueOf(points)-5000)*0.01);
                    }
                    else if (Integer.valueOf(points) > 15000){
                        money = 250 + ((Integer.valueOf(points)-15000)*0.001);
                    }
                    else {
                        money = 0;
                    }
                    HashMap<String,String> user = userSession.getUser();
                    String name = user.get("name");
                    email = user.get("email");
                    String request = user.get("request");
                    String status = user.get("status");
                    // The row is rebuilt from scratch, keeping name, email, request and status
                    // from the old row and taking points and money from the reply.
                    userSession.clearUsers();
                    userSession.insertUser(name, email, points, String.valueOf(money), request, status);
                    TelephonyManager telephonyManager=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
                    assert telephonyManager != null;
                    if(telephonyManager.getSimCountryIso().equals("in")) {
                        moneyText.setText("₹ " + money);
                    } else {
                        money = money/75;
                        moneyText.setText("$ " + String.valueOf(money));
                    }
                    // Shows the server total alone; any pending points left over are added on the
                    // next onResume.
                    pointsText.setText(" " + points + " Coins");

                }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks error, user or points, is only
                    // logged; the pending points stay and are sent again later.
                    e.printStackTrace();
                }
        }
    }

    // Async class to send request to server to request payment
    @SuppressLint("StaticFieldLeak")
    private class PaymentTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        protected String doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", DetailsActivity.this.email);
            // Sends the email with request set to 1, and the server's reply decides which dialog
            // appears.
            params.put("request", "1");
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.sendRequest(ApiUrls.requestPaymentUrl, 2, params);
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                boolean error = jsonObj.getBoolean("error");
                TelephonyManager telephonyManager=((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
                assert telephonyManager != null;
                if (!error) {
                    // The dialog wording follows the SIM country, on both success and error.
                    if(telephonyManager.getSimCountryIso().equals("in")) {
                        new AlertDialog.Builder(context)
                                .setMessage("Payment request sent.\nYour earnings will be transferred to your Paypal/Paytm id in multiple of 300 INR.")
                                .create()
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage("Payment request sent.\nYour earnings will be transferred to your Paypal id in multiple of $4.")
                                .create()
                                .show();
                    }
                } else {
                    // On error the server's error_msg is shown ahead of the payout note.
                    String errorMsg = jsonObj.getString("error_msg");
                    if(telephonyManager.getSimCountryIso().equals("in")) {
                        new AlertDialog.Builder(context)
                                .setMessage(errorMsg + "\nYour earnings will be transferred to your Paypal/Paytm id in multiple of 300 INR.")
                                .create()
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage(errorMsg + "\nYour earnings will be transferred to your Paypal id in multiple of $4.")
                                .create()
                                .show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSON problem in the reply shows a retry message instead.
                new AlertDialog.Builder(context)
                        .setMessage("Payment request failed, please try again!")
                        .create()
                        .show();
            }
        }
    }


}
