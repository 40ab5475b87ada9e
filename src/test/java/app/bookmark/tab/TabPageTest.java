/*
 * Tests how a tab page draws, calibrates and taps its icons. Rows and image files are prepared
 * through Icons before Launch.main starts MainActivity. The checks then read the page's
 * contentLayout, where each icon view is tagged with its row id and its label with the negative
 * id. Icons.fresh runs before and after every test to drop the static database helper.
 */
package app.bookmark.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.bookmark.dialog.BookmarkCorrectionDialog;
import app.bookmark.dialog.EditIconDialog;
import app.bookmark.dialog2.YesNoDialog;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the icons' touch listener reads Robolectric's clock: a tap is a tap however
// slowly the test runs
@Config(instrumentedPackages = "app.bookmark.tab")
public class TabPageTest {

    @Before
    @After
    public void fresh() {
        // Drops the static database helper, so each test starts from a newly seeded database.
        Icons.fresh();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // pictures with their pixels
    public void pageDrawsItsIconsFromTheDatabase() throws Exception {
        int drawn = Icons.add(1, "a.com", null, 40, 300, 1, null);
        int pictured = Icons.add(1, "b.com", null, 150, 300, 0, "pic.png");
        // Row 2 of fragment_table is the second seed tab, so the second page should show page.png
        // behind its icons.
        Icons.db().updateInt("icon_table", "Text_rotation", 30, drawn);
        Icons.db().updateStringField("fragment_table", "FragImagePath", "page.png", 2);
        // Both pictures go into imageDir before launch, where the page looks for the stored file
        // names.
        File folder = RuntimeEnvironment.getApplication().getDir("imageDir", 0);
        Icons.png(new File(folder, "pic.png"), 0xffff0000);
        Icons.png(new File(folder, "page.png"), 0xff00ff00);
        MainActivity main = Launch.main().get();
        Icons.idle();
        // Read with the same default as the check below. The icon's Y is the stored 300 minus this
        // offset; an offset of 20.5, for example, gives 279.5.
        float offset = PreferenceManager.getDefaultSharedPreferences(main).getFloat("correction_value2", 20.5f);
        IconGridFragment page = Icons.page(main);

        // The seed tab's colour behind the icons
        assertEquals(0xff2e353f, ((ColorDrawable) page.contentLayout.getBackground()).getColor());
        ImageView icon = page.contentLayout.findViewWithTag(drawn);
        assertEquals(40f, icon.getX(), 0.01);
        assertEquals(300 - offset, icon.getY(), 0.01);
        assertEquals(60, icon.getLayoutParams().width);
        assertEquals(0xff2298f2, ((GradientDrawable) icon.getBackground()).getColor().getDefaultColor());
        // A label is found by the negative of its icon's id.
        TextView label = page.contentLayout.findViewWithTag(-drawn);
        assertEquals("icon1", label.getText().toString());
        assertEquals(30f, label.getRotation(), 0.01);
        // An image icon shows its file, its line thickness as the padding around it
        ImageView picture = page.contentLayout.findViewWithTag(pictured);
        // The picture loads off the main thread. until polls up to 100 times, running the looper
        // between polls, until the centre pixel turns red.
        assertTrue(Icons.until(() -> Icons.pictureColor(picture) == 0xffff0000));
        // A line thickness of 2 becomes 2 px of padding around the picture.
        assertEquals(2, picture.getPaddingLeft());
        // Arrange_order sets the drawing order: order 0 first
        assertTrue(page.contentLayout.indexOfChild(picture) < page.contentLayout.indexOfChild(icon));

        // The second tab has an image behind its icons
        main.viewPager.setCurrentItem(1, false);
        Icons.idle();
        IconGridFragment second = Icons.page(main);
        assertTrue(Icons.until(() -> Icons.pictureColor(second.fragmentImageView) == 0xff00ff00));
    }

    @Test
    public void calibrationStoresItsValueAndRebuildsThePages() throws Exception {
        int id = Icons.add(1, "a.com", null, 40, 300, 0, null);
        MainActivity main = Launch.main().get();
        Icons.idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The first-run probe has measured the page's top
        assertNotEquals(20.5f, prefs.getFloat("correction_value2", 20.5f), 0.01);

        // Editing before calibration asks for it
        Icons.longPress(Icons.page(main).contentLayout.findViewWithTag(id));
        // Row 2 of the item menu is edit. Without a stored calibration, it shows a yes/no question
        // instead of the editor.
        Icons.shown(main, "dialog_manage").getView().findViewById(R.id.bm_function_2).performClick();
        Icons.idle();
        YesNoDialog ask = (YesNoDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.okButton_dialog_yes_no).performClick();
        Icons.idle();
        // Confirming opens BookmarkCorrectionDialog under the tag "from_fragment".
        BookmarkCorrectionDialog calibration = (BookmarkCorrectionDialog) Icons.shown(main, "from_fragment");
        // The current content view is kept, so the test can tell later whether the pages were
        // rebuilt.
        View start = Icons.page(main).contentLayout;

        // Drag the button onto the target: 62 px down from 50 px up, then 40 px up from 50 px down
        drag(calibration.addButton, 62);
        calibration.saveButton.performClick();
        // Advances the looper clock 2.1 s between the two saves.
        Icons.idleFor(2100);
        drag(calibration.addButton, -40);
        calibration.saveButton.performClick();
        Icons.idle();
        // The 11.1 default makes a missing value fail this check.
        assertEquals(11f, prefs.getFloat("correction_value_to_dialog_tab_gone2", 11.1f), 0.01);
        // A different contentLayout instance means the pages were rebuilt after saving.
        assertNotEquals(start, Icons.page(main).contentLayout);
    }

    /**
     * Presses 5 px inside the button's top-left corner, moves dy px straight down (or up when
     * negative) and lifts there.
     */
    private static void drag(View button, int dy) {
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        Icons.touch(button, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        Icons.touch(button, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5 + dy);
        Icons.touch(button, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5 + dy);
        Icons.idle();
    }

    @Test
    public void tapOpensTheLinkOrLaunchesTheApp() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registers a browser activity that handles https VIEW intents, so that opening a link
        // resolves.
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        ComponentName game = new ComponentName("org.game", "org.game.Start");
        // org.game gets a launcher activity, while org.uninstalled is never registered.
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);

        int link = Icons.add(1, "example.com/page", null, 40, 300, 0, null);
        int app = Icons.add(1, null, "org.game", 150, 300, 1, null);
        int gone = Icons.add(1, null, "org.uninstalled", 40, 400, 2, null);
        MainActivity main = Launch.main().get();
        // The tutorial launch is taken off the queue, so later reads see only what the taps start.
        shadowOf(main).getNextStartedActivity();    // the tutorial
        Icons.idle();
        IconGridFragment page = Icons.page(main);

        Icons.tap(page.contentLayout.findViewWithTag(link));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());

        Icons.tap(page.contentLayout.findViewWithTag(app));
        assertEquals("org.game", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        Icons.tap(page.contentLayout.findViewWithTag(gone));
        // Tapping an app icon whose package is not installed shows the bmf_29 toast instead of
        // launching anything.
        assertEquals(main.getString(R.string.bmf_29), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fastEditTapOpensTheEditor() throws Exception {
        // Stored before launch, so the tap goes straight to the editor without the calibration
        // question.
        Icons.calibrated();
        int id = Icons.add(1, "a.com", null, 40, 300, 0, null);
        MainActivity main = Launch.main().get();
        shadowOf(main).getNextStartedActivity();
        Icons.idle();
        // The toolbar's fast-edit item turns fastEditMode on.
        shadowOf(main).clickMenuItem(R.id.action_fast_edit);
        assertTrue(main.fastEditMode);
        Icons.tap(Icons.page(main).contentLayout.findViewWithTag(id));
        EditIconDialog editor = (EditIconDialog) Icons.shown(main, "from_fragment");
        assertEquals(Integer.valueOf(id), editor.iconId);
        // No activity started: in fast-edit mode a tap edits the icon instead of opening its link.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
