package com.galralor.s_bookmark.Assist;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class MyApplication extends Application {
    /**
     * These are shared process-wide. Nothing in this class assigns them; MainActivity sets the
     * screen values when it starts.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenDensity;
    public static int screenLayoutSize;
    public static int screenOrientation;
    public static String appVersion;
    public static int appBuildNumber;
    public static int actionBarHeight;
    public static int tabLayoutHeight;
    public static int touchSlop;
    public static int adHeight;
    public static String imageDirPath;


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
