/*
 * Handles the WebView's browser-level callbacks for one BrowserWebView. Progress and title go back
 * to that view, which updates its tab row and, when active, its PageCallback. Full-screen video,
 * file picking and new windows go to the activity reached through BrowserActivity's static fields.
 * Geolocation requests are answered through a non-cancelable prompt.
 */
package in.elmeno.potolo.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.elmeno.potolo.R;
import in.elmeno.potolo.activity.BrowserActivity;
import in.elmeno.potolo.util.AppContext;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class BrowserChromeClient extends WebChromeClient {
	private BrowserWebView browser;

	BrowserChromeClient(BrowserWebView browser) {
		this.browser = browser;
	}

	/**
	 * Asks for the runtime location permission only when it isn't held yet. It then answers the
	 * WebView with allow and retain both true, so the choice is kept for this origin.
	 */
	private static void requestLocationPermission(GeolocationPermissions.Callback callback,
			String origin,
			DialogInterface dialog, int which) {
		int result = ActivityCompat.checkSelfPermission(BrowserActivity.mainActivity, ACCESS_FINE_LOCATION);
		if (  result != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(BrowserActivity.mainActivity, new String[]{ACCESS_FINE_LOCATION}, 0);
		}
		callback.invoke(origin, true, true);
	}

	/**
	 * Answers with allow false and retain true, so the WebView keeps the refusal for this origin
	 * instead of prompting again.
	 */
	private static void denyLocationPermission(GeolocationPermissions.Callback callback,
			String origin,
			DialogInterface dialog, int which) {
		callback.invoke(origin, false, true);
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		return browser.getBrowserManager().getDefaultVideoPoster();
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public boolean onCreateWindow(WebView  view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// The new WebView only catches the first navigation of the requested window, and sending
		// the transport message attaches it. Its client turns every URL it would load into a new
		// tab and returns true, so it never loads the URL itself.
		WebView newWebView = new WebView(AppContext.getContext());
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		newWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				((BrowserActivity) BrowserActivity.appContext).openNewTab(BrowserActivity.appContext.getString(R.string.tab_untitled), urlNewString, true);
				return true;
			}
		});
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.mainActivity);
		// Not cancelable, so the prompt closes only through one of the two buttons, and each
		// button invokes the callback.
		builder.setCancelable(false).setMessage(origin + " Would like to use your Current Location")
				.setNegativeButton("Don't Allow", (dialog, which) -> denyLocationPermission(callback, origin, dialog, which))
				.setPositiveButton("Allow", (dialog, which) -> requestLocationPermission(callback, origin, dialog, which))
				.create()
				.show();

	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		((BrowserActivity) BrowserActivity.appContext).hideCustomViewAndRestore();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		browser.updateProgress(newProgress);

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		browser.updateTitleAndUrl(title, view.getUrl());
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		(((BrowserActivity) BrowserActivity.appContext)).showCustomView(view, callback);
	}

	@Override
	public boolean onShowFileChooser(WebView view,
			ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
		((BrowserActivity)BrowserActivity.appContext).onShowFileChooser(uploadMsg, fileChooserParams);
		// Returning true tells the WebView the chooser is being handled. Under the WebChromeClient
		// contract, uploadMsg must then later receive a value, which is null when the user
		// cancels.
		return true;
	}
}
