/*
 * Checks what each entry on the customer-support screen does under Robolectric: which activities
 * and intents it starts, which preferences it rewrites, and which toasts and dialogs it shows. The
 * main test reaches the screen from MainActivity's drawer and then taps every entry in turn. It
 * reads each started intent off the shadow's queue right after the tap that started it, so each
 * tap must stay paired with its read. The other two tests build the screen directly to check the
 * delayed rating notice and the toast shown when the mail app returns.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.InstalledBrowser;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Tutorial_Newcomer.TutorialNewcomer_Activity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

    /**
     * Both the rating intent's data and the shared text must equal this exactly.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.app";

    @Before
    public void freshDatabase() {
        // BookmarkDatabase keeps a static instance, so clearing it makes the next getInstance call
        // build a helper for this test's application instead of reusing one from an earlier test.
        BookmarkDatabase.instance = null;
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string
     * exactly; a partial match gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void everySupportMenuDoesItsJob() throws Exception {
        InstalledBrowser.install();
        MainActivity main = Launch.main().get();
        // Drops anything MainActivity started while launching, so the next read returns the intent
        // started by the drawer tap.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.main_drawer_view_1)).getMenu().performIdentifierAction(R.id.nav_etc, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerSupportActivity.class.getName(), next.getComponent().getClassName());
        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class, next).setup().get();

        support.findViewById(R.id.menu_tutorial).performClick();
        assertEquals(TutorialNewcomer_Activity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(support);
        // All three flags are set to true first, so the check below can only pass if the tap
        // changes them.
        prefs.edit().putBoolean("tap_main", true).putBoolean("tap_web", true).putBoolean("edit_dial", true).commit();
        support.findViewById(R.id.system_menu_3).performClick();
        // The getBoolean defaults are true, so a key that was removed rather than written as false
        // also fails here; the tap must store false for every one of the three.
        assertFalse(prefs.getBoolean("tap_main", true) || prefs.getBoolean("tap_web", true) || prefs.getBoolean("edit_dial", true));
        assertEquals(support.getString(R.string.bed_33), ShadowToast.getTextOfLatestToast());

        support.findViewById(R.id.menu_app_rating).performClick();
        Intent rate = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());

        support.findViewById(R.id.menu_app_link_share).performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        support.findViewById(R.id.menu_support_license).performClick();
        Intent licences = shadowOf(support).getNextStartedActivity();
        assertEquals(OpenSourceActivity.class.getName(), licences.getComponent().getClassName());
        OpenSourceActivity openSource = Robolectric.buildActivity(OpenSourceActivity.class, licences).setup().get();
        assertTrue(shows(openSource.getWindow().getDecorView(), openSource.getString(R.string.screens_open_source_text)));

        support.findViewById(R.id.menu_support_email).performClick();
        // The mail intent is read from the for-result queue, unlike the other entries, because the
        // screen starts the mail app expecting a result.
        Intent mail = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Thank you for writing to us.\nApp version: 1.0\n\n"
                + "Please describe your question or the problem below (a screenshot helps):\n\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingShowsTheThankYouNoticeASecondLater() {
        CustomerSupportActivity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        support.findViewById(R.id.menu_app_rating).performClick();
        // The thank-you dialog is posted with a delay; advancing the main looper's clock by 1000
        // ms runs it, and a shorter advance would leave no dialog to find.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), support.getString(R.string.csa_9)));
    }

    @Test
    public void returningFromTheMailAppToastsWhetherMailWasSent() {
        ActivityController<CustomerSupportActivity> controller = Robolectric.buildActivity(CustomerSupportActivity.class).setup();
        CustomerSupportActivity support = controller.get();

        support.findViewById(R.id.menu_support_email).performClick();
        // Pausing and stopping the screen before the result arrives is the state the first toast
        // text depends on.
        controller.pause().stop();
        // Result code 0 is Activity.RESULT_CANCELED with no data, the same in both rounds; only
        // the lifecycle state differs.
        shadowOf(support).receiveResult(shadowOf(support).getNextStartedActivity(), 0, null);
        assertEquals(support.getString(R.string.csa_6), ShadowToast.getTextOfLatestToast());

        // This time the screen stays resumed between the tap and the result, which gives the other
        // text.
        controller.restart().start().resume();
        support.findViewById(R.id.menu_support_email).performClick();
        shadowOf(support).receiveResult(shadowOf(support).getNextStartedActivity(), 0, null);
        assertEquals(support.getString(R.string.csa_7), ShadowToast.getTextOfLatestToast());
    }
}
