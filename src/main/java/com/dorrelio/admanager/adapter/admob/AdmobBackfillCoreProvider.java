/*
 * Sets up the "admob_backfill" network. registerSubProviders gives the shared ProviderManager this
 * network's interstitial provider and rewarded provider. initialize starts the common AdMob setup
 * when the options carry either ad-unit key, and each sub-provider reads its own key later.
 */
package com.dorrelio.admanager.adapter.admob;

import android.app.Activity;

import com.dorrelio.admanager.provider.CoreProvider;
import com.dorrelio.admanager.provider.ProviderManager;

import org.json.JSONObject;

public class AdmobBackfillCoreProvider extends CoreProvider
{
    @Override
    public void registerSubProviders()
    {
        ProviderManager.getInstance().registerProvider( new AdmobBackfillInterstitialProvider() );
        ProviderManager.getInstance().registerProvider( new AdmobBackfillRewardedAdProvider() );
    }

    @Override
    public void initialize( Activity activity, JSONObject options )
    {
        logDebugSecret( "initialize with: " + options.toString() );
        String interstitialAdunit = null;
        String rewardedAdunit = null;
        // Example: options holding only interstitial_adunit set the first variable and leave the
        // second null, so setup runs. An exception on the first key leaves both null and logs "not
        // initialized".
        try {
            interstitialAdunit = options.has( "interstitial_adunit" ) ? options.getString( "interstitial_adunit" ) : null;
            rewardedAdunit = options.has( "rewarded_adunit" ) ? options.getString( "rewarded_adunit" ) : null;
        } catch( Throwable ignored ) {
        }

        if ( interstitialAdunit == null && rewardedAdunit == null ) {
            logDebug( "not initialized" );
        } else {
            AdmobCommon.initialize( activity );
        }
    }

    @Override
    public String getId()
    {
        // The rewarded provider below returns this same id.
        return "admob_backfill";
    }

}
