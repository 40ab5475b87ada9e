package com.galralor.s_bookmark.Assist;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class MyApplication extends Application {
    /**
     * These are shared process-wide. Nothing in this class assigns them, so they stay 0 or null
     * until set elsewhere.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDensity;
    public static int screenLayoutSize;
    public static int screenOrientation;
    public static String appVersion;
    public static int appBuildNumber;


    @Override
    public void onCreate() {
        super.onCreate();
        // Vector drawables from resources need the compat path below API 21.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Android's VectorDrawable requires API 21, use androidx compat library instead
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }
}
