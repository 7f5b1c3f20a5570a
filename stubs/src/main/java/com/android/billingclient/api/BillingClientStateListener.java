// Stand-in for Google Play Billing Library 1.x (com.android.billingclient; only 4.0+ is served, with another API): connection callbacks.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
