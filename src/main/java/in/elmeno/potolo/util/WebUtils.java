package in.elmeno.potolo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import in.elmeno.potolo.R;

import java.util.regex.Pattern;

/**
 * Turns typed text into URLs and starts downloads.
 */
public class WebUtils {

    /**
     * Case-insensitive. It matches any text that starts with intent:, and normalizeUrl returns
     * that text unchanged.
     */
    public static final Pattern intentUrlPattern = Pattern.compile("(?i)^intent:.*");

    /**
     * Search URLs in the order of entries_search_engine; the query is appended.
     */
    private static final String[] SEARCH_URLS = {
            "https://www.google.com/search?q=",
            "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=",
            "https://duckduckgo.com/?q=",
            "https://yandex.com/search/?text=",
    };

    /**
     * Replaces HTML special characters with entities, for putting text into markup.
     */
    public static String escapeHtml(String text) {
        return TextUtils.htmlEncode(text);
    }

    /**
     * A URL with a scheme stays as it is, a bare host gets http://, and other text becomes a
     * search with the engine chosen in the settings.
     */
    public static String normalizeUrl(Context context, String text) {
        // Checked first, so text with a scheme URLUtil accepts, or an intent: URL, is never
        // searched.
        if (URLUtil.isValidUrl(text) || intentUrlPattern.matcher(text).matches()) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        // The preference holds a string index into SEARCH_URLS, and "0" when unset picks the first
        // entry. A non-number or an index outside the array throws.
        int engine = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.sp_search_engine), "0"));
        // Uri.encode escapes spaces and reserved characters, so "a b" is sent as a%20b.
        return SEARCH_URLS[engine] + Uri.encode(text);
    }

    /**
     * Hands the file to the DownloadManager, which saves it in Downloads under the name guessed
     * from the URL, the disposition and the type.
     */
    public static void startDownload(Context context, String url, String contentDisposition, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the public Downloads folder, not to app storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once. The download and its completion notice run in the system
        // service.
        manager.enqueue(request);
    }
}
