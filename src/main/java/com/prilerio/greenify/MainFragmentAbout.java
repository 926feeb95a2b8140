/*
 * Shows an about screen whose two wired buttons open an email chooser addressed to support and
 * this app's own store listing. Unless the full-version flag in the shared "prefs" file is set, it
 * also loads a banner into the ad container and preloads an interstitial. The interstitial
 * listener and onBackPressed work as a pair: back shows the interstitial when it is ready, and
 * hiding it or failing to display it finishes the activity, so the ad takes the place of the
 * normal back step. onDestroy releases whichever ad objects were created, and getUserCountry is a
 * static helper that reads the country from telephony data.
 */
package com.prilerio.greenify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Locale;

/**
 * Screen with support and rating buttons. The banner and interstitial are created only while the
 * "com.prilerio.greenify.full" preference is false.
 */
public class MainFragmentAbout extends Activity {

    int c = 0;
    private View v;
    private Button problems;
    private Button thanks;
    private Button ram;
    private Button battery;
    private Button magnetic;
    private Button hibernation;
    private Button hardsoft;
    private ImageView ramIcon;
    TextView tv;
    private TextView ramName;
    /**
     * Stays null when the full flag is set, which is why onBackPressed and onDestroy check it
     * before use.
     */
    private MaxInterstitialAd mInterstitial;
    private LinearLayout adContainer;
    /**
     * Assigned only by addAdBanner, so it is null whenever ads are off.
     */
    private MaxAdView adView;
    private SharedPreferences sp;

    /**
     * This Listener is for full screen interstitial ad which will be called immediately
     * when an event is occured on interstitial ad
     */
    private final MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // Only logs; with no loaded ad the interstitial is not ready, so onBackPressed takes
            // the normal back path.
            Log.e("MoPub", "onInterstitialFailed " + error.getMessage());
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // The ad was requested by a back press, so finishing here completes the back action
            // the ad replaced.
            finish();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
        }

        @Override
        public void onAdHidden(final MaxAd ad) {

            // Closing the ad ends the screen, as the back press that showed it would have done.
            finish();
        }
    };

    /**
     * This Listener is for banner ad and will be called immediately
     * when an event is occurred on banner ad
     */
    private final MaxAdViewAdListener maxAdViewAdListener = new MaxAdViewAdListener() {
        // Every banner callback is a no-op, so the activity never reacts to banner events.
        @Override
        public void onAdLoaded(final MaxAd ad) {
        }


        @Override
        public void onAdHidden(final MaxAd ad) {

        }

        @Override
        public void onAdClicked(final MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {

        }

        @Override
        public void onAdCollapsed(final MaxAd ad) {

        }

        @Override
        public void onAdExpanded(final MaxAd ad) {

        }
    };

    /**
     * Tries the market: scheme first; when no installed app handles it, the
     * ActivityNotFoundException switches the same intent to the web store page for that id and
     * starts it again.
     */
    private void openStore(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + id));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + id));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);

        // The rest of the app reads and writes the same "prefs" file.
        sp = getSharedPreferences("prefs", MODE_PRIVATE);
        problems = findViewById(R.id.button2);
        thanks = findViewById(R.id.button3);
        adContainer = findViewById(R.id.adContainer);

        problems.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email,
                // with the subject prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Greenify");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        thanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The app's own package name serves as the store id, so this opens this app's
                // listing.
                openStore(getPackageName());
            }
        });

        // SKU_FULL defaults to false, so ads load when the flag has never been written.
        if (!sp.getBoolean(MainActivity.SKU_FULL, false)) {
            addAdBanner();
            createInterstitial();
        } else {
            if (adView != null) {
                adView.destroy();
            }
            // Empties the ad container so no ad area is shown for the full version.
            adContainer.removeAllViews();

        }
    }

    private void addAdBanner() {

        //set up the AppLovin banner ad and add it to the container
        adView = new MaxAdView(getString(R.string.applovin_banner), this);
        adView.setListener(maxAdViewAdListener);
        // Height comes from a dimension resource converted to pixels; width fills the container.
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adView.setBackgroundColor(getResources().getColor(R.color.background_color));
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void createInterstitial() {
        // Loaded as soon as the screen opens, so it can be ready by the time back is pressed.
        mInterstitial = new MaxInterstitialAd(getString(R.string.applovin_interstitial), this);
        mInterstitial.setListener(maxAdListener);
        mInterstitial.loadAd();
    }

    /**
     * Returns "In " plus the lowercase two-letter country code, preferring the SIM's country; for
     * example a SIM code "DE" gives "In de". The network country is tried only on non-CDMA phones.
     * No usable code, or any exception, yields a single space.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return "In " + simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return "In " + networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return " ";
    }

    @Override
    public void onBackPressed() {

        // On back press interstitial ad will be displayed if it is ready
        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.showAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Either ad object may be null here, for example when the full flag is set.
        if (adView != null) adView.destroy();
        if (mInterstitial != null) mInterstitial.destroy();
        super.onDestroy();
    }

}
