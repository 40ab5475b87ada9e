/*
 * Takes one drawer tap through the permission step to the screen it opens. First it drains the
 * intents started earlier, then grants both storage permissions and taps the item. It builds the
 * permission activity from the intent that tap started, and idles the main looper so the
 * permission callback starts the target screen. Finally it checks that screen's intent and builds
 * the screen.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.navigation.NavigationView;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.robolectric.Robolectric;

/** Test helper: opens a drawer item that asks for the storage permission, and grants it. */
public final class Drawer {

    /**
     * Holds only static helpers, so it has no instances.
     */
    private Drawer() {}

    public static <T extends Activity> T open(MainActivity main, int item, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so the empty loop consumes the
        // queue until nothing is left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before (the first-run tutorial)
        }
        // Granting before the tap leaves the permission activity built below with nothing left to
        // ask the user for.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationView drawer = main.findViewById(R.id.main_drawer_view_1);
        drawer.getMenu().performIdentifierAction(item, 0);
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Runs the permission callback that starts the screen, so its intent is in the queue for
        // the read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
