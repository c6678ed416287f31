/*
 * A WebView that acts as one browser tab. The constructor builds the tab row controller, page and
 * chrome clients, download listener and long-press detector, then applies fixed settings and the
 * user's preferences. setBrowserManager supplies the PageCallback, which is shared with the tab
 * row. The active flag decides whether progress and loaded URLs reach that callback, while title
 * and URL always reach the tab row.
 */
package in.elmeno.potolo.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import in.elmeno.potolo.R;
import in.elmeno.potolo.tab.TabController;
import in.elmeno.potolo.tab.TabHost;
import in.elmeno.potolo.history.PageCallback;
import in.elmeno.potolo.util.WebUtils;

import java.net.URISyntaxException;

public class BrowserWebView extends WebView implements TabHost {
	/**
	 * Overwritten by every new instance, so it holds the context of the most recently built tab.
	 * It is used for strings and system services.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Context appContext;
	/**
	 * Null until setBrowserManager is called, so a tab needs its manager before it is activated
	 * and starts reporting progress or URLs.
	 */
	private PageCallback browserManager = null;
	SharedPreferences defaultPrefs;
	private boolean active;
	private TabController tabController;
	WebSettings settings;
	private BrowserWebViewClient webClient;
	private BrowserChromeClient chromeClient;
	private UrlHandler messageHandler;
	private DownloadHandler downloadHandler;
	private GestureDetector gestureDetector;
	String url;
	private SharedPreferences appPrefs;

	public BrowserWebView(Context context) {
		super(context);
		BrowserWebView.appContext = context;
		active = false;
		tabController = new TabController(appContext, this, browserManager);
		webClient = new BrowserWebViewClient(this);
		chromeClient = new BrowserChromeClient(this);
		messageHandler = new UrlHandler(this);
		downloadHandler = new DownloadHandler(appContext);
		gestureDetector = new GestureDetector(context, new LongPressListener(this));
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		appPrefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
		this.getSettings().setAppCacheEnabled(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		setupWebView();
		// applySettings must run before applyPreferences, because applyPreferences writes to the
		// settings field that applySettings assigns.
		applySettings();
		applyPreferences();
		initTabTitle();
	}

	/**
	 * Feeds every event to the long-press detector. On a touch-down while unfocused, it takes
	 * focus and hides the soft keyboard. Returning false leaves scrolling, zoom and clicks to the
	 * WebView.
	 */
	private boolean handleTouch(View v, MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
			requestFocus();
			InputMethodManager imm =
					(InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			assert imm != null;
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	private synchronized void setupWebView() {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollbarFadingEnabled(true);
		this.setClickable(true);
		this.setWebViewClient(webClient);
		this.setWebChromeClient(chromeClient);
		this.setDownloadListener(downloadHandler);
		this.setOnTouchListener(this::handleTouch);
	}

	private synchronized void initTabTitle() {
		tabController.setTitle(appContext.getString(R.string.tab_untitled));
		tabController.setUrl(appContext.getString(R.string.tab_untitled));
		tabController.setManager(browserManager);
	}

	/**
	 * pauseTimers and resumeTimers act on every WebView in the process. When switching tabs, the
	 * old tab must be deactivated before the new one is activated, or all timers stay paused.
	 */
	@Override
	public synchronized void activate() {
		resumeTimers();
		requestFocus();
		active = true;
		tabController.setActive();
	}

	/**
	 * Only the active tab reports progress, through changeProgress.
	 */
	public synchronized void updateProgress(int progress) {
		if (active) {
			browserManager.changeProgress(progress);
		}
	}
	public synchronized void updateTitleAndUrl(String title, String url) {
		tabController.setTitle(title);
		tabController.setUrl(url);
		if (active) {
			browserManager.onUrlLoaded(url);
		}
	}

	@Override
	public synchronized void deactivate() {
		pauseTimers();
		clearFocus();
		active = false;
		tabController.setInactive();
	}

	public synchronized void applySettings() {
		settings = getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setSaveFormData(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}

	/**
	 * Called from the constructor and again by the page client at every page start, so changed
	 * preferences apply from the next navigation.
	 */
	public synchronized void applyPreferences() {
		// Check size preferences
		settings.setTextZoom(appPrefs.getInt("key_text_size", 100));
		// Check image preferences
		settings.setLoadsImagesAutomatically(
				defaultPrefs.getBoolean(appContext.getString(R.string.sp_images), true));
		// Check password preferences
		settings.setSavePassword(
				defaultPrefs.getBoolean(appContext.getString(R.string.sp_save_passwords), true));
		// Check javascript preferences
		settings.setJavaScriptEnabled(
				defaultPrefs.getBoolean(appContext.getString(R.string.sp_javascript), true));
		// Check multiple windows preferences
		settings.setJavaScriptCanOpenWindowsAutomatically(
				defaultPrefs.getBoolean(appContext.getString(R.string.sp_javascript), true));
		// Check desktop mode
		int desktopMode = Integer.valueOf(defaultPrefs.getString(
				appContext.getString(R.string.sp_desktop_mode), "0"));
		// Desktop mode 0 sets a phone user agent carrying the device's Android release, and 1 sets
		// a desktop one. Any other number keeps the current agent, and a non-numeric value throws
		// NumberFormatException.
		if (desktopMode == 0) {
			String systemVersion = Build.VERSION.RELEASE;
			settings.setUserAgentString("Mozilla/5.0 (Linux; Android " + systemVersion + ";) " +
					"AppleWebKit/537.36 (KHTML, like Gecko) Turno/1.0.3" +
					" Mobile Safari/999 Chrome/99"
			);
		} else if (desktopMode == 1) {
			settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
					"Turno/" + "1.0.3" +
					" Firefox/99 Safari/99"
			);
		}

	}

	public void openLinkInNewTab() {
		// The message targets UrlHandler. requestFocusNodeHref fills its data with the focused
		// node's link under the key url and sends it, so the link reaches onLinkLongPressed.
		Message msg = messageHandler.obtainMessage();
		if (msg != null) {
			msg.setTarget(messageHandler);
		}
		requestFocusNodeHref(msg);
	}

	public PageCallback getBrowserManager() {
		return browserManager;
	}

	@Override
	public View getTabView() {
		return tabController.getTabView();
	}

	@Override
	public synchronized void loadUrl(String url) {
		String urlNew = WebUtils.normalizeUrl(appContext, url.trim());
		// Intent URLs are handed to a matching app instead of being loaded
		if (WebUtils.intentUrlPattern.matcher(urlNew).matches()) {
			try {
				// Clearing the component and selector and adding the browsable category lets the
				// system pick a matching app, rather than a target named inside the link. If
				// parsing fails or no app matches, the URL is loaded here instead.
				Intent intent = Intent.parseUri(urlNew, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					((Activity) getContext()).startActivity(intent);
					// The page itself does not change, so only the tab title shows that the link
					// went to another app.
					setTabTitle("Intent Loaded");
					return;
				} catch (ActivityNotFoundException e) {
					super.loadUrl(urlNew);
					return;
				}
			} catch (URISyntaxException e) {
				super.loadUrl(urlNew);
				return;
			}
		}
		super.loadUrl(urlNew);
	}

	@Override
	public void reload() {
		super.reload();
	}

	public void setBrowserManager(PageCallback manager) {
		// Also passed to the tab row, so tab taps, close and swipe reach the same manager.
		this.browserManager = manager;
		tabController.setManager(manager);
	}

	public void setTabTitle(String title) {
		tabController.setTitle(title);
	}

	public void setUrl (String url) {
		this.url = url;
	}

}
