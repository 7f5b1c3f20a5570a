// Stand-in for Google Play Billing Library 1.x (com.android.billingclient; only 4.0+ is served, with another API): what a purchase flow buys.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku, type, oldSku;

    private BillingFlowParams(String sku, String type, String oldSku) {
        this.sku = sku;
        this.type = type;
        this.oldSku = oldSku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku, type, oldSku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            this.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, type, oldSku);
        }
    }
}
