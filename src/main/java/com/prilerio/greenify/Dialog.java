/*
 * Shows the root notice at most once per install. The first_launch flag is read with a default of
 * true, then cleared and committed before the dialog is built, so every later call returns early
 * even if this dialog is never dismissed.
 */
package com.prilerio.greenify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

/**
 * The notice that the app needs root, shown on the first launch only.
 */
public class Dialog {
    public static void show(Activity activity, SharedPreferences sp) {
        if (!sp.getBoolean("first_launch", true))
            return;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first_launch", false);
        editor.commit();
        new AlertDialog.Builder(activity).setTitle(R.string.app_name)
                .setMessage(R.string.root_notice)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
