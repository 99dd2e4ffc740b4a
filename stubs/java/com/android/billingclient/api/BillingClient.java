// Stand-in for Google Play Billing's BillingClient (v4, SkuDetails API). No store here: the client
// connects (OK) and answers unpaid. Queries return no purchases; sku details come from a small
// catalogue of the app's SKUs so prices can show; a launched purchase flow ends with USER_CANCELED.
//
// Test hook: BillingClient.recordPurchaseForTest(String sku, String skuType) records a purchase
// ("inapp" or "subs"), after which queries of that type return it. Only a test's own call does
// this; the record belongs to the running Application, so the next test (a new Application)
// starts unpaid again.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** sku → type ("inapp"/"subs") and price; the SKUs the app's code names. */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("buy_life_time", new String[]{"inapp", "$9.99"});
        CATALOGUE.put("buy_monthly_plan", new String[]{"subs", "$2.99"});
        CATALOGUE.put("key_monthly_1", new String[]{"subs", "$4.99"});
        CATALOGUE.put("key_monthly_2", new String[]{"subs", "$1.99"});
        CATALOGUE.put("key_monthly_3", new String[]{"subs", "$3.99"});
    }

    private static Application recordedFor;
    private static final List<Purchase> recorded = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static synchronized void recordPurchaseForTest(String sku, String skuType) {
        purchases().add(new Purchase(sku, skuType, "token-" + sku + "-" + System.nanoTime()));
    }

    private static synchronized List<Purchase> purchases() {
        Application app = ActivityThread.currentApplication();
        if (recordedFor != app) {
            recordedFor = app;
            recorded.clear();
        }
        return recorded;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * onBillingServiceDisconnected is never called here, while Play Billing calls it when the
     * service connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases()) {
                if (purchase.skuType.equals(skuType)) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String[] entry = CATALOGUE.get(sku);
            if (entry != null && entry[0].equals(params.type)) {
                details.add(new SkuDetails(entry[1]));
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow opens (OK); the user then backs out, which the PurchasesUpdatedListener hears. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), Collections.emptyList()));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases()) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.OK)));
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases here. Play Billing's build
         * throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
