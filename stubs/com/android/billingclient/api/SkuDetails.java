// Stand-in for Google Play Billing (version 4), a billing service not served here: a store that sells nothing.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
