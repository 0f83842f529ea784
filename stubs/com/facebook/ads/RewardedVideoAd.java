/*
 * Stand-in for the Facebook Audience Network SDK, which only works against Facebook's ad
 * servers, out of reach here. A load is answered on the main looper: a
 * non-empty placement fills, an empty one does not. show() plays a viewer who watches the video
 * to the end and closes it; destroy() drops the ad and silences its listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * Ignores the context, which the SDK's RewardedVideoAd uses.
     */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("RewardedVideoAd", "load " + placementId);
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId.isEmpty()) {
                listener.onError(this, new AdError("No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Returns nothing, unlike the SDK's show(), which returns a boolean.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            mainHandler.post(() -> {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            });
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
