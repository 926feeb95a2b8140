/*
 * Builds the CPU section and binds its box to the "cpuState" key with a weight of 20, keeping opt
 * at 20 while it is checked and 0 otherwise. Box is the shared binding behind every section's
 * boxes: it restores the stored state, checks the cap before any check goes through, stores the
 * change and asks MainActivity to redraw the percent.
 */
package com.prilerio.greenify;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The CPU section: the battery-saving governor while the screen is off ("cpuState").
 */
public class viewCPU {
    /**
     * Static, so it outlives the inflated view; only changed writes it.
     */
    public static int opt = 0;

    public static View getCpuView(LayoutInflater inflater, Context context) {
        View v = inflater.inflate(R.layout.view_cpu, null);
        new Box(context, "cpuState", 20) {
            @Override
            void changed(boolean isChecked) {
                opt = isChecked ? 20 : 0;
            }
        }.bind(v.findViewById(R.id.box));
        return v;
    }

    /**
     * A section's check box, stored under its key in "prefs". Checking it is refused, and the box
     * goes back to unchecked, when it would take the percent above MainActivity.MAX.
     */
    abstract static class Box implements CompoundButton.OnCheckedChangeListener {
        private final Context context;
        private final String key;
        /**
         * What checking the box would add to the percent; it is compared against MainActivity.MAX
         * before the check is allowed.
         */
        private final int weight;

        Box(Context context, String key, int weight) {
            this.context = context;
            this.key = key;
            this.weight = weight;
        }

        abstract void changed(boolean isChecked);

        /** Shows the stored state on the box, sets the section's opt from it and listens to the box. */
        void bind(CheckBox box) {
            // Restored before the listener is attached, so showing the stored state neither runs
            // the cap check nor rewrites the preference.
            box.setChecked(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean(key, false));
            changed(box.isChecked());
            MainActivity.updatePercent();
            box.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton box, boolean isChecked) {
            // Uses the percent shown now plus this box's weight: with 46% shown and a weight of 5,
            // 51 is above a MAX of 50, so the box is refused. Unchecking is never refused.
            if (isChecked && MainActivity.updatePercent() + weight > MainActivity.MAX) {
                // This nested setChecked fires onCheckedChanged again with false, which takes the
                // normal path and stores false for the key.
                box.setChecked(false);
                MainActivity.cannotToggle(context);
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, isChecked);
            // Committed synchronously before changed runs, because the hibernation section
            // recounts its apps from the stored keys.
            editor.commit();
            changed(isChecked);
            MainActivity.updatePercent();
        }
    }
}
