package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads (AdMob) banner view {@code com.google.android.gms.ads.AdView},
 * which no registry here serves. It is a plain View, usable in a layout, that loads no ad: each
 * loadAd reports "no fill" to the listener, as the real view does when no ad is served. Like the
 * real banner it is 320 x 50 dp when the layout wraps it, and it shows as a plain grey bar unless
 * the layout gives it a background.
 */
public class AdView extends View {

    // The real SDK's AdRequest.ERROR_CODE_NO_FILL.
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(0xFFDDDDDD);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    /**
     * No ad size or unit id is checked here; the SDK's loadAd throws IllegalStateException when
     * either is unset.
     */
    public void loadAd(AdRequest request) {
        // The real view answers later on the main thread, so a listener set after loadAd still
        // hears the result.
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void destroy() {
        adListener = null;
    }

    public void pause() {
        // No ad is loaded, so there is nothing to pause.
    }

    public void resume() {
        // No ad is loaded, so there is nothing to resume.
    }
}
