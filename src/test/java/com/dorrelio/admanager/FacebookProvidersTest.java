/*
 * Checks the Facebook backfill providers through ProviderManager: a loaded ad left unshown for an
 * hour is reported consumed and fetched again, a shown ad brings no event in the next hour, and
 * clicks, impressions and errors from the SDK listeners map to set events.
 */
package com.dorrelio.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrelio.admanager.adapter.facebook.FacebookBackfill2InterstitialProvider;
import com.dorrelio.admanager.adapter.facebook.FacebookBackfill2RewardedAdProvider;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;

import java.time.Duration;
import java.util.List;

public class FacebookProvidersTest extends ProviderTestBase {
	/**
	 * The trailing space matches the "<id> <event>" form ProviderTestBase records.
	 */
	private static final String ID = "facebook_backfill2 ";
	
	private static void waitAnHour() {
		// Advances the main looper's clock an hour, running every task delayed up to then; the
		// events that follow show the providers' expiry handling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
	}
	
	@Test
	public void interstitialIsRefetchedOnExpiryAndShown() throws Exception {
		manager.registerProvider(new FacebookBackfill2InterstitialProvider());
		initialize("{facebook_backfill2: {interstitial_placement: 'p1'}}");
		manager.fetchAds();
		// The second fetch gives a second Loading, yet only one Loaded reaches the listener.
		manager.fetchAds();
		assertEquals(List.of(ID + "onInterstitialInitialized", ID + "onInterstitialLoading",
				ID + "onInterstitialLoading", ID + "onInterstitialLoaded"), takeEvents());
		waitAnHour();
		// After the hour the unshown ad is reported Consumed and loaded again.
		assertEquals(List.of(ID + "onInterstitialConsumed", ID + "onInterstitialLoading", ID + "onInterstitialLoaded"),
				takeEvents());
		assertTrue(manager.showInterstitial(activity));
		// Showing consumes the ad, and the next hour then brings no event at all.
		assertEquals(List.of(ID + "onInterstitialConsumed", ID + "onInterstitialOpened", ID + "onInterstitialClosed"),
				takeEvents());
		waitAnHour();
		assertEquals(List.of(), takeEvents());
	}
	
	@Test
	public void rewardedVideoIsRefetchedOnExpiryAndGrantsTheReward() throws Exception {
		manager.registerProvider(new FacebookBackfill2RewardedAdProvider());
		initialize("{facebook_backfill2: {rewarded_placement: 'p2'}}");
		manager.fetchAds();
		assertEquals(List.of(ID + "onRewardedAdInitialized", ID + "onRewardedAdLoading", ID + "onRewardedAdLoaded"),
				takeEvents());
		waitAnHour();
		// The rewarded video follows the same expiry cycle as the interstitial.
		assertEquals(List.of(ID + "onRewardedAdConsumed", ID + "onRewardedAdLoading", ID + "onRewardedAdLoaded"),
				takeEvents());
		assertTrue(manager.showRewardedAd(activity));
		assertEquals(List.of(ID + "onRewardedAdConsumed", ID + "onRewardedAdShowRequest", ID + "onRewardedAdOpened",
				ID + "onRewardGranted", ID + "onRewardedAdClosed"), takeEvents());
		waitAnHour();
		assertEquals(List.of(), takeEvents());
	}
	
	@Test
	public void clicksAreTapsAndAnErrorAfterTheImpressionIsAClose() throws Exception {
		manager.registerProvider(new FacebookBackfill2InterstitialProvider());
		manager.registerProvider(new FacebookBackfill2RewardedAdProvider());
		initialize("{facebook_backfill2: {interstitial_placement: 'p1', rewarded_placement: 'p2'}}");
		// With both SDK classes mocked nothing loads, so the captured listeners are called by
		// hand.
		try (MockedConstruction<InterstitialAd> interstitials = mockConstruction(InterstitialAd.class);
				MockedConstruction<RewardedVideoAd> videos = mockConstruction(RewardedVideoAd.class)) {
			manager.fetchAds();
			takeEvents();
			ArgumentCaptor<InterstitialAdListener> interstitial = ArgumentCaptor.forClass(InterstitialAdListener.class);
			verify(interstitials.constructed().get(0)).setAdListener(interstitial.capture());
			ArgumentCaptor<RewardedVideoAdListener> video = ArgumentCaptor.forClass(RewardedVideoAdListener.class);
			verify(videos.constructed().get(0)).setAdListener(video.capture());
			
			// Clicks on either ad become Tapped.
			interstitial.getValue().onAdClicked(null);
			video.getValue().onAdClicked(null);
			// An impression on the rewarded video becomes Opened; the first error after it becomes
			// Closed, and a second error, with no new impression, becomes FailedToLoad.
			video.getValue().onLoggingImpression(null);
			video.getValue().onError(null, new AdError("playback failed"));
			video.getValue().onError(null, new AdError("no fill"));
		}
		assertEquals(List.of(ID + "onInterstitialTapped", ID + "onRewardedAdTapped", ID + "onRewardedAdOpened",
				ID + "onRewardedAdClosed", ID + "onRewardedAdFailedToLoad"), takeEvents());
	}
}
