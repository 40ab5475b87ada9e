/*
 * Exercises the icon editor dialog on an icon that already exists: each test stores one or more
 * rows through Icons.add, launches the main activity and opens the editor from the icon's
 * long-press menu. Tabs, sliders, colour pickers and touches act on the editor's preview and on
 * its iconItem, and saving writes those fields to the icon's row, which column reads back. The
 * test expects slider progress to be turned into stored values by fixed formulas: corner is
 * p*p/150, height is a third of the screen times p/100, border is 5*p/100, text size is 12*p/100,
 * text offset is (p-50)*12, and rotation is (p-90)*2. Copying a style, the my-theme entry, the
 * drag guides, the new-icon settings, the gallery image and cancelling are each covered in their
 * own test.
 */
package app.bookmark.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.bookmark.dialog2.EditTextDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.bookmark.tab.Icons;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IconEditorTest {

    /**
     * The activity and the open editor are set by edit, and every other helper and assertion reads
     * them.
     */
    private MainActivity main;
    private EditIconDialog editor;

    /**
     * One method carries both annotations, so Icons.fresh runs before each test and again after
     * it.
     */
    @Before
    @After
    public void fresh() {
        Icons.fresh();
    }

    /** Opens the editor on the icon through its item menu. */
    private void edit(int id) throws Exception {
        // Opens the main activity after the row has been stored, then long-presses the icon's
        // view, which is found by its id tag, and chooses bm_function_2 from the dialog_manage
        // menu. The editor opened that way is shown under the tag from_fragment.
        Icons.calibrated();
        main = Launch.main().get();
        Icons.idle();
        Icons.longPress(Icons.page(main).contentLayout.findViewWithTag(id));
        Icons.shown(main, "dialog_manage").getView().findViewById(R.id.bm_function_2).performClick();
        Icons.idle();
        editor = (EditIconDialog) Icons.shown(main, "from_fragment");
    }

    private void tab(TabLayout strip, int position) {
        // Selecting a tab runs the editor's handler for it, and idling lets any dialog the tab
        // opens appear before the next step.
        strip.getTabAt(position).select();
        Icons.idle();
    }

    /** Drags the slider's thumb to a share of its length; returns the progress it reached. */
    private static int slide(SeekBar bar, float share) {
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // Maps share to a point along the track between the paddings. For a bar at x 0 with 20 px
        // padding on each side and a width of 540, a share of 0.8 gives 20 + 0.8 * 500 = 420.
        float x = at[0] + bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and an up at the same point act like a tap, so the thumb jumps to that spot. The
        // progress read back is whatever the bar reached, and the assertions use it rather than
        // the share.
        Icons.touch(bar, MotionEvent.ACTION_DOWN, x, at[1] + bar.getHeight() / 2f);
        Icons.touch(bar, MotionEvent.ACTION_UP, x, at[1] + bar.getHeight() / 2f);
        return bar.getProgress();
    }

    /** Picks a colour in the open colour picker and presses its select button. */
    private void pick(String tag, int color) {
        ColorPickerDialog picker = (ColorPickerDialog) Icons.shown(main, tag);
        // Reports the colour to the picker as though the user had chosen it, then confirms with
        // the positive button so the editor receives it.
        picker.onColorChanged(color);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Icons.idle();
    }

    /**
     * Stored values are parsed as floats and cut to int, so a text such as 42.0 compares equal to
     * 42.
     */
    private static int column(int id, String name) {
        return (int) Float.parseFloat(Icons.get(id, name));
    }

    @Test
    public void everyTabActsOnThePreviewAndIsSaved() throws Exception {
        // Icons.add returns the id of the stored row, and the editor is later opened on that id.
        int id = Icons.add(1, "a.com", null, 40, 300, 0, null);
        edit(id);
        EditIconDialog.IconItem item = editor.iconItem;

        // Shape: oval, then rectangle with a corner from the slider
        tab(editor.baseTabs, 0);
        tab(editor.mainTabs, 0);
        // The first shape tab gives an oval preview, and the second gives a rectangle.
        assertEquals(GradientDrawable.OVAL, editor.iconDrawable.getShape());
        tab(editor.mainTabs, 1);
        assertEquals(GradientDrawable.RECTANGLE, editor.iconDrawable.getShape());
        tab(editor.mainTabs, 2);
        int corner = slide(editor.cornerSeekBar, 0.8f);
        // The radius grows with the square of the progress: progress 80 would give 6400 / 150 = 42
        // in integer division.
        assertEquals(corner * corner / 150, item.cornerRadius.intValue());
        assertEquals(item.cornerRadius, editor.iconDrawable.getCornerRadius(), 0.01);

        // Size: the preset, the height slider, then square
        tab(editor.baseTabs, 1);
        tab(editor.sizeTabs, 0);
        // Integer division, so on a 1080 px screen the preset size is 360.
        int third = MyApplication.screenWidth / 3;
        assertEquals(third, editor.previewImage.getLayoutParams().width);
        tab(editor.sizeTabs, 2);
        int height = slide(editor.heightSeekBar, 0.25f);
        // The height is a share of the preset: with third at 360 and progress 25 it is 360 * 25 /
        // 100 = 90, and the preview's height is set to the same value.
        assertEquals(third * height / 100, item.height.intValue());
        assertEquals(item.height.intValue(), editor.previewImage.getLayoutParams().height);
        tab(editor.sizeTabs, 3);
        // The square tab sets the height back to the width, which is one third of the screen.
        assertEquals(third, item.height.intValue());

        // Background: transparent, a random palette colour, then a picked colour
        tab(editor.baseTabs, 2);
        tab(editor.styleTabs, 1);
        // The transparent tab stores 0, and the random tab then stores a palette colour that is
        // not 0.
        assertEquals(0, item.backgroundColor.intValue());
        tab(editor.styleTabs, 4);
        assertNotEquals(0, item.backgroundColor.intValue());
        tab(editor.styleTabs, 3);
        // Style tab 3 opens a colour picker under the tag 2; the chosen colour fills the preview
        // drawable.
        pick("2", 0xff112233);
        assertEquals(0xff112233, editor.iconDrawable.getColor().getDefaultColor());

        // Border: colour and thickness
        tab(editor.baseTabs, 3);
        tab(editor.borderTabs, 1);
        // The border colour picker is shown under the tag 1.
        pick("1", 0xff445566);
        tab(editor.borderTabs, 2);
        int border = slide(editor.borderSeekBar, 0.75f);
        // A thin border slides from the floor of 5 px
        assertEquals(5 * border / 100, item.borderThickness.intValue());

        // Text: content, font and style, size, colour, position, rotation
        tab(editor.baseTabs, 4);
        tab(editor.lineTabs, 1);
        // Text tab 1 opens a plain dialog, not a fragment, so it is found as Robolectric's latest
        // dialog.
        EditTextDialog text = (EditTextDialog) ShadowDialog.getLatestDialog();
        text.inputEditText.setText("Hello");
        text.findViewById(R.id.okButton_editTxt).performClick();
        assertTrue(editor.previewText.getText().toString().contains("Hello"));
        tab(editor.lineTabs, 2);
        // Font tab 9 chooses the font, which is saved as 14, and tabs 1 and 2 add bold and italic
        // together.
        tab(editor.fontTabs, 9);
        tab(editor.fontTabs, 1);
        tab(editor.fontTabs, 2);
        assertEquals(Typeface.BOLD_ITALIC, editor.previewText.getTypeface().getStyle());
        // Switches to the shape tab and back to the text tab before using the size slider.
        tab(editor.baseTabs, 0);
        tab(editor.baseTabs, 4);
        tab(editor.lineTabs, 3);
        int size = slide(editor.textSizeSeekBar, 0.75f);
        // Progress 75 would give a text size of 12 * 75 / 100 = 9.
        assertEquals(12 * size / 100, item.textSize.intValue());
        tab(editor.lineTabs, 4);
        pick("3", 0xff778899);
        assertEquals(0xff778899, editor.previewText.getCurrentTextColor());
        tab(editor.lineTabs, 5);
        int textX = slide(editor.textXSeekBar, 0.8f);
        int textY = slide(editor.textYSeekBar, 0.8f);
        tab(editor.lineTabs, 6);
        int rotation = slide(editor.rotationSeekBar, 0.25f);
        // Rotation is centred at progress 90: progress 45 would give (45 - 90) * 2 = -90 degrees.
        assertEquals((rotation - 90) * 2, editor.previewText.getRotation(), 0.01);

        // Save: the row holds every change
        tab(editor.baseTabs, 7);
        assertEquals(GradientDrawable.RECTANGLE, column(id, "Shape"));
        assertEquals(corner * corner / 150, column(id, "Corner_rad"));
        assertEquals(third, column(id, "Size_H"));
        // The square tab made both sizes equal to the preset third.
        assertEquals(third, column(id, "Size_V"));
        assertEquals(0xff112233, column(id, "Background"));
        assertEquals(0xff445566, column(id, "Line_color"));
        assertEquals(item.borderThickness.intValue(), column(id, "Line_thickness"));
        assertTrue(Icons.get(id, "Text_content").contains("Hello"));
        // Font tab 9 is saved as font number 14.
        assertEquals(14, column(id, "Text_font"));
        assertEquals(Typeface.BOLD_ITALIC, column(id, "Text_font_style"));
        assertEquals(12 * size / 100, column(id, "Text_size"));
        assertEquals(0xff778899, column(id, "Text_color"));
        // The offsets are centred at 50, and the Y axis is flipped: progress 80 gives 360 on X and
        // -360 on Y.
        assertEquals((textX - 50) * 12, column(id, "Text_Cor_X"));
        assertEquals((50 - textY) * 12, column(id, "Text_Cor_Y"));
        assertEquals((rotation - 90) * 2, column(id, "Text_rotation"));
    }

    /** Drags the preview by dx, dy. */
    private void drag(float dx, float dy) {
        View icon = editor.previewImage;
        // The touch lands 5 px inside the preview's corner so that it hits the preview, and each
        // call begins a new gesture with a down event.
        float x = icon.getX() + 5, y = icon.getY() + 5;
        Icons.touch(icon, MotionEvent.ACTION_DOWN, x, y);
        Icons.touch(icon, MotionEvent.ACTION_MOVE, x + dx, y + dy);
    }

    private void release() {
        // An up event at any point ends the drag; a later drag starts again from the preview's
        // current x.
        Icons.touch(editor.previewImage, MotionEvent.ACTION_UP, 0, 0);
    }

    @Test
    public void dragSnapsToAnotherIconWithinTheThresholdAndTheGuideIsSet() throws Exception {
        // Two icons are stored, and the second one gives the drag something to snap to.
        int id = Icons.add(1, "a.com", null, 40, 100, 0, null);
        Icons.add(1, "b.com", null, 200, 300, 1, null);
        edit(id);
        // Integer division, so on a 1080 px screen the threshold is 18 px.
        int threshold = MyApplication.screenWidth / 60;

        // Centre guide (the default): 3 px short of the other icon's centre snaps onto it
        drag(160 + threshold - 2, 0);
        // The move ends within the threshold of the other icon, so x is pulled to exactly 200 and
        // the vertical guide line is shown.
        assertEquals(200f, editor.previewImage.getX(), 0.01);
        assertEquals(View.VISIBLE, editor.verticalGuide.getVisibility());
        // Past the threshold the icon moves freely and the line goes
        drag(threshold + 1, 0);
        // One pixel beyond the threshold no snap happens: the icon moves by the full amount and
        // the guide is hidden.
        assertEquals(200f + threshold + 1, editor.previewImage.getX(), 0.01);
        assertEquals(View.INVISIBLE, editor.verticalGuide.getVisibility());
        release();

        // Guide settings: the left-edge guide snaps left edges; picking it again turns it off
        editor.lineSwitchMenu.performLongClick();
        Icons.idle();
        View guides = Icons.shown(main, "dialog_guide").getView();
        guides.findViewById(R.id.guide_text_opt_1).performClick();
        // Choosing the first option stores 1 under guide_verti; 2 is the default that getInt
        // returns when nothing has been stored.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("guide_verti", 2));
        // Moving from 200 + threshold + 1 by 1 - threshold ends at 202, which is within reach of
        // the other icon's left edge, so the icon snaps to 200.
        drag(-(threshold + 1) + 2, 0);
        assertEquals(200f, editor.previewImage.getX(), 0.01);
        release();
        guides.findViewById(R.id.guide_text_opt_1).performClick();
        // Choosing the option that is already active sets the mode to 0, which turns the guide
        // off.
        assertEquals(0, editor.verticalGuideMode);
        drag(2, 0);
        // With no guide the 2 px move is kept as it is, at 202.
        assertEquals(202f, editor.previewImage.getX(), 0.01);
        release();

        // Saving keeps the dragged place
        editor.checkMenu.performClick();
        Icons.idle();
        // The saved X is the preview's x at the time of saving.
        assertEquals(202, column(id, "Cor_X"));
    }

    @Test
    public void myThemeAndCopyStyleTakeAnotherIconsLook() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 100, 0, null);
        int model = Icons.add(1, "b.com", null, 200, 300, 1, null);
        // The second icon gets a background and a width of its own, so the copy can be told apart
        // from this icon's look.
        Icons.db().updateInt("icon_table", "Background", 0xffabcdef, model);
        Icons.db().updateInt("icon_table", "Size_H", 90, model);
        edit(id);

        // My theme: this icon's saved look
        tab(editor.baseTabs, 0);
        tab(editor.mainTabs, 4);
        // Main tab 4 stores this icon's id as the user theme.
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(main).getInt("user_theme_num", -1));

        // Copy style: tap the other icon while the copy menu is open
        tab(editor.mainTabs, 3);
        // The tap falls inside the other icon's area; y is moved down by baseOffset because
        // touches on the root layout are offset from icon coordinates by that amount.
        float x = 230, y = 330 + editor.baseOffset;
        Icons.touch(editor.rootLayout, MotionEvent.ACTION_DOWN, x, y);
        Icons.touch(editor.rootLayout, MotionEvent.ACTION_UP, x, y);
        assertEquals(0xffabcdef, editor.iconItem.backgroundColor.intValue());
        // Copying takes the other icon's background and width, and the width sets the preview's
        // layout width to 90.
        assertEquals(90, editor.previewImage.getLayoutParams().width);
        // A tap on no icon finds nothing
        Icons.touch(editor.rootLayout, MotionEvent.ACTION_UP, 5, y);
        // A tap at x 5 hits no icon, so the toast aaa_28 is shown and nothing is copied.
        assertEquals(main.getString(R.string.aaa_28), ShadowToast.getTextOfLatestToast());
        // Pressing the copy menu again leaves copy mode before the theme is loaded.
        editor.copyMenu.performClick();

        // Loading the theme brings the saved look back
        tab(editor.mainTabs, 5);
        // Main tab 5 brings back the look saved for the theme's icon, the values this icon was
        // stored with before the copy.
        assertEquals(0xff2298f2, editor.iconItem.backgroundColor.intValue());
        assertEquals(60, editor.previewImage.getLayoutParams().width);
    }

    @Test
    public void settingsChangeTheNextNewIcon() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 100, 0, null);
        edit(id);
        tab(editor.baseTabs, 5);
        // Base tab 5 opens the settings dialog under the tag dialog_edit_setting.
        View settings = Icons.shown(main, "dialog_edit_setting").getView();
        // No auto text, random background colour
        for (int box : new int[]{R.id.checkbox_text_auto, R.id.checkbox_rand_back_color}) {
            // Each box is set pressed before it is clicked, the way a user's touch would leave it.
            settings.findViewById(box).setPressed(true);
            settings.findViewById(box).performClick();
        }
        settings.findViewById(R.id.edit_setting_close).performClick();
        editor.closeMenu.performClick();
        // The editor is closed without saving, and a second passes before the FAB is used again.
        Icons.idleFor(1000);

        // A new link takes the look of the tab's icon, with a palette colour and no text
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fab1).performClick();
        Icons.idle();
        BookmarkAddDialog add = (BookmarkAddDialog) Icons.shown(main, "dialog_BM_add");
        add.nameEdit.setText("Named");
        add.urlEdit.setText("b.com");
        add.getView().findViewById(R.id.okButton_bookmark_add).performClick();
        Icons.idle();
        EditIconDialog.IconItem item = ((EditIconDialog) Icons.shown(main, "from_dialog")).iconItem;
        // The new editor starts with empty text, the tab icon's width of 60, and a palette colour
        // in place of the default 0xff2298f2, as the settings asked.
        assertEquals("", item.textContent);
        assertEquals(60, item.width.intValue());
        assertNotEquals(0xff2298f2, item.backgroundColor.intValue());
    }

    @Test
    public void galleryImageIsCroppedAndSavedInPlaceOfTheOldOne() throws Exception {
        // The icon already uses old.png as its picture, and that file must be gone after the new
        // image is saved.
        int id = Icons.add(1, "a.com", null, 40, 100, 0, "old.png");
        edit(id);
        File folder = main.getDir("imageDir", 0);
        // Both files are written as real PNGs, each filled with one colour, so the gallery and the
        // crop step have images to read.
        File old = Icons.png(new File(folder, "old.png"), 0xffff0000);
        File picture = Icons.png(new File(main.getCacheDir(), "photo.png"), 0xff00ff00);

        // Background → image: permission, gallery, crop
        tab(editor.baseTabs, 2);
        shadowOf(main.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        tab(editor.styleTabs, 2);
        // Style tab 2 first starts the permission activity, and running that activity lets the
        // gallery request go out.
        Intent ask = shadowOf(main.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
        Icons.idle();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // Returns the picked file's URI to the gallery request, which leads the app to start the
        // crop activity.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Icons.idle();
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The crop result code and data are passed back to the activity, which is what ends the
        // image step.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        Icons.idle();
        // An icon source of 1 marks the picture as the image from the gallery.
        assertEquals(Integer.valueOf(1), editor.iconSource);

        // Save: a new file in the image folder replaces the old one
        editor.checkMenu.performClick();
        // The image is written off the main thread, then the editor closes
        assertTrue(Icons.until(() -> Icons.shown(main, "from_fragment") == null));
        String saved = Icons.get(id, "Background_src");
        // The new file is named bookmark, then the icon id, then an underscore, and it is written
        // into the same image folder as the old file.
        assertTrue(saved.startsWith("bookmark" + id + "_"));
        assertTrue(new File(folder, saved).length() > 0);
        assertFalse(old.exists());
    }

    @Test
    public void cancelAndDiscardLeaveTheIconAsItWas() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 100, 0, null);
        edit(id);
        tab(editor.baseTabs, 0);
        tab(editor.mainTabs, 0);
        // Base tab 6 closes the editor without saving: the oval chosen on tab 0 is not stored, and
        // the shape stays 0, which is GradientDrawable.RECTANGLE.
        tab(editor.baseTabs, 6);
        Icons.idleFor(1000);
        assertNull(Icons.shown(main, "from_fragment"));
        assertEquals(0, column(id, "Shape"));

        // The back key asks first; yes discards the edits
        Icons.longPress(Icons.page(main).contentLayout.findViewWithTag(id));
        Icons.shown(main, "dialog_manage").getView().findViewById(R.id.bm_function_2).performClick();
        Icons.idle();
        editor = (EditIconDialog) Icons.shown(main, "from_fragment");
        tab(editor.mainTabs, 0);
        // The back key on the editor's dialog asks first, through a yes/no dialog, instead of
        // closing at once.
        editor.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Icons.idle();
        ((YesNoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.okButton_dialog_yes_no).performClick();
        Icons.idleFor(1000);
        assertNull(Icons.shown(main, "from_fragment"));
        assertEquals(0, column(id, "Shape"));
    }
}
