/*
 * Tests BookmarkDatabase's query and update helpers directly against the Robolectric application's
 * database. @Before takes the singleton through getInstance, and @After closes it and clears the
 * static field, so each test sees a newly seeded database. addIcon inserts a minimal icon row and
 * returns its row id. string reads the first column of the first row and closes the cursor.
 */
package app.bookmark.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseTest {

    private BookmarkDatabase db;

    @Before
    public void open() {
        db = BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
        // Clearing the shared static field keeps a closed helper from reaching the next test.
        BookmarkDatabase.instance = null;
    }

    /**
     * The id comes from SQLiteDatabase.insert, which gives -1 when the insert fails. Columns that
     * are not put here keep the table's defaults.
     */
    private int addIcon(int tabId, String name, int order) {
        ContentValues cv = new ContentValues();
        cv.put("TabID", tabId);
        cv.put("Name", name);
        cv.put("Cor_X", 10.5f);
        cv.put("Arrange_order", order);
        return (int) db.getWritableDatabase().insert("icon_table", null, cv);
    }

    /**
     * Expects at least one row. On an empty cursor, getString(0) throws instead of returning null.
     */
    private String string(Cursor cursor) {
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void newDatabaseHoldsFiveSeedTabsInOrder() {
        // The seed tabs come back in FragOrder order with IDs 1 to 5 and names "1" to "5".
        Cursor cursor = db.queryAllOrderedAsc("fragment_table", "FragOrder");
        assertEquals(5, cursor.getCount());
        for (int i = 1; cursor.moveToNext(); i++) {
            assertEquals(i, cursor.getInt(cursor.getColumnIndex("ID")));
            assertEquals(String.valueOf(i), cursor.getString(cursor.getColumnIndex("FragName")));
        }
        cursor.close();
        // Five seeded tab rows put the next fragment_table id at 6. icon_table has no rows yet, so
        // its next id is 1.
        assertEquals(6, db.nextSequenceId("fragment_table"));
        assertEquals(1, db.nextSequenceId("icon_table"));
    }

    @Test
    public void iconRowsAreQueriedUpdatedAndDeletedThroughTheCallersMethods() {
        int first = addIcon(2, "news", 1);
        int second = addIcon(2, "mail", 2);
        // The tab 3 row is there to prove that the TabID filters below leave other tabs out.
        addIcon(3, "other", 1);

        assertEquals("news", string(db.getValueById("icon_table", first, "Name")));
        assertEquals(2, (int) db.countWhere("icon_table", "TabID", 2));
        // maxWhere returns the largest Arrange_order among tab 2's rows, which is 2 from "mail".
        assertEquals(2, (int) db.maxWhere("icon_table", "TabID", 2, "Arrange_order"));
        assertTrue(db.rowExists("icon_table", "Name", "mail"));
        assertFalse(db.rowExists("icon_table", "Name", "missing"));

        db.updateInt("icon_table", "Arrange_order", 7, first);
        db.updateFloat("icon_table", "Cor_X", 42.25f, first);
        // The apostrophe checks that the string value is stored as given, quote and all.
        db.updateStringField("icon_table", "URL", "it's.example", first);
        Cursor row = db.queryRowsByValue("icon_table", "ID", first);
        row.moveToFirst();
        assertEquals(7, row.getInt(row.getColumnIndex("Arrange_order")));
        assertEquals(42.25f, row.getFloat(row.getColumnIndex("Cor_X")), 0f);
        assertEquals("it's.example", row.getString(row.getColumnIndex("URL")));
        row.close();

        Cursor ordered = db.queryAllWhereOrderedAsc("icon_table", "TabID", 2, "Arrange_order");
        ordered.moveToFirst();
        // first's order is now 7, so second, with order 2, comes first in ascending order.
        assertEquals(second, ordered.getInt(ordered.getColumnIndex("ID")));
        ordered.close();

        db.deleteWhere("icon_table", "TabID", 2);
        assertEquals(0, (int) db.countWhere("icon_table", "TabID", 2));
        // Only the tab 3 row survives the delete of tab 2's rows.
        assertEquals(1, (int) db.countRows("icon_table"));
    }

    @Test
    public void tableNamesMatchOnlyAsTheConstants() {
        // The database compares table names by reference, so a copy of the name matches nothing.
        String copy = new String("icon_table");
        int id = addIcon(1, "a", 1);
        assertNull(db.getValueById(copy, id, "Name"));
        db.updateInt(copy, "Arrange_order", 9, id);
        // The update through the copied name changed nothing: the order read back through the
        // constant is still 1.
        assertEquals("1", string(db.getValueById("icon_table", id, "Arrange_order")));
    }

    @Test
    public void upgradeFromVersionOneAddsTheBackupTable() {
        SQLiteDatabase raw = db.getWritableDatabase();
        // Dropping backup_table brings the schema back to version 1, so onUpgrade(1, 2) must
        // create the table again. The insert and the read-back of row 1 prove that it did.
        raw.execSQL("DROP TABLE backup_table");
        db.onUpgrade(raw, 1, 2);
        ContentValues cv = new ContentValues();
        cv.put("Screen_width", 1080);
        cv.put("Screen_height", 1920);
        cv.put("Correction", 100.0f);
        assertTrue(raw.insert("backup_table", null, cv) > 0);
        assertEquals("1080", string(db.getValueById("backup_table", 1, "Screen_width")));
    }
}
