// Stand-in for Google Play Billing (version 4), a billing service not served here: a store that sells nothing.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
