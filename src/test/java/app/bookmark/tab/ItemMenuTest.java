/*
 * Tests the item menu that a long press on an icon opens as the "dialog_manage" fragment. Each
 * test inserts icon rows with Icons.add before start launches MainActivity, so the first page
 * draws them. It then picks a menu row by index or by label and checks the result in icon_table
 * and in the page's contentLayout, where each icon view is tagged with its row id. Icons.fresh
 * runs before and after every test to drop the static database helper.
 */
package app.bookmark.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog.EditIconDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.manage.ManageDialogFragment;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {

    /**
     * Set by start. The helpers below need it.
     */
    private MainActivity main;

    @Before
    @After
    public void fresh() {
        Icons.fresh();
    }

    private void start() throws Exception {
        // The calibration value is stored before launch, so editing paths do not stop to ask for
        // calibration.
        Icons.calibrated();
        main = Launch.main().get();
        // Runs the main looper's queued work, so the page has drawn its icons before the test
        // touches them.
        Icons.idle();
    }

    /** Long-presses the icon and taps row n of its item menu. */
    private void menu(int id, int row) {
        Icons.longPress(Icons.page(main).contentLayout.findViewWithTag(id));
        // Slot 0 is a placeholder, so row n maps to bm_function_n for n from 1 to 8.
        int[] rows = {0, R.id.bm_function_1, R.id.bm_function_2, R.id.bm_function_3, R.id.bm_function_4,
                R.id.bm_function_5, R.id.bm_function_6, R.id.bm_function_7, R.id.bm_function_8};
        Icons.shown(main, "dialog_manage").getView().findViewById(rows[row]).performClick();
        Icons.idle();
    }

    /** Long-presses the icon and taps the row of its item menu that shows the label. */
    private void menu(int id, String label) {
        Icons.longPress(Icons.page(main).contentLayout.findViewWithTag(id));
        ArrayList<View> found = new ArrayList<>();
        Icons.shown(main, "dialog_manage").getView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The label must match exactly one view. Its parent, the whole menu row, is what gets the
        // click.
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
        Icons.idle();
    }

    private void confirm() {
        ((YesNoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.okButton_dialog_yes_no).performClick();
        Icons.idle();
    }

    @Test
    public void itemMenuRenamesDuplicatesAndDeletes() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 300, 0, "pic.png");
        start();
        // The picture file is written into imageDir under the same name that the icon row stores.
        File file = Icons.png(new File(main.getDir("imageDir", 0), "pic.png"), 0xffff0000);

        // Info: rename and change the link
        menu(id, 1);
        View info = Icons.shown(main, "dialog_info").getView();
        ((EditText) info.findViewById(R.id.editTxt_bookmark_name_info)).setText("Renamed");
        ((EditText) info.findViewById(R.id.editTxt_bookmark_path_info)).setText("b.org");
        info.findViewById(R.id.okButton_bookmark_info).performClick();
        Icons.idle();
        assertEquals("Renamed", Icons.get(id, "Name"));
        assertEquals("b.org", Icons.get(id, "URL"));

        // Duplicate: a copy 100 px right and down, on the page
        menu(id, 3);
        // In an empty table the duplicate is the next row inserted, so its id is id + 1.
        int copy = id + 1;
        assertEquals("b.org", Icons.get(copy, "URL"));
        // The copy is offset by 100 px on each axis: 40 + 100 = 140 and 300 + 100 = 400.
        assertEquals(140f, Float.parseFloat(Icons.get(copy, "Cor_X")), 0.01);
        assertEquals(400f, Float.parseFloat(Icons.get(copy, "Cor_Y")), 0.01);
        assertNotNull(Icons.page(main).contentLayout.findViewWithTag(copy));

        // Delete the copy: the image stays, as the original still shows it
        menu(copy, 4);
        confirm();
        // Icons.get returns null once the row is gone, so asking for the ID checks the deletion.
        assertNull(Icons.get(copy, "ID"));
        assertNull(Icons.page(main).contentLayout.findViewWithTag(copy));
        assertTrue(file.exists());
        // Delete the original: its image goes with it
        menu(id, 4);
        confirm();
        assertEquals(0, Icons.count());
        assertFalse(file.exists());
    }

    @Test
    public void bringToFrontAndSendToBackDrawTheIconOverOrUnderTheOneItOverlaps() throws Exception {
        int a = Icons.add(1, "a.com", null, 20, 300, 0, null);
        int b = Icons.add(1, "b.com", null, 50, 300, 1, null);
        // This icon sits on tab 2 with a high order, to show that front and back only look at the
        // icon's own tab.
        int other = Icons.add(2, "other.com", null, 20, 300, 7, null);
        start();
        // Bring a to front: one past the tab's largest order, drawn over b
        menu(a, "Bring to front");
        // Tab 1's largest order is 1 (from b), so a gets 1 + 1 = 2. Tab 2's 7 is left out.
        assertEquals("2", Icons.get(a, "Arrange_order"));
        assertEquals("1", Icons.get(b, "Arrange_order"));
        assertTrue(drawOrder(a) > drawOrder(b));
        // Send a to back: order 0, every other icon of the tab moves up by one, drawn under b
        menu(a, "Send to back");
        assertEquals("0", Icons.get(a, "Arrange_order"));
        // b moves from 1 to 2, while other keeps 7 because it sits on a different tab.
        assertEquals("2", Icons.get(b, "Arrange_order"));
        assertEquals("7", Icons.get(other, "Arrange_order"));
        assertTrue(drawOrder(a) < drawOrder(b));
    }

    /**
     * The child index in contentLayout: children with a larger index are drawn later, on top.
     */
    private int drawOrder(int id) {
        ViewGroup page = Icons.page(main).contentLayout;
        return page.indexOfChild(page.findViewWithTag(id));
    }

    @Test
    public void moveSendsTheIconToThePickedTab() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 300, 0, null);
        // Tab 3 already holds an icon with order 5, so the moved icon should land at 6.
        Icons.add(3, "b.com", null, 40, 300, 5, null);
        start();
        menu(id, 7);
        ManageDialogFragment picker = (ManageDialogFragment) Icons.shown(main, "dialog_event");
        RecyclerView list = picker.recyclerView;
        list.measure(0, 0);
        // Measuring and laying out the list by hand creates its row views, so children 1 and 2
        // exist.
        list.layout(0, 0, 500, 1000);
        View second = list.getChildAt(1);
        // Row 2 stands for tab 3, which the checks below expect as TabID 3 and pager position 2.
        list.getChildAt(2).performClick();
        // A tap before the list lays out again has no position and is let go
        second.performClick();
        // Moving happens only when the picker's check button is pressed.
        picker.getView().findViewById(R.id.btn_check).performClick();
        Icons.idle();
        assertEquals("3", Icons.get(id, "TabID"));
        assertEquals("6", Icons.get(id, "Arrange_order"));
        assertEquals(2, main.viewPager.getCurrentItem());
        // Then the editor places it on that tab
        assertEquals(Integer.valueOf(id), ((EditIconDialog) Icons.shown(main, "from_fragment")).iconId);
    }

    @Test
    public void multiSelectStartsWithTheIcon() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 300, 0, null);
        int other = Icons.add(1, "b.com", null, 150, 300, 1, null);
        start();
        // Row 8 starts multi-select with the long-pressed icon already selected.
        menu(id, 8);
        IconGridFragment page = Icons.page(main);
        assertTrue(main.selectMode);
        assertTrue(page.selectedIds.contains(id));
        assertEquals(View.VISIBLE, page.multiMenuLayout.getVisibility());
        Icons.tap(page.contentLayout.findViewWithTag(other));
        // The count shows 2: the first icon plus the one just tapped.
        assertEquals("2", page.selectedCountView.getText().toString());
    }
}
