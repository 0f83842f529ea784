/*
 * Behaves as the admob_backfill2 interstitial but, through its id, reads the config's
 * admob_backfill object and reports events under that name.
 */
package com.dorrelio.admanager.adapter.admob;

/**
 * Interstitial sub-provider for the "admob_backfill" id; it serves interstitials as its
 * "admob_backfill2" sibling does.
 */
public class AdmobBackfillInterstitialProvider extends AdmobBackfill2InterstitialProvider
{
    @Override
    public String getId()
    {
        return "admob_backfill";
    }

}
