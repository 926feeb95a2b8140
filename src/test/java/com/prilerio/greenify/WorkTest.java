/*
 * Tests of the screen-off and screen-on work, in ScreenService, WorkCPU and WorkHibernation,
 * against a Robolectric package manager and log. Commands that the work runs are checked through
 * messages under the "EVENT" log tag, which events() joins into one string. Apps are installed
 * through install, which also serves MainActivityTest; a push app is one that requests the
 * push-receive permission with it granted.
 */
package com.prilerio.greenify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Screen off and on: ScreenService, WorkCPU and WorkHibernation. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    /**
     * The kernel's governor file for the first CPU; on a test host it is usually absent.
     */
    static final String GOVERNOR = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor";
    private Application app;
    private SharedPreferences sp;

    /** Installs an app that takes push messages (WorkHibernation's candidates) or not. */
    static void install(String pkg, boolean push) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Set along with the package name so the installed app looks complete to code that reads
        // either.
        info.applicationInfo.processName = pkg;
        if (push) {
            info.requestedPermissions = new String[]{"com.google.android.c2dm.permission.RECEIVE"};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Concatenates every message without separators, so contains finds a command wherever it was
     * logged.
     */
    static String events() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EVENT"))
            s.append(item.msg);
        return s.toString();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void screenChangesReachTheServiceWhichDoesTheWork() {
        install("com.example.a", true);
        sp.edit().putBoolean("syncState", true).putBoolean("com.example.aselector", true)
                .putBoolean("com.example.a", true).commit();
        // The "first" start registers the receiver that the broadcasts below reach.
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class,
                new Intent().putExtra("first", true)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver answers the screen-off broadcast by starting the service with screen_state
        // true; passing that intent back into the same controller runs the work: a force-stop and
        // auto-sync off.
        Intent off = shadowOf(app).getNextStartedService();
        assertTrue(off.getBooleanExtra("screen_state", false));
        service.withIntent(off).startCommand(0, 2);
        assertTrue(events().contains("sucessam force-stop com.example.a"));
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen on arrives the same way and turns auto-sync back on, because syncState is set.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        service.destroy();
        // Destroying the service must leave no receiver registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void workSavesTheKernelsGovernorOnceAndWritesItBack() throws Exception {
        File file = new File(GOVERNOR);
        // An empty string is expected when the file is missing, because work stores whatever it
        // read.
        String current = file.exists() ? Files.readString(file.toPath()).trim() : "";
        WorkCPU.work(app);
        assertEquals(current, sp.getString("defaultGovernor", null));
        // An already-stored governor is kept by the second work, which writes it back to the file
        // through the logged command.
        sp.edit().putString("defaultGovernor", "saved").commit();
        WorkCPU.work(app);
        assertEquals("saved", sp.getString("defaultGovernor", null));
        assertTrue(events().contains("sucessecho \"saved\" > " + GOVERNOR));
    }

    @Test
    public void hibernationPicksPushAppsAndStopsTheCheckedOnesInBatches() {
        install("com.example.a", true);
        install("com.example.b", true);
        install("com.example.c", false);
        install("com.example.d", true);
        // Only push apps become candidates: c has no push permission, and the app itself is never
        // a candidate.
        WorkHibernation.setFirstTime(app);
        assertTrue(sp.getBoolean("com.example.bselector", false));
        assertFalse(sp.getBoolean("com.example.cselector", false));
        assertFalse(sp.getBoolean(app.getPackageName() + "selector", false));

        sp.edit().putBoolean("com.example.a", true).putBoolean("com.example.b", true)
                .putBoolean("com.example.c", true).putBoolean("com.example.d", true).commit();
        // All four are checked, but c is not a candidate, so getApps returns a, b and d in order.
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.d"), WorkHibernation.getApps(app));
        // Two screen-offs: the second goes on where the first batch ended.
        WorkHibernation.stop(app);
        WorkHibernation.stop(app);
        for (String p : new String[]{"a", "b", "d"})
            assertTrue(events().contains("sucessam force-stop com.example." + p));
    }
}
