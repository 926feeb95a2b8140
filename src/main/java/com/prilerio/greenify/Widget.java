/*
 * Drives a home-screen widget whose single image button toggles the app. onUpdate draws each
 * widget id with the on or off image according to the "app_running" preference and points the
 * button at a broadcast to this provider. On that action, onReceive calls
 * MainActivity.toggleFunction, then redraws every instance the same way. The image is chosen from
 * the preference read right after the toggle call, so it shows whatever state that call leaves
 * stored.
 */
package com.prilerio.greenify;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
    public static String CLICK_ACTION = "YourAwesomeAction";

    /**
     * Builds an explicit broadcast to this provider's own class carrying the given action, with
     * request code 0.
     */
    protected PendingIntent getPendingSelfIntent(Context c, String action) {
        Intent i = new Intent(c, getClass());
        i.setAction(action);
        return PendingIntent.getBroadcast(c, 0, i, 0);
    }

    /* On click PendingIntent will be invoked */
    @Override
    public void onReceive(Context c, Intent i) {
        // Calling the base class first keeps the standard widget broadcasts routed to onUpdate and
        // the other callbacks.
        super.onReceive(c, i);
        if (i.getAction().equals(CLICK_ACTION)) {
            //click action
            MainActivity.toggleFunction(c.getSharedPreferences("prefs", Context.MODE_PRIVATE), c);
            RemoteViews views = new RemoteViews(c.getPackageName(),
                    R.layout.widget);
            // A ComponentName covers all placed instances of this widget, so the single update
            // below redraws them together.
            ComponentName thisWidget = new ComponentName(c, Widget.class);
            if (c.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("app_running", false)) {
                views.setImageViewResource(R.id.button1, R.drawable.w_on);
            } else
                views.setImageViewResource(R.id.button1, R.drawable.w_off);
            views.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(c, CLICK_ACTION));
            AppWidgetManager manager = AppWidgetManager.getInstance(c);
            manager.updateAppWidget(thisWidget, views);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        for (int widgetId : appWidgetIds) {

            Intent intent = new Intent(context, Widget.class);
            intent.setAction(CLICK_ACTION);
            /* Click action from widget */
            RemoteViews myWidget = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            if (context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("app_running", false))
                myWidget.setImageViewResource(R.id.button1, R.drawable.w_on);
            else
                myWidget.setImageViewResource(R.id.button1, R.drawable.w_off);
            myWidget.setOnClickPendingIntent(R.id.button1,
                    getPendingSelfIntent(context, CLICK_ACTION));
            // Each id gets the same layout, image and click broadcast.
            appWidgetManager.updateAppWidget(widgetId, myWidget);
        }

    }

}
