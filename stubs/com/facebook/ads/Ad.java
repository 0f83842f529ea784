/*
 * Stand-in for the Facebook Audience Network SDK, which only works against Facebook's ad
 * servers, out of reach here. An ad that a listener hears about.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares loadAd and destroy.
 */
public interface Ad {
}
