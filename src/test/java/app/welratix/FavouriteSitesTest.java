/*
 * Exercises the favourite-site lists of WebviewActivity. The home button opens SiteChoiceDialog,
 * and its edit button swaps in SiteEditDialog under the same tag. There, sites are added through a
 * two-field dialog, selected, deleted, reordered and marked as the start page. Leaving the editor
 * stores the titles and URLs as JSON arrays under SITE_TITLE and SITE_URL, and choosing a site in
 * the choice dialog loads it and closes the dialog. Two default sites exist at the start.
 */
package app.welratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.galralor.s_bookmark.Webview_all.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.bookmark.dialog2.DoubleEditTextDialog;
import app.bookmark.tab.BookmarkDatabase;
import app.touch.ItemTouchCallback;

@RunWith(RobolectricTestRunner.class)
public class FavouriteSitesTest {

    // An address on this machine; the web view under Robolectric fetches nothing.
    private static final String LOCAL = "http://127.0.0.1:8/";

    @Before
    public void freshDatabase() {
        // Only the static reference is dropped, so each test's launch opens a new database helper.
        BookmarkDatabase.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // .itemView would throw if the list has not been laid out since the last change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the web view from MainActivity's FAB menu, on a start page served here. */
    private static WebviewActivity openWebView() throws Exception {
        MainActivity main = Launch.main().get();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("start_page_url", LOCAL + "home").commit();
        // Clears the intents queued during launch, so the next started activity is the one fab4
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fab4).performClick();
        // The web view is built from the intent MainActivity started, and setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The home button's list, then its edit button. */
    private static SiteEditDialog openEditor(WebviewActivity web) {
        web.findViewById(R.id.to_home).performClick();
        idle();
        // The choice dialog and the editor share the tag "dialog_event", so the lookup after the
        // edit click returns the editor.
        SiteChoiceDialog choice = (SiteChoiceDialog) web.getSupportFragmentManager().findFragmentByTag("dialog_event");
        choice.getView().findViewById(R.id.btn_site_edit).performClick();
        idle();
        return (SiteEditDialog) web.getSupportFragmentManager().findFragmentByTag("dialog_event");
    }

    @Test
    public void editTheFavouritesThenChooseOneToLoad() throws Exception {
        WebviewActivity web = openWebView();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(web);
        SiteEditDialog edit = openEditor(web);
        // The editor starts with the two default sites.
        assertEquals(2, edit.recycler.getAdapter().getItemCount());

        // add the page shown as "Home"
        edit.getView().findViewById(R.id.btn_site_add).performClick();
        DoubleEditTextDialog add = (DoubleEditTextDialog) ShadowDialog.getLatestDialog();
        // The add dialog's URL field is prefilled with the page the web view shows, the start page
        // set in openWebView.
        assertEquals(LOCAL + "home", add.input2.getText().toString());
        add.input1.setText("Home");
        add.findViewById(R.id.okButton_editTxt_double).performClick();
        // The confirmation toast appears as soon as OK is pressed, before the looper is drained.
        assertEquals(web.getString(R.string.ac_24), ShadowToast.getTextOfLatestToast());
        idle();
        // delete the second default site; taps before the list lays out again are let go
        View first = row(edit.recycler, 0);
        row(edit.recycler, 1).performClick();
        edit.getView().findViewById(R.id.btn_site_delete).performClick();
        first.performClick();
        first.findViewById(R.id.btn_set_start_page).performClick();
        // After the second default is deleted and the list is laid out again, it holds the first
        // default and "Home", so "Home" is at position 1.
        idle();
        // drag "Home" above the first default site: the move step ItemTouchHelper hands the callback
        new ItemTouchCallback(edit.adapter).onMove(edit.recycler,
                edit.recycler.findViewHolderForAdapterPosition(1), edit.recycler.findViewHolderForAdapterPosition(0));
        // onMove is called directly with positions 1 and 0 instead of replaying a touch drag,
        // which moves "Home" to the top.
        idle();
        // make it the start page and leave the editor
        row(edit.recycler, 0).findViewById(R.id.btn_set_start_page).performClick();
        assertEquals(web.getString(R.string.wa_1), ShadowToast.getTextOfLatestToast());
        edit.getView().findViewById(R.id.btn_site_edit_exit).performClick();
        idle();

        assertEquals("[\"Home\",\"Google\"]", prefs.getString("SITE_TITLE", null));
        // Each "/" of a URL is expected as "\/" because the stored JSON text escapes slashes.
        assertEquals("[\"" + LOCAL.replace("/", "\\/") + "home\",\"https:\\/\\/www.google.com\\/\"]", prefs.getString("SITE_URL", null));
        assertEquals(LOCAL + "home", prefs.getString("start_page_url", null));

        // Another URL is loaded first, so the last loaded URL can only be the home page if
        // choosing the site loaded it again.
        web.webView.loadUrl(LOCAL + "elsewhere");
        web.findViewById(R.id.to_home).performClick();
        idle();
        SiteChoiceDialog choice = (SiteChoiceDialog) web.getSupportFragmentManager().findFragmentByTag("dialog_event");
        row(choice.recycler, 0).performClick();
        idle();
        assertEquals(LOCAL + "home", shadowOf(web.webView).getLastLoadedUrl());
        assertNull(web.getSupportFragmentManager().findFragmentByTag("dialog_event"));
    }

    @Test
    public void aSiteWithoutANameIsRefused() throws Exception {
        WebviewActivity web = openWebView();
        SiteEditDialog edit = openEditor(web);
        edit.getView().findViewById(R.id.btn_site_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_editTxt_double).performClick();
        // With both fields left empty, OK is refused with the mra_5 toast and the list keeps its
        // two defaults.
        assertEquals(web.getString(R.string.mra_5), ShadowToast.getTextOfLatestToast());
        assertEquals(2, edit.adapter.getItemCount());
    }

    @Test
    public void theBackKeySavesAndAnEmptiedListGetsTheDefaultsBack() throws Exception {
        WebviewActivity web = openWebView();
        SiteEditDialog edit = openEditor(web);
        row(edit.recycler, 0).performClick();
        row(edit.recycler, 1).performClick();
        edit.getView().findViewById(R.id.btn_site_delete).performClick();
        assertEquals(0, edit.adapter.getItemCount());
        // The key event is sent to the dialog itself, so the dialog's own back handling runs and
        // saves the list.
        edit.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Saving an emptied list leaves no SITE_TITLE value at all, and the choice dialog then
        // falls back to the two defaults.
        assertNull(PreferenceManager.getDefaultSharedPreferences(web).getString("SITE_TITLE", null));

        web.findViewById(R.id.to_home).performClick();
        idle();
        SiteChoiceDialog choice = (SiteChoiceDialog) web.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertEquals(Arrays.asList("Google", "Youtube"), choice.siteTitles);
    }
}
