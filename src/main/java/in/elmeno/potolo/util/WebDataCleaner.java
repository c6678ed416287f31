/*
 * Wipes the app's WebView data using the Context stored in AppContext, which must be set before
 * clearAll runs. Cookies are removed first. A temporary BrowserWebView then clears SSL choices and
 * the cache, WebStorage and WebViewDatabase form and auth data are erased, and the view is
 * destroyed before a toast is shown.
 */
package in.elmeno.potolo.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import in.elmeno.potolo.R;
import in.elmeno.potolo.web.BrowserWebView;

/**
 * Clears web browser data.
 */
public class WebDataCleaner {

    public static void clearAll() {
        clearCookies();

        // A view instance is needed because clearSslPreferences and clearCache are instance
        // methods, and passing true to clearCache also removes cached files on disk.
        BrowserWebView webView = new BrowserWebView(AppContext.getContext());
        webView.clearSslPreferences();
        webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(AppContext.getContext()).clearFormData();
        WebViewDatabase.getInstance(AppContext.getContext()).clearHttpAuthUsernamePassword();
        // Saved usernames and passwords are cleared only on versions before JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebViewDatabase.getInstance(AppContext.getContext()).clearUsernamePassword();
        }
        webView.destroy();

        Toast.makeText(AppContext.getContext(), R.string.data_clear, Toast.LENGTH_LONG).show();
    }

    private static void clearCookies() {
        // From Lollipop on, removal runs asynchronously with a callback; older versions use the
        // synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The removal is flushed to storage once it is done, so the cookies do not come back
            // after a restart.
            cookieManager.removeAllCookies(aBoolean -> onCookiesRemoved(aBoolean));
        } else {
            //noinspection deprecation
            CookieManager.getInstance().removeAllCookie();
        }
    }

    /**
     * Runs once the asynchronous removal has finished.
     */
    private static void onCookiesRemoved(Boolean aBoolean) {
        // The removal result is ignored.
        CookieManager.getInstance().flush();
    }
}
