/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. Hears a RewardedAd being shown.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Every method is abstract here, but in the SDK only onUserEarnedReward is.
 */
public abstract class RewardedAdCallback {
    public abstract void onRewardedAdOpened();

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public abstract void onRewardedAdFailedToShow(int errorCode);
}
