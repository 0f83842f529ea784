/*
 * Wraps a Facebook Audience Network interstitial placement as an interstitial provider, forwarding
 * listener events to the base class. initialize stores the placement, activity and a Handler;
 * fetchAd destroys any previous ad and loads a new one whose listener reports load, failure,
 * display, dismissal and taps. Once an ad loads, a timer is armed for one hour (60 * 60 * 1000
 * ms); if it fires while the ad is still loaded, the ad is marked consumed and fetched again,
 * while a show attempt or a load error cancels it. isInterstitialLoaded and showInterstitial both
 * check the current ad's loaded state, so an unloaded ad never reaches show.
 */
package com.dorrelio.admanager.adapter.facebook;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorrelio.admanager.provider.InterstitialProvider;

import org.json.JSONObject;

public class FacebookBackfill2InterstitialProvider extends InterstitialProvider {
	private static final int EXPIRATION_DELAY_MILLIS = 60 * 60 * 1000;
	
	private Activity m_activity = null;
	private String m_adPlacement = null;
	private InterstitialAd m_interstitialAd = null;
	private Handler m_expirationHandler = null;
	private Runnable m_onAdExpiredRunnable = null;
	
	@Override
	public void initialize(Activity activity, JSONObject json) {
		logDebugSecret("initialize with: " + json.toString());
		if (json.has("interstitial_placement")) {
			try {
				m_adPlacement = json.getString("interstitial_placement");
				
				if (m_adPlacement != null) {
					m_activity = activity;
					// The Handler is created on the thread that calls initialize, so the expiry
					// runnable later runs on that thread's looper.
					m_expirationHandler = new Handler();
					// One runnable instance is kept so removeCallbacks can cancel exactly the
					// pending expiry posted by armExpirationTimer.
					m_onAdExpiredRunnable = getOnAdExpiredRunnable();
					onInterstitialInitialized();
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
		// Both fields come from a successful initialize; otherwise fetching is a silent no-op.
		if (m_adPlacement != null && m_activity != null) {
			try {
				logDebug("fetchAd");
				onInterstitialLoading();
				
				// cleanup old ad
				if (m_interstitialAd != null) {
					// Destroying the previous ad before replacing it drops any loaded but unshown
					// ad.
					m_interstitialAd.destroy();
					m_interstitialAd = null;
				}
				
				// setup a new ad
				m_interstitialAd = new InterstitialAd(m_activity, m_adPlacement);
				m_interstitialAd.setAdListener(getAdListener());
				
				// start loading the ad
				m_interstitialAd.loadAd();
			}
			catch (Throwable e) {
				logError("error in fetchAd: " + e.toString(), e);
			}
		}
	}
	
	@Override
	public boolean isInterstitialLoaded() {
        // Any exception from the SDK reads as not loaded, so callers get false rather than an
        // error.
        boolean isLoaded = false;
        try {
            if (m_interstitialAd != null) {
            	isLoaded = m_interstitialAd.isAdLoaded();
            }
        }
        catch (Throwable ignored) { }
        return isLoaded;
	}
	
	@Override
	public void showInterstitial(Activity activity) {
		if (activity != null) {
			// Remembering this activity makes later fetches, including the expiry refetch, create
			// ads with it.
			m_activity = activity;
			
			// move to main thread
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// cancel expiration timer
					cancelExpirationTimer();
					
					try {
						if (m_interstitialAd == null || m_interstitialAd.isAdLoaded() == false) {
							logDebug("no ad available");
							onInterstitialFailedToShow();
						}
						else {
							logDebug("show ad now");
							onInterstitialConsumed();
							m_interstitialAd.show();
						}
					}
					catch (Throwable e) {
						logError("error in showInterstitial: " + e.toString(), e);
						onInterstitialFailedToShow();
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
	
	private InterstitialAdListener getAdListener() {
		return new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				logDebug("onInterstitialDisplayed");
				onInterstitialOpened();
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				logDebug("onInterstitialDismissed");
				onInterstitialClosed();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				logDebug("onError: " + adError.getErrorMessage());
				// A failed load leaves no ad to expire, so any pending timer is dropped.
				cancelExpirationTimer();
				onInterstitialFailedToLoad();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				logDebug("onAdLoaded");
				// Arming before reporting loaded ties the one-hour countdown to this load; arming
				// first cancels the older post, so at most one expiry is pending.
				armExpirationTimer();
				onInterstitialLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
				logDebug("onAdClicked");
				onInterstitialTapped();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				logDebug("onLoggingImpression");
			}
		};
	}
	
    private void armExpirationTimer() {
        cancelExpirationTimer();
        
        try {
            if (m_expirationHandler != null) {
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
					// An ad that is no longer loaded, for example after being shown, is skipped; a
					// still-loaded ad is marked consumed and refetched so a fresh one is ready.
					if (m_interstitialAd != null && m_interstitialAd.isAdLoaded() == true) {
						logDebug("ad expired");
						onInterstitialConsumed();
						fetchAd();
					}
				}
				catch (Throwable ignored) { }
			}
		};
	}
}
