/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext has
 * been called.
 */
package in.elmeno.potolo.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContext {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context mContext) {
        context = mContext;
    }

}
