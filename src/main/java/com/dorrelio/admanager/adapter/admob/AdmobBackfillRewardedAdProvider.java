/*
 * Drives AdMob rewarded ads for the "admob_backfill" network and reports each stage to the base
 * RewardedAdProvider. initialize only stores the ad unit and the activity. Each fetchAd creates a
 * new RewardedAd on the UI thread and loads it through a load callback. showRewardedAd shows it
 * through a second callback that reports opening, closing, earned reward and show failure. Fetch,
 * show and the close callback share the current RewardedAd, and closing clears it so a finished ad
 * cannot be shown twice.
 */
package com.dorrelio.admanager.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dorrelio.admanager.provider.ProviderManager;
import com.dorrelio.admanager.provider.RewardedAdProvider;

import org.json.JSONObject;

public class AdmobBackfillRewardedAdProvider extends RewardedAdProvider
{
    /**
     * Swapped on every fetch and nulled on close. Until the next fetch after a close, show
     * requests report failure.
     */
    private RewardedAd m_rewardedAd;
    private Activity m_activity;
    private String m_adUnit;

    @Override
    public void initialize( Activity activity, JSONObject options )
    {
        logDebugSecret( "initialize with: " + options.toString() );
        if ( options.has( "rewarded_adunit" ) ) {
            try {
                m_adUnit = options.getString( "rewarded_adunit" );
                if ( m_adUnit != null ) {
                    m_activity = activity;
                    onRewardedAdInitialized();
                }
            } catch( Throwable t ) {
                logError( "error initializing: " + t.toString(), t );
            }
        } else {
            logDebug( "not initialized" );
        }
    }

    @Override
    public void fetchAd()
    {
        // Only the ad unit is checked here. initialize sets it together with m_activity.
        if ( m_adUnit != null ) {
            logDebug( "fetchAd" );
            // The loading state is reported at once on the calling thread. The load result comes
            // later through getLoadCallback.
            onRewardedAdLoading();
            m_activity.runOnUiThread( new Runnable() {
                @Override
                public void run()
                {
                    try {
                        AdRequest.Builder builder = new AdRequest.Builder();
                        // Consent is checked at each fetch, so a change applies from the next
                        // request.
                        if ( !ProviderManager.getInstance().getUserConsent() ) {
                            // Request non-personalized ads.
                            Bundle extras = new Bundle();
                            extras.putString( "npa", "1" );
                            builder.addNetworkExtrasBundle( AdMobAdapter.class, extras );
                        }
                        AdRequest adRequest = builder.build();
                        // Every fetch builds a fresh RewardedAd, and it replaces any earlier
                        // instance in the field, loaded or not.
                        m_rewardedAd = new RewardedAd( m_activity, m_adUnit );
                        m_rewardedAd.loadAd( adRequest, getLoadCallback() );
                    } catch( Throwable t ) {
                        logError( "error in fetchAd: " + t.toString(), t );
                    }
                }
            } );
        }
    }

    @Override
    public void showRewardedAd( final Activity activity )
    {
        if ( activity != null ) {
            // The activity passed in serves only this show and is not kept for later fetches.
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run()
                {
                    try {
                        // Example: a fetch followed by onRewardedAdLoaded makes isLoaded true, so
                        // the ad shows. A call after onRewardedAdClosed finds the field null and
                        // reports failure.
                        if ( m_rewardedAd != null && m_rewardedAd.isLoaded() ) {
                            logDebug( "show ad now" );
                            // Both events are reported before show(), in this order. An exception
                            // from show() is also reported as a failure to show.
                            onRewardedAdConsumed();
                            onRewardedAdShowRequest();
                            m_rewardedAd.show( activity, getRewardedAdCallback() );
                        } else {
                            logDebug( "no ad available" );
                            onRewardedAdFailedToShow();
                        }
                    } catch( Throwable t ) {
                        logError( "error in showRewardedAd: " + t.toString(), t );
                        onRewardedAdFailedToShow();
                    }
                }
            } );
        }
    }


    private RewardedAdLoadCallback getLoadCallback()
    {
        return new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded()
            {
                logDebug( "onRewardedVideoAdLoaded" );
                // The outer-class qualifier is required because this callback method shares its
                // name with the base-class method. An unqualified call would loop back into
                // itself.
                AdmobBackfillRewardedAdProvider.this.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad( int errorCode )
            {
                logDebug( "onRewardedAdFailedToLoad with error: " + errorCode );
                AdmobBackfillRewardedAdProvider.this.onRewardedAdFailedToLoad();
            }
        };
    }

    private RewardedAdCallback getRewardedAdCallback()
    {
        return new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened()
            {
                logDebug( "onRewardedAdOpened (callback)" );
                AdmobBackfillRewardedAdProvider.this.onRewardedAdOpened();
            }

            @Override
            public void onRewardedAdClosed()
            {
                logDebug( "onRewardedAdClosed (callback)" );
                // The field is nulled before the close is reported, so anything reacting to the
                // close sees no spent ad.
                m_rewardedAd = null;
                AdmobBackfillRewardedAdProvider.this.onRewardedAdClosed();
            }

            @Override
            public void onUserEarnedReward( RewardItem rewardItem )
            {
                logDebug( "onUserEarnedReward" );
                // This name does not clash, so the base method is called directly. The reward
                // item's contents are dropped.
                onRewardGranted();
            }

            @Override
            public void onRewardedAdFailedToShow( int errorCode )
            {
                logDebug( "onRewardedAdFailedToShow with error: " + errorCode );
                // Qualified for the same reason as in the load callback. The error code only goes
                // to the log.
                AdmobBackfillRewardedAdProvider.this.onRewardedAdFailedToShow();
            }
        };
    }

    @Override
    public String getId()
    {
        return "admob_backfill";
    }

}
