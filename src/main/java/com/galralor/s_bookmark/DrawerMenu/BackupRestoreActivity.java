package com.galralor.s_bookmark.DrawerMenu;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.backup.CancelListener;
import app.backup.ConfirmRestoreListener;
import app.bookmark.dialog2.YesNoDialog;
import app.bookmark.tab.BookmarkDatabase;

import com.common.view.util.CommonUtil;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.Assist.Splash_with_theme;
import com.galralor.s_bookmark.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backs up the database and the image folder into one zip file that the user picks, and restores
 * them from such a file. The backup_table row records the screen the backup was made on, so a
 * restore on another screen can map the icon positions and sizes.
 */
public class BackupRestoreActivity extends AppCompatActivity {

    // Entry names inside the backup zip: the database file, and the image folder's files under it
    public static final String DATABASE_ENTRY = "contactsManager";
    public static final String IMAGE_DIR_ENTRY = "imageDir/";


    // Copy one stream into another, leaving both open
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Reads may return fewer bytes than the buffer holds, so only the i bytes read are
        // written; -1 ends the loop.
        byte[] buffer = new byte[8192];
        int i;
        while ((i = in.read(buffer)) != -1) {
            out.write(buffer, 0, i);
        }
    }


    // Get the display name of the picked document, falling back to the last path segment
    public final String getFileName(Uri uri) {
        String result = null;
        // Only content URIs have a display name to query; other schemes fall back to the path.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                cursor.close();
            }
        }
        // May still be null when the URI has no path segment.
        return result != null ? result : uri.getLastPathSegment();
    }


    // Record this device's screen in backup_table, then ask where to write the backup
    public final void startBackup() {
        SQLiteDatabase db = BookmarkDatabase.getInstance(this).getWritableDatabase();

        // backup_table keeps exactly one row: the screen of the last backup
        ContentValues values = new ContentValues();
        values.put(BookmarkDatabase.KEY_SCREEN_WIDTH, MyApplication.screenWidth);
        values.put(BookmarkDatabase.KEY_SCREEN_HEIGHT, MyApplication.screenHeight);
        // The default 20.5 must match the one in mapIconsToScreen, so an unset pref maps the same
        // on both sides.
        values.put(BookmarkDatabase.KEY_CORRECTION,
                PreferenceManager.getDefaultSharedPreferences(this).getFloat("correction_value2", 20.5f));
        // Deleting before inserting keeps a single row, which mapIconsToScreen reads with
        // moveToFirst.
        db.delete(BookmarkDatabase.TABLE_BACKUP, null, null);
        // The row is written before the document is picked, so the database file copied into the
        // zip already holds it.
        db.insert(BookmarkDatabase.TABLE_BACKUP, null, values);

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.setAction(Intent.ACTION_CREATE_DOCUMENT);
        // The name is only a suggestion the user may change; restore checks the entries, not the
        // file name.
        intent.putExtra(Intent.EXTRA_TITLE, new SimpleDateFormat("(yyyyMMdd)", Locale.getDefault()).format(new Date()) + "Bookmark_backup.zip");
        // 5005 is matched in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "BACKUP"), 5005);
    }


    // Write the database file and every file of the image folder into one zip
    public final void writeBackup(Uri uri) throws IOException {
        File database = getDatabasePath(DATABASE_ENTRY);
        File imageDir = getDir("imageDir", Context.MODE_PRIVATE);

        OutputStream fOut = getContentResolver().openOutputStream(uri);
        // Closing the zip in finally writes its central directory and closes fOut; without it the
        // file cannot be read back.
        ZipOutputStream zip = new ZipOutputStream(fOut);
        try {
            zip.putNextEntry(new ZipEntry(DATABASE_ENTRY));
            FileInputStream in = new FileInputStream(database);
            // Each input file is closed at once, while the zip stays open for the next entry.
            try { copyStream(in, zip); } finally { in.close(); }
            zip.closeEntry();

            File[] images = imageDir.listFiles();
            if (images != null) {
                for (File image : images) {
                    // Subfolders are skipped, so only the folder's top-level files are saved,
                    // which matches the flat restore.
                    if (!image.isFile()) continue;
                    zip.putNextEntry(new ZipEntry(IMAGE_DIR_ENTRY + image.getName()));
                    FileInputStream imageIn = new FileInputStream(image);
                    try { copyStream(imageIn, zip); } finally { imageIn.close(); }
                    zip.closeEntry();
                }
            }
        } finally {
            zip.close();
        }
    }


    // True when the picked file is a zip holding the database entry
    public final boolean hasDatabaseEntry(Uri uri) {
        // Any failure, such as an unreadable or non-zip file, yields false and the restore is
        // refused.
        try {
            ZipInputStream zip = new ZipInputStream(getContentResolver().openInputStream(uri));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Returning from inside the try still closes the stream in finally.
                    if (entry.getName().equals(DATABASE_ENTRY)) return true;
                }
            } finally {
                zip.close();
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    // Ask before the picked backup replaces the bookmarks
    public final void showRestoreDialog(Uri uri) {
        final YesNoDialog dialog = new YesNoDialog(this);
        if (dialog.getWindow() != null) CommonUtil.applyWindowStyle(Color.TRANSPARENT, dialog.getWindow());

        dialog.title = getResources().getString(R.string.backup_restore_confirm_title);
        dialog.subtitle = getResources().getString(R.string.backup_restore_confirm_text);
        dialog.setOkAction(new ConfirmRestoreListener(this, uri, dialog));
        dialog.setCancelAction(new CancelListener(this, dialog));

        dialog.show();
    }


    /**
     * Replaces the database and the images with those of the backup, maps the icons to this
     * screen when the backup was made on another one, and restarts the app.
     */
    public static void restoreDatabaseFor(BackupRestoreActivity activity, Uri uri) {
        try {
            // The open database must not write over the file that is replaced
            if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
            // Nulled so no caller reuses the closed instance.
            BookmarkDatabase.instance = null;

            File database = activity.getDatabasePath(DATABASE_ENTRY);
            File imageDir = activity.getDir("imageDir", Context.MODE_PRIVATE);

            ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(uri));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File target;
                    // Entries are written straight over the live files, with no temporary copy, so
                    // an error partway leaves the files written up to that point.
                    if (entry.getName().equals(DATABASE_ENTRY)) {
                        target = database;
                    } else if (entry.getName().startsWith(IMAGE_DIR_ENTRY) && !entry.isDirectory()) {
                        // Only the file name is kept, so every image lands in imageDir itself
                        target = new File(imageDir, new File(entry.getName()).getName());
                    } else {
                        // Any other entry is ignored.
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(target);
                    // The zip stream reports end at the end of the current entry, so copyStream
                    // copies one entry and leaves the zip open for getNextEntry.
                    try { copyStream(zip, out); } finally { out.close(); }
                }
            } finally {
                zip.close();
            }

            // Runs after the files are replaced, so it reads the backup's own backup_table row and
            // icons.
            mapIconsToScreen(activity);

            Intent intent = new Intent(activity, Splash_with_theme.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Restart at the splash screen so the app reloads with the restored bookmarks
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure ends here with the error toast and no restart.
            Toast.makeText(activity, R.string.bra_2, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Positions and sizes are stored in screen pixels. When the backup's screen (W x H, page top
     * offset C) differs from this one (W' x H', C'), X and sizes scale by W'/W, and Y keeps its
     * place on the page: Y' = C' + (Y - C) * H'/H.
     */
    public static void mapIconsToScreen(Context context) {
        BookmarkDatabase database = BookmarkDatabase.getInstance(context);

        Cursor backup = database.queryAll(BookmarkDatabase.TABLE_BACKUP);
        // With no row there is no recorded screen, so nothing is mapped.
        if (!backup.moveToFirst()) { backup.close(); return; }
        // Read as int and widened to float, so the ratios below are not integer divisions.
        float oldWidth = backup.getInt(backup.getColumnIndex(BookmarkDatabase.KEY_SCREEN_WIDTH));
        float oldHeight = backup.getInt(backup.getColumnIndex(BookmarkDatabase.KEY_SCREEN_HEIGHT));
        float oldCorrection = backup.getFloat(backup.getColumnIndex(BookmarkDatabase.KEY_CORRECTION));
        backup.close();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        float newWidth = MyApplication.screenWidth;
        float newHeight = MyApplication.screenHeight;
        float newCorrection = prefs.getFloat("correction_value2", 20.5f);

        // A backup without a recorded screen cannot be mapped
        if (oldWidth <= 0 || oldHeight <= 0) return;
        // Exact comparison: any difference, even in the correction alone, triggers the remap.
        if (oldWidth == newWidth && oldHeight == newHeight && oldCorrection == newCorrection) return;

        Cursor icons = database.queryAll(BookmarkDatabase.TABLE_ICON);
        while (icons.moveToNext()) {
            ContentValues values = new ContentValues();
            // X scales by the width ratio only.
            values.put(BookmarkDatabase.KEY_I_COR_X,
                    icons.getFloat(icons.getColumnIndex(BookmarkDatabase.KEY_I_COR_X)) * newWidth / oldWidth);
            // For example, C = 20.5, Y = 520.5, H = 2000, C' = 30 and H' = 2400 give Y' = 30 + 500
            // * 1.2 = 630.
            values.put(BookmarkDatabase.KEY_I_COR_Y, newCorrection
                    + (icons.getFloat(icons.getColumnIndex(BookmarkDatabase.KEY_I_COR_Y)) - oldCorrection) * newHeight / oldHeight);
            // Both sizes scale by the width ratio so icons keep their shape; for example, 1080 to
            // 1440 turns 120 x 90 into 160 x 120.
            values.put(BookmarkDatabase.KEY_I_SIZE_H,
                    Math.round(icons.getInt(icons.getColumnIndex(BookmarkDatabase.KEY_I_SIZE_H)) * newWidth / oldWidth));
            values.put(BookmarkDatabase.KEY_I_SIZE_V,
                    Math.round(icons.getInt(icons.getColumnIndex(BookmarkDatabase.KEY_I_SIZE_V)) * newWidth / oldWidth));
            database.updateRow(BookmarkDatabase.TABLE_ICON, values,
                    icons.getInt(icons.getColumnIndex(BookmarkDatabase.KEY_ID)));
        }
        icons.close();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // The backup document was created
        if (requestCode == 5005) {
            if (resultCode == Activity.RESULT_OK) {
                // A null result or a write error is caught and falls through to the error toast.
                try {
                    Uri uri = resultData.getData();
                    writeBackup(uri);
                    Toast.makeText(this, getResources().getString(R.string.bra_1) + "\n* " + getFileName(uri), Toast.LENGTH_LONG).show();
                    // Returning here skips the error toast.
                    return;
                } catch (Exception ignored) { }
            }
            Toast.makeText(this, R.string.bra_2, Toast.LENGTH_LONG).show();
            // A backup file was picked for restore
        } else if (requestCode == 6006) {
            // A cancelled pick shows nothing.
            if (resultCode == Activity.RESULT_OK && resultData != null && resultData.getData() != null) {
                Uri uri = resultData.getData();
                // The zip is read once here to check it and again for the restore.
                if (hasDatabaseEntry(uri)) {
                    showRestoreDialog(uri);
                } else {
                    Toast.makeText(this, R.string.bra_6, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /*
     * ##################################
     *  LIFE CYCLE
     * ##################################
     */


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup_restore);

        // Set the status bar color (useful for custom action bar)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // set the status bar color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.in_app_back));
            // set status bar content color
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Back Button to finish the activity
        LinearLayout bBack = findViewById(R.id.btn_BR_back);
        bBack.setOnClickListener(v -> finish());

        // The two cards, backup and restore, are 85% of the screen width
        int cardViewWidth = (int) (MyApplication.screenWidth * 0.85);

        LinearLayout backup_box = findViewById(R.id.ll_BR_backup);
        ViewGroup.LayoutParams backup_box_l = backup_box.getLayoutParams();
        backup_box_l.width = cardViewWidth;
        backup_box.setLayoutParams(backup_box_l);

        LinearLayout restore_box = findViewById(R.id.ll_BR_restore);
        ViewGroup.LayoutParams restore_box_l = restore_box.getLayoutParams();
        restore_box_l.width = cardViewWidth;
        restore_box.setLayoutParams(restore_box_l);

        LinearLayout backupButton = findViewById(R.id.btn_db_backup);
        backupButton.setOnClickListener(v -> startBackup());

        LinearLayout restoreButton = findViewById(R.id.btn_db_restore);
        restoreButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any type may be picked; hasDatabaseEntry decides whether the file is a backup.
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "RESTORE"), 6006);
        });

    } // End of onCreate

}
