/*
 * Records screen on and off broadcasts in a per-instance flag that starts false, and on every
 * broadcast starts ScreenService with that flag as the "screen_state" extra; any other action
 * resends the last recorded value.
 */
package com.prilerio.greenify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    private boolean screenOff;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
        }
        Intent i = new Intent(context, ScreenService.class);
        i.putExtra("screen_state", screenOff);
        context.startService(i);
    }
}
