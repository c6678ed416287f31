/*
 * Page-load callbacks for one BrowserWebView. Page start and finish both refresh the tab's title
 * and URL, using the untitled string when the page has no title yet. Page start also reapplies the
 * user's preferences. Form resubmission, HTTP sign-in and certificate errors are answered through
 * non-cancelable dialogs whose buttons each call one static helper, and intent links are handed to
 * other apps.
 */
package in.elmeno.potolo.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import in.elmeno.potolo.R;
import in.elmeno.potolo.util.AppContext;
import in.elmeno.potolo.util.WebUtils;

import java.net.URISyntaxException;

public class BrowserWebViewClient extends WebViewClient {

	private BrowserWebView browser;
	private Context context;

	BrowserWebViewClient(BrowserWebView browser) {

		this.browser = browser;
		// The view's context serves strings and the certificate dialog, while the resubmission and
		// sign-in dialogs use AppContext instead.
		context = browser.getContext();

	}

	/**
	 * Each helper answers exactly one pending WebView request. The dialog and which parameters are
	 * there only to fit the click-listener signature.
	 */
	private static void cancelResubmit(Message dontResend,
			DialogInterface dialog, int which) {
		dontResend.sendToTarget();
	}

	private static void cancelHttpAuth(HttpAuthHandler handler,
			DialogInterface dialog, int which) {
		handler.cancel();
	}

	private static void proceedSsl(SslErrorHandler handler,
			DialogInterface dialog, int which) {
		handler.proceed();
	}

	private static void proceedHttpAuth(EditText username, EditText password,
			HttpAuthHandler handler,
			DialogInterface dialog, int which) {
		// Both fields are trimmed before the credentials are handed to the handler.
		handler.proceed(
				username.getText().toString().trim(),
				password.getText().toString().trim());
	}

	private static void confirmResubmit(Message resend, DialogInterface dialog, int which) {
		resend.sendToTarget();
	}

	private static void cancelSsl(SslErrorHandler handler,
			DialogInterface dialog, int which) {
		handler.cancel();
	}

	@Override
	public void onFormResubmission (WebView view, Message dontResend, Message resend){
		Context context = AppContext.getContext();
		// When the current context is not an Activity, no dialog can be shown, so the method
		// returns and neither message is sent.
		if (!(context instanceof Activity))
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.dialog_title_resubmission);
		builder.setMessage(R.string.dialog_content_resubmission);
		builder.setPositiveButton(R.string.dialog_button_positive,
				(dialog, which) -> confirmResubmit(resend, dialog, which)
		);
		builder.setNegativeButton(R.string.dialog_button_negative,
				(dialog, which) -> cancelResubmit(dontResend, dialog, which)
		);
		builder.create().show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// getTitle may be null or empty while a page loads. The untitled string then stands in, so
		// the tab row is not left with a blank title.
		if (view.getTitle() != null && !view.getTitle().isEmpty()) {
			browser.updateTitleAndUrl(view.getTitle(), url);
		} else {
			browser.updateTitleAndUrl(context.getString(R.string.tab_untitled), url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Reapplying here lets preference changes made since the last load take effect for this
		// page.
		browser.applyPreferences();
		if (view.getTitle() != null && !view.getTitle().isEmpty()) {
			browser.updateTitleAndUrl(view.getTitle(), url);
		} else {
			browser.updateTitleAndUrl(context.getString(R.string.tab_untitled), url);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {
		Context context = AppContext.getContext();
		if (!(context instanceof Activity))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("Sign in");
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_sign_in, null, false);
		EditText usr = layout.findViewById(R.id.dialog_sign_in_username);
		EditText pwd = layout.findViewById(R.id.dialog_sign_in_password);
		pwd.setTypeface(Typeface.DEFAULT);
		// The password field shows masked characters in the default typeface.
		pwd.setTransformationMethod(new PasswordTransformationMethod());
		builder.setView(layout);
		builder.setPositiveButton(R.string.dialog_button_positive, (dialog, which) -> BrowserWebViewClient.proceedHttpAuth(usr, pwd, handler, dialog, which));
		builder.setNegativeButton(R.string.dialog_button_negative, (dialog, which) -> BrowserWebViewClient.cancelHttpAuth(handler, dialog, which));
		builder.create().show();
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			SslError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog can only be closed with a choice. Cancel stops the load through the handler,
		// and Proceed continues it.
		builder.setCancelable(false)
				.setMessage("This site is using an invalid security certificate.\nDo you want to proceed anyway?")
				.setNegativeButton("Cancel", (dialog, which) -> cancelSsl(handler, dialog, which))
				.setPositiveButton("Proceed", (dialog, which) -> proceedSsl(handler, dialog, which))
				.create()
				.show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// An intent link is started as an app activity, and true is returned so the WebView does
		// not load it. When parsing fails, no app matches, or the URL is not an intent link, the
		// default result lets the WebView load it.
		if (WebUtils.intentUrlPattern.matcher(url).matches()) {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					((Activity) view.getContext()).startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			} catch (URISyntaxException e) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
