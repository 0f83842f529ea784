/*
 * Starts the Mobile Ads SDK on the first initialize call only; later calls, from any provider or
 * activity, return at once.
 */
package com.dorrelio.admanager.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * What the AdMob core providers share: the Mobile Ads SDK, started once however many of them
 * are initialized.
 */
public class AdmobCommon
{
    /**
     * Static, so it outlives a test; ProviderTestBase resets it by reflection before each one.
     */
    private static boolean s_isInitialized = false;

    public static synchronized void initialize( Activity activity )
    {
        if ( !s_isInitialized ) {
            s_isInitialized = true;
            MobileAds.initialize( activity );
        }
    }

}
