/*
 * Drives the providers end to end in a Robolectric activity: it reads a JSON config, registers two
 * AdMob backfill cores and three single providers, initializes and fetches, then tries one
 * interstitial and one rewarded show and prints whether each happened. The listener prints every
 * provider event as "<id> <event>".
 */
package com.dorrelio.admanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrelio.admanager.adapter.admob.AdmobBackfill2CoreProvider;
import com.dorrelio.admanager.adapter.admob.AdmobBackfillCoreProvider;
import com.dorrelio.admanager.adapter.admob.AdmobRewardedAdProvider;
import com.dorrelio.admanager.adapter.facebook.FacebookBackfill2InterstitialProvider;
import com.dorrelio.admanager.adapter.facebook.FacebookBackfill2RewardedAdProvider;
import com.dorrelio.admanager.provider.ProviderManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example: plays the game's part against the ad providers. Not a test; run it with
 * mvn -B test -Dtest=AdManagerExample -Dads.config=FILE -Dads.consent=true|false
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Sends android.util.Log output, the providers' own logging included, to standard output.
		ShadowLog.stream = System.out;
		String configFile = System.getProperty("ads.config", "src/test/resources/sample-ads-config.json");
		JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configFile)), "UTF-8"));
		
		ProviderManager manager = ProviderManager.getInstance();
		manager.setListener((provider, event) -> System.out.println(provider.getId() + " " + event));
		// Boolean.getBoolean is true only when the property equals "true", ignoring case; an
		// absent property means no consent.
		manager.setUserConsent(Boolean.getBoolean("ads.consent"));
		// Registration order is show priority: the admob_backfill interstitial is offered before
		// the admob_backfill2 and facebook_backfill2 ones.
		manager.registerProvider(new AdmobBackfillCoreProvider());
		manager.registerProvider(new AdmobBackfill2CoreProvider());
		manager.registerProvider(new AdmobRewardedAdProvider());
		manager.registerProvider(new FacebookBackfill2InterstitialProvider());
		manager.registerProvider(new FacebookBackfill2RewardedAdProvider());
		manager.initialize(activity, config);
		manager.fetchAds();
		// Runs the load answers posted to the main looper, so the loaded flags are set before the
		// shows.
		shadowOf(Looper.getMainLooper()).idle();
		
		System.out.println("interstitial shown: " + manager.showInterstitial(activity));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("rewarded ad shown: " + manager.showRewardedAd(activity));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
