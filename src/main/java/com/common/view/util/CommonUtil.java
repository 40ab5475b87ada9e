package com.common.view.util;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Small helpers shared by the screens and dialogs.
 */
public class CommonUtil {

    // Fills the window background with one color; 0 makes it transparent.
    public static void applyWindowStyle(int color, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply() writes to disk in the background; reads right after already see the new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
