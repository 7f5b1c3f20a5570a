// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): a load error.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    static AdError noNetwork() {
        return new AdError("No fill: Audience Network is not reachable from this build (stand-in SDK)");
    }
}
