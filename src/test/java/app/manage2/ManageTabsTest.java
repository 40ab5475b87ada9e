/*
 * Drives the tab-management dialog of a launched MainActivity under Robolectric by clicking its
 * rows and buttons and answering the yes/no and text dialogs it opens. Each test then checks the
 * outcome in fragment_table, icon_table, the image files, the preferences and the rebuilt pager.
 * Every helper performs one action and then drains the main looper, so the dialog's posted work is
 * finished before the next step or assertion runs. Rows are addressed by child index in the
 * RecyclerView, which equals the adapter position only while every row is laid out on screen.
 */
package app.manage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog2.EditTextDialog;
import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.IconGridFragment;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Review_Request.ReviewActivity_main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageTabsTest {

    @After
    public void closeDatabase() {
        // The helper is a static singleton, so it is closed and nulled after each test and the
        // next launch opens a fresh one; this step expects the test to have created it, since
        // close() on a null instance would throw.
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so clicks that post work or commit
        // fragments take effect only once this runs every queued task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ManageTabsDialog open(MainActivity main) {
        // Fragment transactions commit asynchronously, so idle() must run before
        // findFragmentByTag; otherwise the lookup returns null.
        main.menu.performIdentifierAction(R.id.action_settings, 0);
        idle();
        return (ManageTabsDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
    }

    private static void row(ManageTabsDialog tabs, int position) {
        tabs.recyclerView.getChildAt(position).performClick();
        idle();
    }

    private static void button(ManageTabsDialog tabs, int id) {
        tabs.getView().findViewById(id).performClick();
        idle();
    }

    private static void yes() {
        // getLatestDialog returns the most recently shown dialog, so this must follow directly the
        // action that opened the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_yes_no).performClick();
        idle();
    }

    private static void type(String text) {
        // The cast fails if the latest dialog is not a text-entry dialog, for instance when a
        // confirmation was opened after it.
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.inputEditText.setText(text);
        dialog.findViewById(R.id.okButton_editTxt).performClick();
        idle();
    }

    private static int addIcon(MainActivity main, int tabId, String name, String image) {
        ContentValues icon = new ContentValues();
        icon.put("TabID", tabId);
        icon.put("Name", name);
        icon.put("Size_H", 100);
        icon.put("Size_V", 100);
        icon.put("Background_src", image);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and the tests use that
        // id as a TabID or as a view tag.
        return (int) main.database.getWritableDatabase().insert("icon_table", null, icon);
    }

    private static File imageFile(MainActivity main, String name) throws Exception {
        File file = new File(main.getDir("imageDir", 0), name);
        // createNewFile returns false when the file already exists, so a name may be created only
        // once per test; the files are empty because only their existence is checked.
        assertTrue(file.createNewFile());
        return file;
    }

    private static List<String> tabColumn(MainActivity main, String column) {
        List<String> values = new ArrayList<>();
        // Rows come back sorted by FragOrder, so the list shows the tabs in their saved order
        // rather than in ID order.
        Cursor cursor = main.database.queryAllOrderedAsc("fragment_table", "FragOrder");
        while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndex(column)));
        cursor.close();
        return values;
    }

    private static List<String> iconsOf(MainActivity main, int tabId) {
        List<String> names = new ArrayList<>();
        Cursor cursor = main.database.queryAllWhereOrderedAsc("icon_table", "TabID", tabId, "ID");
        while (cursor.moveToNext()) {
            // A null Background_src becomes the text "null" through string concatenation, which is
            // why the expected lists contain entries such as "News:null".
            names.add(cursor.getString(cursor.getColumnIndex("Name")) + ":" + cursor.getString(cursor.getColumnIndex("Background_src")));
        }
        cursor.close();
        return names;
    }

    private static List<String> pageTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) titles.add(main.tabLayout.getTabAt(i).getText().toString());
        return titles;
    }

    private static IconGridFragment page(MainActivity main, int position) {
        // instantiateItem returns the fragment the adapter already holds for that position, or
        // creates one, so the page can be inspected without being shown.
        return (IconGridFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, position);
    }

    // Drags a row by its handle a little past one row per move, as ItemTouchHelper follows a finger
    private static void drag(RecyclerView list, int from, int rows) {
        View item = list.getChildAt(from);
        // The touch is placed half the handle's width from the row's left and at the row's
        // vertical centre, and the drag starts only if that point falls on the handle.
        float x = item.findViewById(R.id.btn_recycler_item_line_four).getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= rows; i++) {
            y += item.getHeight();
            // Each move goes a quarter row past the next boundary to cross the swap threshold.
            // With rows of height h and a centre c, two rows give moves to c+h+h/4 and c+2h+h/4,
            // and the release at c+2h. The 100 ms idle lets the helper's posted moves run between
            // steps.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + item.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The default tabs are named "1" to "5". Row 2 is renamed "Three", and Add places "Notes"
     * right after the selected row, as the expected order shows. Confirming rewrites FragOrder as
     * 1 to 6 and rebuilds the tab titles and the pager to match.
     */
    @Test
    public void addedAndRenamedTabsAreWrittenOnConfirmAndThePagesRebuilt() throws Exception {
        MainActivity main = Launch.main().get();
        ManageTabsDialog tabs = open(main);

        row(tabs, 2);
        tabs.recyclerView.getChildAt(2).findViewById(R.id.btn_recycler_item_name_edit).performClick();
        idle();
        type("Three");
        button(tabs, R.id.btn_add);
        type("Notes");
        button(tabs, R.id.btn_confirm);
        yes();

        List<String> expected = Arrays.asList("1", "2", "Three", "Notes", "4", "5");
        assertEquals(expected, tabColumn(main, "FragName"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), tabColumn(main, "FragOrder"));
        assertEquals(expected, pageTitles(main));
        assertEquals(6, main.viewPager.getAdapter().getCount());

        // A second save from the dialog still open writes the added tab only once
        row(tabs, 0);
        tabs.recyclerView.getChildAt(0).findViewById(R.id.btn_recycler_item_name_edit).performClick();
        idle();
        type("One");
        button(tabs, R.id.btn_confirm);
        yes();
        // Had the added tab been inserted a second time, "Notes" would appear twice and seven
        // names would be read back.
        assertEquals(Arrays.asList("One", "2", "Three", "Notes", "4", "5"), tabColumn(main, "FragName"));
    }

    /**
     * Icons are tied to a tab by TabID. So after row 0 is dragged down two rows, the order 1,2,3
     * becomes 2,3,1, page 0 holds tab 2's icon, and tab 1's icon moves to page 2.
     */
    @Test
    public void reorderedTabsAreSavedInTheirNewOrderAndEachPageShowsItsOwnIcons() throws Exception {
        MainActivity main = Launch.main().get();
        int one = addIcon(main, 1, "One", null);
        int two = addIcon(main, 2, "Two", null);
        ManageTabsDialog tabs = open(main);

        drag(tabs.recyclerView, 0, 2);
        button(tabs, R.id.btn_confirm);
        yes();

        assertEquals(Arrays.asList("2", "3", "1", "4", "5"), tabColumn(main, "FragName"));
        assertEquals(Arrays.asList("2", "3", "1", "4", "5"), pageTitles(main));
        assertNotNull(page(main, 0).contentLayout.findViewWithTag(two));
        assertNull(page(main, 0).contentLayout.findViewWithTag(one));
        main.tabLayout.getTabAt(2).select();
        // Selecting the tab and draining the looper lets the pager lay out that page before its
        // icons are searched.
        idle();
        assertNotNull(page(main, 2).contentLayout.findViewWithTag(one));
    }

    /**
     * Copying tab 1 inserts "1(1)" right after the original. The copy gets its own icon rows with
     * the same names and image names, while the original keeps its icons. The background image
     * path and colour are copied too.
     */
    @Test
    public void copiedTabGetsCopiesOfItsIconsAndBackgroundBesideTheOriginal() throws Exception {
        MainActivity main = Launch.main().get();
        addIcon(main, 1, "Mail", "mail.png");
        addIcon(main, 1, "News", null);
        addIcon(main, 2, "Other", null);
        main.database.updateStringField("fragment_table", "FragImagePath", "page1.jpg", 1);
        ManageTabsDialog tabs = open(main);

        row(tabs, 0);
        button(tabs, R.id.btn_copy);
        yes();
        button(tabs, R.id.btn_confirm);
        yes();

        assertEquals(Arrays.asList("1", "1(1)", "2", "3", "4", "5"), tabColumn(main, "FragName"));
        // The copy's ID is not known in advance, so it is read from the second row in FragOrder.
        int copy = Integer.parseInt(tabColumn(main, "ID").get(1));
        assertEquals(Arrays.asList("Mail:mail.png", "News:null"), iconsOf(main, copy));
        assertEquals(Arrays.asList("Mail:mail.png", "News:null"), iconsOf(main, 1));
        assertEquals("page1.jpg", tabColumn(main, "FragImagePath").get(1));
        assertEquals(tabColumn(main, "FragBackgroundColor").get(0), tabColumn(main, "FragBackgroundColor").get(1));
    }

    /**
     * Tab "4", at position 3, is made the home page before the dialog opens. Deleting rows 1 and
     * 2, tabs 2 and 3, removes their icons and the image files that only they used. The stored
     * default_page drops from 3 to 1 because two tabs before it are gone.
     */
    @Test
    public void deletedTabsLoseTheirIconsAndImagesAndTheHomePageFollowsItsTab() throws Exception {
        MainActivity main = Launch.main().get();
        addIcon(main, 2, "Mail", "mail.png");
        addIcon(main, 3, "News", "shared.png");
        addIcon(main, 5, "Paper", "shared.png");
        main.database.updateStringField("fragment_table", "FragImagePath", "page2.jpg", 2);
        File mail = imageFile(main, "mail.png"), shared = imageFile(main, "shared.png"), page = imageFile(main, "page2.jpg");
        main.tabLayout.getTabAt(3).select();
        // The home-page action is taken while position 3 is selected, which is the value the later
        // default_page check starts from.
        main.menu.performIdentifierAction(R.id.action_to_homepage, 0);
        ManageTabsDialog tabs = open(main);

        row(tabs, 1);
        row(tabs, 2);
        button(tabs, R.id.btn_delete);
        yes();
        button(tabs, R.id.btn_confirm);
        yes();

        assertEquals(Arrays.asList("1", "4", "5"), tabColumn(main, "FragName"));
        assertTrue(iconsOf(main, 2).isEmpty());
        assertTrue(iconsOf(main, 3).isEmpty());
        assertFalse(mail.exists());
        assertFalse(page.exists());
        assertTrue(shared.exists()); // still used by tab 5
        // The home page, tab 4, moved from position 3 to 1
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("default_page", -1));
        assertEquals(Arrays.asList("1", "4", "5"), pageTitles(main));
    }

    /**
     * FirstTime_seconds is set six days back. Exiting after a deletion needs a confirmation,
     * throws the edit away and starts nothing. An exit without edits then opens the review screen,
     * and a third exit starts nothing, so the review opens once.
     */
    @Test
    public void exitWithEditsDiscardsThemAndAnExitWithoutEditsAfterFiveDaysOpensTheReviewOnce() throws Exception {
        MainActivity main = Launch.main().get();
        // Takes the intent queued at launch out of the way, so later getNextStartedActivity calls
        // see only what the exits start.
        shadowOf(main).getNextStartedActivity(); // the first-run tutorial
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // 6 × 24 × 3600 = 518400 seconds, one day beyond the five-day threshold, stored in seconds
        // rather than milliseconds.
        prefs.edit().putLong("FirstTime_seconds", System.currentTimeMillis() / 1000 - 6 * 24 * 3600).apply();

        ManageTabsDialog tabs = open(main);
        row(tabs, 0);
        button(tabs, R.id.btn_delete);
        yes();
        button(tabs, R.id.btn_exit);
        yes();
        assertFalse(tabs.isAdded());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), tabColumn(main, "FragName"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // No yes() follows here, and the next open(main) still works, so an exit with nothing
        // changed closes without asking.
        button(open(main), R.id.btn_exit);
        assertEquals(ReviewActivity_main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        button(open(main), R.id.btn_exit);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
