/*
 * Callbacks for two choices: watching a rewarded ad, or subscribing.
 */
package com.selmevel.relaxingnaturesounds.dialogs;

public interface RewardClickListener {

    void onRewardAdClick();

    void onSubscribeClick();
}
