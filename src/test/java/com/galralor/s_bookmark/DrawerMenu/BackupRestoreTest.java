/*
 * Exercises the backup and restore screen reached from the drawer. A backup is written to a picked
 * zip document. Restoring one after a yes/no confirmation brings back the tabs, icons and image
 * files, scales icon positions and sizes saved on a screen of another size, and restarts the app
 * through Splash_with_theme. Documents without a database are refused with a toast. A null pick,
 * which the last test treats as a cancelled picker, and a cancelled confirmation change nothing.
 * Helpers shared with ImportExportTest click a screen button and return the given document to it.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static com.galralor.s_bookmark.DrawerMenu.ImportExportTest.pick;
import static com.galralor.s_bookmark.DrawerMenu.ImportExportTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.bookmark.tab.BookmarkDatabase;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Assist.Splash_with_theme;
import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Backup and restore (drawer nav_db_BR, BackupRestoreActivity). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    // The database helper is a static singleton: no test may reach another test's database.
    @Before
    @After
    public void dropDatabase() {
        // The @Before run can find no helper yet, hence the null check before close().
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
        PickedDocuments.forget();
    }

    static Uri backupDocument() {
        // Each call names the same document, so a later restore reads the file the backup wrote.
        return PickedDocuments.document("backup.zip", "application/zip");
    }

    /** Adds an icon with an image on tab 1 and returns its id. */
    static int addImageIcon(MainActivity main, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(main.getDir("imageDir", Context.MODE_PRIVATE), name + ".png"))) {
            // Three bytes give the image a length that the restore test can check once the file
            // has been deleted and restored.
            out.write(new byte[]{1, 2, 3});
        }
        ContentValues values = new ContentValues();
        values.put("TabID", 1);
        values.put("Name", name);
        values.put("URL", "https://" + name + ".test/");
        // The icon sits at X 100, Y 300 with a size of 80 by 60, the numbers the scaling test
        // halves.
        values.put("Cor_X", 100f);
        values.put("Cor_Y", 300f);
        values.put("Size_H", 80);
        values.put("Size_V", 60);
        values.put("Background_src", name + ".png");
        return (int) BookmarkDatabase.getInstance(main).getWritableDatabase().insert("icon_table", null, values);
    }

    static String value(String sql) {
        Cursor c = BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        // Returns the first column of the first row as text, or null when the query finds no row.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreBringsBackTheBackedUpTabsIconsAndImages() throws Exception {
        MainActivity main = Launch.main().get();
        addImageIcon(main, "mail");
        BackupRestoreActivity screen = Drawer.open(main, R.id.nav_db_BR, BackupRestoreActivity.class);
        pick(screen, R.id.btn_db_backup, backupDocument());
        // A successful backup toasts bra_1, a newline and "* " with the document's name.
        assertEquals(main.getString(R.string.bra_1) + "\n* backup.zip", ShadowToast.getTextOfLatestToast());

        // Changes after the backup.
        BookmarkDatabase.getInstance(main).getWritableDatabase().execSQL("UPDATE fragment_table SET FragName = 'Work' WHERE ID = 1");
        BookmarkDatabase.getInstance(main).getWritableDatabase().execSQL("DELETE FROM icon_table");
        File image = new File(main.getDir("imageDir", Context.MODE_PRIVATE), "mail.png");
        assertTrue(image.delete());

        pick(screen, R.id.btn_db_restore, backupDocument());
        press(R.id.okButton_dialog_yes_no);
        // A confirmed restore restarts the app at Splash_with_theme with FLAG_ACTIVITY_CLEAR_TOP
        // set, so older activities above it are cleared.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash_with_theme.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A fresh launch reads the restored database: tab 1 is named "1" again instead of "Work",
        // and the deleted icon is back.
        MainActivity again = Launch.main().get();
        assertEquals("1", again.tabLayout.getTabAt(0).getText().toString());
        assertEquals("https://mail.test/", value("SELECT URL FROM icon_table WHERE Name = 'mail'"));
        assertEquals(3, image.length());
    }

    @Test
    public void backupFromAnotherScreenIsMappedToThisOne() throws Exception {
        MainActivity main = Launch.main().get();
        int id = addImageIcon(main, "mail");
        // The real screen size is saved so it can be put back before the restore, making the
        // backup's screen twice as large as this one.
        int width = MyApplication.screenWidth, height = MyApplication.screenHeight;
        BackupRestoreActivity screen = Drawer.open(main, R.id.nav_db_BR, BackupRestoreActivity.class);
        // The backup is made on a screen twice as wide and twice as high.
        MyApplication.screenWidth = 2 * width;
        MyApplication.screenHeight = 2 * height;
        pick(screen, R.id.btn_db_backup, backupDocument());
        MyApplication.screenWidth = width;
        MyApplication.screenHeight = height;

        pick(screen, R.id.btn_db_restore, backupDocument());
        press(R.id.okButton_dialog_yes_no);
        // The page top C stays; X, Y below C and the sizes scale by one half.
        float c = PreferenceManager.getDefaultSharedPreferences(main).getFloat("correction_value2", 20.5f);
        // When correction_value2 is unset, c is 20.5 and Y becomes 20.5 + (300 − 20.5)/2 = 160.25.
        // X becomes 50.0 and the sizes 80 and 60 become 40 and 30. X and Y print with a decimal
        // point because they are stored as floats.
        assertEquals("50.0 " + (c + (300f - c) / 2) + " 40 30",
                value("SELECT Cor_X || ' ' || Cor_Y || ' ' || Size_H || ' ' || Size_V FROM icon_table WHERE ID = " + id));
    }

    @Test
    public void filesWithoutTheDatabaseAreRefused() throws Exception {
        MainActivity main = Launch.main().get();
        BackupRestoreActivity screen = Drawer.open(main, R.id.nav_db_BR, BackupRestoreActivity.class);
        // An HTML file has no database, so the restore is refused with bra_6 before any
        // confirmation.
        write("Bookmark.html", "<a href=\"https://a.test/\">A</a>");
        pick(screen, R.id.btn_db_restore, PickedDocuments.document("Bookmark.html", "text/html"));
        assertEquals(main.getString(R.string.bra_6), ShadowToast.getTextOfLatestToast());

        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PickedDocuments.file("other.zip")))) {
            zip.putNextEntry(new ZipEntry("imageDir/a.png"));
            zip.write(new byte[]{1});
            zip.closeEntry();
        }
        // Both refusals show the same text, so the toasts are reset to make sure the second check
        // sees a new toast.
        ShadowToast.reset();
        pick(screen, R.id.btn_db_restore, PickedDocuments.document("other.zip", "application/zip"));
        assertEquals(main.getString(R.string.bra_6), ShadowToast.getTextOfLatestToast());
        // The zip holds only an image entry, and refusing it leaves that image unextracted in
        // imageDir.
        assertFalse(new File(main.getDir("imageDir", Context.MODE_PRIVATE), "a.png").exists());
    }

    @Test
    public void cancelledPickersAndConfirmChangeNothing() throws Exception {
        MainActivity main = Launch.main().get();
        BackupRestoreActivity screen = Drawer.open(main, R.id.nav_db_BR, BackupRestoreActivity.class);
        pick(screen, R.id.btn_db_backup, null);
        assertEquals(main.getString(R.string.bra_2), ShadowToast.getTextOfLatestToast());
        // A cancelled backup pick toasts bra_2 and creates no backup file.
        assertFalse(PickedDocuments.file("backup.zip").exists());

        pick(screen, R.id.btn_db_backup, backupDocument());
        // The icon is added after the backup, so a restore that went through would remove it, and
        // finding its URL afterwards shows no restore happened.
        addImageIcon(main, "mail");
        pick(screen, R.id.btn_db_restore, null);
        // A cancelled restore pick opens no confirmation dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        pick(screen, R.id.btn_db_restore, backupDocument());
        press(R.id.cancelButton_dialog_yes_no);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://mail.test/", value("SELECT URL FROM icon_table WHERE Name = 'mail'"));
        // Every activity the screen started is a chooser, so the cancelled confirmation did not
        // start the restart intent.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }
}
