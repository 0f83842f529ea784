/*
 * Holds one loaded flag per rewarded provider, which ProviderManager.showRewardedAd reads to
 * choose a provider, and turns each lifecycle hook a subclass calls into an event named after the
 * hook. Only Loaded sets the flag; Loading, FailedToLoad and Consumed clear it.
 */
package com.dorrelio.admanager.provider;

import android.app.Activity;

/**
 * Base of the rewarded ad providers. Each callback keeps the loaded state and reports the event
 * under its own name.
 */
public abstract class RewardedAdProvider extends Provider {
	private boolean m_isLoaded = false;
	
	public abstract void fetchAd();
	
	public abstract void showRewardedAd(Activity activity);
	
	public boolean isRewardedAdLoaded() {
		return m_isLoaded;
	}
	
	protected void onRewardedAdInitialized() {
		reportEvent("onRewardedAdInitialized");
	}
	
	protected void onRewardedAdLoading() {
		m_isLoaded = false;
		reportEvent("onRewardedAdLoading");
	}
	
	protected void onRewardedAdLoaded() {
		m_isLoaded = true;
		reportEvent("onRewardedAdLoaded");
	}
	
	protected void onRewardedAdFailedToLoad() {
		m_isLoaded = false;
		reportEvent("onRewardedAdFailedToLoad");
	}
	
	protected void onRewardedAdConsumed() {
		m_isLoaded = false;
		reportEvent("onRewardedAdConsumed");
	}
	
	protected void onRewardedAdShowRequest() {
		reportEvent("onRewardedAdShowRequest");
	}
	
	protected void onRewardedAdFailedToShow() {
		reportEvent("onRewardedAdFailedToShow");
	}
	
	protected void onRewardedAdOpened() {
		reportEvent("onRewardedAdOpened");
	}
	
	protected void onRewardedAdClosed() {
		reportEvent("onRewardedAdClosed");
	}
	
	protected void onRewardedAdTapped() {
		reportEvent("onRewardedAdTapped");
	}
	
	/**
	 * Leaves the flag alone; in the tests it comes between Opened and Closed, after Consumed has
	 * already cleared the flag.
	 */
	protected void onRewardGranted() {
		reportEvent("onRewardGranted");
	}
}
