/*
 * Tests HTML bookmark export and import end to end through ImportExportActivity, with
 * PickedDocuments standing in for the file picker. Export writes into a cache-folder file that the
 * test reads back, and import reads files the tests wrote there. Rows go straight into the app's
 * database through the BookmarkDatabase singleton. The before-and-after hook closes and clears
 * that singleton together with the picked-document registry. The import test then follows the
 * imported links into MainActivity's import dialog.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.bookmark.dialog3.ImportDialog;
import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** HTML export and import (drawer nav_im_export, ImportExportActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    // The database helper is a static singleton: no test may reach another test's database.
    @Before
    @After
    public void dropDatabase() {
        // Closing before dropping the reference releases the open database; nulling it makes the
        // next getInstance create a new helper.
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
        // Emptying the MIME map makes the next PickedDocuments.document call register the provider
        // again for the new test's application.
        PickedDocuments.forget();
    }

    static void addIcon(MainActivity main, int tabId, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("TabID", tabId);
        values.put("Name", name);
        values.put("URL", url);
        // The row is written through the same singleton the app reads, with column names taken
        // from icon_table.
        BookmarkDatabase.getInstance(main).getWritableDatabase().insert("icon_table", null, values);
    }

    /** Taps a button that opens the system's file picker and picks the document (or cancels). */
    static void pick(Activity screen, int button, Uri document) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // A null document becomes RESULT_CANCELED with no data; otherwise the result is RESULT_OK
        // with the document's content URI as its data.
        shadowOf(screen).receiveResult(picker.intent, document == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                document == null ? null : new Intent().setData(document));
        // Lets work the result handler posted to the main looper, such as toasts or label updates,
        // run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String export(MainActivity main) throws Exception {
        ImportExportActivity screen = Drawer.open(main, R.id.nav_im_export, ImportExportActivity.class);
        pick(screen, R.id.btn_html_export, PickedDocuments.document("Bookmark.html", "text/html"));
        assertEquals("Bookmark.html", screen.lastExportNameView.getText().toString());
        // The app wrote through the provider's openFile, which maps the URI to this same cache
        // file, so reading the file reads what was exported.
        return new String(Files.readAllBytes(PickedDocuments.file("Bookmark.html").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportWritesOneFolderPerTabInTabOrder() throws Exception {
        MainActivity main = Launch.main().get();
        // Tab 2 is moved in front of tab 1.
        BookmarkDatabase.getInstance(main).getWritableDatabase().execSQL("UPDATE fragment_table SET FragOrder = 0 WHERE ID = 2");
        addIcon(main, 1, "News & Weather", "https://news.test/?a=1&b=2");
        addIcon(main, 2, "Mail", "https://mail.test/");
        // This icon has a null URL, and the expected HTML has no entry for it, so links without a
        // URL are left out of the export.
        addIcon(main, 2, "Camera app", null);

        String html = export(main);
        assertTrue(html, html.startsWith("<!DOCTYPE NETSCAPE-Bookmark-file-1>"));
        // Keeps what follows the first "<DL><p>" (7 characters) and collapses every run of
        // whitespace to one space, so indentation and line breaks don't affect the comparison.
        String folders = html.substring(html.indexOf("<DL><p>") + 7).replaceAll("\\s+", " ").trim();
        // The ampersands in both the URL query and the name must come out as &amp;, and tabs
        // without icons still get an empty folder.
        assertEquals("<DT><H3 FOLDED>2</H3> <DL><p> <DT><A HREF=\"https://mail.test/\">Mail</A> </DL><p>"
                + " <DT><H3 FOLDED>1</H3> <DL><p> <DT><A HREF=\"https://news.test/?a=1&amp;b=2\">News &amp; Weather</A> </DL><p>"
                + " <DT><H3 FOLDED>3</H3> <DL><p> </DL><p> <DT><H3 FOLDED>4</H3> <DL><p> </DL><p>"
                + " <DT><H3 FOLDED>5</H3> <DL><p> </DL><p> </DL><p>", folders);
    }

    @Test
    public void importPutsTheLinksOfTheExportedFileInTheImportList() throws Exception {
        MainActivity main = Launch.main().get();
        addIcon(main, 1, "News & Weather", "https://news.test/?a=1&b=2");
        addIcon(main, 3, "Mail", "https://mail.test/");
        export(main);

        ImportExportActivity screen = Drawer.open(main, R.id.nav_im_export, ImportExportActivity.class);
        pick(screen, R.id.btn_html_import, PickedDocuments.document("Bookmark.html", "text/html"));
        // The toast is the number of links found, here 2, followed by the iea_2 text.
        assertEquals("2" + main.getString(R.string.iea_2), ShadowToast.getTextOfLatestToast());
        assertEquals("Bookmark.html", screen.lastImportNameView.getText().toString());
        screen.findViewById(R.id.btn_IE_back).performClick();

        shadowOf(main).clickMenuItem(R.id.action_import_bookmark);
        shadowOf(Looper.getMainLooper()).idle();
        ImportDialog list = (ImportDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        // Titles and URLs come back in file order with &amp; turned back into &, matching what was
        // inserted.
        assertEquals("[News & Weather, Mail]", list.titles.toString());
        assertEquals("[https://news.test/?a=1&b=2, https://mail.test/]", list.urls.toString());
    }

    @Test
    public void filesThatAreNotHtmlBookmarksAreRefused() throws Exception {
        MainActivity main = Launch.main().get();
        ImportExportActivity screen = Drawer.open(main, R.id.nav_im_export, ImportExportActivity.class);
        // The content does hold a link, so the refusal below must come from the image/png type the
        // provider reports.
        write("links.png", "<a href=\"https://a.test/\">A</a>");
        pick(screen, R.id.btn_html_import, PickedDocuments.document("links.png", "image/png"));
        assertEquals(main.getString(R.string.bra_6), ShadowToast.getTextOfLatestToast());

        write("notes.html", "Just some notes, https://a.test/ without a link tag.");
        pick(screen, R.id.btn_html_import, PickedDocuments.document("notes.html", "text/html"));
        // An HTML file without an anchor tag gets the same iea_1 toast as a cancelled import.
        assertEquals(main.getString(R.string.iea_1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(main));
        // A refused file leaves the import label at its initial none.
        assertEquals("none", screen.lastImportNameView.getText().toString());
    }

    @Test
    public void cancelledPickersWriteAndReadNothing() throws Exception {
        MainActivity main = Launch.main().get();
        ImportExportActivity screen = Drawer.open(main, R.id.nav_im_export, ImportExportActivity.class);
        pick(screen, R.id.btn_html_export, null);
        assertEquals(main.getString(R.string.bra_2), ShadowToast.getTextOfLatestToast());
        assertEquals("none", screen.lastExportNameView.getText().toString());

        pick(screen, R.id.btn_html_import, null);
        assertEquals(main.getString(R.string.iea_1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, stored(main));
    }

    /**
     * Writes the file that PickedDocuments.file maps this name to, so a later pick of the same
     * name reads these bytes.
     */
    static void write(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(PickedDocuments.file(name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the URL_IMPORT preference; null means the import stored nothing.
     */
    static String stored(MainActivity main) {
        return PreferenceManager.getDefaultSharedPreferences(main).getString("URL_IMPORT", null);
    }
}
