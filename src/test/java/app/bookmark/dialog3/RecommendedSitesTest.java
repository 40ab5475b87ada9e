/*
 * Robolectric tests for the recommended-sites list, which opens from the navigation drawer as the
 * ImportDialog tagged "dialog_event". Each test opens the list through openRecommended, picks rows
 * and confirms with the helpers shared from ImportListTest, then checks the outcome in icon_table
 * or in the editor's arguments. The BookmarkDatabase singleton is static, so it is closed and
 * cleared before and after every test.
 */
package app.bookmark.dialog3;

import static app.bookmark.dialog3.ImportListTest.check;
import static app.bookmark.dialog3.ImportListTest.press;
import static app.bookmark.dialog3.ImportListTest.settle;
import static app.bookmark.dialog3.ImportListTest.tapRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import app.bookmark.dialog.EditIconDialog;
import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recommended sites (drawer nav_recommend, ImportDialog mode 2). */
@RunWith(RobolectricTestRunner.class)
public class RecommendedSitesTest {

    // The database helper is a static singleton: no test may reach another test's database.
    @Before
    @After
    public void dropDatabase() {
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    /**
     * Fires the drawer's nav_recommend item as if tapped, lets settle(null) run the pending work
     * that shows the dialog, and then finds it by its fragment tag. The test fails here if nothing
     * was shown, so every caller gets a live dialog.
     */
    static ImportDialog openRecommended(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.main_drawer_view_1);
        drawer.getMenu().performIdentifierAction(R.id.nav_recommend, 0);
        settle(null);
        ImportDialog dialog = (ImportDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertNotNull("no recommended sites", dialog);
        return dialog;
    }

    @Test
    public void twoPickedSitesBecomeIconsInTheRightColumn() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openRecommended(main);
        // In this mode the upper button row stays hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ll_upper_btn).getVisibility());
        tapRows(dialog, 0, 2);
        check(dialog);
        // After the check, the latest dialog asks where the icons should go, with ll_function_1
        // hidden; pressing "Right" picks the right-hand column.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_function_1).getVisibility());
        press("Right");

        // The two newest icon rows on the current page's tab are read in descending ID order, so
        // the last icon inserted comes first: Google, then Youtube.
        Cursor c = BookmarkDatabase.getInstance(main).getReadableDatabase().rawQuery(
                "SELECT Name, URL, Cor_X FROM icon_table WHERE TabID = ? ORDER BY ID DESC LIMIT 2",
                new String[]{String.valueOf(main.getCurrentPageId())});
        c.moveToNext();
        assertEquals("Google", c.getString(0));
        assertEquals("https://www.google.com/", c.getString(1));
        // Right column means Cor_X is past half the screen width; on a screen 1080 px wide, for
        // example, it must be above 540.
        assertTrue(c.getFloat(2) > MyApplication.screenWidth / 2f);
        c.moveToNext();
        assertEquals("Youtube", c.getString(0));
        assertTrue(c.getFloat(2) > MyApplication.screenWidth / 2f);
        c.close();
    }

    @Test
    public void oneGoogleSiteOpensTheEditorWithoutTheBrandWord() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openRecommended(main);
        // Unlike the first test, this selection makes check open the editor tagged "from_dialog"
        // straight away, with no column choice.
        tapRows(dialog, 13, 14);
        check(dialog);
        EditIconDialog editor = (EditIconDialog) main.getSupportFragmentManager().findFragmentByTag("from_dialog");
        assertNotNull("no editor", editor);
        // The editor gets its name and link through the bed_name and bed_url arguments, and the
        // URL keeps its query string.
        assertEquals("Trends", editor.getArguments().getString("bed_name"));
        assertEquals("https://trends.google.com/trends/?geo=US", editor.getArguments().getString("bed_url"));
    }
}
