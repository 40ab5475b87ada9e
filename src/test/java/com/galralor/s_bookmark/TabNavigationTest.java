/*
 * Drives MainActivity under Robolectric through tab navigation. The move action's picker dialog
 * switches the pager. The to-homepage action records the current page in default shared
 * preferences. A long press on move returns to that page from another tab.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.bookmark.tab.BookmarkDatabase;
import app.manage.ManageDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabNavigationTest {

    @After
    public void closeDatabase() {
        // BookmarkDatabase.instance is static, so it is closed and cleared here; otherwise the
        // next test would reuse this test's open database.
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    @Test
    public void tabPickerGoesToATabAndLongPressOnMoveReturnsToTheHomePage() throws Exception {
        MainActivity main = Launch.main().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.menu.performIdentifierAction(R.id.action_move, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ManageDialogFragment picker = (ManageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        // The fourth row of the picker is expected to select pager item 3 and close the dialog.
        picker.recyclerView.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        assertFalse(picker.isAdded());

        main.menu.performIdentifierAction(R.id.action_to_homepage, 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals(3, prefs.getInt("default_page", -1));
        // Both the page index (3) and the page ID (4) are stored.
        assertEquals(4, prefs.getInt("default_page_ID", -1));
        assertEquals(main.getString(R.string.mfcd_4), ShadowToast.getTextOfLatestToast());

        // Selecting tab 1 first moves away from page 3, so the long press has to navigate back for
        // the next check to pass.
        main.tabLayout.getTabAt(1).select();
        main.findViewById(R.id.action_move).performLongClick();
        assertEquals(3, main.viewPager.getCurrentItem());
    }
}
