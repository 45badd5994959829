// Stand-in for the Play Billing client's SkuDetails: not the real SDK. The stand-in BillingClient
// makes one for every SKU it is asked about.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** The name PremiumActivity calls (obfuscated in the real SDK): a short description of this SKU. */
    public String a() {
        return type + ":" + sku;
    }
}
