/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. It only names the AdMob network whose extras a request carries.
 */
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the SDK's AdMobAdapter, a working mediation adapter.
 */
public final class AdMobAdapter {
}
