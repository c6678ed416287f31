/*
 * Shows the signed-in user's passbook page in a WebView, using a URL built from the server address
 * and the email stored in the local user database. A swipe-to-refresh spinner runs from the first
 * load until the page reports full progress, and pulling down reloads the same URL. Load errors
 * replace the page with a short text prompt, and links open inside the same view. The back key
 * leaves for the details screen instead of stepping back through web history.
 */
package in.elmeno.potolo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.elmeno.potolo.R;
import in.elmeno.potolo.utils.ApiUrls;
import in.elmeno.potolo.utils.DatabaseHelper;

import java.util.HashMap;

public class DetailNews extends AppCompatActivity
{

    /**
     * Assigned in onCreate; loadUrl and the error handler in PullReloadClient both use it, so it
     * must be set before either runs.
     */
    WebView webView;
    private void loadUrl( final String url )
    {
        webView.loadUrl( url );
    }


    private boolean openDetails(){

        // Finishing after the start keeps this screen from staying underneath; returning true
        // marks the back key as handled.
        Intent intent = new Intent(this, DetailsActivity.class);
        startActivity(intent);
        finish();
        return true;
    }

    // Override Back Button Functionality
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return openDetails();
        }
        // Other keys return false without reaching the superclass, so only the back key gets any
        // handling here.
        return false;
    }
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_detail_news );
        DatabaseHelper userSession = new DatabaseHelper(this);
        HashMap<String,String> userData = userSession.getUser();
        String email = userData.get("email");
        final String url = ApiUrls.serverUrl + "passbook/?email="+Uri.encode(email);
        webView = findViewById( R.id.mWebView );
        final SwipeRefreshLayout swipeRefresh = findViewById( R.id.swipe_refresh );
        swipeRefresh.setRefreshing( true );
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode( true );
        // With no cache, each load and each pull-to-refresh fetches the page from the network.
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        webSettings.setUseWideViewPort( false );
        webView.loadUrl( url );
        webView.setWebViewClient( new PullReloadClient() );
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged( WebView view, int newProgress )
            {
                // Only a full 100 stops the spinner; a load that never completes leaves it
                // turning.
                if( newProgress == 100 )
                {
                    swipeRefresh.setRefreshing( false );
                }
            }
        } );
        // The lambda captures the same url, so a refresh after an error goes back to the passbook
        // and not to the prompt text.
        swipeRefresh.setOnRefreshListener(()-> {
            loadUrl( url );
        } );
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private class PullReloadClient extends WebViewClient
    {
        @Override
        public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
        {
            // The error page is plain text loaded as data, and the failing URL is dropped; pulling
            // down is the way back.
            webView.loadData("Pull Down To Reload Again", "text/html; charset=UTF-8", null);
        }


        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url )
        {
            // Each link loads in this same WebView, and returning true keeps the system from
            // handing it to another app.
            view.loadUrl( url );
            return true;
        }
    }

}
