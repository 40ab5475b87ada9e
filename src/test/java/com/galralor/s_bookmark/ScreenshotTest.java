/*
 * Robolectric tests of the screenshot options dialog opened from MainActivity's share-screenshot
 * menu item, with native graphics so the views really draw. Setup stores one icon, launches
 * MainActivity, opens the option and lets TedPermissionActivity run with storage permissions
 * already granted; this leaves a ScreenOptionsDialog as the latest dialog. The tests save shots
 * into Pictures/S_Bookmark and check the file type, the shape, the hidden labels, the margin
 * padding and its colour, and sharing through a content URI. Each test then advances the main
 * looper by 800 ms so the shot is done before it is checked.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.jaredrummler.android.colorpicker.ColorPanelView;

import app.bookmark.dialog2.ScreenOptionsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {

    /**
     * Launched in the setup, then used by every test and by label().
     */
    private MainActivity main;

    @Before
    public void openTheOptions() throws Exception {
        IconTaps.fresh();
        // Makes external storage the same path as the public-directory root, so the app and
        // shots() resolve Pictures in one tree.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        IconTaps.add("Alpha", 40, 200, 60, 60, 0xff3366cc);
        main = Launch.main().get();
        IconTaps.idle();
        // Drains what MainActivity started on launch, so later reads on main see only intents that
        // the tests cause.
        shadowOf(main).getNextStartedActivity();

        main.onOptionsItemSelected(main.menu.findItem(R.id.action_share_screenshot));
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before TedPermissionActivity is built from the captured
        // intent, so its check finds them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(TedPermissionActivity.class, permission).setup();
        // Idling lets the options dialog show before each test reads it.
        IconTaps.idle();
    }

    @After
    public void dropTheDatabaseHelper() {
        // Resets the helper again so the next test class does not reach this database.
        IconTaps.fresh();
    }

    @Test
    public void saveWritesASquareJpegToPicturesSBookmark() throws Exception {
        ScreenOptionsDialog options = (ScreenOptionsDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.option1_dialog_layout).performClick();
        // Runs the tasks due within 800 ms of looper time; the saved file and the toast are
        // expected to exist by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        File[] shots = shots();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(shots[0].getPath());
        assertNotNull(picture);
        // With the default options the shot is square.
        assertEquals(picture.getWidth(), picture.getHeight());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.bra_1)));
    }

    @Test
    public void maskedTextHidesTheLabelsOnlyWhileTheShotIsTaken() throws Exception {
        ScreenOptionsDialog options = (ScreenOptionsDialog) ShadowDialog.getLatestDialog();
        // Checkbox 1 masks the text. Right after the click the label reads "Movie", and once 800
        // ms have passed it is back to "Alpha".
        tick(options.findViewById(R.id.checkbox_choice_1));
        options.findViewById(R.id.option1_dialog_layout).performClick();
        IconTaps.idle();
        assertEquals("Movie", label());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, shots().length);
        assertEquals("Alpha", label());
    }

    @Test
    public void squareOptionPadsTheShotWithTheMarginColourAndOffKeepsTheScreensShape() throws Exception {
        ScreenOptionsDialog options = (ScreenOptionsDialog) ShadowDialog.getLatestDialog();
        // Ticking checkbox 2 turns the square option off, so this first shot keeps the screen's
        // upright shape.
        tick(options.findViewById(R.id.checkbox_choice_2));
        options.findViewById(R.id.option1_dialog_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Bitmap screen = BitmapFactory.decodeFile(shots()[0].getPath());
        assertTrue(screen.getHeight() > screen.getWidth());
        // Deleted, so that shots()[0] below is the second shot.
        assertTrue(shots()[0].delete());

        main.onOptionsItemSelected(main.menu.findItem(R.id.action_share_screenshot));
        IconTaps.idle();
        options = (ScreenOptionsDialog) ShadowDialog.getLatestDialog();
        // Ticking the box again in the reopened dialog turns the square option back on.
        tick(options.findViewById(R.id.checkbox_choice_2));
        // The margin colour: a preset of the colour picker, then its select button.
        options.findViewById(R.id.ll_color_choice).performClick();
        IconTaps.idle();
        // The colour picker is shown as a dialog fragment tagged "4"; the child at index 1 of its
        // preset grid is picked.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        GridView presets = picker.getDialog().findViewById(R.id.gridView);
        ColorPanelView preset = presets.getChildAt(1).findViewById(R.id.cpv_color_panel_view);
        preset.performClick();
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IconTaps.idle();
        // The picked colour is saved under "screen_margin_color"; 0 is only the default when
        // nothing is saved.
        int margin = PreferenceManager.getDefaultSharedPreferences(main).getInt("screen_margin_color", 0);
        assertEquals(preset.getColor(), margin);
        // The options dialog's swatch shows the saved colour.
        assertEquals(margin, ((ColorDrawable) options.colorSelectedLayout.getBackground()).getColor());
        options.findViewById(R.id.option1_dialog_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        Bitmap square = BitmapFactory.decodeFile(shots()[0].getPath());
        // The square's side equals the height of the upright shot, so the width is padded from W
        // to H. With a shot of 720 × 1280, for example, the square is 1280 × 1280.
        assertEquals(screen.getHeight(), square.getWidth());
        assertEquals(screen.getHeight(), square.getHeight());
        // Pixel (1, H/2) lies on the left edge, inside the padding.
        int side = square.getPixel(1, square.getHeight() / 2);
        // Each channel may differ by up to 8 because JPEG compression shifts colours.
        assertEquals(Color.red(margin), Color.red(side), 8);
        assertEquals(Color.green(margin), Color.green(side), 8);
        assertEquals(Color.blue(margin), Color.blue(side), 8);
    }

    @Test
    public void shareSendsTheScreenshotThroughTheFileProvider() throws Exception {
        ScreenOptionsDialog options = (ScreenOptionsDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.option2_dialog_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser intent wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The image is shared as a content URI under the app's provider authority, not as a file
        // path, and it must decode when read through the content resolver.
        assertEquals("com.galralor.s_bookmark.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("temp.jpg"));
        assertNotNull(BitmapFactory.decodeStream(main.getContentResolver().openInputStream(stream)));
    }

    /**
     * Returns null if the folder was never created.
     */
    private static File[] shots() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "S_Bookmark").listFiles();
    }

    private String label() {
        // Reads the label that carries the tag -1 in the current page's content layout.
        return ((TextView) IconTaps.page(main).contentLayout.findViewWithTag(-1)).getText().toString();
    }

    /** A user's tap on a checkbox (the dialog saves only pressed changes). */
    private static void tick(View box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }
}
