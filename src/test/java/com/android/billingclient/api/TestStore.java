/*
 * Switches BillingClient's static answer between a paying store and whatever answer it held when
 * this class loaded. paid() installs an answer that records each flow and returns its sku as
 * purchased. owned returns the recorded skus of the requested type. Each paid() call starts a new,
 * empty record.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Test side of the billing stand-in: a store where every purchase flow is paid and the bought items stay owned. */
public final class TestStore {
    /**
     * This is read once, when the class is first loaded, so unpaid() restores that original
     * answer.
     */
    private static final PurchaseAnswer UNPAID = BillingClient.answer;

    private TestStore() {
    }

    public static void paid() {
        List<BillingFlowParams> bought = new ArrayList<>();
        BillingClient.answer = new PurchaseAnswer() {
            @Override
            public List<Purchase> buy(BillingFlowParams params) {
                bought.add(params);
                List<Purchase> list = new ArrayList<>();
                list.add(new Purchase(params.sku));
                return list;
            }

            @Override
            public List<Purchase> owned(String skuType) {
                List<Purchase> list = new ArrayList<>();
                // Duplicates are kept, so buying the same sku twice lists it twice.
                for (BillingFlowParams p : bought) if (p.type.equals(skuType)) list.add(new Purchase(p.sku));
                return list;
            }
        };
    }

    public static void unpaid() {
        BillingClient.answer = UNPAID;
    }
}
