/*
 * Tests of plain text shared into MainActivity with ACTION_SEND. share() builds the activity from
 * such an intent. pickTab() completes the tab picker that a single link brings up and returns the
 * add dialog. The three cases are a link with a subject, a link whose title comes from a local
 * HTTP server, and several bracket-titled links that go to an import list.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dialog.BookmarkAddDialog;
import app.bookmark.dialog3.ImportDialog;
import app.bookmark.tab.BookmarkDatabase;
import app.manage.ManageDialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Text shared into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SharedTextTest {

    // The database helper is a static singleton: no test may reach another test's database.
    @Before
    @After
    public void dropDatabase() {
        // Null-checked because there is no helper yet before the first test.
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    /**
     * The subject extra is added only when it is non-null. Idling runs the work the activity
     * posted while starting.
     */
    static MainActivity share(String text, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName("com.galralor.s_bookmark", MainActivity.class.getName())
                .putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) send.putExtra(Intent.EXTRA_SUBJECT, subject);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks the second tab in the tab picker and confirms: the add dialog opens. */
    static BookmarkAddDialog pickTab(MainActivity main) {
        ManageDialogFragment picker = (ManageDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertNotNull("no tab picker", picker);
        RecyclerView rows = picker.recyclerView;
        // measure(0, 0) passes UNSPECIFIED specs, and the layout at 1000 × 2000 binds the rows;
        // position 1 is the second tab.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.getView().findViewById(R.id.btn_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming is expected to move the pager to index 1 before the add dialog, tagged
        // "dialog_choice", opens.
        assertEquals(1, main.viewPager.getCurrentItem());
        Fragment add = main.getSupportFragmentManager().findFragmentByTag("dialog_choice");
        assertNotNull("no add dialog", add);
        return (BookmarkAddDialog) add;
    }

    @Test
    public void oneLinkWithSubjectOpensTheAddDialogWithTheSubjectAsTitle() throws Exception {
        // The link is taken out of the surrounding words, and the subject becomes the name.
        MainActivity main = share("Have a look: http://127.0.0.1:9/news", "Morning news");
        BookmarkAddDialog add = pickTab(main);
        assertEquals("Morning news", add.nameEdit.getText().toString());
        assertEquals("http://127.0.0.1:9/news", add.urlEdit.getText().toString());
    }

    @Test
    public void oneLinkWithoutSubjectTakesThePageTitle() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><head><title>Served Here</title></head><body></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // The Content-Length is the byte count of the page.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            MainActivity main = share(url, null);
            // The title is fetched in the background; the tab picker opens when it is in.
            for (int i = 0; i < 200 && main.getSupportFragmentManager().findFragmentByTag("dialog_event") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            BookmarkAddDialog add = pickTab(main);
            assertEquals("Served Here", add.nameEdit.getText().toString());
            assertEquals(url, add.urlEdit.getText().toString());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void severalLinksGoToTheImportListWithTheirBracketTitles() throws Exception {
        // Two lines of the form "[Title] url"; each title is taken from its brackets.
        MainActivity main = share("[News] http://127.0.0.1:9/a\n[Mail] http://127.0.0.1:9/b", null);
        // A confirmation dialog comes before the import list.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImportDialog list = (ImportDialog) main.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertNotNull("no import list", list);
        assertEquals("[News, Mail]", list.titles.toString());
        assertEquals("[http://127.0.0.1:9/a, http://127.0.0.1:9/b]", list.urls.toString());
        // The count of shared links, 2, is saved under "last_selected_import_items".
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("last_selected_import_items", 0));
    }
}
