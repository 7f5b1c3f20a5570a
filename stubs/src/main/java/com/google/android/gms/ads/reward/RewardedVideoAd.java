// Stand-in for Google Mobile Ads 19.x (play-services-ads; no ad server here): a rewarded video. loadAd reports
// onRewardedVideoAdLoaded; show() plays it through as a watched ad would: opened, started, rewarded, completed,
// closed. All callbacks arrive on the main thread, each in its own message.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        main.post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) return;
        loaded = false;
        RewardedVideoAdListener l = listener;
        main.post(l::onRewardedVideoAdOpened);
        main.post(l::onRewardedVideoStarted);
        main.post(() -> l.onRewarded(new RewardItem()));
        main.post(l::onRewardedVideoCompleted);
        main.post(l::onRewardedVideoAdClosed);
    }
}
