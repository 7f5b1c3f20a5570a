// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk, no ad server here): a banner view whose every
// load reports onError on the main thread, so the app's AdMob fallback runs.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.noNetwork());
        });
    }
}
