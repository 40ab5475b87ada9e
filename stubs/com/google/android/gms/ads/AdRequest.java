package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads (AdMob) {@code com.google.android.gms.ads.AdRequest}, which
 * no registry here serves. A request carries nothing: the stand-in AdView loads no ad.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
