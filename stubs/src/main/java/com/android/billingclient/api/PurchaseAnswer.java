// Stand-in for Google Play Billing Library 1.x (com.android.billingclient; only 4.0+ is served, with another API): the store's side of purchases.
// Package-private on purpose: only code in this package (tests) can replace BillingClient.answer; the app cannot.
package com.android.billingclient.api;

import java.util.List;

interface PurchaseAnswer {
    /** Purchases a flow ends with, or null when nothing is paid. */
    List<Purchase> buy(BillingFlowParams params);

    /** Purchases the user owns of this SkuType. */
    List<Purchase> owned(String skuType);
}
