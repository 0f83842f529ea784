/*
 * Checks that the show calls pass over a provider whose load found no fill and the providers of a
 * core with no options, and show the first loaded ad instead.
 */
package com.dorrelio.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrelio.admanager.adapter.admob.AdmobBackfill2CoreProvider;
import com.dorrelio.admanager.adapter.admob.AdmobRewardedAdProvider;
import com.dorrelio.admanager.adapter.facebook.FacebookBackfill2RewardedAdProvider;

import org.junit.Test;

import java.util.List;

public class ProviderManagerTest extends ProviderTestBase {
	@Test
	public void showsTheFirstLoadedAdAndPassesOverUnfilledAndUnconfiguredProviders() throws Exception {
		FacebookBackfill2RewardedAdProvider unfilled = new FacebookBackfill2RewardedAdProvider();
		manager.registerProvider(unfilled);
		manager.registerProvider(new AdmobBackfill2CoreProvider());
		manager.registerProvider(new AdmobRewardedAdProvider());
		// admob_backfill2 has no options: its providers are not initialized and fetch nothing.
		initialize("{facebook_backfill2: {rewarded_placement: ''}, admob: {rewarded_adunit: 'r0'}}");
		manager.fetchAds();
		// Initialized events follow registration order; both Loading events come during fetchAds,
		// and the answers only when takeEvents idles the looper.
		assertEquals(List.of("facebook_backfill2 onRewardedAdInitialized", "admob onRewardedAdInitialized",
				"facebook_backfill2 onRewardedAdLoading", "admob onRewardedAdLoading",
				"facebook_backfill2 onRewardedAdFailedToLoad", "admob onRewardedAdLoaded"), takeEvents());
		
		// No interstitial provider was initialized, so none is loaded.
		assertFalse(manager.showInterstitial(activity));
		// Called directly, the unfilled provider reports FailedToShow; the manager itself skips
		// it.
		unfilled.showRewardedAd(activity);
		assertEquals(List.of("facebook_backfill2 onRewardedAdFailedToShow"), takeEvents());
		assertTrue(manager.showRewardedAd(activity));
		assertEquals(List.of("admob onRewardedAdConsumed", "admob onRewardedAdShowRequest", "admob onRewardedAdOpened",
				"admob onRewardGranted", "admob onRewardedAdClosed"), takeEvents());
	}
}
