/*
 * Robolectric test of a tab page's background. Picking a gallery image through the permission
 * screen and the cropper stores a file name in fragment_table and writes that file to imageDir.
 * Picking a colour afterwards stores the colour, resets the image column to "empty" and deletes
 * the file. The test builds the permission and crop activities itself from the intents
 * MainActivity starts and feeds their results back, and the @After hook drops the static database
 * helper.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.bookmark.tab.BookmarkDatabase;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PageBackgroundTest {

    @After
    public void closeDatabase() {
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    private static String pageValue(MainActivity main, String column) {
        // Row 2 of fragment_table is the row the test reads for the second tab, selected below;
        // the value comes back as a string.
        Cursor cursor = main.database.getValueById("fragment_table", 2, column);
        cursor.moveToNext();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void galleryImageBecomesThePageImageAndAColourReplacesItAndDeletesTheFile() throws Exception {
        MainActivity main = Launch.main().get();
        // Both storage permissions are granted up front, so the permission activity finishes
        // without asking.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.tabLayout.getTabAt(1).select();
        // Taking this intent off the queue leaves the permission screen as the next started
        // activity.
        shadowOf(main).getNextStartedActivity(); // the first-run tutorial

        // Image: permission, gallery, crop, saved in the image folder as the tab's image
        main.menu.performIdentifierAction(R.id.action_editIcon, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.option1_dialog_layout).performClick();
        // Builds the permission activity from the intent MainActivity started; the idle runs its
        // callback, which then starts the gallery pick.
        Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1923, gallery.requestCode);
        File picture = new File(main.getCacheDir(), "picked.png");
        // A real 400x800 PNG is written, so the cropper has a file it can decode.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Hands the cropper's result code and intent back to MainActivity, as if the crop had
        // returned.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String image = null;
        // Polls up to 100 times with a 50 ms sleep (about 5 s), until the image column holds a
        // name instead of null or "empty".
        for (int i = 0; i < 100 && (image == null || image.equals("empty")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            image = pageValue(main, "FragImagePath");
        }
        // Mode 0 is MODE_PRIVATE; the saved file must sit in the app's imageDir under the stored
        // name.
        File saved = new File(main.getDir("imageDir", 0), image);
        assertTrue(saved.exists());

        // Colour: the picked swatch replaces the image, whose file goes
        main.menu.performIdentifierAction(R.id.action_editIcon, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.option2_dialog_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour picker is the dialog fragment shown under the tag "3".
        AlertDialog picker = (AlertDialog) ((ColorPickerDialog) main.getSupportFragmentManager().findFragmentByTag("3")).getDialog();
        // findViewById returns the first swatch panel in the picker's grid.
        ColorPanelView swatch = picker.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView)
                .findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("empty", pageValue(main, "FragImagePath"));
        // The colour is kept as the decimal text of its int value, so it is parsed before
        // comparing.
        assertEquals(swatch.getColor(), Integer.parseInt(pageValue(main, "FragBackgroundColor")));
        // Choosing a colour deleted the image file saved earlier.
        assertFalse(saved.exists());
    }
}
