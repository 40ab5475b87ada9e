/*
 * Tests WebviewActivity: the start page, the go button's handling of addresses and search text,
 * and back and forward through history. It also covers handing the current page back to
 * MainActivity as a bookmark, the back key's steps and the long-press image download. A local
 * HttpServer answers every path with a small HTML page, and site holds its base address.
 * Assertions read the URLs and history that Robolectric's ShadowWebView records. Each test starts
 * with the static BookmarkDatabase instance cleared.
 */
package com.galralor.s_bookmark.Webview_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.bookmark.tab.BookmarkDatabase;
import app.manage.ManageDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private HttpServer server;
    private String site;

    @Before
    public void serve() throws Exception {
        BookmarkDatabase.instance = null;
        // Port 0 lets the system pick a free port, so the real port is read only after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For the path "/one" the page's title is "Page one" and its body "/one".
            byte[] body = ("<html><head><title>Page " + path.substring(1) + "</title></head><body>" + path + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void browseAndAddThePageAsABookmark() throws Exception {
        MainActivity main = Launch.main().get();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("start_page_url", site + "/home").commit();
        // The first launch can start other activities, such as the tutorial; clearing them makes
        // the next getNextStartedActivity return the web view's intent.
        shadowOf(main).clearNextStartedActivities();
        // Page 2 is chosen without smooth scrolling; the bookmark returned at the end is expected
        // to land back on this page.
        main.viewPager.setCurrentItem(2, false);
        main.findViewById(R.id.fab).performClick();
        // The fab opens its menu, and fab4 is expected to start WebviewActivity with the start
        // page set above.
        main.findViewById(R.id.fab4).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals(site + "/home", page.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());

        web.urlInput.setText(site + "/one");
        web.findViewById(R.id.go).performClick();
        assertEquals(site + "/one", page.getLastLoadedUrl());
        web.urlInput.setText("bookmark app");
        web.findViewById(R.id.go).performClick();
        // Text that is not an address becomes a Google search, with the space percent-encoded as
        // %20.
        assertEquals("https://www.google.com/search?q=bookmark%20app", page.getLastLoadedUrl());
        // The engine is not here: the pages it would have visited go into its history by hand.
        page.pushEntryToHistory(site + "/one");
        page.pushEntryToHistory(site + "/two");
        // With /one and /two pushed, left steps back to /one and right forward to /two. The final
        // left leaves /one current, which is the address the bookmark must carry.
        web.findViewById(R.id.left).performClick();
        assertEquals(site + "/one", web.webView.getUrl());
        web.findViewById(R.id.right).performClick();
        assertEquals(site + "/two", web.webView.getUrl());
        web.findViewById(R.id.left).performClick();

        web.findViewById(R.id.delete_url).performClick();
        assertEquals("", web.urlInput.getText().toString());
        assertTrue(web.urlInput.hasFocus());

        // get_url finishes the web view and starts an intent back to MainActivity.
        web.findViewById(R.id.get_url).performClick();
        assertTrue(web.isFinishing());
        Intent shared = shadowOf(web).getNextStartedActivity();
        // The database singleton is cleared again because a second MainActivity is built from that
        // intent.
        BookmarkDatabase.instance = null;
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker opened for the shared page is found by its tag and must hold the link /one,
        // the web view's title and the tab chosen earlier.
        ManageDialogFragment picker = (ManageDialogFragment) back.getSupportFragmentManager().findFragmentByTag("dialog_event");
        assertNotNull(picker);
        assertEquals(site + "/one", picker.fcdLink);
        assertEquals(web.webView.getTitle(), picker.siteTitle);
        assertEquals(2, back.viewPager.getCurrentItem());
    }

    @Test
    public void anAddressWithoutSchemeGetsHttps() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        web.urlInput.setText(site.substring("http://".length()) + "/one");
        web.findViewById(R.id.go).performClick();
        assertEquals("https://" + site.substring("http://".length()) + "/one", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void backEndsEditingThenStepsBackThenExitsOnASecondPress() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        // History ends at /two and the address box holds unfinished text, so each back press below
        // has a distinct state to undo.
        shadowOf(web.webView).pushEntryToHistory(site + "/one");
        shadowOf(web.webView).pushEntryToHistory(site + "/two");
        web.urlInput.requestFocus();
        web.urlInput.setText("half typed");

        // The first back ends editing and puts the current address /two back in the box. The
        // second goes back to /one, the third only shows a toast and the fourth finishes.
        web.onBackPressed();
        assertEquals(site + "/two", web.urlInput.getText().toString());
        web.onBackPressed();
        assertEquals(site + "/one", web.webView.getUrl());
        web.onBackPressed();
        assertEquals(web.getString(R.string.onbackpressed), ShadowToast.getTextOfLatestToast());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void exitLeavesTheWebView() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        web.findViewById(R.id.exit_web).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyAnImageWithAWebAddressCanBeDownloaded() {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        shadowOf(web.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, site + "/one"));
        web.webView.showContextMenu();
        // A link hit (SRC_ANCHOR_TYPE) opens no menu.
        assertNull(ShadowDialog.getLatestDialog());

        // An image whose address is a data: URL still gets the menu. Its first item only shows the
        // wa_5 toast and starts no activity.
        shadowOf(web.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,AAAA"));
        web.webView.showContextMenu();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(web.getString(R.string.wa_5), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void longPressOnAnImageDownloadsIt() throws Exception {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        shadowOf(web.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site + "/picture.png"));
        web.webView.showContextMenu();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        // Permissions are granted before the permission activity runs, so the check started by the
        // menu item can pass.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission activity is built by class name from the intent the web view started.
        Robolectric.buildActivity(Class.forName("com.gun0912.tedpermission.TedPermissionActivity").asSubclass(Activity.class),
                shadowOf(web).getNextStartedActivity()).setup();
        // Idling the main looper runs work posted by the permission activity before the download
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached the DownloadManager. Its source is the image address, its
        // local file ends in /Download/picture.png, and the wa_6 toast follows.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor request = downloads.query(new DownloadManager.Query());
        request.moveToFirst();
        assertEquals(site + "/picture.png", request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(request.getString(request.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Download/picture.png"));
        assertEquals(web.getString(R.string.wa_6), ShadowToast.getTextOfLatestToast());
    }
}
