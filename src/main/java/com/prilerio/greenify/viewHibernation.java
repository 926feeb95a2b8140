/*
 * Builds the hibernation section: a check box for every installed app that WorkHibernation has
 * marked as a candidate, stored under the app's package name with a weight of 5. On the section's
 * first build, setFirstTime sets the "<package>selector" keys that decide which apps get a box.
 * opt is always recounted from the stored keys as 5 times the number of apps that getApps returns.
 */
package com.prilerio.greenify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * The hibernation section: the candidate apps, each with a box that picks it to be stopped while
 * the screen is off.
 */
public class viewHibernation {
    public static int opt = 0;

    @SuppressLint("ClickableViewAccessibility")
    public static View getView(LayoutInflater inflater, final Context context) {
        View v = inflater.inflate(R.layout.view_hibernation, null);
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The flag is cleared only after setFirstTime, so candidates are picked once; apps
        // installed later are not marked by this code.
        if (sp.getBoolean("first_hibernation", true)) {
            WorkHibernation.setFirstTime(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_hibernation", false);
            editor.commit();
        }
        LinearLayout apps = v.findViewById(R.id.apps);
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            // Apps without a selector key get no box; the boxes follow the order that
            // getInstalledApplications returns.
            if (!sp.getBoolean(app.packageName + "selector", false))
                continue;
            CheckBox box = new CheckBox(context);
            box.setText(app.loadLabel(pm));
            // Checked before the listener is set, so restoring the state skips the cap check, as
            // in Box.bind.
            box.setChecked(sp.getBoolean(app.packageName, false));
            box.setOnCheckedChangeListener(new viewCPU.Box(context, app.packageName, 5) {
                @Override
                void changed(boolean isChecked) {
                    // Recounted rather than changed by 5, so the refused-and-reset path also gives
                    // the right value: three checked apps give 15.
                    opt = 5 * WorkHibernation.getApps(context).size();
                }
            });
            apps.addView(box);
        }
        // Set once from the stored state before the percent is redrawn, since none of the boxes
        // above went through bind.
        opt = 5 * WorkHibernation.getApps(context).size();
        MainActivity.updatePercent();
        // The apps scroll inside the section, not the main list.
        v.findViewById(R.id.scroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops the parent list from taking over the gesture; returning false still lets
                // the scroll view handle it.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        return v;
    }
}
