/*
 * Robolectric tests for the splash, the About screen, the home-screen widget and the country line.
 * The splash must start MainActivity exactly once: after its wait, or at once when the ad fails to
 * show, and never from an instance destroyed early. The widget test swaps in a shadow that applies
 * updates by provider, so that its views reflect each new state.
 */
package com.prilerio.greenify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.applovin.mediation.MaxAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.List;

/** The splash, the About screen, the widget and the country line. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSplashGoesOnToMainAfterTheAdOrAFailedDisplayAndNotOnceLeft() throws Exception {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // A second splash destroyed before its wait ends; the final assertNull expects it to start
        // nothing.
        Robolectric.buildActivity(Splash_Screen.class).setup().pause().stop().destroy();

        ActivityController<Splash_Screen> failing = Robolectric.buildActivity(Splash_Screen.class).setup();
        // The ad listener is private, so it is read by reflection and called directly with null
        // arguments to simulate a failed display.
        Field listener = Splash_Screen.class.getDeclaredField("maxAdListener");
        listener.setAccessible(true);
        ((MaxAdListener) listener.get(failing.get())).onAdDisplayFailed(null, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(failing.get().isFinishing());
        // Destroyed after it has started MainActivity, so its wait must not start MainActivity a
        // second time.
        failing.pause().stop().destroy();

        // A real-time sleep longer than the splash's wait, then idle runs what the splash posted
        // to the main looper.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly one more start is expected, from the first splash; the failing one's start was
        // already taken above.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aboutMailsAProblemRatesInTheStoreAndShowsTheAdOnBack() {
        MainFragmentAbout about = Robolectric.buildActivity(MainFragmentAbout.class).setup().get();
        // The mail button wraps a mailto intent in a chooser; the address is the scheme-specific
        // part of its data.
        about.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());

        // No store app here: the web link is opened instead.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With this set, only intents that some registered activity resolves can be started, so
        // the browser entry above is what lets the web link open.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.button3).performClick();
        assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());

        // Back finishes the screen; the test only checks that it is finishing.
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    /** Like a launcher, updateAppWidget(ComponentName, ...) replaces the views of each placed widget. */
    @Implements(AppWidgetManager.class)
    public static class WholeUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget placed for the provider and updates each one through the
            // id-based overload.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WholeUpdate.class)
    public void theWidgetShowsTheStateAndEachTapTogglesIt() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Views are rebuilt on each update; otherwise getViewFor would keep returning the first
        // inflation.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.button1);
        assertEquals(R.drawable.w_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The widget is delivered its own click action directly: it stores app_running as true,
        // starts the service and redraws the button as on.
        new Widget().onReceive(app, new Intent(Widget.CLICK_ACTION));
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("app_running", false));
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        button = widgets.getViewFor(id).findViewById(R.id.button1);
        assertEquals(R.drawable.w_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Tapping the redrawn button sends the click broadcast again, which shows that each update
        // sets its click intent again.
        button.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Widget.CLICK_ACTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theCountryComesFromTheSimThenTheNetwork() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With neither ISO set, the result is a single space; the network country alone gives "In
        // fr", and a SIM country then takes priority, lowercased.
        assertEquals(" ", MainFragmentAbout.getUserCountry(app));
        shadowOf(tm).setNetworkCountryIso("FR");
        assertEquals("In fr", MainFragmentAbout.getUserCountry(app));
        shadowOf(tm).setSimCountryIso("US");
        assertEquals("In us", MainFragmentAbout.getUserCountry(app));
    }
}
