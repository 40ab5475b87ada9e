/*
 * Opens the help screen from MainActivity's drawer and walks its topic list, tapping each of the
 * eight titles and building the detail activity from the intent each tap starts. Every detail page
 * must repeat its title and show text longer than 40 characters. Only topics 2 and 7, counting
 * from zero, must show a picture with a drawable; the others must hide the image view.
 */
package com.galralor.s_bookmark.DrawerMenu_Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void freshDatabase() {
        // Clears the static database helper so this test's MainActivity builds its own.
        BookmarkDatabase.instance = null;
    }

    @Test
    public void eachOfTheEightTopicsOpensItsDetailPage() throws Exception {
        MainActivity main = Launch.main().get();
        // Drops intents started during launch so the read after the drawer tap returns the help
        // screen's intent.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.main_drawer_view_1)).getMenu().performIdentifierAction(R.id.menu_drawer_help, 0);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The list comes from the title fragment found by its id in the help layout.
        ListView titles = ((Help_Title_Fragment) help.getSupportFragmentManager().findFragmentById(R.id.titles_fragment)).getListView();
        assertEquals(8, titles.getAdapter().getCount());
        List<Integer> pictured = Arrays.asList(2, 7);
        for (int i = 0; i < 8; i++) {
            String title = (String) titles.getAdapter().getItem(i);
            // performItemClick needs a view, so one is made from the adapter for this position,
            // and the position also serves as the row id.
            titles.performItemClick(titles.getAdapter().getView(i, null, titles), i, i);
            // Reading the intent right after each tap keeps every topic paired with its own detail
            // page.
            Intent next = shadowOf(help).getNextStartedActivity();
            Help_Detail_Activity detail = Robolectric.buildActivity(Help_Detail_Activity.class, next).setup().get();

            // The title doubles as the failure message, so a failing assertion names its topic.
            assertEquals(title, ((TextView) detail.findViewById(R.id.selectedTitle)).getText().toString());
            assertTrue(title, ((TextView) detail.findViewById(R.id.detailsText)).getText().length() > 40);
            ImageView picture = detail.findViewById(R.id.help_image_1);
            if (pictured.contains(i)) {
                assertEquals(title, View.VISIBLE, picture.getVisibility());
                assertNotNull(title, picture.getDrawable());
            } else {
                assertEquals(title, View.GONE, picture.getVisibility());
            }
        }
    }
}
