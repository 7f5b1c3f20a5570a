// Stand-in for Google Mobile Ads 19.x (play-services-ads; no ad server here): the reward of a watched rewarded video.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    RewardItem() {
    }
}
