package com.prilerio.greenify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The splash, the About screen, the widget and the country line. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSplashShowsTheInterstitialAndGoesOnToMain() throws Exception {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aboutMailsAProblemRatesInTheStoreAndShowsTheAdOnBack() {
        MainFragmentAbout about = Robolectric.buildActivity(MainFragmentAbout.class).setup().get();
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
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.button3).performClick();
        assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());

        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theWidgetShowsTheStateAndATapTogglesIt() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.button1);
        assertEquals(R.drawable.w_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        new Widget().onReceive(app, new Intent(Widget.YOUR_AWESOME_ACTION));
        assertTrue(app.getSharedPreferences("prefs", 0).getBoolean("app_running", false));
        assertEquals(ScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        button = widgets.getViewFor(widgets.createWidget(Widget.class, R.layout.widget)).findViewById(R.id.button1);
        assertEquals(R.drawable.w_on, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theCountryComesFromTheSimThenTheNetwork() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(" ", MainFragmentAbout.getUserCountry(app));
        shadowOf(tm).setNetworkCountryIso("FR");
        assertEquals("In fr", MainFragmentAbout.getUserCountry(app));
        shadowOf(tm).setSimCountryIso("US");
        assertEquals("In us", MainFragmentAbout.getUserCountry(app));
    }
}
