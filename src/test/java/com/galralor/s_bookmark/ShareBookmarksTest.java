/*
 * Tests of share mode on MainActivity's current page. The first test selects two of three icons by
 * tapping, confirms, checks the ShareDialog text with and without names, and checks the chooser
 * intent sent. The second test selects all and closes without sharing. The database is reset
 * before and after each test.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.bookmark.dialog2.ShareDialog;
import app.bookmark.tab.IconGridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareBookmarksTest {

    /**
     * Runs both before and after each test, so no test reuses another test's rows.
     */
    @Before
    @After
    public void freshDatabase() {
        IconTaps.fresh();
    }

    @Test
    public void sharingTwoIconsSendsTheirNamesAndUrlsOrUrlsOnly() throws Exception {
        // The ids returned by add are what tap uses later. Alpha and Beta share y 200, while Gamma
        // sits at y 300 and is never tapped.
        int a = IconTaps.add("Alpha", 40, 200, 60, 60, 0xff3366cc);
        int b = IconTaps.add("Beta", 150, 200, 60, 60, 0xff3366cc);
        IconTaps.add("Gamma", 40, 300, 60, 60, 0xff3366cc);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        // Drains the launch's started activity, so the chooser is the next intent read.
        shadowOf(main).getNextStartedActivity();

        main.onOptionsItemSelected(main.menu.findItem(R.id.action_share_bookmark));
        IconTaps.tap(main, a);
        IconTaps.tap(main, b);
        IconGridFragment page = IconTaps.page(main);
        page.multiMenuLayout.findViewById(R.id.multi_menu_check).performClick();
        IconTaps.idle();

        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.share_input_2);
        // Each selected icon becomes "[ name ]\nurl\n\n", in the order of selection.
        assertEquals("[ Alpha ]\nhttps://alpha.example\n\n[ Beta ]\nhttps://beta.example\n\n", text.getText().toString());
        dialog.findViewById(R.id.change_share).performClick();
        // The toggle drops the bracketed names and keeps the blank line after each URL.
        assertEquals("https://alpha.example\n\nhttps://beta.example\n\n", text.getText().toString());
        dialog.findViewById(R.id.okButton_share).performClick();
        IconTaps.idle();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The trailing "\n\n" in the text field is not part of the sent text.
        assertEquals("https://alpha.example\n\nhttps://beta.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(main.shareActive);
        // Sharing clears both share flags.
        assertFalse(main.shareMode);
    }

    @Test
    public void selectAllThenCloseLeavesShareModeWithoutSharing() throws Exception {
        IconTaps.add("Alpha", 40, 200, 60, 60, 0xff3366cc);
        IconTaps.add("Beta", 150, 200, 60, 60, 0xff3366cc);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        shadowOf(main).getNextStartedActivity();

        main.onOptionsItemSelected(main.menu.findItem(R.id.action_share_bookmark));
        assertTrue(main.shareActive);
        IconGridFragment page = IconTaps.page(main);
        page.multiMenuLayout.findViewById(R.id.multi_menu_all).performClick();
        // Select all counts both stored icons.
        assertEquals("2", page.selectedCountView.getText().toString());
        page.multiMenuLayout.findViewById(R.id.multi_menu_close).performClick();
        IconTaps.idle();

        assertFalse(main.shareActive);
        assertFalse(main.shareMode);
        // Closing clears the selection, shows the FAB again and starts no activity.
        assertTrue(IconTaps.page(main).selectedIds.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
