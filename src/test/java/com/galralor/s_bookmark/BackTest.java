/*
 * Walks MainActivity's back handling in order. Back closes an open FAB menu, then leaves share
 * mode, then steps back through the previously selected pages, 4, 2 and 0. On the first page, one
 * press shows a toast instead of finishing. Closing the drawer with back does not finish the
 * activity, and the next press finishes it. The database helper is closed and dropped after the
 * test.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;

import app.bookmark.tab.BookmarkDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @After
    public void closeDatabase() {
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    // Runs the animations of a second of frames, drawing the screen as each frame does
    private static void frames(MainActivity main) {
        // The 1×1 bitmap only gives draw() a target. Drawing every frame advances view animations,
        // which step forward as they are drawn, and 60 frames of 16 ms cover about a second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void backClosesFabMenuShareModeAndDrawerWalksThePagesAndExitsOnASecondPress() throws Exception {
        MainActivity main = Launch.main().get();
        // Polls up to 40 times, sleeping 50 ms in real time and draining the looper each time,
        // until showAnimations is set, so that later steps do not run before the animations exist.
        for (int i = 0; i < 40 && main.showAnimations == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.tabLayout.getTabAt(2).select();
        // Selecting page 2 and then page 4 gives the back presses below the pages to return
        // through, 4, 2 and then 0.
        main.tabLayout.getTabAt(4).select();

        main.fab.performClick();
        main.onBackPressed();
        frames(main);
        // Closing the menu is animated, so the flag is checked only after a second of frames has
        // run.
        assertFalse(main.fabMenuOpen);

        main.menu.performIdentifierAction(R.id.action_share_bookmark, 0);
        main.onBackPressed();
        assertFalse(main.shareMode);
        assertEquals(4, main.viewPager.getCurrentItem());

        main.onBackPressed();
        assertEquals(2, main.viewPager.getCurrentItem());
        main.onBackPressed();
        assertEquals(0, main.viewPager.getCurrentItem());

        main.onBackPressed();
        // On the first page with nothing else open, back only shows this toast and leaves the
        // activity running.
        assertEquals(main.getString(R.string.onbackpressed), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.drawerLayout.openDrawer(Gravity.START);
        frames(main);
        // This press closes the drawer; the drawer slides, so frames run before its state is
        // checked.
        main.onBackPressed();
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The press after the toast finishes the activity even though the drawer was opened and
        // closed in between.
        assertTrue(main.isFinishing());
    }
}
