/*
 * Adapts a Facebook Audience Network rewarded video placement to the rewarded provider, with the
 * same fetch, one-hour expiry and main-thread show flow as the interstitial backfill provider.
 * initialize stores the placement, activity and a Handler; fetchAd destroys any earlier ad and
 * loads a new one; a loaded ad arms an expiry that, if the ad is still loaded after an hour, marks
 * it consumed and refetches. The listener turns SDK events into loaded, failed, opened, reward
 * granted, closed and tapped events. m_isAdOpened, set on impression and cleared on close, decides
 * whether an error is a load failure or the end of a playing ad.
 */
package com.dorrelio.admanager.adapter.facebook;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.dorrelio.admanager.provider.RewardedAdProvider;

import org.json.JSONObject;

public class FacebookBackfill2RewardedAdProvider extends RewardedAdProvider {
	private static final int EXPIRATION_DELAY_MILLIS = 60 * 60 * 1000;
	
	private Activity m_activity = null;
	private String m_adPlacement = null;
	private RewardedVideoAd m_rewardedAd = null;
	private Handler m_expirationHandler = null;
	private Runnable m_onAdExpiredRunnable = null;
	/**
	 * True from the first impression until the video closes or errors; onError reads it to tell a
	 * playback error from a load error.
	 */
	private boolean m_isAdOpened = false;
	
	@Override
	public void initialize(Activity activity, JSONObject json) {
		logDebugSecret("initialize with: " + json.toString());
		if (json.has("rewarded_placement")) {
			try {
				m_adPlacement = json.getString("rewarded_placement");
				
				if (m_adPlacement != null) {
					m_activity = activity;
					// The Handler binds to the calling thread's looper, so the expiry runnable
					// runs on the thread that called initialize.
					m_expirationHandler = new Handler();
					m_onAdExpiredRunnable = getOnAdExpiredRunnable();
					onRewardedAdInitialized();
				}
			}
			catch (Throwable e) {
				logError("error initializing: " + e.toString(), e);
			}
		}
		else {
			logDebug("not initialized");
		}
	}

	@Override
	public void fetchAd() {
		// Silent no-op until initialize has stored a placement and an activity.
		if (m_adPlacement != null && m_activity != null) {
			try {
				logDebug("fetchAd");
				onRewardedAdLoading();
				
				// cleanup old ad
				if (m_rewardedAd != null) {
					// Destroying the earlier ad before replacing it drops a loaded but unshown ad.
					m_rewardedAd.destroy();
					m_rewardedAd = null;
				}
				
				// setup a new ad
				m_rewardedAd = new RewardedVideoAd(m_activity, m_adPlacement);
				m_rewardedAd.setAdListener(getAdListener());
				
				// start loading the ad
				m_rewardedAd.loadAd();
			}
			catch (Throwable e) {
				logError("error in fetchAd: " + e.toString(), e);
			}
		}
	}
	
	@Override
	public boolean isRewardedAdLoaded() {
        // SDK exceptions read as not loaded, so the method returns false instead of throwing.
        boolean isLoaded = false;
        try {
            if (m_rewardedAd != null) {
            	isLoaded = m_rewardedAd.isAdLoaded();
            }
        }
        catch (Throwable ignored) { }
        return isLoaded;
	}
	
	@Override
	public void showRewardedAd(final Activity activity) {
		if (activity != null) {
			// move to main thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// cancel expiration timer
					cancelExpirationTimer();
					
					try {
						if (m_rewardedAd == null || m_rewardedAd.isAdLoaded() == false) {
							logDebug("no ad available");
							onRewardedAdFailedToShow();
						}
						else {
							logDebug("show ad now");
							// Consumed and show-request are reported before show, so the ad counts
							// as used even if playback later errors.
							onRewardedAdConsumed();
							onRewardedAdShowRequest();
							m_rewardedAd.show();
						}
					}
					catch (Throwable e) {
						logError("error in showRewardedAd: " + e.toString(), e);
						onRewardedAdFailedToShow();
					}
				}
			});
		}
	}

	@Override
	public String getId() {
		return "facebook_backfill2";
	}

	///
	/// MARK: private methods
	///
	
	private RewardedVideoAdListener getAdListener() {
		return new RewardedVideoAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				logDebug("onAdLoaded");
				armExpirationTimer();
				onRewardedAdLoaded();
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				logDebug("onError: " + adError.getErrorMessage());
				// Case: an impression was logged, then an error arrives; m_isAdOpened is true, so
				// the error is reported as a close and the flag is reset, not as a load failure.
				if (m_isAdOpened == true) {
					m_isAdOpened = false;
					onRewardedAdClosed();
				}
				else {
					cancelExpirationTimer();
					onRewardedAdFailedToLoad();
				}
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
				logDebug("onLoggingImpression");
				// The impression is treated as the ad opening, and this flag makes a later error
				// count as a close.
				m_isAdOpened = true;
				onRewardedAdOpened();
			}
			
			@Override
			public void onRewardedVideoCompleted() {
				logDebug("onRewardedVideoCompleted");
				// The reward is granted when the video completes, separately from the close event.
				onRewardGranted();
			}
			
			@Override
			public void onRewardedVideoClosed() {
				logDebug("onRewardedVideoClosed");
				m_isAdOpened = false;
				onRewardedAdClosed();
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				logDebug("onAdClicked");
				onRewardedAdTapped();
			}
		};
	}
	
    private void armExpirationTimer() {
        cancelExpirationTimer();
        
        try {
            if (m_expirationHandler != null) {
            	// Arming first cancels the old post, so at most one expiry is pending; it fires
            	// EXPIRATION_DELAY_MILLIS (3,600,000 ms, one hour) after the latest load.
            	m_expirationHandler.postDelayed(m_onAdExpiredRunnable, EXPIRATION_DELAY_MILLIS);
            }
        }
        catch (Throwable ignored) { }
	}
    
    private void cancelExpirationTimer() {
        try {
            if (m_expirationHandler != null) {
            	m_expirationHandler.removeCallbacks(m_onAdExpiredRunnable);
            }
        }
        catch (Throwable ignored) { }
    }
    
	private Runnable getOnAdExpiredRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					// Only an ad still loaded an hour after its load is treated as expired; it is
					// marked consumed and replaced by a fresh fetch.
					if (m_rewardedAd != null && m_rewardedAd.isAdLoaded() == true) {
						logDebug("ad expired");
						onRewardedAdConsumed();
						fetchAd();
					}
				}
				catch (Throwable ignored) { }
			}
		};
	}
}
