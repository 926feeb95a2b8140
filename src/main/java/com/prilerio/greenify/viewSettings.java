/*
 * Builds the settings section and binds its box to the "syncState" key with a weight of 10, so opt
 * is 10 while it is checked; ScreenService reads that key at every screen change.
 */
package com.prilerio.greenify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The settings section: auto-sync off while the screen is off ("syncState").
 */
public class viewSettings {
    public static int opt = 0;

    public static View getSettingsView(LayoutInflater inflater, Context context) {
        View v = inflater.inflate(R.layout.view_settings, null);
        new viewCPU.Box(context, "syncState", 10) {
            @Override
            void changed(boolean isChecked) {
                opt = isChecked ? 10 : 0;
            }
        }.bind(v.findViewById(R.id.box));
        return v;
    }
}
