package com.selmevel.relaxingnaturesounds.interfaces;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * A rewarded-video listener that only needs the callbacks it cares about; the rest do nothing.
 */
public interface MyRewardedVideoAdListener extends RewardedVideoAdListener {

    @Override
    default void onRewardedVideoAdLoaded() {
    }

    @Override
    default void onRewardedVideoAdOpened() {
    }

    @Override
    default void onRewardedVideoStarted() {
    }

    @Override
    default void onRewardedVideoAdLeftApplication() {
    }

    @Override
    default void onRewardedVideoCompleted() {
    }
}
