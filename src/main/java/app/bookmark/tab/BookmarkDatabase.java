/*
 * Keeps fragment rows, icon rows that point at a fragment through TabID, and a backup row with
 * screen size and a correction value, all in one SQLite database, and gives the rest of the app
 * string-built query and update helpers over those tables. getInstance hands out one shared
 * helper. Each helper opens the database through getWritableDatabase and runs one SQL statement.
 * It then either returns the live Cursor to the caller or reads a count, ID or flag from a
 * temporary cursor and closes it. onCreate builds all three tables and seeds five fragment rows on
 * a fresh install, while onUpgrade adds the backup table to databases created at version 1.
 */
package app.bookmark.tab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

//////////////////////////////////////////////// BookmarkDatabase /////////////////////////////////////////////
public class BookmarkDatabase extends SQLiteOpenHelper {

    // 데이터베이스 이름
    private static final String DATABASE_NAME = "contactsManager";
    // 데이터베이스 버전
    private static final int DATABASE_VERSION = 2;
    // 테이블 이름
    public static final String TABLE_FRAGMENT = "fragment_table";
    public static final String TABLE_ICON = "icon_table";
    public static final String TABLE_BACKUP = "backup_table";
    // 공통 Column 이름
    public static final String KEY_ID = "ID";
    // fragment_table Column 이름
    public static final String KEY_NAME = "FragName";
    public static final String KEY_ORDER = "FragOrder";
    public static final String KEY_IMG_PATH = "FragImagePath";
    public static final String KEY_BACKGROUND = "FragBackgroundColor";
    public static final String KEY_MODE = "Frag_mode";
    public static final String KEY_OPTION_1 = "Frag_Option_1";
    public static final String KEY_OPTION_2 = "Frag_Option_2";
    public static final String KEY_OPTION_3 = "Frag_Option_3";
    // icon_table Column 이름
    public static final String KEY_FRAG_ID = "TabID";
    public static final String KEY_I_NAME = "Name";
    public static final String KEY_I_URL = "URL";
    public static final String KEY_I_MEMO = "Memo";
    public static final String KEY_I_COR_X = "Cor_X";
    public static final String KEY_I_COR_Y = "Cor_Y";
    public static final String KEY_I_SIZE_H = "Size_H";
    public static final String KEY_I_SIZE_V = "Size_V";
    public static final String KEY_I_SHAPE = "Shape";
    public static final String KEY_I_COLOR = "Background";
    public static final String KEY_I_IMAGE = "Background_src";
    public static final String KEY_I_CORNER_RAD = "Corner_rad";
    public static final String KEY_I_LINE_COLOR = "Line_color";
    public static final String KEY_I_LINE_THICK = "Line_thickness";
    public static final String KEY_I_TEXT = "Text_content";
    public static final String KEY_I_TEXT_FONT = "Text_font";
    public static final String KEY_I_TEXT_FONT_STYLE = "Text_font_style";
    public static final String KEY_I_TEXT_SIZE = "Text_size";
    public static final String KEY_I_TEXT_COLOR = "Text_color";
    public static final String KEY_I_TEXT_COR_X = "Text_Cor_X";
    public static final String KEY_I_TEXT_COR_Y = "Text_Cor_Y";
    public static final String KEY_I_TEXT_DEGREE = "Text_rotation";
    /**
     * Created with DEFAULT 0, so icons inserted without an order sort ahead of any positive order
     * under an ascending sort by this column.
     */
    public static final String KEY_I_ORDER = "Arrange_order";
    public static final String KEY_I_MODE = "Icon_mode";
    public static final String KEY_I_APP_NAME = "App_name";
    public static final String KEY_I_PACKAGE = "Package_name";
    public static final String KEY_I_OPTION_1 = "Option_1";
    public static final String KEY_I_OPTION_2 = "Option_2";
    public static final String KEY_I_OPTION_3 = "Option_3";
    // backup_table Column 이름
    public static final String KEY_SCREEN_WIDTH = "Screen_width";
    public static final String KEY_SCREEN_HEIGHT = "Screen_height";
    public static final String KEY_CORRECTION = "Correction";

    /**
     * Scratch ContentValues that onCreate uses to seed rows; it is public and is emptied at the
     * end of seeding.
     */
    public ContentValues values;
    //Instance
    public static BookmarkDatabase instance = null;

    // BookmarkDatabase 초기화시 생성자
    public BookmarkDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    //Static Method
    public static BookmarkDatabase getInstance(Context context)
    {
        if (instance == null) {
            // Wrapping the application context keeps the shared helper from holding on to an
            // Activity; any later call returns this same instance whatever context it passes.
            instance = new BookmarkDatabase(context.getApplicationContext());
        }
        return instance;
    }
    // TableName과 ID를 이용하여 Column 쿼리하기
    public Cursor getValueById(String tableName, Integer Id, String columnName) {
        // The table is matched by reference, so callers must pass TABLE_FRAGMENT, TABLE_ICON or
        // TABLE_BACKUP themselves; an equal string built elsewhere falls through to null. Id is
        // written into the SQL in quotes, and SQLite converts the quoted text back to a number
        // when comparing it with the INTEGER ID column. The cursor is returned open and the caller
        // must close it.
        if (tableName == TABLE_FRAGMENT) return this.getWritableDatabase().rawQuery("SELECT " + columnName + " FROM " + tableName + " WHERE " + KEY_ID + " = '" + Id + "'", null);
        else if (tableName == TABLE_ICON) return this.getWritableDatabase().rawQuery("SELECT " + columnName + " FROM " + tableName + " WHERE " + KEY_ID + " = '" + Id + "'", null);
        else if (tableName == TABLE_BACKUP) return this.getWritableDatabase().rawQuery("SELECT " + columnName + " FROM " + tableName + " WHERE " + KEY_ID + " = '" + Id + "'", null);
        else return null;
    }
    // TableName의 Column 쿼리하기
    public Cursor getColumn(String tableName, String columnName) {
        // Like every Cursor-returning helper here, the result stays open and belongs to the
        // caller; table and column names go into the SQL as raw text.
        return this.getWritableDatabase().rawQuery("SELECT " + columnName + " FROM " + tableName, null);
    }
    // TableName의 Row를 Value를 이용하여 쿼리하기
    public Cursor queryRowsByValue(String tableName, String columnName, Integer Value) {
        // Returns whole rows whose column equals Value; for example icon_table, TabID and 3 give
        // every icon row whose TabID is 3.
        return this.getWritableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + columnName + " = '" + Value + "'", null);
    }
    // TableName의 Column을 검색조건과 일치시켜 쿼리하기 첫번째 메소드: 정수값으로 검색
    public Cursor queryColumnWhere(String tableName, String columnName, Integer matchValue, String findColumn) {
        return this.getWritableDatabase().rawQuery("SELECT " + findColumn + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "'", null);
    }
    // TableName의 Column을 검색조건과 일치시켜 쿼리하기 두번째 메소드: 문자열값으로 검색
    public Cursor getValueWhere(String tableName, String columnName, String matchValue, String findColumn) {
        // Unlike the integer variants, the match value is bound as a parameter; a null matchValue
        // becomes the text "null" through String.valueOf and matches only that text.
        return this.getWritableDatabase().rawQuery("SELECT " + findColumn + " FROM " + tableName + " WHERE " + columnName + " = ?", new String[]{String.valueOf(matchValue)});
    }
    // TableName의 열 3개 쿼리하기
    public Cursor querySortedColumns(String tableName, String findColumn1, String findColumn2, String findColumn3, String columnName, Integer matchValue, String orderBy) {
        // Selects exactly three columns from rows matching the integer value, sorted ascending by
        // orderBy; cursor indexes 0, 1 and 2 follow findColumn1 to findColumn3.
        return this.getWritableDatabase().rawQuery("SELECT " + findColumn1 + "," + findColumn2 + "," + findColumn3 + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "' Order By " + orderBy + " ASC", null);
    }
    // TableName의 열 2개 쿼리하기
    public Cursor queryTwoColumnsWhere(String tableName, String columnName, Integer matchValue, String findColumn1, String findColumn2) {
        return this.getWritableDatabase().rawQuery("SELECT " + findColumn1 + "," + findColumn2 + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "'", null);
    }
    // TableName의 Row를 Value를 이용하여 Update 하기
    public void updateRow(String tableName, ContentValues contentValues, Integer Id) {
        // Writes only the columns present in contentValues to the row with this ID; other columns
        // keep their values, and an ID with no row changes nothing.
        this.getWritableDatabase().update(tableName, contentValues, KEY_ID + " = ?", new String[]{Id.toString()});
    }
    // TableName의 Column을 검색조건과 일치시켜 실수값으로 Update 하기
    public void updateFloat(String tableName, String fieldName, float fieldValue, int Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The float is written as quoted text such as '12.5', which a REAL column's affinity
        // stores back as a number. A table other than the three constants, compared by reference,
        // is silently ignored.
        if (tableName == TABLE_FRAGMENT) db.execSQL("UPDATE " + TABLE_FRAGMENT + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
        else if (tableName == TABLE_ICON) db.execSQL("UPDATE " + TABLE_ICON + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
        else if (tableName == TABLE_BACKUP) db.execSQL("UPDATE " + TABLE_BACKUP + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
    }
    // TableName에서 조건을 충족하는 data Delete 하기
    public void deleteWhere(String tableName, String conditionName, int conditionValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the fragment and icon tables can be deleted from here; any other table,
        // TABLE_BACKUP included, does nothing. Every row whose conditionName column equals the
        // value is removed, not just one.
        if (tableName == TABLE_FRAGMENT) db.execSQL("DELETE FROM " + TABLE_FRAGMENT + " WHERE " + conditionName + " = '" + conditionValue + "'");
        else if (tableName == TABLE_ICON) db.execSQL("DELETE FROM " + TABLE_ICON + " WHERE " + conditionName + " = '" + conditionValue + "'");
    }
    // TableName의 Column을 검색조건과 일치시켜 정수값으로 Update 하기
    public void updateInt(String tableName, String fieldName, Integer fieldValue, int Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same dispatch as updateFloat: the value is quoted into the SQL, and an unrecognised
        // table reference leaves the database unchanged. ShuffleClickListener writes icon
        // background colors through this.
        if (tableName == TABLE_FRAGMENT) db.execSQL("UPDATE " + TABLE_FRAGMENT + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
        else if (tableName == TABLE_ICON) db.execSQL("UPDATE " + TABLE_ICON + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
        else if (tableName == TABLE_BACKUP) db.execSQL("UPDATE " + TABLE_BACKUP + " SET " + fieldName + " = '" + fieldValue + "' WHERE " + KEY_ID + " = '" + Id + "'");
    }
    // TableName의 Column을 검색조건과 일치시켜 문자열값으로 Update 하기
    public void updateStringField(String tableName, String fieldName, String fieldValue, int Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The new text is bound as a parameter while the ID is still concatenated; a null
        // fieldValue is stored as the text "null" because of String.valueOf.
        if (tableName == TABLE_FRAGMENT) db.execSQL("UPDATE " + TABLE_FRAGMENT + " SET " + fieldName + " = ? WHERE " + KEY_ID + " = '" + Id + "'", new Object[]{String.valueOf(fieldValue)});
        else if (tableName == TABLE_ICON) db.execSQL("UPDATE " + TABLE_ICON + " SET " + fieldName + " = ? WHERE " + KEY_ID + " = '" + Id + "'", new Object[]{String.valueOf(fieldValue)});
        else if (tableName == TABLE_BACKUP) db.execSQL("UPDATE " + TABLE_BACKUP + " SET " + fieldName + " = ? WHERE " + KEY_ID + " = '" + Id + "'", new Object[]{String.valueOf(fieldValue)});
    }
    // TableName에 해당 문자열이 있는지 확인하는 메소드 return은 boolean
    public boolean rowExists(String tableName, String fieldName, String fieldValue) {
        boolean hasRows;
        // Selecting the searched column itself is enough, since only the number of rows is used.
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT " + fieldName + " FROM " + tableName + " WHERE " + fieldName + " = ?", new String[]{String.valueOf(fieldValue)});
        if (temp.getCount() > 0) {
            hasRows = true;
        } else {
            hasRows = false;
        }
        // Closed before returning because the cursor exists only to count matches.
        temp.close();
        return hasRows;
    }
    // TableName의 전체 Row 쿼리하기
    public Cursor queryAll(String tableName) {
        return this.getWritableDatabase().rawQuery("SELECT * FROM " + tableName, null);
    }
    // TableName의 전체 Row 오름차순 쿼리하기
    public Cursor queryAllOrderedAsc(String tableName, String orderBy) {
        // orderBy is raw SQL, so it may name one column or a comma-separated list; rows that tie
        // have no guaranteed order.
        return this.getWritableDatabase().rawQuery("SELECT * FROM " + tableName + " Order By " + orderBy + " ASC", null);
    }
    // Fragment/Icon Table만 적용: 특정 Column의 값과 일치한 ID 쿼리하기
    public Cursor queryIdsWhere(String tableName, String columnName, Integer matchValue) {
        // Returns only the ID column. Like getValueById it compares the table by reference and
        // returns null for TABLE_BACKUP or any other table.
        if (tableName == TABLE_FRAGMENT) return this.getWritableDatabase().rawQuery("SELECT " + KEY_ID + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "'", null);
        else if (tableName == TABLE_ICON) return this.getWritableDatabase().rawQuery("SELECT " + KEY_ID + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "'", null);
        else return null;
    }
    // TableName의 검색조건과 일치하는 Row 오름차순 쿼리하기
    public Cursor queryAllWhereOrderedAsc(String tableName, String columnName, Integer matchValue, String orderBy) {
        // Combines the integer filter of queryRowsByValue with the ascending sort of
        // queryAllOrderedAsc.
        return this.getWritableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "' Order By " + orderBy + " ASC", null);
    }
    // SQLITE_SEQUENCE에서 해당 TableName의 차기 ID 쿼리하기
    public int nextSequenceId(String tableName) {
        int nextId;
        // SQLITE_SEQUENCE keeps the largest ID ever handed out by an AUTOINCREMENT table, even if
        // that row was later deleted, so the next insert gets seq + 1. After onCreate seeds five
        // fragments, seq is 5 and this returns 6; a table that has never received a row has no
        // entry and gives 1.
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT seq FROM SQLITE_SEQUENCE WHERE name = '" + tableName + "'", null);
        if (temp.getCount() > 0) {
            temp.moveToFirst();
            nextId = temp.getInt(0) + 1;
        } else nextId = 1;
        temp.close();
        return nextId;
    }
    // TableName의 전체 쿼리하기 desc
    public Cursor queryAllOrderedDesc(String tableName, String orderBy) {
        // Descending counterpart of queryAllOrderedAsc.
        return this.getWritableDatabase().rawQuery("SELECT * FROM " + tableName + " Order By " + orderBy + " DESC", null);
    }
    // TableName의 검색조건과 일치하는 Row의 숫자 쿼리하기
    public Integer countWhere(String tableName, String matchColumn, Integer matchValue) {
        int result = 0;
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT " + KEY_ID + " FROM " + tableName + " WHERE " + matchColumn + " = '" + matchValue + "'", null);
        // Counts by stepping through every matching ID, so three matching rows give 3 and no match
        // gives 0.
        while (temp.moveToNext()) { result++; }
        temp.close();
        return result;
    }
    // TableName의 검색조건과 일치하는 Row 최대값 쿼리하기
    public Integer maxWhere(String tableName, String columnName, Integer matchValue, String maxColumn) {
        int result = -1;
        // The result starts at -1 and is replaced by the first column of the first row; for
        // example Arrange_order over icons with TabID 2 holding orders 0, 4 and 7 gives 7.
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT " + "MAX(" + maxColumn + ")" + " FROM " + tableName + " WHERE " + columnName + " = '" + matchValue + "'", null);
        if (temp.moveToFirst()) result = temp.getInt(0);
        temp.close();
        return result;
    }
    // TableName의 최대의 ID 쿼리하기
    public int maxId(String tableName) {
        // An aggregate without GROUP BY always yields exactly one row, so the first row is read
        // without checking moveToFirst.
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT MAX(" + KEY_ID + ") FROM " + tableName, null);
        temp.moveToFirst();
        int result = temp.getInt(0);
        temp.close();
        return result;
    }
    // TableName의 Row 수 쿼리하기
    public Integer countRows(String tableName) {
        int result = 0;
        Cursor temp = this.getWritableDatabase().rawQuery("SELECT " + KEY_ID + " FROM " + tableName, null);
        // Counts rows by walking all IDs; an empty table gives 0.
        while (temp.moveToNext()) { result++; }
        temp.close();
        return result;
    }
    // 데이터베이스 용량 축소 (모든 데이터베이스의 action을 종료하고 실행할 것)
    public void vacuum() {
        // VACUUM rebuilds the whole file, and SQLite refuses to run it inside an open transaction,
        // which is why other database work must be finished first.
        this.getWritableDatabase().execSQL("VACUUM");
    }

    // Override onCreate 테이블 생성 메소드
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet; existing installs get schema
        // changes through onUpgrade instead.
        db.execSQL("CREATE TABLE " + TABLE_FRAGMENT + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_ORDER + " INTEGER, " +
                KEY_IMG_PATH + " TEXT, " +
                KEY_BACKGROUND + " INTEGER, " +
                KEY_MODE + " INTEGER, " +
                KEY_OPTION_1 + " INTEGER, " +
                KEY_OPTION_2 + " INTEGER, " +
                KEY_OPTION_3 + " INTEGER" +
                ")");

        // AUTOINCREMENT makes SQLite record the highest ID in SQLITE_SEQUENCE, which
        // nextSequenceId reads, and deleted IDs are never reused.
        db.execSQL("CREATE TABLE " + TABLE_ICON + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_FRAG_ID + " INTEGER, " +
                KEY_I_NAME + " TEXT, " +
                KEY_I_URL + " TEXT, " +
                KEY_I_MEMO + " TEXT, " +
                KEY_I_COR_X + " REAL, " +
                KEY_I_COR_Y + " REAL, " +
                KEY_I_SIZE_H + " INTEGER, " +
                KEY_I_SIZE_V + " INTEGER, " +
                KEY_I_SHAPE + " INTEGER, " +
                KEY_I_COLOR + " INTEGER, " +
                KEY_I_IMAGE + " TEXT, " +
                KEY_I_CORNER_RAD + " INTEGER, " +
                KEY_I_LINE_COLOR + " INTEGER, " +
                KEY_I_LINE_THICK + " INTEGER, " +
                KEY_I_TEXT + " TEXT, " +
                KEY_I_TEXT_FONT + " INTEGER, " +
                KEY_I_TEXT_FONT_STYLE + " INTEGER, " +
                KEY_I_TEXT_SIZE + " INTEGER, " +
                KEY_I_TEXT_COLOR + " INTEGER, " +
                KEY_I_TEXT_COR_X + " REAL, " +
                KEY_I_TEXT_COR_Y + " REAL, " +
                KEY_I_TEXT_DEGREE + " INTEGER, " +
                KEY_I_ORDER + " INTEGER DEFAULT 0, " +
                KEY_I_MODE + " INTEGER, " +
                KEY_I_APP_NAME + " TEXT, " +
                KEY_I_PACKAGE + " TEXT, " +
                KEY_I_OPTION_1 + " INTEGER, " +
                KEY_I_OPTION_2 + " INTEGER, " +
                KEY_I_OPTION_3 + " INTEGER" +
                ")");

        // Must stay identical to the table created in onUpgrade, so fresh and upgraded installs
        // end up with the same backup schema.
        db.execSQL("CREATE TABLE " + TABLE_BACKUP + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_SCREEN_WIDTH + " INTEGER, " +
                KEY_SCREEN_HEIGHT + " INTEGER, " +
                KEY_CORRECTION + " REAL" +
                ")");

        // 처음 데이터 5개 입력
        values = new ContentValues();
        // The same ContentValues is reused, and each put replaces the previous value for that key.
        // Every insert therefore carries just name, order and background and leaves the other
        // columns NULL. The fresh table gives these rows IDs 1 to 5 in insert order.
        values.put(KEY_NAME, "1");
        values.put(KEY_ORDER, 1);
        values.put(KEY_BACKGROUND, Color.parseColor("#2e353f"));
        db.insert(TABLE_FRAGMENT, null, values);

        values.put(KEY_NAME, "2");
        values.put(KEY_ORDER, 2);
        values.put(KEY_BACKGROUND, Color.parseColor("#cf7b61"));
        db.insert(TABLE_FRAGMENT, null, values);

        values.put(KEY_NAME, "3");
        values.put(KEY_ORDER, 3);
        values.put(KEY_BACKGROUND, Color.parseColor("#D59B9B"));
        db.insert(TABLE_FRAGMENT, null, values);

        values.put(KEY_NAME, "4");
        values.put(KEY_ORDER, 4);
        values.put(KEY_BACKGROUND, Color.parseColor("#292929"));
        db.insert(TABLE_FRAGMENT, null, values);

        values.put(KEY_NAME, "5");
        values.put(KEY_ORDER, 5);
        values.put(KEY_BACKGROUND, Color.parseColor("#161b1d"));
        db.insert(TABLE_FRAGMENT, null, values);

        // Emptied so the public field does not keep the last seeded row's values.
        values.clear();
    }

    // Disable Write Ahead Logging
    @Override
    public void onOpen(SQLiteDatabase db){
        // Runs on every open before the base onOpen; with write-ahead logging off, SQLite writes
        // through its rollback journal.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    // Override onUpgrade 테이블 수정 메소드
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only for databases created at version 1, which lack the backup table; a database
        // already at version 2 skips it. Each later schema step needs its own oldVersion check so
        // that a jump across several versions applies every step.
        if (oldVersion < 2) {
            // backup table 추가
            db.execSQL("CREATE TABLE " + TABLE_BACKUP + " (" +
                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_SCREEN_WIDTH + " INTEGER, " +
                    KEY_SCREEN_HEIGHT + " INTEGER, " +
                    KEY_CORRECTION + " REAL" +
                    ")");
        }
    }
}
