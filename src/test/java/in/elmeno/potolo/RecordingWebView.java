package in.elmeno.potolo;

import android.os.Message;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView shadow that records the calls Robolectric's own shadow drops, and answers
 * requestFocusNodeHref with the link under the finger, as a WebView does after a long press.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Calls are kept in order, as "stop", "find <text>", "next <forward>" and "load <url>".
     */
    final List<String> calls = new ArrayList<>();
    String focusedHref;

    @Implementation
    protected void stopLoading() {
        calls.add("stop");
    }

    @Implementation
    protected void findAllAsync(String find) {
        calls.add("find " + find);
    }

    @Implementation
    protected void findNext(boolean forward) {
        calls.add("next " + forward);
    }

    /**
     * Still passes the call to the parent shadow, so getLastLoadedUrl keeps working.
     */
    @Override
    @Implementation
    protected void loadUrl(String url) {
        calls.add("load " + url);
        super.loadUrl(url);
    }

    /**
     * Sends the reply to the caller's handler under "url"; a null focusedHref is sent as a null
     * url.
     */
    @Implementation
    protected void requestFocusNodeHref(Message message) {
        message.getData().putString("url", focusedHref);
        message.sendToTarget();
    }
}
