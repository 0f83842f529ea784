/*
 * Stand-in for the Facebook Audience Network SDK, which only works against Facebook's ad
 * servers, out of reach here. Hears a RewardedVideoAd's load and playback.
 */
package com.facebook.ads;

/**
 * Declares all six itself; the SDK's listener inherits four from AdListener.
 */
public interface RewardedVideoAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onAdClicked(Ad ad);
}
