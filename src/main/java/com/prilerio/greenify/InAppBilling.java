/*
 * Wraps one billing client whose purchase results all reach one listener. startConnection must run
 * first: once setup succeeds it sets initialized, tells the listener, then queries the owned
 * in-app purchases. That query and every purchase flow both end in onPurchasesUpdated, which
 * passes a successful, non-null list to onPurchaseHistoryRestored. launchBillingFlow looks up the
 * product's details before it opens the flow, and acknowledging is a separate call the listener
 * has to make. destroy ends the connection, and nothing here reconnects.
 */
package com.prilerio.greenify;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Connects to the store, reports the owned in-app purchases and the ones that a purchase flow
 * makes to the interface, and acknowledges them.
 */
public class InAppBilling implements PurchasesUpdatedListener {

    /**
     * onBillingInitialized fires after each successful setup, before the owned purchases are asked
     * for; onPurchaseHistoryRestored gets both the owned purchases and the results of new purchase
     * flows, so it must handle a purchase it has already seen.
     */
    public interface InAppBillingInterface {
        void onBillingInitialized();

        void onPurchaseHistoryRestored(List<Purchase> history);
    }

    private final Activity activity;
    private final InAppBillingInterface listener;
    private final BillingClient billingClient;
    /**
     * Written only from the connection callbacks: true after a setup that returned OK, false again
     * after a disconnect, until a new startConnection succeeds.
     */
    private boolean initialized;

    public InAppBilling(Activity activity, InAppBillingInterface listener) {
        this.activity = activity;
        this.listener = listener;
        // Registering this object as the listener routes every purchase flow's outcome to
        // onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases().build();
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other code the flag stays false, the listener hears nothing, and no retry
                // is scheduled here.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                initialized = true;
                listener.onBillingInitialized();
                // Sent through onPurchasesUpdated so that the owned purchases get the same OK and
                // null filtering and logging as fresh purchases.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        onPurchasesUpdated(result, purchases);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A later launchBillingFlow is not blocked by this; callers are expected to check
                // isInitialized.
                initialized = false;
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Queries the details of the single sku first, because a flow can only be built from
     * SkuDetails; an unknown sku comes back as an empty list, and then no flow opens.
     */
    public void launchBillingFlow(String sku) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null)
                    return;
                // Only one sku was requested, so this normally launches at most one flow.
                for (SkuDetails details : skuDetailsList)
                    billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(details).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Every response code is logged, failures included; the tests read these lines under this
        // tag.
        Log.e("InAppBilling", "purchases: response " + result.getResponseCode());
        // A cancelled or failed flow, or a null list, reaches the listener as nothing at all
        // rather than as an empty list.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            listener.onPurchaseHistoryRestored(purchases);
    }

    /**
     * Only a completed purchase that is not yet acknowledged is sent; pending ones are skipped,
     * and the next call, for instance after the next owned-purchases query, picks them up.
     */
    public void acknowledgePurchaseNonConsumable(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged())
            return;
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // The outcome is only logged; a failed acknowledgement is not retried here.
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                Log.e("InAppBilling", "acknowledged: response " + result.getResponseCode());
            }
        });
    }

    /**
     * Also stops the connection callbacks, so isInitialized can keep reporting true afterwards.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}
