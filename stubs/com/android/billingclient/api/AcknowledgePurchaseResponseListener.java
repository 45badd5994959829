// Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener: not the real SDK.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
