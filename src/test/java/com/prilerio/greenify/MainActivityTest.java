/*
 * Robolectric tests that drive MainActivity through its views: the service switch, the section
 * boxes and the percent, the free cap, billing, the ads, the footer and the root notice. MAX is
 * static and a purchase raises it to 120, so setUp puts it back to 50 before each test. Prefs live
 * in the shared "prefs" file, which tests seed before launching.
 */
package com.prilerio.greenify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MainActivityTest {
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        MainActivity.MAX = 50;
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * setup runs the activity through resume and idle runs what it posted; the decor is then
     * measured and laid out at its own size, so that the list has child rows and heights can be
     * read.
     */
    private MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return a;
    }

    private static View row(MainActivity a, int position) {
        // getChildAt counts visible children, so the position equals the section index only while
        // the list is at the top.
        return ((ListView) a.findViewById(R.id.list)).getChildAt(position);
    }

    private static String percent(MainActivity a) {
        return ((TextView) a.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Feeds an owned purchase of the full sku straight to the activity's billing callback, without
     * any store, then lets the main looper run what the callback posted.
     */
    private static void buy(MainActivity a) throws Exception {
        a.onPurchaseHistoryRestored(Collections.singletonList(new Purchase("{\"productId\":\""
                + MainActivity.SKU_FULL + "\",\"purchaseState\":1,\"purchaseToken\":\"t\"}", "")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwitchStartsAndStopsTheServiceAndAnotherStartLeavesItRunning() {
        // Set before launch, so the activity starts the service on its own.
        sp.edit().putBoolean("app_running", true).commit();
        MainActivity a = launch();
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());

        a.findViewById(R.id.bigToggle).performClick();
        assertFalse(sp.getBoolean("app_running", true));
        // Stopping uses an intent that carries "first", the same one that starts the service.
        assertTrue(shadowOf(app).getNextStoppedService().getBooleanExtra("first", false));
        assertEquals(a.getString(R.string.disabled), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bigToggle).performClick();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("first", false));
        assertEquals(a.getString(R.string.magic), ((TextView) a.findViewById(R.id.magic)).getText().toString());
    }

    @Test
    public void sectionsHaveTheirHeightsAndTheirBoxesChangeThePercent() {
        MainActivity a = launch();
        // The first, third and fifth rows are expected at 64, 94 and 191 dp.
        assertEquals(MainActivity.convertDiptoPix(64, a), row(a, 0).findViewById(R.id.text_wrap).getHeight());
        assertEquals(MainActivity.convertDiptoPix(94, a), row(a, 2).findViewById(R.id.text_wrap).getHeight());
        assertEquals(MainActivity.convertDiptoPix(191, a), row(a, 4).findViewById(R.id.text_wrap).getHeight());
        // Nothing is checked yet, and 1% is expected; checking the CPU box (20) and then the sync
        // box (10) gives 1 + 20 + 10 = 31%, and unchecking the CPU box gives 11%.
        assertEquals("1%", percent(a));
        row(a, 0).findViewById(R.id.box).performClick();
        assertTrue(sp.getBoolean("cpuState", false));
        row(a, 2).findViewById(R.id.box).performClick();
        assertTrue(sp.getBoolean("syncState", false));
        assertEquals("31%", percent(a));
        row(a, 0).findViewById(R.id.box).performClick();
        assertFalse(sp.getBoolean("cpuState", true));
        assertEquals("11%", percent(a));
    }

    @Test
    public void theFreeCapRefusesABoxUntilThePurchase() throws Exception {
        // Four push apps become four hibernation boxes once setFirstTime marks them during launch.
        for (String p : new String[]{"a", "b", "c", "d"})
            WorkTest.install("com.example." + p, true);
        sp.edit().putBoolean("cpuState", true).putBoolean("syncState", true).commit();
        MainActivity a = launch();
        LinearLayout apps = row(a, 4).findViewById(R.id.apps);
        assertEquals(4, apps.getChildCount());
        for (int i = 0; i < 3; i++)
            apps.getChildAt(i).performClick();
        // 1 + 20 (CPU) + 10 (sync) + 3 × 5 (apps) = 46%.
        assertEquals("46%", percent(a));

        CheckBox fourth = (CheckBox) apps.getChildAt(3);
        // 46 + 5 = 51 is above a MAX of 50: the box goes back to unchecked, nothing is stored, and
        // the warning panel shows.
        fourth.performClick();
        assertFalse(fourth.isChecked());
        assertFalse(sp.getBoolean("com.example.d", false));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layWarn).getVisibility());
        a.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layWarn).getVisibility());
        // With the panel dismissed, a second refusal only shows the cannot-toggle toast.
        fourth.performClick();
        assertEquals(a.getString(R.string.cannot_toggle), ShadowToast.getTextOfLatestToast());

        buy(a);
        // After the purchase MAX is 120, so the same 51% is allowed.
        fourth.performClick();
        assertTrue(sp.getBoolean("com.example.d", false));
        assertEquals("51%", percent(a));
    }

    @Test
    public void unlockWaitsForBillingThenTheStoreSellsNothing() {
        // Only created: the billing setup has not completed when the first click lands, so the
        // click gets the wait toast.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        a.findViewById(R.id.unlock).performClick();
        assertEquals("Please wait... Try it later", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After idle the setup is done, and this click goes to the store, which has no such
        // product; the test expects the logged purchases code, nothing stored and MAX left at 50.
        a.findViewById(R.id.unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("InAppBilling").stream()
                .anyMatch(item -> item.msg.equals("purchases: response 1")));
        assertFalse(sp.getBoolean(MainActivity.SKU_FULL, false));
        assertEquals(50, MainActivity.MAX);
    }

    @Test
    public void anOwnedPurchaseIsStoredAndRemovesTheAds() throws Exception {
        MainActivity a = launch();
        LinearLayout ads = a.findViewById(R.id.adContainer);
        // The ad view is the banner container's first child until a purchase clears the container.
        assertTrue(ads.getChildAt(0) instanceof MaxAdView);
        buy(a);
        assertTrue(sp.getBoolean(MainActivity.SKU_FULL, false));
        assertEquals(0, ads.getChildCount());
        assertEquals(120, MainActivity.MAX);
        assertEquals(R.drawable.unlocker_full,
                shadowOf(a.findViewById(R.id.unlock).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theFooterShowsTheVersionAndOpensAbout() {
        MainActivity a = launch();
        TextView footer = a.findViewById(R.id.about_hm);
        // The footer joins the app name and the version name with no space, and a click opens the
        // About screen.
        assertEquals("Greenify1.0", footer.getText().toString());
        footer.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFragmentAbout.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRootNoticeShowsOnTheFirstLaunchOnly() {
        launch();
        // The second launch finds first_launch already false, so only one dialog is ever shown.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(app.getString(R.string.root_notice),
                shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());
    }
}
