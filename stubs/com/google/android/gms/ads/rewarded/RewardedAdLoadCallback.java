/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. Hears how a RewardedAd's load ended.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Both are abstract here, but the SDK gives empty defaults.
 */
public abstract class RewardedAdLoadCallback {
    public abstract void onRewardedAdLoaded();

    public abstract void onRewardedAdFailedToLoad(int errorCode);
}
