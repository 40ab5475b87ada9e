package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (AdMob) {@code com.google.android.gms.ads.AdListener}, which
 * no registry here serves. As in the real SDK, the callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
