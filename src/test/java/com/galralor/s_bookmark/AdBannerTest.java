/*
 * Checks that MainActivity's banner area is visible after launch and becomes invisible while share
 * mode or icon selection mode is on, and visible again once the back press leaves them. With ads
 * removed beforehand, the area stays gone even after share mode ends. Before each test, the static
 * database helper is dropped and one icon is inserted on tab 1, and the launched activity shows
 * it.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.IconGridFragment;
import app.misc.RemoveAdsPrefs;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    /**
     * Row id of the inserted icon, which is also the tag of its view on page 0.
     */
    private int iconId;

    @Before
    public void oneIcon() {
        BookmarkDatabase.instance = null;
        ContentValues values = new ContentValues();
        values.put("TabID", 1);
        values.put("Name", "Local");
        values.put("URL", "http://127.0.0.1:8/");
        values.put("Cor_X", 100f);
        values.put("Cor_Y", 300f);
        values.put("Size_H", 200);
        values.put("Size_V", 200);
        values.put("Shape", 0);
        values.put("Arrange_order", 1);
        // The row is written before the activity launches, so the first page is built with the
        // icon already on it.
        iconId = (int) BookmarkDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("icon_table", null, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBannerShowsAndHidesInShareAndSelectModes() throws Exception {
        MainActivity main = Launch.main().get();
        assertEquals(View.VISIBLE, main.adViewLayout.getVisibility());
        // A positive height shows the banner was actually laid out, not only marked visible.
        assertTrue(main.adView.getHeight() > 0);

        shadowOf(main).clickMenuItem(R.id.action_share_bookmark);
        assertEquals(View.INVISIBLE, main.adViewLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.adViewLayout.getVisibility());

        // long press the icon, then "select" in its menu
        IconGridFragment page = (IconGridFragment) main.viewPager.getAdapter().instantiateItem(main.viewPager, 0);
        View icon = page.getView().findViewWithTag(iconId);
        long now = SystemClock.uptimeMillis();
        // A down event with no up, followed by two seconds of looper time, lets the long-press
        // timeout fire and open the icon's menu dialog.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.bm_function_8).performClick();
        idle();
        assertEquals(View.INVISIBLE, main.adViewLayout.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.adViewLayout.getVisibility());
    }

    @Test
    public void withAdsRemovedNoBannerComesBackAfterShareMode() throws Exception {
        // The preference is set before launch, so the activity starts with the banner area hidden.
        new RemoveAdsPrefs(RuntimeEnvironment.getApplication()).setRemoveAds(true);
        MainActivity main = Launch.main().get();
        assertEquals(View.GONE, main.adViewLayout.getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_share_bookmark);
        main.onBackPressed();
        assertEquals(View.GONE, main.adViewLayout.getVisibility());
    }
}
