package in.elmeno.potolo.history;

import android.graphics.Bitmap;

import in.elmeno.potolo.tab.TabHost;

/**
 * Interface contains callback methods for a tab host
 */

public interface PageCallback {
    /**
     * Called when a page is closed and leaves the history
     * @param tabHost whose page is closed
     */
    void onPageRemoved(TabHost tabHost);

    /**
     * Called when the shown page changes
     * @param page the page now shown
     */
    void onPageChanged(TabHost page, boolean isFromBackPress);

    /**
     * Called with the loading progress of the active page
     * @param progress of the page, from 0 to 100
     */
    void changeProgress(int progress);

    /**
     * Called with the url of a loaded webpage
     * @param url of the webpage loaded
     */
    void onUrlLoaded(String url);

    /**
     * Called with the link under a long press
     * @param href of the link, or null
     */
    void onLinkLongPressed(String href);

    /**
     * The bitmap a video shows before it plays
     */
    Bitmap getDefaultVideoPoster();
}
