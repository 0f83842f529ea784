/*
 * Wraps one AdMob InterstitialAd for the "admob_backfill2" network and reports each stage to the
 * base InterstitialProvider. initialize builds the ad object and attaches the listener once.
 * fetchAd then posts a load to the UI thread, and the listener turns SDK events into loaded,
 * failed, opened, tapped and closed reports. showInterstitial shows the ad only when the SDK
 * reports it loaded. The activity, ad unit and ad object are shared across these calls, so
 * initialize must succeed before fetchAd does anything.
 */
package com.dorrelio.admanager.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorrelio.admanager.provider.InterstitialProvider;
import com.dorrelio.admanager.provider.ProviderManager;

import org.json.JSONObject;

public class AdmobBackfill2InterstitialProvider extends InterstitialProvider
{
    /**
     * Created once in initialize and reused for every fetch. It stays null until initialize finds
     * an ad unit.
     */
    private InterstitialAd m_interstitialAd;
    /**
     * Used to reach the UI thread. showInterstitial replaces it with the activity it is given, so
     * later fetches post to that activity.
     */
    private Activity m_activity;
    private String m_adUnit;

    @Override
    public void initialize( Activity activity, JSONObject options )
    {
        logDebugSecret( "initialize with: " + options.toString() );
        if ( options.has( "interstitial_adunit" ) ) {
            try {
                m_adUnit = options.getString( "interstitial_adunit" );
                if ( m_adUnit != null ) {
                    m_activity = activity;
                    m_interstitialAd = new InterstitialAd( m_activity );
                    // The listener is attached before any load, so each loaded or failed event
                    // from fetchAd reaches the base-class callbacks.
                    m_interstitialAd.setAdListener( getAdListener() );
                    m_interstitialAd.setAdUnitId( m_adUnit );
                    onInterstitialInitialized();
                }
            } catch( Throwable t ) {
                // If the ad object cannot be built, m_interstitialAd stays null, and fetchAd's
                // checks then turn every later fetch into a no-op.
                logError( "error initializing: " + t.toString(), t );
            }
        } else {
            logDebug( "not initialized" );
        }
    }

    @Override
    public void fetchAd()
    {
        // A successful initialize sets all three fields together, so fetchAd does nothing until
        // that has happened.
        if ( m_adUnit != null && m_interstitialAd != null && m_activity != null ) {
            logDebug( "fetchAd" );
            // Loading is reported on the calling thread before the request is posted. The result
            // arrives later through the listener.
            onInterstitialLoading();
            m_activity.runOnUiThread( new Runnable() {
                @Override
                public void run()
                {
                    try {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        // Consent is read at each fetch, so a change in consent takes effect from
                        // the next fetch.
                        if ( !ProviderManager.getInstance().getUserConsent() ) {
                            // Request non-personalized ads.
                            Bundle extras = new Bundle();
                            extras.putString( "npa", "1" );
                            builder.addNetworkExtrasBundle( AdMobAdapter.class, extras );
                        }
                        AdRequest adRequest = builder.build();
                        m_interstitialAd.loadAd( adRequest );
                    } catch( Throwable t ) {
                        logError( "error in fetchAd: " + t.toString(), t );
                    }
                }
            } );
        }
    }

    @Override
    public void showInterstitial( final Activity activity )
    {
        if ( activity != null ) {
            m_activity = activity;
            m_activity.runOnUiThread( new Runnable() {
                @Override
                public void run()
                {
                    try {
                        // A show request that comes before onAdLoaded ends in
                        // onInterstitialFailedToShow rather than in a show attempt.
                        if ( m_interstitialAd != null && m_interstitialAd.isLoaded() ) {
                            logDebug( "show ad now" );
                            // Consumed is reported before show(). If show() then throws, the catch
                            // below also reports a failure to show.
                            onInterstitialConsumed();
                            m_interstitialAd.show();
                        } else {
                            logDebug( "no ad available" );
                            onInterstitialFailedToShow();
                        }
                    } catch( Throwable t ) {
                        logError( "error in showInterstitial: " + t.toString(), t );
                        onInterstitialFailedToShow();
                    }
                }
            } );
        }
    }

    private AdListener getAdListener()
    {
        return new AdListener() {
            @Override
            public void onAdClosed()
            {
                logDebug( "onAdClosed" );
                onInterstitialClosed();
            }

            @Override
            public void onAdFailedToLoad( int errorCode )
            {
                logDebug( "onAdFailedToLoad with error: " + errorCode );
                onInterstitialFailedToLoad();
            }

            @Override
            public void onAdLeftApplication()
            {
                logDebug( "onAdLeftApplication" );
                // Leaving the app through the ad is reported as a tap.
                onInterstitialTapped();
            }

            @Override
            public void onAdOpened()
            {
                logDebug( "onAdOpened" );
                onInterstitialOpened();
            }

            @Override
            public void onAdLoaded()
            {
                logDebug( "onAdLoaded" );
                onInterstitialLoaded();
            }
        };
    }

    @Override
    public String getId()
    {
        return "admob_backfill2";
    }

}
