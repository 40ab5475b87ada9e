/*
 * Robolectric tests of Main2Activity, the read-only viewer, started through its own launcher
 * entry. Four icons are inserted straight into icon_table before each test. The tests check the
 * five tabs, the names each page lists and the links they open, the FAB back to MainActivity,
 * paging that wraps from one end to the other, and a back key that retraces visited pages before
 * exiting on a second press.
 */
package com.galralor.s_bookmark.Screen_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galralor.s_bookmark.InstalledBrowser;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class ScreenViewerTest {

    @Before
    public void icons() {
        // Resetting the singleton makes getInstance build a new helper, so each test sees only
        // these four rows.
        BookmarkDatabase.instance = null;
        BookmarkDatabase database = BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Tab 1 gets three rows, but its page is expected to show only two: the row with a null
        // URL is not listed. The Cor_X values go in out of order (300, 100, 200).
        icon(database, 1, "Beta", "127.0.0.1:8/b", 300f);
        icon(database, 1, "Alpha", "http://127.0.0.1:8/a", 100f);
        icon(database, 1, "Some app", null, 200f);
        icon(database, 2, "Gamma", "127.0.0.1:8/c", 100f);
    }

    /**
     * Sets only TabID, Name, URL and Cor_X; every other column takes the table's default.
     */
    private static void icon(BookmarkDatabase database, int tab, String name, String url, float x) {
        ContentValues values = new ContentValues();
        values.put("TabID", tab);
        values.put("Name", name);
        values.put("URL", url);
        values.put("Cor_X", x);
        database.getWritableDatabase().insert("icon_table", null, values);
    }

    /**
     * Runs every task queued on the main looper, such as the fragment work after a tab is
     * selected.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the viewer as the launcher does, from its own entry. */
    private static Main2Activity launch() {
        // Queries the package manager for this app's launcher activities and keeps the
        // Main2Activity entry. If none matches, start stays null and the activity is built with a
        // null intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent start = null;
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(Main2Activity.class.getName())) {
                start = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        return Robolectric.buildActivity(Main2Activity.class, start).setup().get();
    }

    /**
     * The pager's fragments carry tags of the form "android:switcher:<pager id>:<position>", so
     * the current page is found through the pager's current item. The list is then measured and
     * laid out at exactly 1080 × 1920, so its view holders are bound;
     * findViewHolderForAdapterPosition returns null for positions that are not laid out.
     */
    private static RecyclerView page(Main2Activity viewer) {
        View page = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewer_viewpager + ":" + viewer.viewPager.getCurrentItem()).getView();
        RecyclerView list = page.findViewById(R.id.myRecycler_viewer);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Throws a NullPointerException if the position has no bound holder, so call it only on a list
     * that page() has laid out.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.holder_name)).getText().toString();
    }

    /**
     * Builds a horizontal drag along the view's vertical middle: a down at fromX, five moves 10 ms
     * apart that each cover a fifth of the distance, then an up at toX 60 ms after the down. For
     * fromX 800 and toX 200 the moves fall at 680, 560, 440, 320 and 200. Idling afterwards lets
     * the page change finish.
     */
    private static void drag(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void readOnlyTabsOfNamesOpenTheirLinksAndTheFabReturnsToMain() {
        InstalledBrowser.install();
        Main2Activity viewer = launch();
        // There are five tabs even though icons exist only in tabs 1 and 2.
        assertEquals(5, viewer.tabLayout.getTabCount());
        assertEquals("1", viewer.tabLayout.getTabAt(0).getText().toString());

        RecyclerView first = page(viewer);
        assertEquals(2, first.getAdapter().getItemCount());
        assertEquals("Alpha", name(first, 0));
        assertEquals("Beta", name(first, 1));
        first.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://127.0.0.1:8/b", open.getDataString());

        viewer.tabLayout.getTabAt(1).select();
        idle();
        // The second tab shows the icon stored with TabID 2.
        assertEquals("Gamma", name(page(viewer), 0));

        viewer.findViewById(R.id.fab_to_normal).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // The FAB starts MainActivity and finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void overDraggingAnEndPageLoopsToTheOtherEnd() {
        Main2Activity viewer = launch();
        int width = viewer.viewPager.getWidth();
        // Starts on the last page (index 4) without animation. Dragging left from 80 % to 20 % of
        // the width is expected to wrap to page 0, and dragging right from there to wrap back to
        // page 4.
        viewer.viewPager.setCurrentItem(4, false);

        drag(viewer.viewPager, width * 0.8f, width * 0.2f);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        drag(viewer.viewPager, width * 0.2f, width * 0.8f);
        assertEquals(4, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void backRetracesThePagesThenExitsOnASecondPress() {
        Main2Activity viewer = launch();
        // Visits pages 2 and then 3 from page 0, so back is expected to go 3 → 2 → 0.
        viewer.tabLayout.getTabAt(2).select();
        idle();
        viewer.tabLayout.getTabAt(3).select();
        idle();

        viewer.onBackPressed();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        viewer.onBackPressed();
        assertEquals(0, viewer.viewPager.getCurrentItem());
        // On page 0 the first back only shows the onbackpressed toast and keeps the activity. The
        // second back finishes it.
        viewer.onBackPressed();
        assertEquals(viewer.getString(R.string.onbackpressed), ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
