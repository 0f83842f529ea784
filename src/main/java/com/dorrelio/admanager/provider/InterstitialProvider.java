/*
 * Holds one loaded flag per interstitial provider, which ProviderManager.showInterstitial reads to
 * choose a provider, and turns each lifecycle hook a subclass calls into an event named after the
 * hook. Only the Loaded hook sets the flag; Loading, FailedToLoad and Consumed clear it, so one
 * fetch yields at most one show through the manager.
 */
package com.dorrelio.admanager.provider;

import android.app.Activity;

/**
 * Base of the interstitial providers. Each callback keeps the loaded state and reports the event
 * under its own name.
 */
public abstract class InterstitialProvider extends Provider {
	private boolean m_isLoaded = false;
	
	public abstract void fetchAd();
	
	public abstract void showInterstitial(Activity activity);
	
	public boolean isInterstitialLoaded() {
		return m_isLoaded;
	}
	
	protected void onInterstitialInitialized() {
		reportEvent("onInterstitialInitialized");
	}
	
	protected void onInterstitialLoading() {
		m_isLoaded = false;
		reportEvent("onInterstitialLoading");
	}
	
	protected void onInterstitialLoaded() {
		m_isLoaded = true;
		reportEvent("onInterstitialLoaded");
	}
	
	protected void onInterstitialFailedToLoad() {
		m_isLoaded = false;
		reportEvent("onInterstitialFailedToLoad");
	}
	
	protected void onInterstitialConsumed() {
		m_isLoaded = false;
		reportEvent("onInterstitialConsumed");
	}
	
	/**
	 * Leaves the flag as it is, as Opened, Closed and Tapped do too.
	 */
	protected void onInterstitialFailedToShow() {
		reportEvent("onInterstitialFailedToShow");
	}
	
	protected void onInterstitialOpened() {
		reportEvent("onInterstitialOpened");
	}
	
	protected void onInterstitialClosed() {
		reportEvent("onInterstitialClosed");
	}
	
	protected void onInterstitialTapped() {
		reportEvent("onInterstitialTapped");
	}
}
