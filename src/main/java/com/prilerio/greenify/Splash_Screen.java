package com.prilerio.greenify;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Splash_Screen extends Activity {

    private static final String TAG = "Splash_Screen";
    private MaxInterstitialAd mInterstitial;
    private boolean isRemoveAds;
    private SharedPreferences sharedPref;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plash);

        sharedPref = getSharedPreferences("prefs", MODE_PRIVATE);
        //check for remove ad variable to decide is it removed from store or not
        isRemoveAds = sharedPref.getBoolean(MainActivity.SKU_FULL, false);

        //Load interstitial ad
        requestInterstitial();
        //This timer will execute show ad function after five seconds of given display duration

        timer = new Timer();
         // TimerTask runs on a background thread, so the ad call is posted to the UI thread. The
         // 5000 ms delay gives the interstitial time to load.
         TimerTask doAsynchronousTask = new TimerTask()
         {
             @Override
             public void run() {
                 runOnUiThread(new Runnable() {
                     public void run() {
                         showInterstitialAdBeforeMain();
                     }
                 });
             }
         };
         timer.schedule(doAsynchronousTask, 5000);
    }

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
            Log.e("MoPub", "onInterstitialFailed " + error.getMessage());
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            launchMainActivity();
        }

        @Override
        public void onAdClicked(final MaxAd ad) {

        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            // Closing the ad leads on to MainActivity, as does a failed display.
            launchMainActivity();

        }
    };

    public void requestInterstitial() {
        mInterstitial = new MaxInterstitialAd(getString(R.string.applovin_interstitial), this);
        mInterstitial.setListener(maxAdListener);
        mInterstitial.loadAd();
    }

    /**
     * Shows the ad only when it has loaded and ads are not removed. Otherwise it goes straight to
     * MainActivity.
     */
    public void showInterstitialAdBeforeMain() {
        Log.e(TAG,"Trying to show interstitial " + mInterstitial.isReady());
        if (mInterstitial != null && mInterstitial.isReady() && !isRemoveAds) {
            mInterstitial.showAd();
        } else {
           launchMainActivity();
        }
    }

    /**
     * finish() takes the splash off the back stack, so back from MainActivity does not return
     * here.
     */
    private void launchMainActivity() {
        startActivity(new Intent(Splash_Screen.this, MainActivity.class));
        finish();
    }

    /**
     * Stops the timer and releases the interstitial before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        if (mInterstitial != null)
            mInterstitial.destroy();
        super.onDestroy();
    }
}
