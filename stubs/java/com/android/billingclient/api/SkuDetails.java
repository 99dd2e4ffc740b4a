// Stand-in for Google Play Billing's SkuDetails: an entry of BillingClient's small catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
