/*
 * Checks the AdMob providers through ProviderManager: the backfill cores registering their
 * providers and starting the SDK once, the load, show and consume cycle, how SDK listener calls
 * map to events, and the non-personalized flag on ad requests. Some tests swap MobileAds,
 * InterstitialAd or AdRequest.Builder for Mockito mocks to watch the calls the providers make.
 */
package com.dorrelio.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.dorrelio.admanager.adapter.admob.AdmobBackfill2CoreProvider;
import com.dorrelio.admanager.adapter.admob.AdmobBackfill2InterstitialProvider;
import com.dorrelio.admanager.adapter.admob.AdmobBackfill2RewardedAdProvider;
import com.dorrelio.admanager.adapter.admob.AdmobBackfillCoreProvider;
import com.dorrelio.admanager.adapter.admob.AdmobBackfillRewardedAdProvider;
import com.dorrelio.admanager.adapter.admob.AdmobRewardedAdProvider;
import com.dorrelio.admanager.provider.RewardedAdProvider;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdmobProvidersTest extends ProviderTestBase {
	/**
	 * org.json accepts the unquoted keys and single quotes; the admob_backfill interstitial unit
	 * is the string the first test looks for in the log.
	 */
	private static final String ALL_UNITS = "{admob: {rewarded_adunit: 'r0'},"
			+ " admob_backfill: {interstitial_adunit: 'secret-i1', rewarded_adunit: 'r1'},"
			+ " admob_backfill2: {interstitial_adunit: 'i2', rewarded_adunit: 'r2'}}";
	
	@Test
	public void backfillCoresRegisterTheirProvidersAndStartTheSdkOnce() throws Exception {
		try (MockedStatic<MobileAds> mobileAds = mockStatic(MobileAds.class)) {
			manager.registerProvider(new AdmobBackfillCoreProvider());
			manager.registerProvider(new AdmobBackfill2CoreProvider());
			initialize(ALL_UNITS);
			// verify defaults to exactly one call, so two cores still start the SDK once.
			mobileAds.verify(() -> MobileAds.initialize(activity));
		}
		// Events follow registration order, each core's interstitial before its rewarded provider.
		assertEquals(List.of("admob_backfill onInterstitialInitialized", "admob_backfill onRewardedAdInitialized",
				"admob_backfill2 onInterstitialInitialized", "admob_backfill2 onRewardedAdInitialized"), takeEvents());
		// Release builds keep ad unit ids out of the log.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret-i1")));
	}
	
	@Test
	public void backfillCoreWithoutAdUnitsLeavesTheSdkAlone() throws Exception {
		try (MockedStatic<MobileAds> mobileAds = mockStatic(MobileAds.class)) {
			manager.registerProvider(new AdmobBackfillCoreProvider());
			// An empty options object, as ProviderManager also passes for a missing id, makes the
			// core log "not initialized" in logDebug's "id: message" form and leave MobileAds
			// untouched.
			initialize("{admob_backfill: {}}");
			mobileAds.verify(() -> MobileAds.initialize(any()), never());
		}
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("admob_backfill: not initialized")));
	}
	
	@Test
	public void backfillInterstitialLoadsShowsAndIsUsedUp() throws Exception {
		manager.registerProvider(new AdmobBackfillCoreProvider());
		initialize("{admob_backfill: {interstitial_adunit: 'i1'}}");
		manager.fetchAds();
		// Loading is reported during fetchAds; Loaded comes only when takeEvents idles the looper
		// and the posted answer runs.
		assertEquals(List.of("admob_backfill onInterstitialInitialized", "admob_backfill onInterstitialLoading",
				"admob_backfill onInterstitialLoaded"), takeEvents());
		assertTrue(manager.showInterstitial(activity));
		// Consumed is reported as show is called, Opened and Closed later from the looper, so the
		// second show finds the flag already false.
		assertEquals(List.of("admob_backfill onInterstitialConsumed", "admob_backfill onInterstitialOpened",
				"admob_backfill onInterstitialClosed"), takeEvents());
		assertFalse(manager.showInterstitial(activity));
	}
	
	@Test
	public void interstitialReportsLeavingTheAppAsTapAndShowWithoutAdAsFailure() throws Exception {
		AdmobBackfill2InterstitialProvider provider = new AdmobBackfill2InterstitialProvider();
		manager.registerProvider(provider);
		// The provider's InterstitialAd is a mock built during initialize, so it never loads or
		// shows; the captured listener is driven by hand.
		try (MockedConstruction<InterstitialAd> ads = mockConstruction(InterstitialAd.class)) {
			initialize("{admob_backfill2: {interstitial_adunit: 'i2'}}");
			ArgumentCaptor<AdListener> listener = ArgumentCaptor.forClass(AdListener.class);
			verify(ads.constructed().get(0)).setAdListener(listener.capture());
			// Leaving the app is reported as a tap.
			listener.getValue().onAdLeftApplication();
			// Calling the provider directly skips the manager's loaded check, so with no ad it
			// reports FailedToShow.
			provider.showInterstitial(activity);
		}
		assertEquals(List.of("admob_backfill2 onInterstitialInitialized", "admob_backfill2 onInterstitialTapped",
				"admob_backfill2 onInterstitialFailedToShow"), takeEvents());
	}
	
	@Test
	public void rewardedAdsGrantTheRewardAndNeedANewFetchAfterClose() throws Exception {
		List<RewardedAdProvider> providers = List.of(new AdmobRewardedAdProvider(),
				new AdmobBackfillRewardedAdProvider(), new AdmobBackfill2RewardedAdProvider());
		providers.forEach(manager::registerProvider);
		initialize(ALL_UNITS);
		manager.fetchAds();
		// Three providers, each Initialized, Loading and Loaded: nine events.
		assertEquals(9, takeEvents().size());
		for (RewardedAdProvider provider : providers) {
			String id = provider.getId() + " ";
			// Each shown provider is consumed, so successive turns show admob, admob_backfill and
			// admob_backfill2, in registration order.
			assertTrue(manager.showRewardedAd(activity));
			assertEquals(List.of(id + "onRewardedAdConsumed", id + "onRewardedAdShowRequest", id + "onRewardedAdOpened",
					id + "onRewardGranted", id + "onRewardedAdClosed"), takeEvents());
			// A second show of the same ad, with no new fetch, fails.
			provider.showRewardedAd(activity);
			assertEquals(List.of(id + "onRewardedAdFailedToShow"), takeEvents());
		}
		assertFalse(manager.showRewardedAd(activity));
		manager.fetchAds();
		takeEvents();
		assertTrue(manager.showRewardedAd(activity));
	}
	
	@Test
	public void requestsAreNonPersonalizedUntilTheUserConsents() throws Exception {
		manager.registerProvider(new AdmobRewardedAdProvider());
		manager.registerProvider(new AdmobBackfillCoreProvider());
		manager.registerProvider(new AdmobBackfill2CoreProvider());
		initialize(ALL_UNITS);
		// Builders are counted only from here, after initialize: five per fetchAds, one for admob
		// and two for each core's interstitial and rewarded providers.
		try (MockedConstruction<AdRequest.Builder> builders = mockConstruction(AdRequest.Builder.class)) {
			manager.fetchAds();
			manager.setUserConsent(true);
			manager.fetchAds();
			List<AdRequest.Builder> requests = builders.constructed();
			assertEquals(10, requests.size());
			// Before consent each request carries "npa" set to "1" in the AdMobAdapter extras
			// bundle.
			for (AdRequest.Builder withoutConsent : requests.subList(0, 5)) {
				verify(withoutConsent).addNetworkExtrasBundle(eq(AdMobAdapter.class),
						argThat(extras -> "1".equals(extras.getString("npa"))));
			}
			for (AdRequest.Builder withConsent : requests.subList(5, 10)) {
				verify(withConsent, never()).addNetworkExtrasBundle(any(), any());
			}
		}
	}
}
