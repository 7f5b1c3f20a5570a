// Stand-in for Google Play Billing Library 1.x (com.android.billingclient; only 4.0+ is served, with another API): the client the app talks to.
// It connects at once, describes the products of its own price table, and answers from BillingClient.answer, which
// by default owns nothing and ends every purchase flow unpaid (BILLING_UNAVAILABLE). Callbacks arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store's answers; replaceable by tests in this package only. */
    static PurchaseAnswer answer = new PurchaseAnswer() {
        @Override
        public List<Purchase> buy(BillingFlowParams params) {
            return null;
        }

        @Override
        public List<Purchase> owned(String skuType) {
            return Collections.emptyList();
        }
    };

    // {sku, type, price}: the products of the app's InAppConfig.
    private static final String[][] PRODUCTS = {
            {"com.selmevel.relaxwatersounds.monthlysubs", SkuType.SUBS, "$1.99"},
            {"com.selmevel.relaxwatersounds.yearlysubs", SkuType.SUBS, "$10.99"},
            {"com.selmevel.promo", SkuType.INAPP, "$4.99"}};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String[] p : PRODUCTS)
            if (p[1].equals(params.type) && params.skus.contains(p[0])) details.add(new SkuDetails(p[0], p[2]));
        main.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(answer.owned(skuType)));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = answer.buy(params);
        int code = bought == null ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.OK;
        main.post(() -> purchasesListener.onPurchasesUpdated(code, bought));
        return code;
    }
}
