// Stand-in for the Play Billing client's Purchase: not the real SDK. The stand-in BillingClient
// never makes one by itself; only a test passes them to BillingClient.setTestResponse.
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /** For tests only. purchaseState as the real SDK numbers it: 1 purchased, 2 pending. */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        // The SDK builds a Purchase from purchase JSON and signature, not these fields.
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
