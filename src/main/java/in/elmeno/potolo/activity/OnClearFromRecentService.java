package in.elmeno.potolo.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import in.elmeno.potolo.history.PageStack;

/**
 * Runs beside BrowserActivity so that removing the app from the recent tasks clears the tabs.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate it after killing it; only a new start from the app brings
        // it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Tabs are cleared before the service stops itself.
        PageStack.clear();
        stopSelf();
    }
}
