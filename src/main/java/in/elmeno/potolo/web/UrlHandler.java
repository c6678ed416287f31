package in.elmeno.potolo.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the reply to requestFocusNodeHref and passes its "url" entry to onLinkLongPressed. If
 * that entry is missing, null is passed.
 */
public class UrlHandler extends Handler {
	private BrowserWebView browser;

	UrlHandler(BrowserWebView browser) {
		this.browser = browser;
	}

	@Override
	public void handleMessage(Message m) {
		super.handleMessage(m);
		Bundle data = m.getData();
		browser.getBrowserManager().onLinkLongPressed(data.getString("url"));
	}
}
