package com.galralor.s_bookmark;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.DialogFragment;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.IconGridFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper: icon rows on a tab, and the touches a user gives them on the shown page. */
public final class IconTaps {

    private IconTaps() {}

    /** Call before and after each test: the database helper is static and would outlive the test's app. */
    public static void fresh() {
        // Clearing the shared helper makes the next getInstance build one on the current test's
        // application.
        BookmarkDatabase.instance = null;
    }

    public static BookmarkDatabase db() {
        return BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Adds a plain rectangle icon with a link to tab 1 and returns its id. */
    public static int add(String name, float x, float y, int w, int h, int color) {
        ContentValues v = new ContentValues();
        v.put("TabID", 1);
        v.put("Name", name);
        v.put("URL", "https://" + name.toLowerCase() + ".example");
        v.put("Cor_X", x);
        v.put("Cor_Y", y);
        // Width goes to Size_H and height to Size_V.
        v.put("Size_H", w);
        v.put("Size_V", h);
        v.put("Shape", 0);
        v.put("Background", color);
        v.put("Background_src", "empty");
        v.put("Corner_rad", 0);
        v.put("Line_color", 0xff000000);
        v.put("Line_thickness", 2);
        v.put("Text_content", name);
        v.put("Text_font", 0);
        v.put("Text_font_style", 0);
        v.put("Text_size", 12);
        v.put("Text_color", 0xffffffff);
        v.put("Text_Cor_X", 0f);
        v.put("Text_Cor_Y", 0f);
        v.put("Text_rotation", 0);
        v.put("Icon_mode", 0);
        // insert returns the row id as a long. The int cast matters because views are found by an
        // Integer tag, and an Integer never equals a Long.
        return (int) db().getWritableDatabase().insert("icon_table", null, v);
    }

    public static float getFloat(int id, String column) {
        // Column names cannot be bound as parameters, so only the id is bound. With no such row,
        // reading column 0 throws.
        try (Cursor c = db().getReadableDatabase().rawQuery("SELECT " + column + " FROM icon_table WHERE ID = ?", new String[]{String.valueOf(id)})) {
            c.moveToNext();
            return c.getFloat(0);
        }
    }

    public static int getInt(int id, String column) {
        // Reads through a float. Opaque colours, 0xFFxxxxxx, lie between -16777216 and -1, within
        // float's exact range, so they come back unchanged.
        return (int) getFloat(id, column);
    }

    public static IconGridFragment page(MainActivity main) {
        // Gives the fragment of the page the pager currently shows.
        return (IconGridFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, main.viewPager.getCurrentItem());
    }

    public static View icon(MainActivity main, int id) {
        // Icon views carry their row id as tag. Returns null for an icon on another page.
        return page(main).contentLayout.findViewWithTag(id);
    }

    /** Puts a finger down on the icon (and up again at once). */
    public static void tap(MainActivity main, int id) {
        View view = icon(main, id);
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    /** Holds the icon until the item menu opens, then lets go. */
    public static void longPress(MainActivity main, int id) {
        View view = icon(main, id);
        touch(view, MotionEvent.ACTION_DOWN);
        // Advancing the clock 200 ms past the long-press timeout lets the posted long-press fire
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    /** Long-presses the anchor, picks multi-select in the item menu, then taps the others. */
    public static void select(MainActivity main, int anchor, int... others) {
        longPress(main, anchor);
        click(main, "dialog_manage", R.id.bm_function_8);
        for (int id : others) tap(main, id);
    }

    /** Selects the icons, then taps the bar's check to open the multi-select sheet. */
    public static void openMulti(MainActivity main, int anchor, int... others) {
        select(main, anchor, others);
        page(main).multiMenuLayout.findViewById(R.id.multi_menu_check).performClick();
        idle();
    }

    /** Clicks a view in the dialog fragment shown under the tag. */
    public static void click(MainActivity main, String tag, int viewId) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(viewId).performClick();
        idle();
    }

    /** Clicks a view of the latest plain dialog. */
    public static void clickDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Down and up each start a new gesture at the current clock, with no modifier keys.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + 1, at[1] + 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
