package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads (AdMob) {@code com.google.android.gms.ads.MobileAds}, which no
 * registry here serves. There is no ad SDK to start, so initialize connects to nothing.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // No ad SDK is present; the stand-in AdView loads no ad whether or not this ran.
    }
}
