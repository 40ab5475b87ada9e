/*
 * Robolectric tests of the review request: one test backdates the first visit, leaves the tab
 * manager of MainActivity, follows each of the two buttons of ReviewActivity_main into its
 * sub-screen and checks the intent that sub-screen starts. The other test checks back on the
 * request and on a sub-screen. Each test starts with the static database helper cleared.
 */
package com.galralor.s_bookmark.Review_Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.InstalledBrowser;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class ReviewRequestTest {

    @Before
    public void freshDatabase() {
        // Cleared so the singleton is built again for this test's application rather than kept
        // from an earlier test.
        BookmarkDatabase.instance = null;
    }

    @Test
    public void theRequestLeadsToTheStorePageOrAFeedbackMail() throws Exception {
        InstalledBrowser.install();
        MainActivity main = Launch.main().get();
        // Five days after the first visit, leaving the tab manager opens the review request.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putLong("FirstTime_seconds", System.currentTimeMillis() / 1000 - 6 * 24 * 3600).commit();
        // The stored first visit is now minus 6 × 24 × 3600 = 518,400 seconds, one day past the
        // five-day mark. Clearing the started activities here means the next one read after the
        // exit click is the request, not something the launch started.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Idling runs the pending fragment transaction, so the tab manager exists when it is
        // looked up by the "dialog_event" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tabs = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        tabs.getView().findViewById(R.id.btn_exit).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(ReviewActivity_main.class.getName(), request.getComponent().getClassName());
        // Built from the captured intent, so the request activity gets the same intent it would
        // get in the app.
        ReviewActivity_main review = Robolectric.buildActivity(ReviewActivity_main.class, request).setup().get();

        review.findViewById(R.id.review_main_btn_1).performClick();
        // The sub-screen is built from the intent the request started, not created on its own.
        ReviewActivity_1 rate = Robolectric.buildActivity(ReviewActivity_1.class, shadowOf(review).getNextStartedActivity()).setup().get();
        rate.findViewById(R.id.review_sub1_btn_1).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.s_bookmark", store.getDataString());
        // Opening the store page also finishes the rate screen.
        assertTrue(rate.isFinishing());

        // The same request activity serves the second path; finishing the rate screen leaves it
        // running.
        review.findViewById(R.id.review_main_btn_2).performClick();
        ReviewActivity_2 feedback = Robolectric.buildActivity(ReviewActivity_2.class, shadowOf(review).getNextStartedActivity()).setup().get();
        feedback.findViewById(R.id.review_sub2_btn_1).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail goes to a single address, and its body starts with a greeting line followed by
        // the app version.
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Thank you for writing to us.\nApp version: 1.0"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void backIsIgnoredOnTheRequestButReturnsToItFromASubScreen() {
        // Built with no intent; back on the request itself is expected to do nothing.
        ReviewActivity_main review = Robolectric.buildActivity(ReviewActivity_main.class).setup().get();
        review.onBackPressed();
        assertFalse(review.isFinishing());

        ReviewActivity_1 rate = Robolectric.buildActivity(ReviewActivity_1.class).setup().get();
        // Back on a sub-screen finishes it and starts the request again.
        rate.onBackPressed();
        assertTrue(rate.isFinishing());
        assertEquals(ReviewActivity_main.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
    }
}
