/*
 * Robolectric tests that tap the three switches in MainActivity's navigation drawer. With all
 * three on, the tab bar is gone, the floating button is hidden and exactly one notification is
 * posted whose tap opens MainActivity. These states survive destroying and relaunching the
 * activity, and turning the switches off restores the tab bar and the button and removes the
 * notification. A second test seeds icon rows and checks that the notification text counts web
 * links and app icons. Every test launches through Launch.main, and the @After hook drops the
 * static database helper so the next test opens a new one.
 */
package com.galralor.s_bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.bookmark.tab.BookmarkDatabase;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawerSwitchTest {

    @After
    public void closeDatabase() {
        // Close comes before clearing the field, because once the field is null nothing holds the
        // open helper any more.
        BookmarkDatabase.instance.close();
        BookmarkDatabase.instance = null;
    }

    /**
     * Finds the menu item in the drawer, takes its action view and looks up the switch inside it;
     * item and id must belong to the same row, or the lookup yields null.
     */
    private static SwitchCompat drawerSwitch(MainActivity main, int item, int id) {
        NavigationView drawer = main.findViewById(R.id.main_drawer_view_1);
        return drawer.getMenu().findItem(item).getActionView().findViewById(id);
    }

    private static void tap(SwitchCompat view) {
        // The pressed state is set around the click, as a finger touch would leave it.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Running the main looper's queued tasks lets everything the click posted finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts a bare icon_table row on tab 1 with only the address and mode set; SQLite fills
     * every other column with its default or NULL.
     */
    private static void addIcon(MainActivity main, String url, int mode) {
        ContentValues icon = new ContentValues();
        icon.put("TabID", 1);
        icon.put("URL", url);
        icon.put("Icon_mode", mode);
        main.database.getWritableDatabase().insert("icon_table", null, icon);
    }

    private static Notification onlyNotification(MainActivity main) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails unless exactly one notification is posted, so a missing or duplicated shortcut is
        // caught here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void switchesHideTheTabBarAndTheFabAndPostTheShortcutAndAreKeptAcrossARestart() throws Exception {
        ActivityController<MainActivity> first = Launch.main();
        MainActivity main = first.get();
        tap(drawerSwitch(main, R.id.nav_item1, R.id.drawer_switch_1));
        tap(drawerSwitch(main, R.id.nav_item2, R.id.drawer_switch_2));
        tap(drawerSwitch(main, R.id.nav_item3, R.id.drawer_switch_3));
        // isOrWillBeHidden also accepts a button whose hide animation is still running.
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        assertTrue(main.fab.isOrWillBeHidden());
        Notification shortcut = onlyNotification(main);
        // The notification holds a PendingIntent; the shadow returns the Intent saved in it, whose
        // component must be MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shortcut.contentIntent).getSavedIntent().getComponent().getClassName());

        // The first activity is destroyed and its notification is cancelled, so the relaunch has
        // to rebuild every state from storage and post the shortcut anew.
        first.pause().stop().destroy();
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        MainActivity again = Launch.main().get();
        // Polls up to 40 times with a 50 ms sleep (about 2 s), running queued main-looper work
        // each round, until the relaunched activity has posted its notification; if none arrives,
        // onlyNotification below fails.
        for (int i = 0; i < 40 && shadowOf((NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, again.tabLayout.getVisibility());
        assertEquals(View.GONE, again.fab.getVisibility());
        // The switches read back as checked, so their saved state was restored, not only its
        // effects.
        assertTrue(drawerSwitch(again, R.id.nav_item1, R.id.drawer_switch_1).isChecked());
        assertTrue(drawerSwitch(again, R.id.nav_item2, R.id.drawer_switch_2).isChecked());
        assertTrue(drawerSwitch(again, R.id.nav_item3, R.id.drawer_switch_3).isChecked());
        onlyNotification(again);

        // Switched off again: the tab bar, the fab and no notification
        tap(drawerSwitch(again, R.id.nav_item1, R.id.drawer_switch_1));
        // A second tap turns each switch off.
        tap(drawerSwitch(again, R.id.nav_item2, R.id.drawer_switch_2));
        tap(drawerSwitch(again, R.id.nav_item3, R.id.drawer_switch_3));
        assertEquals(View.VISIBLE, again.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, again.fab.getVisibility());
        assertEquals(0, shadowOf((NotificationManager) again.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void shortcutCountsLinksWithAnAddressAndAppIcons() throws Exception {
        // The expected text is "Web - 2, App - 1". The two rows with a non-empty URL count as web.
        // The row with Icon_mode 1 counts as an app. The empty-URL row and the null-URL row with
        // mode 0 count nowhere.
        MainActivity main = Launch.main().get();
        addIcon(main, "news.example", 0);
        addIcon(main, "mail.example", 0);
        addIcon(main, "", 0);          // a link with an empty address
        addIcon(main, null, 1);        // an app shortcut
        addIcon(main, null, 0);        // a blank icon
        // Only the second switch is tapped, so that switch alone posts the notification checked
        // below.
        tap(drawerSwitch(main, R.id.nav_item2, R.id.drawer_switch_2));
        assertEquals("Web - 2, App - 1",
                onlyNotification(main).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
