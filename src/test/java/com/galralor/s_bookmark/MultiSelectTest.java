/*
 * Robolectric tests for multi-selection on a tab page. A long press on an anchor and the
 * multi-select item start it, and further taps add icons. The multi sheet then offers align and
 * distribute, copy shape, copy text style, move to another tab, delete, and colour gradient or
 * shuffle. Each test seeds icon_table rows on tab 1 through IconTaps before launching
 * MainActivity, drives the dialogs by their fragment tags and reads results back from the rows.
 * The first icon picked is the anchor from which align and gradient options measure. The static
 * database helper is reset before and after every test.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog2.YesNoDialog;
import app.bookmark.tab.IconGridFragment;
import app.manage.ManageDialogFragment;
import app.misc.ColorPalette;

import com.galralor.s_bookmark.Assist.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest {

    /**
     * Its HSV brightness is 0.5, the middle value the gradient tests step up and down from.
     */
    private static final int BLUE = Color.HSVToColor(new float[]{220f, 0.6f, 0.5f});

    /**
     * Running on both sides ensures a leftover helper from an earlier test can never leak into
     * this one.
     */
    @Before
    @After
    public void freshDatabase() {
        IconTaps.fresh();
    }

    @Test
    public void selectDeselectSelectAllAndClose() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 60, BLUE);
        int b = IconTaps.add("B", 150, 200, 60, 60, BLUE);
        int c = IconTaps.add("C", 40, 300, 60, 60, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();

        IconTaps.select(main, a, b);
        IconGridFragment page = IconTaps.page(main);
        assertTrue(main.selectMode);
        // selectedIds keeps the order of picking, anchor first.
        assertEquals(Arrays.asList(a, b), page.selectedIds);
        assertEquals("2", page.selectedCountView.getText().toString());
        // Tapping an already selected icon removes it from the selection.
        IconTaps.tap(main, b);
        assertEquals(Arrays.asList(a), page.selectedIds);
        // One icon is not enough for the multi sheet.
        page.multiMenuLayout.findViewById(R.id.multi_menu_check).performClick();
        assertEquals(main.getString(R.string.bmf_3), ShadowToast.getTextOfLatestToast());
        // Select-all adds the remaining icon after the picked ones, giving a, b, c.
        page.multiMenuLayout.findViewById(R.id.multi_menu_all).performClick();
        assertEquals(Arrays.asList(a, b, c), page.selectedIds);
        assertEquals("3", page.selectedCountView.getText().toString());

        // Close leaves select mode and empties the selection; the page is fetched again before
        // checking.
        page.multiMenuLayout.findViewById(R.id.multi_menu_close).performClick();
        IconTaps.idle();
        assertFalse(main.selectMode);
        assertTrue(IconTaps.page(main).selectedIds.isEmpty());
    }

    @Test
    public void alignLeftLinesUpTheSelectedIconsOnTheAnchor() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 60, BLUE);
        int b = IconTaps.add("B", 150, 300, 60, 60, BLUE);
        int c = IconTaps.add("C", 200, 400, 40, 40, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();

        IconTaps.openMulti(main, a, b, c);
        // On the multi sheet bm_function_1 opens the align dialog, where bm_function_4 aligns
        // left; the yes/no dialog confirms.
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_1);
        IconTaps.click(main, "dialog_manage_align", R.id.bm_function_4);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);

        // Left align: b (150) and c (200) both take the anchor's Cor_X of 40, while b keeps its
        // Cor_Y of 300.
        assertEquals(40f, IconTaps.getFloat(b, "Cor_X"), 0.01);
        assertEquals(40f, IconTaps.getFloat(c, "Cor_X"), 0.01);
        assertEquals(300f, IconTaps.getFloat(b, "Cor_Y"), 0.01);
        assertEquals(main.getString(R.string.bmf_27), ShadowToast.getTextOfLatestToast());
        // The page is drawn again from the rows.
        assertEquals(40f, IconTaps.icon(main, c).getX(), 0.01);
    }

    @Test
    public void theOtherAlignOptionsFollowTheAnchorsEdgesAndCentre() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 80, BLUE);
        int b = IconTaps.add("B", 150, 300, 40, 20, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_1);

        // Anchor a is 60 wide and 80 high at (40, 200), and b is 40 by 20. Top gives 200. Bottom
        // gives 200+80-20 = 260. Vertical centre gives 200+40-10 = 230. Right gives 40+60-40 = 60.
        // Horizontal centre gives 40+30-20 = 50.
        int[][] optionAndColumn = {{R.id.bm_function_1, 200}, {R.id.bm_function_2, 200 + 80 - 20},
                {R.id.bm_function_3, 200 + 40 - 10}, {R.id.bm_function_5, 40 + 60 - 40},
                {R.id.bm_function_6, 40 + 30 - 20}};
        for (int i = 0; i < optionAndColumn.length; i++) {
            IconTaps.click(main, "dialog_manage_align", optionAndColumn[i][0]);
            IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
            // The first three options move b vertically and are read from Cor_Y; the last two are
            // read from Cor_X.
            assertEquals(optionAndColumn[i][1], IconTaps.getFloat(b, i < 3 ? "Cor_Y" : "Cor_X"), 0.01);
        }
        // The anchor stays where it is.
        assertEquals(40f, IconTaps.getFloat(a, "Cor_X"), 0.01);
        assertEquals(200f, IconTaps.getFloat(a, "Cor_Y"), 0.01);
    }

    @Test
    public void distributeSpacesIconsEvenlyBetweenTheOuterOnesInPositionOrder() throws Exception {
        // Picked in another order than they stand.
        int a = IconTaps.add("A", 100, 400, 40, 40, BLUE);
        // By X the order is b 10, d 40, c 70, a 100; by Y it is b 200, c 220, d 250, a 400.
        int b = IconTaps.add("B", 10, 200, 40, 40, BLUE);
        int c = IconTaps.add("C", 70, 220, 40, 40, BLUE);
        int d = IconTaps.add("D", 40, 250, 40, 40, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b, c, d);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_1);

        IconTaps.click(main, "dialog_manage_align", R.id.bm_function_7);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
        // Between the outer X values 10 and 100 the step is 90/3 = 30, so d lands on 40 and c on
        // 70, which are the spots they already held.
        assertEquals(10f, IconTaps.getFloat(b, "Cor_X"), 0.01);
        assertEquals(40f, IconTaps.getFloat(d, "Cor_X"), 0.01);
        assertEquals(70f, IconTaps.getFloat(c, "Cor_X"), 0.01);
        assertEquals(100f, IconTaps.getFloat(a, "Cor_X"), 0.01);

        IconTaps.click(main, "dialog_manage_align", R.id.bm_function_8);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
        // Between the outer Y values 200 and 400 the step is 200/3, about 66.67, so c moves from
        // 220 to 266.67 and d from 250 to 333.33.
        assertEquals(200f, IconTaps.getFloat(b, "Cor_Y"), 0.01);
        assertEquals(266.67f, IconTaps.getFloat(c, "Cor_Y"), 0.01);
        assertEquals(333.33f, IconTaps.getFloat(d, "Cor_Y"), 0.01);
        assertEquals(400f, IconTaps.getFloat(a, "Cor_Y"), 0.01);
    }

    @Test
    public void copyShapeCopiesTheCheckedPartsOnly() throws Exception {
        int a = IconTaps.add("A", 40, 200, 90, 70, Color.RED);
        int b = IconTaps.add("B", 150, 300, 40, 40, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_2);

        // The user unticks "background colour".
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_shape_4);
        // Pressed state before the click mimics a finger, as with the drawer switches.
        box.setPressed(true);
        box.performClick();
        IconTaps.clickDialog(R.id.btn_check_copy_shape);

        // b takes a's 90 by 70 size but keeps its own blue background, as the box for it was
        // unticked; bmf_15 is the success toast.
        assertEquals(90, IconTaps.getInt(b, "Size_H"));
        assertEquals(70, IconTaps.getInt(b, "Size_V"));
        assertEquals(BLUE, IconTaps.getInt(b, "Background"));
        assertEquals(main.getString(R.string.bmf_15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyTextStyleCopiesTheCheckedPartsOnly() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 60, BLUE);
        int b = IconTaps.add("B", 150, 300, 60, 60, BLUE);
        // Gives a a text size, colour and rotation that differ from b's defaults of 12, white and
        // 0.
        IconTaps.db().getWritableDatabase().execSQL("UPDATE icon_table SET Text_size = 20, Text_color = ?, Text_rotation = 30 WHERE ID = ?", new Object[]{Color.YELLOW, a});
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_3);

        // The user unticks "text colour".
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_text_3);
        box.setPressed(true);
        box.performClick();
        IconTaps.clickDialog(R.id.btn_check_copy_text);

        assertEquals(20, IconTaps.getInt(b, "Text_size"));
        assertEquals(30, IconTaps.getInt(b, "Text_rotation"));
        // The colour box was unticked, so b keeps the white it was created with.
        assertEquals(0xffffffff, IconTaps.getInt(b, "Text_color"));
    }

    @Test
    public void moveSendsTheSelectedIconsToTheChosenTab() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 60, BLUE);
        int b = IconTaps.add("B", 150, 300, 60, 60, BLUE);
        int c = IconTaps.add("C", 40, 400, 60, 60, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_4);

        ManageDialogFragment picker = (ManageDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        RecyclerView list = picker.recyclerView;
        // The third row of the picker's list is the tab whose TabID is 3; btn_check confirms the
        // move.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        IconTaps.click(main, "dialog_event", R.id.btn_check);

        // Only the two selected icons change tab; c stays on tab 1.
        assertEquals(3, IconTaps.getInt(a, "TabID"));
        assertEquals(3, IconTaps.getInt(b, "TabID"));
        assertEquals(1, IconTaps.getInt(c, "TabID"));
        assertEquals(main.getString(R.string.mfcd_2), ShadowToast.getTextOfLatestToast());
        // The picker turned the pager to the third tab, which now shows them; the first does not.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(IconTaps.icon(main, b) != null);
        // The tab is turned without animation, and the idle lets the first page draw before the
        // lookups.
        main.viewPager.setCurrentItem(0, false);
        IconTaps.idle();
        assertTrue(IconTaps.icon(main, a) == null && IconTaps.icon(main, c) != null);
        assertFalse(main.selectMode);
    }

    @Test
    public void deleteRemovesTheRowsAndTheImagesNoOtherIconUses() throws Exception {
        int a = IconTaps.add("A", 40, 200, 60, 60, BLUE);
        int b = IconTaps.add("B", 150, 300, 60, 60, BLUE);
        int c = IconTaps.add("C", 40, 400, 60, 60, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        // The image folder path is read after the launch, and both files are created there fresh;
        // createNewFile is false if a file is already present.
        File dir = new File(MyApplication.imageDirPath);
        File own = new File(dir, "own.png");
        File shared = new File(dir, "shared.png");
        assertTrue(own.createNewFile() && shared.createNewFile());
        // a alone uses own.png, while b and c share shared.png.
        IconTaps.db().getWritableDatabase().execSQL("UPDATE icon_table SET Background_src = 'own.png' WHERE ID = " + a);
        IconTaps.db().getWritableDatabase().execSQL("UPDATE icon_table SET Background_src = 'shared.png' WHERE ID IN (" + b + "," + c + ")");
        // The rows changed after launch, so the page is rebuilt to pick up the new sources.
        main.reloadFragment();

        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_5);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);

        // After a and b are deleted only c's row is left. own.png goes because no row names it any
        // more, and shared.png stays because c still uses it.
        assertEquals(1, (int) IconTaps.db().countRows("icon_table"));
        assertFalse(own.exists());
        assertTrue(shared.exists());
        assertEquals(main.getString(R.string.bmf_12), ShadowToast.getTextOfLatestToast());
        assertTrue(IconTaps.icon(main, a) == null && IconTaps.icon(main, c) != null);
    }

    @Test
    public void colourSheetGivesAGradientFromTheAnchorsColourThenShuffles() throws Exception {
        // By Y the order is b 200, anchor a 300, c 400, and the anchor's brightness is 0.5.
        int a = IconTaps.add("A", 40, 300, 60, 60, BLUE);
        int b = IconTaps.add("B", 40, 200, 60, 60, Color.GRAY);
        int c = IconTaps.add("C", 40, 400, 60, 60, Color.GRAY);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b, c);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_6);

        // Top: the brightness rises towards the top, around the anchor's 0.5.
        IconTaps.click(main, "dialog_manage_color", R.id.bm_function_1);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
        // The step is 0.125 per place: b above the anchor gets 0.625 and c below it gets 0.375,
        // though both started grey.
        assertEquals(0.625f, brightness(b), 0.01);
        assertEquals(0.5f, brightness(a), 0.01);
        assertEquals(0.375f, brightness(c), 0.01);
        assertEquals(main.getString(R.string.aaa_9), ShadowToast.getTextOfLatestToast());

        // Option 3 on the colour dialog shuffles: each background is drawn from the palette's
        // colours.
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_6);
        IconTaps.click(main, "dialog_manage_color", R.id.bm_function_3);
        IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
        List<Integer> palette = new ColorPalette().availableColors;
        for (int id : new int[]{a, b, c}) assertTrue(palette.contains(IconTaps.getInt(id, "Background")));
        // Once every colour has come out, the palette starts a new round
        ColorPalette rounds = new ColorPalette();
        // Draws as many colours as the palette holds; the next draw must still be a palette
        // colour.
        for (int i = 0; i < palette.size(); i++) rounds.nextColor();
        assertTrue(palette.contains(rounds.nextColor()));
    }

    @Test
    public void alignIsRefusedWithAToastWhileTheAnchorLiesOffTheScreen() throws Exception {
        // An anchor far larger than the screen, starting above and left of it: every edge and
        // centre is off the screen.
        int a = IconTaps.add("A", -30, -50, 4000, 4000, BLUE);
        // The anchor's right edge is at -30+4000 = 3970 and its bottom at -50+4000 = 3950. Its
        // centres fall at 1970 and 1950.
        int b = IconTaps.add("B", 150, 300, 40, 40, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b);
        IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_1);

        int[] options = {R.id.bm_function_1, R.id.bm_function_2, R.id.bm_function_3,
                R.id.bm_function_4, R.id.bm_function_5, R.id.bm_function_6};
        for (int option : options) {
            // Toasts are cleared each round, so the toast checked must come from this option.
            ShadowToast.reset();
            IconTaps.click(main, "dialog_manage_align", option);
            assertEquals(main.getString(R.string.bmf_19), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof YesNoDialog);
        }
        // With every option refused, b stays at (150, 300).
        assertEquals(150f, IconTaps.getFloat(b, "Cor_X"), 0.01);
        assertEquals(300f, IconTaps.getFloat(b, "Cor_Y"), 0.01);
    }

    @Test
    public void gradientBrightensTowardsTheChosenSide() throws Exception {
        // X order (c, a, b) runs against Y order (b, a, c); the anchor stays in the middle.
        int a = IconTaps.add("A", 100, 300, 60, 60, BLUE);
        // The anchor a lies in the middle on both axes, at X 100 and Y 300.
        int b = IconTaps.add("B", 160, 200, 60, 60, BLUE);
        int c = IconTaps.add("C", 40, 400, 60, 60, BLUE);
        MainActivity main = Launch.main().get();
        IconTaps.idle();
        IconTaps.openMulti(main, a, b, c);

        // bottom, left, right: the icon on that side brightest, the opposite one darkest
        int[][] optionBrightestDarkest = {{R.id.bm_function_2, c, b}, {R.id.bm_function_4, c, b},
                {R.id.bm_function_5, b, c}};
        for (int[] run : optionBrightestDarkest) {
            // The multi sheet is reopened each round; since a keeps 0.5, every run steps from the
            // same middle value.
            IconTaps.click(main, "dialog_manage_multi", R.id.bm_function_6);
            IconTaps.click(main, "dialog_manage_color", run[0]);
            IconTaps.clickDialog(R.id.okButton_dialog_yes_no);
            assertEquals(0.625f, brightness(run[1]), 0.01);
            assertEquals(0.5f, brightness(a), 0.01);
            assertEquals(0.375f, brightness(run[2]), 0.01);
        }
    }

    /**
     * Reads the stored background colour and returns its HSV value component, from 0 to 1.
     */
    private static float brightness(int id) {
        float[] hsv = new float[3];
        Color.colorToHSV(IconTaps.getInt(id, "Background"), hsv);
        return hsv[2];
    }
}
