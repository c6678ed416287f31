/*
 * Forwards each long press detected on a BrowserWebView's touches to openLinkInNewTab, which looks
 * up the pressed link.
 */
package in.elmeno.potolo.web;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class LongPressListener extends GestureDetector.SimpleOnGestureListener {
	private BrowserWebView browser;

	LongPressListener(BrowserWebView browser) {
		this.browser = browser;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		browser.openLinkInNewTab();
	}
}
