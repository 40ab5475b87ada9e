/*
 * Stores an icon with TabID 3 after launch, types a prefix into the search field and picks the
 * first suggestion. The pager is then expected on that tab's page, with a toast. The database
 * singleton is closed after the test.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.ListView;

import app.bookmark.tab.BookmarkDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void closeDatabase() {
        // Closed and then nulled, so the next test builds a new helper.
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    @Test
    public void pickingASuggestedNameJumpsToThatIconsTab() throws Exception {
        MainActivity main = Launch.main().get();
        ContentValues icon = new ContentValues();
        icon.put("TabID", 3);
        icon.put("Name", "Weather");
        icon.put("URL", "weather.example");
        // Inserted through the activity's own helper after launch; the suggestions are expected to
        // include it.
        main.database.getWritableDatabase().insert("icon_table", null, icon);

        main.menu.performIdentifierAction(R.id.action_search_icon, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.searchText.setText("Wea");
        main.searchText.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The suggestions are read from the latest popup window that the shadow application
        // recorded.
        ListView suggestions = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Weather", suggestions.getItemAtPosition(0));
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // TabID 3 is expected at pager index 2, one less than the ID.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.search_auto_2), ShadowToast.getTextOfLatestToast());
    }
}
