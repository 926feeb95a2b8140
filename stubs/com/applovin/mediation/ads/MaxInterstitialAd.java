// Stand-in for AppLovin MAX, an ad service that is not served here: no ad network, placeholder ads.
// A loaded interstitial is ready; showing it reports it displayed and at once closed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final MaxAd ad = new MaxAd() {
    };
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ready and reported loaded within this call; the library loads over the network and answers
     * later.
     */
    public void loadAd() {
        ready = true;
        if (listener != null)
            listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready)
            return;
        ready = false;
        if (listener != null) {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
