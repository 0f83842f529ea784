/*
 * Keeps one process-wide list of providers, and every call walks it in registration order:
 * initialize hands each its config object, fetchAds starts a load on each interstitial and
 * rewarded provider, and the show calls pick the first provider whose ad is loaded. Providers
 * report back through onProviderEvent, which forwards to the one listener. Register providers
 * before initialize and fetchAds, since both loops see only what is listed at that moment.
 */
package com.dorrelio.admanager.provider;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the providers that the game registers, hands them their options, fetches and shows their
 * ads, and passes every provider event on to the game's listener.
 */
public class ProviderManager {
	public interface Listener {
		void onProviderEvent(Provider provider, String event);
	}
	
	private static ProviderManager s_instance = null;
	
	private final List<Provider> m_providers = new ArrayList<>();
	/**
	 * Read by providers through getUserConsent; AdmobProvidersTest shows AdMob requests ask for
	 * non-personalized ads while it is false.
	 */
	private boolean m_userConsent = false;
	private Listener m_listener = null;
	
	public static synchronized ProviderManager getInstance() {
		if (s_instance == null) {
			s_instance = new ProviderManager();
		}
		return s_instance;
	}
	
	/**
	 * Keeps the provider in registration order; a core provider then registers its own providers.
	 */
	public void registerProvider(Provider provider) {
		// Nothing rejects a provider listed twice; it would then be initialized, fetched and
		// offered twice.
		m_providers.add(provider);
		if (provider instanceof CoreProvider) {
			((CoreProvider) provider).registerSubProviders();
		}
	}
	
	public boolean getUserConsent() {
		return m_userConsent;
	}
	
	public void setUserConsent(boolean userConsent) {
		m_userConsent = userConsent;
	}
	
	public void setListener(Listener listener) {
		m_listener = listener;
	}
	
	/**
	 * Hands each provider the object that the config holds under its id; a provider without one
	 * gets an empty object and reports itself not initialized.
	 */
	public void initialize(Activity activity, JSONObject config) {
		for (Provider provider : m_providers) {
			// optJSONObject gives null for a missing id or a non-object value: with config {admob:
			// {...}}, the admob_backfill2 providers get a fresh empty object.
			JSONObject options = config.optJSONObject(provider.getId());
			provider.initialize(activity, options != null ? options : new JSONObject());
		}
	}
	
	public void fetchAds() {
		for (Provider provider : m_providers) {
			// Core providers are neither kind and fetch nothing here; their sub-providers follow
			// them in the list and fetch for themselves.
			if (provider instanceof InterstitialProvider) {
				((InterstitialProvider) provider).fetchAd();
			}
			else if (provider instanceof RewardedAdProvider) {
				((RewardedAdProvider) provider).fetchAd();
			}
		}
	}
	
	/**
	 * Shows the first registered provider's loaded interstitial; false when none is loaded.
	 */
	public boolean showInterstitial(Activity activity) {
		for (Provider provider : m_providers) {
			if (provider instanceof InterstitialProvider && ((InterstitialProvider) provider).isInterstitialLoaded()) {
				((InterstitialProvider) provider).showInterstitial(activity);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the first registered provider's loaded rewarded ad; false when none is loaded.
	 */
	public boolean showRewardedAd(Activity activity) {
		for (Provider provider : m_providers) {
			if (provider instanceof RewardedAdProvider && ((RewardedAdProvider) provider).isRewardedAdLoaded()) {
				((RewardedAdProvider) provider).showRewardedAd(activity);
				return true;
			}
		}
		return false;
	}
	
	void onProviderEvent(Provider provider, String event) {
		// Events raised before setListener are dropped.
		if (m_listener != null) {
			m_listener.onProviderEvent(provider, event);
		}
	}
}
