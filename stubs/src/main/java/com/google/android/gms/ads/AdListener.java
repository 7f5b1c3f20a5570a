// Stand-in for Google Mobile Ads 19.x (play-services-ads; no ad server here): ad callbacks (no-ops unless overridden).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
