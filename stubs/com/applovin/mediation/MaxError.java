// Stand-in for AppLovin MAX, an ad service that is not served here: no ad network, placeholder ads.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
