package com.selmevel.relaxingnaturesounds.ui.rewards.listners;

/**
 * Implementers get one callback for each choice: show a reward video or go to subscription.
 */
public interface RewardVideoDialogListener {

    void onShowRewardVideo();

    void onGoToSubscription();
}
