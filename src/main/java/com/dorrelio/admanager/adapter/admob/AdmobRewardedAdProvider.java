/*
 * Loads and shows AdMob rewarded ads for the ad manager, turning AdMob callbacks into the base
 * provider's lifecycle events. initialize must run first: it stores the ad unit and activity, and
 * fetchAd does nothing until the ad unit is set. fetchAd builds a request on the UI thread, asking
 * for non-personalized ads when the manager reports no user consent, and replaces m_rewardedAd
 * with a fresh ad each time. showRewardedAd plays the loaded ad, and closing the ad clears
 * m_rewardedAd, so the next show fails until another fetch completes.
 */
package com.dorrelio.admanager.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dorrelio.admanager.provider.ProviderManager;
import com.dorrelio.admanager.provider.RewardedAdProvider;

import org.json.JSONObject;

public class AdmobRewardedAdProvider extends RewardedAdProvider {
	private Activity m_activity = null;
	private String m_adUnit = null;
	private RewardedAd m_rewardedAd = null;
	
	@Override
	public void initialize(Activity activity, JSONObject json) {
		logDebugSecret("initialize with: " + json.toString());
		if (json.has("rewarded_adunit")) {
			try {
				m_adUnit = json.getString("rewarded_adunit");
				
				if (m_adUnit != null) {
					m_activity = activity;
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
		// Without an ad unit from initialize this is a silent no-op; m_activity is stored together
		// with the ad unit, so the UI-thread hop below has an activity to use.
		if (m_adUnit != null) {
			logDebug("fetchAd");
			onRewardedAdLoading();
			
			// move to main thread
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AdRequest.Builder builder = new AdRequest.Builder();
						
						if (ProviderManager.getInstance().getUserConsent() == false) {
							// request non-personalized ads
							Bundle extras = new Bundle();
							builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
							extras.putString("npa", "1");
						}
						
						// create the ad request
						AdRequest request = builder.build();
						
						// create the ad
						m_rewardedAd = new RewardedAd(m_activity, m_adUnit);
						
						// load the ad
						m_rewardedAd.loadAd(request, getLoadCallback());
					}
					catch (Throwable e) {
						logError("error in fetchAd: " + e.toString(), e);
					}
				}
			});
		}
	}
	
	@Override
	public void showRewardedAd(final Activity activity) {
		if (activity != null) {
			// move to main thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null or unloaded ad reports a failed show instead of throwing, and an
						// exception from show is also turned into a failed show below.
						if (m_rewardedAd == null || m_rewardedAd.isLoaded() == false) {
							logDebug("no ad available");
							onRewardedAdFailedToShow();
						}
						else {
							logDebug("show ad now");
							// Consumed and show-request are signalled before show is called, so
							// the ad counts as used even if AdMob then reports a show failure.
							onRewardedAdConsumed();
							onRewardedAdShowRequest();
							m_rewardedAd.show(activity, getRewardedAdCallback());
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
		return "admob";
	}

	///
	/// MARK: private methods
	///
	
	private RewardedAdLoadCallback getLoadCallback() {
		return new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				logDebug("onRewardedVideoAdLoaded");
				AdmobRewardedAdProvider.this.onRewardedAdLoaded();
			}
			
			@Override
			public void onRewardedAdFailedToLoad(int errorCode) {
				// The AdMob error code is only logged; the base class gets a plain failure with no
				// code.
				logDebug("onRewardedAdFailedToLoad with error: " + errorCode);
				AdmobRewardedAdProvider.this.onRewardedAdFailedToLoad();
			}
		};
	}
	
	private RewardedAdCallback getRewardedAdCallback() {
		return new RewardedAdCallback() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				logDebug("onUserEarnedReward");
				// The RewardItem's type and amount are ignored, so the grant is reported without
				// them.
				onRewardGranted();
			}
			
			@Override
			public void onRewardedAdOpened() {
				logDebug("onRewardedAdOpened (callback)");
				AdmobRewardedAdProvider.this.onRewardedAdOpened();
			}
			
			@Override
			public void onRewardedAdClosed() {
				logDebug("onRewardedAdClosed (callback)");
				// Clearing the ad on close makes a later showRewardedAd report "no ad available"
				// until fetchAd loads a new one.
				m_rewardedAd = null;
				AdmobRewardedAdProvider.this.onRewardedAdClosed();
			}
			
			@Override
			public void onRewardedAdFailedToShow(int errorCode) {
				logDebug("onRewardedAdFailedToShow with error: " + errorCode);
				AdmobRewardedAdProvider.this.onRewardedAdFailedToShow();
			}
		};
	}
}
