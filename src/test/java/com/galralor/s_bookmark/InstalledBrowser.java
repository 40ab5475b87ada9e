/*
 * Registers a browser activity with Robolectric's package manager, with a VIEW filter in the
 * default category for http and https, so that link intents in tests resolve to an activity.
 */
package com.galralor.s_bookmark;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/** Test helper: installs an app that opens web links, so links resolve as on a phone. */
public final class InstalledBrowser {

    private InstalledBrowser() {}

    public static void install() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The activity must be registered before a filter can be attached to it, hence this order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
