/*
 * Switches the cpu0 frequency governor through root shell commands and restores it. work reads the
 * "cpuState" flag from the shared "prefs" file, records the current governor under
 * "defaultGovernor" on its first run, and then either calls battery, which picks the first
 * available power-saving governor from a fixed order, or calls stock, which writes the saved
 * governor back. Reads go through a plain sh process whose output is collected synchronously.
 * Writes are queued on the root shell and report only through log callbacks.
 */
package com.prilerio.greenify;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class WorkCPU {
    /**
     * Preference key for the saved original governor; the default "crash" is used to mean nothing
     * has been saved yet.
     */
    private static final String DEFAULT_GOVERNOR = "defaultGovernor";

    public static void battery() {
        // govs holds every output line joined together, and contains() matches substrings, so for
        // example "interactive ondemand powersave" selects powersave. When no name matches,
        // nothing is written and the governor stays as it is.
        String govs = getGovs();
        // If statement to find best energy saving governors
        if (govs.contains("conservative")) {
            command("echo \"conservative\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("wheatley")) {
            command("echo \"wheatley\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("ondemandx")) {
            command("echo \"ondemandx\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("smoothass")) {
            command("echo \"smoothass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("lagfree")) {
            command("echo \"lagfree\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("scary")) {
            command("echo \"scary\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("smartassV2")) {
            command("echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        } else if (govs.contains("powersave")) {
            command("echo \"powersave\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
        }
    }

    private static void command(final String cmd) {
        try {
            // getShell(true) requests a root shell and the command is queued there, so this
            // returns before the write happens. Root denial, timeouts and I/O errors are only
            // printed.
            RootTools.getShell(true).add(new Command(0, cmd) {
                @Override
                public void commandOutput(int id, String line) {
                    Log.e("EVENT", "output" + line + "\n");
                }

                @Override
                public void commandTerminated(int id, String reason) {
                    Log.e("EVENT", "terminated" + reason + "\n");
                }

                @Override
                public void commandCompleted(int id, int exitcode) {
                    Log.e("EVENT", "sucess" + cmd + "\n");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (RootDeniedException e) {
            e.printStackTrace();
        }
    }

    public static String currGov() {
        return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
    }

    public static String getGovs() {
        return getGovernors("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors\n");
    }

    public static void stock(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Writes back whatever is stored, which is the literal "crash" if work has never saved a
        // governor.
        String s = sp.getString(DEFAULT_GOVERNOR, "crash");
        command("echo \"" + s
                + "\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
    }

    // saves the default governor once, then applies the battery governor or the stock one depending on cpuState
    public static void work(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Boolean cpuState = sp.getBoolean("cpuState", false);
        String s = sp.getString(DEFAULT_GOVERNOR, "crash");
        // Only the first call saves, so later calls keep the original governor instead of
        // recording one this class has already changed.
        if (s.equals("crash")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(DEFAULT_GOVERNOR, currGov());
            // commit writes synchronously, so the saved value is in place before stock reads it
            // below.
            editor.commit();
        }
        if (cpuState) {
            battery();
            Log.e("EVENT", "MODIFIED\n");

        } else {
            Log.e("EVENT", "STOCK\n");
            // write cpu stock governor to kernel file if
            // power manager modification is not set
            stock(c);
        }
        Log.e("EVENT", "YOURGOV" + currGov() + "\n");
    }

    // runs the command in a shell and returns what it prints, empty when it prints nothing
    private static String getGovernors(String cmd) {
        StringBuilder s = new StringBuilder();
        try {
            // sh -c runs the command through a shell; lines are appended with no separator, and on
            // an exception whatever was read so far, possibly empty, is returned.
            Process p = Runtime.getRuntime().exec(new String[]{"sh", "-c", cmd});
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
                s.append(line);
            p.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return s.toString();
    }

}
