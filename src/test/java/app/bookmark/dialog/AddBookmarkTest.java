/*
 * Drives the ways of adding an icon from the main screen's floating button, using Robolectric.
 * Each test launches the main activity, opens one of the button's menu items, fills in or picks
 * from the dialog that appears, and confirms the icon editor that follows. Results are read back
 * from the stored icon row through Icons.get and from the tab page, where a view tagged with the
 * new id must exist. The helpers depend on call order: start sets main before fab or addDialog can
 * find any view.
 */
package app.bookmark.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.tab.Icons;
import app.info.InfoAppDialog;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddBookmarkTest {

    /**
     * Set by start, and read by every helper that clicks or looks up a view.
     */
    private MainActivity main;

    /**
     * One method carries both annotations, so Icons.fresh runs before each test and again after
     * it.
     */
    @Before
    @After
    public void fresh() {
        Icons.fresh();
    }

    private void start() throws Exception {
        // Icons.calibrated is called before the activity exists, and Icons.idle after the launch,
        // so startup work has run before any test touches a view.
        Icons.calibrated();
        main = Launch.main().get();
        Icons.idle();
    }

    /** FAB, then the given item of its menu. */
    private void fab(int item) {
        // The FAB must be clicked first, because the menu item is looked up in the activity only
        // after the menu opens.
        main.findViewById(R.id.fab).performClick();
        main.findViewById(item).performClick();
        Icons.idle();
    }

    /**
     * Returns the dialog even when it refused the input, so a test can read the toast and then
     * cancel the dialog itself.
     */
    private BookmarkAddDialog addDialog(String name, String url) {
        fab(R.id.fab1);
        // The add dialog is the fragment shown under the tag dialog_BM_add; Icons.shown returns
        // null when no fragment has that tag.
        BookmarkAddDialog add = (BookmarkAddDialog) Icons.shown(main, "dialog_BM_add");
        add.nameEdit.setText(name);
        add.urlEdit.setText(url);
        // The editor opens only on valid input; with an empty name or a blank URL the dialog stays
        // up and shows a toast.
        add.getView().findViewById(R.id.okButton_bookmark_add).performClick();
        Icons.idle();
        return add;
    }

    @Test
    public void webBookmarkIsSavedAndShownOnTheTab() throws Exception {
        start();
        // Switches to page index 1 without a smooth scroll, so the new icon belongs to that page's
        // tab.
        main.viewPager.setCurrentItem(1, false);
        addDialog("Example", "https://example.com");
        // After a valid add, the editor appears under the tag from_dialog, with the bookmark's
        // name already placed on the preview.
        EditIconDialog editor = (EditIconDialog) Icons.shown(main, "from_dialog");
        // The name is the icon's text
        assertEquals("Example", editor.previewText.getText().toString());
        // Saving happens only when the editor's check menu is pressed; until then no row is read
        // back.
        editor.checkMenu.performClick();
        Icons.idle();
        // Id 1 is the only icon added in this test, so its row holds the values just entered.
        assertEquals("https://example.com", Icons.get(1, "URL"));
        assertEquals("Example", Icons.get(1, "Name"));
        // The test expects page index 1 to be stored as TabID 2, one more than the index.
        assertEquals("2", Icons.get(1, "TabID"));
        // Each icon's view on the page carries its id as its tag.
        assertNotNull(Icons.page(main).contentLayout.findViewWithTag(1));
    }

    @Test
    public void urlSchemeIsAddedAndEmptyFieldsAreRefused() throws Exception {
        start();
        // The empty name is refused before the URL is looked at, which is why the scheme-less URL
        // here raises no other message.
        addDialog("", "example.com");
        assertEquals(main.getString(R.string.cdbi_1), ShadowToast.getTextOfLatestToast());
        // The refused dialog is still open and must be cancelled before the next addDialog opens a
        // fresh one.
        Icons.shown(main, "dialog_BM_add").getView().findViewById(R.id.cancelButton_bookmark_add).performClick();
        addDialog("Example", "  ");
        assertEquals(main.getString(R.string.cdba_1), ShadowToast.getTextOfLatestToast());
        // No editor opened, because a URL of spaces alone counts as empty.
        assertNull(Icons.shown(main, "from_dialog"));
        Icons.shown(main, "dialog_BM_add").getView().findViewById(R.id.cancelButton_bookmark_add).performClick();

        addDialog("Example", "example.com/a");
        assertEquals("https://example.com/a", ((EditIconDialog) Icons.shown(main, "from_dialog")).iconItem.url);
        ((EditIconDialog) Icons.shown(main, "from_dialog")).closeMenu.performClick();
        // The editor is closed without saving and given a second to go away before the next add
        // opens a new one.
        Icons.idleFor(1000);
        addDialog("Plain", "http://example.com");
        // A URL that already has a scheme is kept as it is, even when that scheme is http.
        assertEquals("http://example.com", ((EditIconDialog) Icons.shown(main, "from_dialog")).iconItem.url);
    }

    @Test
    public void appShortcutComesFromTheAppList() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Installs two packages, each with a launcher activity, so the app list has exactly these
        // two entries to show.
        for (String name : new String[]{"Game", "Notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "org." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            pm.installPackage(info);
            ComponentName start = new ComponentName(info.packageName, info.packageName + ".Start");
            pm.addActivityIfNotPresent(start);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(start, launcher);
        }
        start();
        // Permissions are granted before the FAB item is pressed, so the request that follows
        // succeeds without a prompt.
        shadowOf(main.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        fab(R.id.fab2);
        Intent ask = shadowOf(main.getApplication()).getNextStartedActivity();
        // Other activities may have been started first; the loop skips over them until it reaches
        // the permission activity's intent.
        while (!TedPermissionActivity.class.getName().equals(ask.getComponent().getClassName())) {
            ask = shadowOf(main.getApplication()).getNextStartedActivity();
        }
        // Running the permission activity with that intent finishes the request, after which the
        // app list is loaded.
        Robolectric.buildActivity(TedPermissionActivity.class, ask).setup();
        // The list loads off the main thread
        assertTrue(Icons.until(() -> Icons.shown(main, "app_dialog_event") != null));
        InfoAppDialog apps = (InfoAppDialog) Icons.shown(main, "app_dialog_event");

        // Filter the list down to one app and pick it
        ((SearchView) apps.getView().findViewById(R.id.search_view_apps)).setQuery("not", false);
        RecyclerView list = apps.recyclerView;
        // Measuring and laying out the list creates its rows; without this step
        // findViewHolderForAdapterPosition would have no view holder to return.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row picks the app, and the check button hands it on to the icon editor.
        apps.getView().findViewById(R.id.btn_app_info_check).performClick();
        Icons.idle();

        EditIconDialog editor = (EditIconDialog) Icons.shown(main, "from_dialog");
        editor.checkMenu.performClick();
        // Saving an app shortcut finishes off the main thread, so the test waits until the editor
        // has gone before reading the row.
        assertTrue(Icons.until(() -> Icons.shown(main, "from_dialog") == null));
        assertEquals("org.notes", Icons.get(1, "Package_name"));
        assertEquals("Notes", Icons.get(1, "App_name"));
        // Icon mode 1 is what the test expects for an app shortcut whose picture is the app's
        // icon.
        assertEquals("1", Icons.get(1, "Icon_mode"));
        // The app's icon is the picture, in the image folder
        assertTrue(new File(main.getDir("imageDir", 0), Icons.get(1, "Background_src")).exists());
        assertNotNull(Icons.page(main).contentLayout.findViewWithTag(1));
    }

    @Test
    public void blankIconIsSaved() throws Exception {
        start();
        fab(R.id.fab3);
        // The blank icon's editor opens under the tag from_fab, with no add dialog before it.
        EditIconDialog editor = (EditIconDialog) Icons.shown(main, "from_fab");
        editor.checkMenu.performClick();
        Icons.idle();
        assertEquals(1, Icons.count());
        // The row has no URL, and its background source is the text empty in place of a file name.
        assertNull(Icons.get(1, "URL"));
        assertEquals("empty", Icons.get(1, "Background_src"));
        View icon = Icons.page(main).contentLayout.findViewWithTag(1);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
