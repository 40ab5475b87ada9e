package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galralor.s_bookmark.Tutorial_Newcomer.TutorialNewcomer_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithOnePagePerSeedTab() throws Exception {
        // The intent that the launcher activity started, expected to name MainActivity.
        Intent next = Launch.fromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Checks that the launcher path leads to MainActivity with five pages and five tabs
        // labelled "1" to "5". On a first run MainActivity is expected to start the newcomer
        // tutorial.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, main.viewPager.getAdapter().getCount());
        assertEquals(5, main.tabLayout.getTabCount());
        for (int i = 0; i < 5; i++) {
            // The tab at index i is labelled i + 1.
            assertEquals(String.valueOf(i + 1), main.tabLayout.getTabAt(i).getText().toString());
        }
        // The first run opens the newcomer tutorial.
        assertEquals(TutorialNewcomer_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
