/*
 * Keeps a receiver for screen-off and screen-on broadcasts registered for as long as the service
 * lives, and does the screen work when a start carries screen_state. With true it applies
 * WorkCPU.work and WorkHibernation.stop; with false it calls WorkCPU.stock. When syncState is set
 * it also turns master auto-sync off or on to match.
 */
package com.prilerio.greenify;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Listens for the screen turning off and on while the switch is on, and does the work for each.
 */
public class ScreenService extends Service {
    private ScreenReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent, and the receiver is registered again as on the first start.
        if (intent == null || intent.getBooleanExtra("first", false)) {
            // Guards against a second registration when the service is started with "first" again
            // while it is still running.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                receiver = new ScreenReceiver();
                registerReceiver(receiver, filter);
            }
        } else if (intent.hasExtra("screen_state")) {
            // Read at each event, so switching the setting takes effect at the next screen change
            // without restarting the service.
            boolean sync = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("syncState", false);
            if (intent.getBooleanExtra("screen_state", false)) {
                WorkCPU.work(this);
                WorkHibernation.stop(this);
                // Turns auto-sync off on the same branch that runs WorkCPU.work; the other branch
                // turns it back on.
                if (sync)
                    ContentResolver.setMasterSyncAutomatically(false);
            } else {
                WorkCPU.stock(this);
                if (sync)
                    ContentResolver.setMasterSyncAutomatically(true);
            }
        }
        // Sticky, so after the process is killed the system restarts the service with a null
        // intent, and the receiver is registered again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Skipped when no receiver was ever registered, because unregistering one that is not
        // registered throws IllegalArgumentException.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }
}
