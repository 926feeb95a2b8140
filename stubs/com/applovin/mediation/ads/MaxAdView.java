// Stand-in for AppLovin MAX, an ad service that is not served here: no ad network, placeholder ads.
// The banner is an empty view of the size that the caller gives it.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded at once and the view shows nothing; the library loads over the network first.
     */
    public void loadAd() {
        if (listener != null)
            listener.onAdLoaded(new MaxAd() {
            });
    }

    public void destroy() {
        listener = null;
    }
}
