/*
 * Acts as the document provider behind the system file picker. A name registered with document()
 * becomes a content URI whose last path segment selects both a file in the app's cache folder and
 * the MIME type that getType reports. openFile opens that file in whatever mode the caller asks
 * for, so the app under test reads or writes it in place. query returns the name as the display
 * name. The static type map outlives each test and also marks whether the provider is registered,
 * so forget() has to run between tests.
 */
package com.galralor.s_bookmark.DrawerMenu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the documents a user picks in the system's file picker, kept in the cache folder. */
public class PickedDocuments extends ContentProvider {

    static final String AUTHORITY = "com.galralor.s_bookmark.test.documents";
    static final Map<String, String> types = new HashMap<>();

    /** A picked document of the given MIME type; its file is {@link #file(String)}. */
    public static Uri document(String name, String mimeType) {
        // Registers the provider only for the first document after forget(), the state each test
        // starts in.
        if (types.isEmpty()) Robolectric.setupContentProvider(PickedDocuments.class, AUTHORITY);
        types.put(name, mimeType);
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    public static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    public static void forget() {
        types.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Names never passed to document() give null.
        return types.get(uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the caller's mode string, such as "r" or "w", into open flags; a file
        // that can't be opened raises FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        // Returns a single row whatever the projection asks for, holding only the display name.
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
