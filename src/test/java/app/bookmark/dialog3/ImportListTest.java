/*
 * Drives the import list through the main menu: openList stores n titles and URLs as the import
 * list, opens it and returns the ImportDialog shown under dialog_event. Tests tap rows with
 * tapRows, press the check button, answer the yes/no dialog that follows by the label of a button,
 * and then count the imported icons on the current tab with importedX or read back the stored
 * titles. One picked row opens the icon editor in place of the yes/no dialog, more than twelve
 * picked rows are refused, and rows can be reordered or removed by drag and swipe, with the new
 * order stored when the list is exited. Every wait goes through settle or the main looper's idle,
 * because each step posts its work to the main thread.
 */
package app.bookmark.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog.EditIconDialog;
import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.util.ArrayList;

import java.time.Duration;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The import list (menu action_import_bookmark, ImportDialog mode 1). */
@RunWith(RobolectricTestRunner.class)
public class ImportListTest {

    // The database helper is a static singleton: no test may reach another test's database.
    @Before
    @After
    public void dropDatabase() {
        // Closing and clearing the static instance makes the next getInstance build a new helper.
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    /** Starts the app with n links in the import list and opens the list from the menu. */
    static ImportDialog openList(MainActivity main, int n) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            titles.add("Site " + i);
            urls.add("https://site" + i + ".test/");
        }
        main.saveStringList("TITLE_IMPORT", titles);
        main.saveStringList("URL_IMPORT", urls);
        shadowOf(main).clickMenuItem(R.id.action_import_bookmark);
        return shown(main);
    }

    static ImportDialog shown(MainActivity main) {
        // The menu action posts its work, so the looper is run for a second before the fragment is
        // looked up.
        settle(null);
        ImportDialog dialog = (ImportDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertNotNull("no import list", dialog);
        return dialog;
    }

    static void tapRows(ImportDialog dialog, int from, int to) {
        for (int i = from; i < to; i++) {
            // Scrolling to the row and settling makes sure its view holder exists; rows beyond the
            // first screen would otherwise have none.
            dialog.recyclerView.scrollToPosition(i);
            settle(null);
            // Tapping a row toggles its selection, so tapping it a second time unpicks it.
            dialog.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
    }

    static void check(ImportDialog dialog) {
        dialog.getView().findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the latest dialog that reads label. */
    static void press(String label) {
        // Reads the latest dialog's OK button first and then its cancel button, and clicks
        // whichever reads label. Throws when neither matches, so a wrong label fails the test
        // instead of being ignored.
        for (int id : new int[]{R.id.okButton_dialog_yes_no, R.id.cancelButton_dialog_yes_no}) {
            Button button = ShadowDialog.getLatestDialog().findViewById(id);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Cor_X of each icon on the current tab named "Site …", in id order. */
    static ArrayList<Float> importedX(MainActivity main) {
        // Only rows named Site followed by a space are counted, and only on the current tab, so
        // icons present before the import are left out.
        Cursor c = BookmarkDatabase.getInstance(main).getReadableDatabase().rawQuery(
                "SELECT Cor_X FROM icon_table WHERE TabID = ? AND Name LIKE 'Site %' ORDER BY ID",
                new String[]{String.valueOf(main.getCurrentPageId())});
        ArrayList<Float> xs = new ArrayList<>();
        while (c.moveToNext()) xs.add(c.getFloat(0));
        c.close();
        return xs;
    }

    @Test
    public void threePickedLinksBecomeIconsInTheLeftColumn() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openList(main, 5);
        // Rows 0, 1 and 2 are picked.
        tapRows(dialog, 0, 3);
        check(dialog);
        // Three rows get a choice of Left or Right instead of opening the editor.
        press("Left");

        ArrayList<Float> xs = importedX(main);
        assertEquals(3, xs.size());
        // Each imported icon lies left of the screen's middle.
        for (float x : xs) assertTrue("not in the left column: " + x, x < MyApplication.screenWidth / 2f);
        assertEquals(main.getString(R.string.ab_27), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onePickedRowOpensTheEditorWithItsNameAndLink() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openList(main, 3);
        // Only row 1 is picked, so one link opens the editor instead of the yes/no dialog.
        tapRows(dialog, 1, 2);
        check(dialog);
        EditIconDialog editor = (EditIconDialog) main.getSupportFragmentManager().findFragmentByTag("from_dialog");
        assertNotNull("no editor", editor);
        // The editor gets the picked row's title and URL as its bed_name and bed_url arguments.
        assertEquals("Site 2", editor.getArguments().getString("bed_name"));
        assertEquals("https://site2.test/", editor.getArguments().getString("bed_url"));
        // The import list closes once the editor takes over.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void sevenToTwelveGoInTwoColumnsAndMoreAreRefused() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openList(main, 13);
        tapRows(dialog, 0, 13);
        // Thirteen picked rows are over the limit, so only the toast ab_26 appears and nothing is
        // added.
        check(dialog);
        assertEquals(main.getString(R.string.ab_26), ShadowToast.getTextOfLatestToast());
        assertEquals(0, importedX(main).size());

        // Tapping rows 8 to 12 again unpicks them, which leaves rows 0 to 7 picked, eight in all.
        tapRows(dialog, 8, 13);
        check(dialog);
        press(main.getString(R.string.ac_1));
        ArrayList<Float> xs = importedX(main);
        assertEquals(8, xs.size());
        int left = 0;
        for (float x : xs) if (x < MyApplication.screenWidth / 2f) left++;
        // Eight links are split with six in the left column, which leaves two on the right.
        assertEquals(6, left);
    }

    @Test
    public void emptyListIsRefusedAndCancelLeavesListAndTabAlone() throws Exception {
        MainActivity main = Launch.main().get();
        // Clicking the menu item before any import list has been stored shows the toast mbmid_1.
        shadowOf(main).clickMenuItem(R.id.action_import_bookmark);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.mbmid_1), ShadowToast.getTextOfLatestToast());

        ImportDialog dialog = openList(main, 8);
        tapRows(dialog, 0, 7);
        check(dialog);
        // Seven rows get the ac_2 answer; tapping row 0 again then leaves six picked.
        press(main.getString(R.string.ac_2));
        tapRows(dialog, 0, 1);
        check(dialog);
        // Backing out of the yes/no dialog adds nothing and leaves the import list open.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(0, importedX(main).size());
        assertTrue(dialog.isAdded());
        dialog.getView().findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exiting without importing leaves all eight stored titles in place.
        assertEquals(8, new JSONArray(storedTitles(main)).length());
    }

    @Test
    public void checkedRemoveOptionTakesTheAddedLinksOffTheList() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openList(main, 4);
        // Rows 1 and 2 are Site 2 and Site 3.
        tapRows(dialog, 1, 3);
        check(dialog);
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_function);
        // The checkbox is set pressed before it is clicked, the way a user's touch would leave it.
        box.setPressed(true);
        box.performClick();
        press("Right");
        assertEquals(2, importedX(main).size());
        // With the remove option on, the two added links are taken off the stored list, and Site 1
        // and Site 4 stay.
        assertEquals("[\"Site 1\",\"Site 4\"]", storedTitles(main));
    }

    @Test
    public void rowsAreDraggedToAnotherPlaceAndSwipedAway() throws Exception {
        MainActivity main = Launch.main().get();
        ImportDialog dialog = openList(main, 4);
        RecyclerView list = dialog.recyclerView;
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        // Long press the first row, drag it below the third.
        float x = list.getWidth() / 2f;
        // Every event in a gesture shares this down time, so the list sees them as one touch.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, first.getTop() + 5);
        // Waiting a second after the down event lets the long press start the drag before any move
        // arrives.
        settle(null);
        // Moves in 10 px steps with 20 ms between them, so the drag helper sees a steady motion
        // down past the third row.
        for (int y = first.getTop() + 5; y <= third.getBottom() + 5; y += 10) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, down, MotionEvent.ACTION_UP, x, third.getBottom() + 5);
        settle(list);

        // The first row was dropped below the third, so Site 1 is now at index 2.
        assertEquals("Site 1", dialog.titles.get(2));

        // Swipe the (new) first row off to the side.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, 10, y);
        // Moves right in 40 px steps across the whole width, far enough for the swipe to remove
        // the row.
        for (int dx = 10; dx <= list.getWidth(); dx += 40) {
            touch(list, down, MotionEvent.ACTION_MOVE, dx, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, down, MotionEvent.ACTION_UP, list.getWidth(), y);
        settle(list);

        dialog.getView().findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored list shows the new order without Site 2, and it is written only after the
        // exit button is pressed.
        assertEquals("[\"Site 3\",\"Site 1\",\"Site 4\"]", storedTitles(main));
    }

    /** Lets frames and animations run; ItemTouchHelper drops ended animations when the list is drawn. */
    static void settle(View list) {
        // Passing null skips the draw, which is all the callers need when they do no dragging or
        // swiping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (list != null) {
            list.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static void touch(View view, long downTime, int action, float x, float y) {
        // A new event is obtained for each call and recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The stored import list's titles. */
    static String storedTitles(MainActivity main) {
        // Returns the titles as a JSON array string, or null when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(main).getString("TITLE_IMPORT", null);
    }
}
