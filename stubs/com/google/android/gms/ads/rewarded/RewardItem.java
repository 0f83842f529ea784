/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. The reward a viewer earned; its callers read nothing from it.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Unlike the SDK's RewardItem, this declares no getAmount or getType.
 */
public interface RewardItem {
}
