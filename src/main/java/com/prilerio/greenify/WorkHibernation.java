/*
 * Stops user-selected apps in batches. setFirstTime marks candidate apps by writing
 * "<package>selector" as true, and getApps returns installed packages whose own key and selector
 * key are both true. stop kills a window of that list starting at the static cursor curr and then
 * advances curr, so repeated calls work through the list. It uses force-stop through the root
 * shell when root access is given and killBackgroundProcesses otherwise.
 */
package com.prilerio.greenify;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.Command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class WorkHibernation {

    private static final int MAX = 3;
    /**
     * Cursor shared by all calls to stop in this process; being static, it restarts at 0 when the
     * process restarts.
     */
    private static int curr = 0;

    private static void command(final String cmd) {
        try {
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

    public static List<String> getApps(Context c) {
        SharedPreferences sp = c.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        PackageManager pm = c.getPackageManager();
        List<String> list = new ArrayList<String>();
        List<ApplicationInfo> apps = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            // The selector key marks a candidate and the plain package key marks it as chosen; the
            // order follows getInstalledApplications.
            if (sp.getBoolean(app.packageName, false) && sp.getBoolean(app.packageName + "selector", false))
                list.add(app.packageName);
        }
        return list;
    }

    public static boolean hasPermission(String packageName, PackageManager pm) {
        // True when the package holds the c2dm RECEIVE permission.
        return pm
                .checkPermission(
                        "com.google.android.c2dm.permission.RECEIVE",
                        packageName) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isRunningService(String processName, Context c) {
        ActivityManager m = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects up to 500 running services and matches on the process name, not the package
        // name.
        List<ActivityManager.RunningServiceInfo> services = m.getRunningServices(500);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.process.equals(processName))
                return true;
        }
        return false;
    }

    public static void setFirstTime(Context c) {
        PackageManager pm = c.getPackageManager();
        List<ApplicationInfo> apps = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            // Qualifies a non-system app that either has a running service or holds that
            // permission; this app's own package is excluded only from the running-service test.
            if (((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !app.packageName.equals(c.getPackageName()) && isRunningService(
                    app.processName, c))
                    || (hasPermission(app.packageName, pm) && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                SharedPreferences sharedPreferences = c.getSharedPreferences(
                        "prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(app.packageName + "selector", true);
                // Keys already set are simply set true again; nothing here ever clears a selector.
                editor.commit();

            }
        }
    }

    public static void stop(Context c) {
        List<String> list = getApps(c);
        ActivityManager am = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Wraps curr to 0 when the list has shrunk or the previous batch passed the end. With an
        // empty list size-1 is -1, so curr becomes 0 and the loop does not run; curr then ends at
        // 1, which the next call wraps back to 0.
        if (curr > list.size() - 1)
            curr = 0;
        int i = curr;
        int count = 0;
        while (i < list.size()) {
            if (!RootTools.isAccessGiven()) {
                // Without root access only background processes can be killed; with root the
                // force-stop is queued and returns at once.
                am.killBackgroundProcesses(list.get(i));
            } else {
                command("am force-stop " + list.get(i));
            }

            Log.e("EVENT", "count:" + count + ", i:, size:" + list.size() + ", curr" + WorkHibernation.curr
                    + "\n");
            // The batch ends at the last index or once count reaches curr + 1. For example, with 5
            // apps and curr 1, indices 1, 2 and 3 are stopped. With curr 0, indices 0 and 1 are
            // stopped. curr then moves past the last app stopped, so the next call goes on with the
            // rest, and past the end of the list it wraps to 0.
            if (curr == list.size() - 1) {
                break;
            }
            if (count == curr + 1) {
                break;
            }
            count++;
            i++;
        }
        curr = i + 1;

    }

}
