/*
 * Gives every provider an id, which is both its config key and the name its events carry, plus an
 * initialize step and log helpers that tag messages "AdManager" and prefix them with the id.
 */
package com.dorrelio.admanager.provider;

import android.app.Activity;
import android.util.Log;

import com.dg.dorrelio.match3.prototype.BuildConfig;

import org.json.JSONObject;

/**
 * Base of every provider that the ProviderManager holds: core, interstitial and rewarded alike.
 */
public abstract class Provider {
	private static final String TAG = "AdManager";
	
	public abstract String getId();
	
	public abstract void initialize(Activity activity, JSONObject options);
	
	protected void logDebug(String message) {
		Log.d(TAG, getId() + ": " + message);
	}
	
	/**
	 * For messages that carry ad unit ids: logged only in debug builds.
	 */
	protected void logDebugSecret(String message) {
		if (BuildConfig.DEBUG) {
			logDebug(message);
		}
	}
	
	protected void logError(String message, Throwable throwable) {
		Log.e(TAG, getId() + ": " + message, throwable);
	}
	
	/**
	 * Package-private, so adapters in other packages raise events only through the typed hooks of
	 * InterstitialProvider and RewardedAdProvider; each goes to whatever listener the singleton
	 * holds at that moment.
	 */
	void reportEvent(String event) {
		ProviderManager.getInstance().onProviderEvent(this, event);
	}
}
