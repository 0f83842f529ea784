/*
 * Stand-in for the Facebook Audience Network SDK, which only works against Facebook's ad
 * servers, out of reach here. Hears an InterstitialAd's load and show.
 */
package com.facebook.ads;

/**
 * Declares all six itself; the SDK's listener inherits four from AdListener.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
