// Stand-in for Google Play Billing (version 4), a billing service not served here: a store that sells nothing.
// A purchase is read from the store's JSON: productId, purchaseState (a PurchaseState value),
// purchaseToken and acknowledged.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    /**
     * The signature is dropped here; the library keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public List<String> getSkus() {
        return Collections.singletonList(json.optString("productId"));
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }
}
