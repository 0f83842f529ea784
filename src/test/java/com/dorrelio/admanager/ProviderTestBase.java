/*
 * Gives each test a fresh ProviderManager, a new Robolectric activity and a listener that records
 * events as "<id> <event>"; tests register providers on manager, initialize from a JSON string,
 * then read events with takeEvents.
 */
package com.dorrelio.admanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrelio.admanager.adapter.admob.AdmobCommon;
import com.dorrelio.admanager.provider.ProviderManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the providers to the game as the example does, on a fresh ProviderManager each test, and
 * records every event as "<provider id> <event>".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProviderTestBase {
	private final List<String> m_events = new ArrayList<>();
	protected Activity activity;
	protected ProviderManager manager;
	
	@Before
	public void startFresh() throws Exception {
		// The singleton and the SDK's started flag outlive a test; clear them so tests stay apart.
		setStatic(ProviderManager.class, "s_instance", null);
		// Without this, AdMob tests after the first would never see MobileAds.initialize called.
		setStatic(AdmobCommon.class, "s_isInitialized", false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A new manager: empty list, no consent, and no listener until the next line.
		manager = ProviderManager.getInstance();
		manager.setListener((provider, event) -> m_events.add(provider.getId() + " " + event));
	}
	
	protected void initialize(String config) throws Exception {
		manager.initialize(activity, new JSONObject(config));
	}
	
	/** Runs what is posted to the main looper, then returns and forgets the events so far. */
	protected List<String> takeEvents() {
		// Load and show answers are posted to the main looper, so their events appear only after
		// this.
		shadowOf(Looper.getMainLooper()).idle();
		// A copy, since the list is cleared next.
		List<String> events = new ArrayList<>(m_events);
		m_events.clear();
		return events;
	}
	
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Both fields are private static: setAccessible opens them and the null target stands for
		// no instance.
		field.setAccessible(true);
		field.set(null, value);
	}
}
