/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves and which only works
 * against Google's ad servers. Starting the SDK only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.d("MobileAds", "Mobile Ads SDK started");
    }
}
