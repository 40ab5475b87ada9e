package com.galralor.s_bookmark;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galralor.s_bookmark.Assist.Splash_with_theme;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts the app as the launcher does. */
public final class Launch {

    private Launch() {}

    /** Runs the launcher activity and returns the intent it starts (MainActivity's). */
    public static Intent fromLauncher() throws InterruptedException {
        // setup takes the splash through create, start and resume.
        Splash_with_theme splash = Robolectric.buildActivity(Splash_with_theme.class).setup().get();
        Intent next = null;
        // The splash starts MainActivity from its own thread.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            // Taking the intent removes it, so a later call sees only newer starts.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash starts nothing", next);
        return next;
    }

    /** Starts MainActivity the way the launcher does; the controller drives its lifecycle. */
    public static ActivityController<MainActivity> main() throws InterruptedException {
        // MainActivity gets the very intent the splash built.
        return Robolectric.buildActivity(MainActivity.class, fromLauncher()).setup();
    }
}
