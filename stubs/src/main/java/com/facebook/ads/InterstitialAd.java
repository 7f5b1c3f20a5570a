// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): an interstitial whose every
// load reports onError on the main thread; show() has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.noNetwork());
        });
    }

    public boolean show() {
        return false;
    }
}
