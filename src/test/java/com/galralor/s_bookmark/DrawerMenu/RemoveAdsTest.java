/*
 * Checks the remove-ads screen's buy and restore buttons against a billing setup in which a
 * product can be marked owned. Outcomes are read from toasts, from the RemoveAdsPrefs flag and
 * from the restart intent. Only the first test reaches the screen through MainActivity's drawer;
 * the others build it directly. One test stores the flag before the screen is built.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galralor.s_bookmark.Assist.Splash_with_theme;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bookmark.tab.BookmarkDatabase;
import app.misc.RemoveAdsPrefs;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @Before
    public void freshDatabase() {
        // Drops the static database helper so each test's MainActivity gets one built for its own
        // application.
        BookmarkDatabase.instance = null;
    }

    /** Opens the remove-ads screen from MainActivity's drawer. */
    private InAppBillActivity openFromDrawer() throws Exception {
        MainActivity main = Launch.main().get();
        // Clears intents started during launch so the next read is the one from the drawer.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.main_drawer_view_1)).getMenu().performIdentifierAction(R.id.nav_no_ads, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InAppBillActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(InAppBillActivity.class, next).setup().get();
    }

    private String text(int id) {
        // Resolves the text from the application's resources, so the expected texts follow
        // whatever resources the test runs with.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void buyingReportsABillingErrorAndRestoreFindsNothing() throws Exception {
        InAppBillActivity bill = openFromDrawer();

        bill.findViewById(R.id.inapp_remove_ad).performClick();
        // With nothing marked owned, buying ends in the billing-error toast.
        assertEquals(text(R.string.onBillingError), ShadowToast.getTextOfLatestToast());

        bill.findViewById(R.id.inapp_restore).performClick();
        assertEquals(text(R.string.main_nav_no_ads_restore2), ShadowToast.getTextOfLatestToast());
        // Restore found no owned product, so the ad-free flag stays unset.
        assertFalse(new RemoveAdsPrefs(bill).isRemoveAds());
    }

    @Test
    public void anOwnedProductRestoresAndTheAppRestartsWithoutTheBanner() throws Exception {
        InAppBillActivity bill = Robolectric.buildActivity(InAppBillActivity.class).setup().get();
        // Both tests that use this line need the product id no_banner_ads to be owned before any
        // button is tapped.
        bill.bp.e.markOwned("no_banner_ads");

        bill.findViewById(R.id.inapp_restore).performClick();
        assertTrue(new RemoveAdsPrefs(bill).isRemoveAds());
        // Confirms the restart prompt that follows a successful restore.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_yes_no).performClick();

        Intent restart = shadowOf(bill).getNextStartedActivity();
        assertEquals(Splash_with_theme.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A fresh MainActivity launch, with the flag now stored, must come up with its banner
        // layout GONE.
        MainActivity main = Launch.main().get();
        assertEquals(View.GONE, main.adViewLayout.getVisibility());
    }

    @Test
    public void buyingAnOwnedProductSetsTheFlagInsteadOfBuyingAgain() {
        InAppBillActivity bill = Robolectric.buildActivity(InAppBillActivity.class).setup().get();
        bill.bp.e.markOwned("no_banner_ads");

        bill.findViewById(R.id.inapp_remove_ad).performClick();
        // Buying an owned product gives the main_nav_no_ads toast and sets the flag, without
        // starting a purchase.
        assertEquals(text(R.string.main_nav_no_ads), ShadowToast.getTextOfLatestToast());
        assertTrue(new RemoveAdsPrefs(bill).isRemoveAds());
    }

    @Test
    public void restoreWhenAlreadyAdFreeSaysSo() {
        // The flag is stored before the screen is built, so restore finds the app already ad-free.
        new RemoveAdsPrefs(RuntimeEnvironment.getApplication()).setRemoveAds(true);
        InAppBillActivity bill = Robolectric.buildActivity(InAppBillActivity.class).setup().get();

        bill.findViewById(R.id.inapp_restore).performClick();
        assertEquals(text(R.string.main_nav_no_ads_restore), ShadowToast.getTextOfLatestToast());
    }
}
