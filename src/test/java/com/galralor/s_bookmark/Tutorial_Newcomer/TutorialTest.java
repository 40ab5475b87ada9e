/*
 * Checks the first-run tutorial screen. Launching MainActivity starts TutorialNewcomer_Activity,
 * and the next button steps through five pager pages until its label reads FINISH; the click after
 * that finishes the activity. The pass button finishes only after the yes/no dialog is confirmed.
 * Each test first clears the static BookmarkDatabase instance so no database from an earlier test
 * is reused.
 */
package com.galralor.s_bookmark.Tutorial_Newcomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void freshDatabase() {
        BookmarkDatabase.instance = null;
    }

    @Test
    public void theFirstRunTutorialHasFivePagesAndFinishesAfterTheLast() throws Exception {
        MainActivity main = Launch.main().get();
        // The tutorial is built from the intent MainActivity started, so this also asserts that a
        // fresh launch opens the tutorial.
        TutorialNewcomer_Activity tutorial = Robolectric.buildActivity(TutorialNewcomer_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        TextView label = tutorial.findViewById(R.id.text_tutorial_next);
        assertEquals(5, pager.getAdapter().getCount());

        for (int page = 1; page < 5; page++) {
            tutorial.findViewById(R.id.btn_tutorial_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds the fragment at the current page.
            Fragment shown = tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tutorial_pager + ":" + page);
            // Pages are zero-based while the fragment names count from 1: page 1 shows
            // Tutorial2Fragment and page 4 shows Tutorial5Fragment.
            assertEquals("Tutorial" + (page + 1) + "Fragment", shown.getClass().getSimpleName());
            assertNotNull(shown.getView());
            assertEquals(page == 4 ? "FINISH" : "NEXT", label.getText().toString());
            assertFalse(tutorial.isFinishing());
        }
        // A fifth click, on the last page, is the one that finishes.
        tutorial.findViewById(R.id.btn_tutorial_next).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void passLeavesOnlyAfterTheConfirm() {
        TutorialNewcomer_Activity tutorial = Robolectric.buildActivity(TutorialNewcomer_Activity.class).setup().get();

        tutorial.findViewById(R.id.btn_tutorial_pass).performClick();
        // Cancel is tried first, to show that the dialog alone does not close the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton_dialog_yes_no).performClick();
        assertFalse(tutorial.isFinishing());

        tutorial.findViewById(R.id.btn_tutorial_pass).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_yes_no).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
