package app.bookmark.tab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: icon rows, the shown tab page, and a finger on the screen. */
public final class Icons {

    private Icons() {}

    /** Drops the database helper that an earlier test's application left behind. */
    public static void fresh() {
        // Close before nulling, so the earlier helper's database is released. The next db() call
        // builds a helper for the current application.
        if (BookmarkDatabase.instance != null) BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    public static BookmarkDatabase db() {
        return BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores the calibration that the editor asks for, as BookmarkCorrectionDialog would. */
    public static void calibrated() {
        // commit, not apply, so the value is written before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("correction_value_to_dialog_tab_gone2", 0f).commit();
    }

    /** Adds an icon row to a tab: a link when pkg is null, else an app shortcut. */
    public static int add(int tab, String url, String pkg, float x, float y, int order, String image) {
        ContentValues cv = new ContentValues();
        cv.put("TabID", tab);
        // Name and Text_content follow the order: order 1 gives "icon1".
        cv.put("Name", "icon" + order);
        cv.put("URL", url);
        cv.put("Cor_X", x);
        cv.put("Cor_Y", y);
        cv.put("Size_H", 60);
        cv.put("Size_V", 60);
        cv.put("Shape", 0);
        cv.put("Background", 0xff2298f2);
        // A real image is a file name that the tests write into the app's imageDir.
        cv.put("Background_src", image == null ? "empty" : image);
        cv.put("Corner_rad", 10);
        cv.put("Line_color", 0xff888888);
        cv.put("Line_thickness", 2);
        cv.put("Text_content", "icon" + order);
        cv.put("Text_size", 12);
        cv.put("Text_color", 0xffffffff);
        cv.put("Text_Cor_X", 0f);
        cv.put("Text_Cor_Y", 0f);
        cv.put("Text_rotation", 0);
        cv.put("Arrange_order", order);
        // Icon_mode follows pkg: 0 for a link, 1 for an app shortcut.
        cv.put("Icon_mode", pkg == null ? 0 : 1);
        cv.put("Package_name", pkg);
        // Returns the new row ID, or -1 when the insert fails.
        return (int) db().getWritableDatabase().insert("icon_table", null, cv);
    }

    /** One column of one icon row, or null when the row is gone. */
    public static String get(int id, String column) {
        // column is placed into the SQL text, so it must be a column of icon_table. Only the ID is
        // bound.
        Cursor c = db().getWritableDatabase().rawQuery("SELECT " + column + " FROM icon_table WHERE ID = ?", new String[]{String.valueOf(id)});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    public static int count() {
        return db().countRows("icon_table");
    }

    public static IconGridFragment page(MainActivity main) {
        return (IconGridFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, main.viewPager.getCurrentItem());
    }

    public static void idle() {
        // Runs every task due now on the paused main looper. Tasks posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main thread, until the condition holds (Glide and tasks work off it). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms sleep and 100 ms of looper time. That is about 5 s real time
        // and 10 s looper time before giving up.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idleFor(100);
        }
        // On timeout this returns false instead of throwing, so callers must assert the result.
        return condition.getAsBoolean();
    }

    /** The colour in the middle of an image view's picture, or 0 without one. */
    public static int pictureColor(ImageView view) {
        // Any other drawable, or none, gives 0.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For the 8x8 PNGs from png(), this reads pixel (4, 4).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Writes a one-colour PNG. */
    public static File png(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs whatever comes due, such as the long-press
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger event at screen point x, y. */
    public static void touch(View v, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Down time and event time are the same. Every event is a new obtain, and it is recycled
        // after dispatch.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // x, y are screen points (the raw position); the view reads its own
        e.setLocation(x - at[0], y - at[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Down and up at once in the middle of the view: a tap. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The centre of the view in screen coordinates, as touch() expects.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Holds the finger past the long-press time, then lifts it. */
    public static void longPress(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // 1000 ms of looper time is past the long-press timeout, so the long press fires before
        // the finger lifts.
        idleFor(1000);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    public static Fragment shown(MainActivity main, String tag) {
        // Run pending transactions first, so a fragment just committed can be found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
