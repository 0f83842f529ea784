/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. A load is answered on the main looper: a non-empty ad unit fills,
 * an empty one does not. show() plays a viewer who watches the ad and closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "load " + adUnitId + " with " + request);
        loaded = false;
        mainHandler.post(() -> {
            // With no ad unit id set this throws NullPointerException when the looper runs, unlike
            // the SDK's loadAd, which throws IllegalStateException at once.
            if (adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            mainHandler.post(() -> {
                listener.onAdOpened();
                listener.onAdClosed();
            });
        }
    }
}
