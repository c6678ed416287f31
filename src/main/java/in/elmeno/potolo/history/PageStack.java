package in.elmeno.potolo.history;

import in.elmeno.potolo.tab.TabHost;
import in.elmeno.potolo.web.BrowserWebView;

import java.util.LinkedList;
import java.util.List;

/**
 * Static store of the pages in a webview's history
 */

public class PageStack {
    /**
     * One static list shared by the whole process. The mutating methods lock on PageStack.class,
     * and the read methods take no lock.
     */
    private static List<TabHost> pages = new LinkedList<>();

    /**
     * Get Total Number Of Pages Currently In The History
     * @return the size of pages
     */
    public static int size() {
        return pages.size();
    }

    /**
     * Get tab host for the given index
     * @param index of tab host
     * @return Tab Host Object
     */
    public static TabHost get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1. On a LinkedList this
        // walks the list.
        return pages.get(index);
    }

    /**
     * Push a page to History
     * @param item tab host to push
     */
    public static synchronized void push(TabHost item) { pages.add(item); }

    /**
     * Replace a page in the history
     * @param item tab host to replace
     * @param index of tab host
     */
    public static synchronized void replace(TabHost item, int index) {
        // A BrowserWebView leaving the list has its timers paused and child views removed before
        // it is dropped.
        if(pages.get(index) instanceof BrowserWebView) {
            ((BrowserWebView) pages.get(index)).pauseTimers();
            ((BrowserWebView) pages.get(index)).removeAllViews();
        }
        pages.set(index, item);
    }

    /**
     * Reset All History Data
     */
    public static synchronized void clear() {
        for (TabHost page : pages) {
            if(page instanceof BrowserWebView) {
                ((BrowserWebView) page).pauseTimers();
                ((BrowserWebView) page).removeAllViews();
            }
        }
        pages.clear();
    }

    /**
     * Remove An Item From History
     * @param item tab host to remove
     */
    public static synchronized void remove(TabHost item) {
        if(item instanceof BrowserWebView) {
            ((BrowserWebView) item).pauseTimers();
            ((BrowserWebView) item).removeAllViews();
        }
        // Removes the first equal entry. The cleanup above runs even if the item is not in the
        // list.
        pages.remove(item);
    }

    /**
     * Insert A Page In History At Given Index
     * @param object tab host to insert
     * @param index where tab host is to be inserted
     */
    public static synchronized void insert(TabHost object, int index) {
        // index may equal size() to append. A larger index throws.
        pages.add(index, object);
    }

    /**
     * Get The Index Of A Given Object In History
     * @param object tab host whose index is to be determined
     * @return index
     */
    public static int indexOf(TabHost object) {
        // Returns -1 when the page is not in the history.
        return pages.indexOf(object);
    }
}
