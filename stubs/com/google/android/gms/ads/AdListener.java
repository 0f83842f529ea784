/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. Hears an InterstitialAd's load and show.
 */
package com.google.android.gms.ads;

/**
 * All abstract here; the SDK's AdListener gives every method an empty body.
 */
public abstract class AdListener {
    public abstract void onAdClosed();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdLeftApplication();

    public abstract void onAdOpened();

    public abstract void onAdLoaded();
}
