/*
 * Exercises the system-settings screen in four ways: storage clean-up with the permission granted,
 * storage clean-up with it denied, opening the system's default-apps settings, and a calibration
 * reset that removes two preferences and ends the process. The storage tests seed files in the
 * private imageDir and cache folders, plus an icon row that references one image. They then drive
 * the TedPermission activity by hand before confirming. The reset test swaps in a security manager
 * for the confirm tap only, so the app's exit call surfaces as an exception carrying its status;
 * the previous manager is put back whatever happens.
 */
package com.galralor.s_bookmark.DrawerMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.galralor.s_bookmark.Launch;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

import app.bookmark.tab.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    @Before
    public void freshDatabase() {
        // Clears the static database helper so the icon row below lands in a database built for
        // this test.
        BookmarkDatabase.instance = null;
    }

    private SystemSettingActivity openFromDrawer() throws Exception {
        MainActivity main = Launch.main().get();
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.main_drawer_view_1)).getMenu().performIdentifierAction(R.id.nav_system_setting, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SystemSettingActivity.class, next).setup().get();
    }

    /**
     * Creates or overwrites a file of the given size filled with zero bytes.
     */
    private static File file(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void cleanStorageDeletesUnusedImagesAndTheCacheAndReportsTheSizeFreed() throws Exception {
        SystemSettingActivity settings = openFromDrawer();
        File images = settings.getDir("imageDir", Context.MODE_PRIVATE);
        File unused = file(images, "unused.png", 4096);
        File used = file(images, "used.png", 4096);
        File cached = file(settings.getCacheDir(), "page.tmp", 8192);
        ContentValues icon = new ContentValues();
        icon.put("TabID", 1);
        icon.put("Name", "used");
        // Background_src names the image this icon uses, and that reference is what must keep
        // used.png from being deleted.
        icon.put("Background_src", "used.png");
        BookmarkDatabase.getInstance(settings).getWritableDatabase().insert("icon_table", null, icon);

        settings.findViewById(R.id.system_menu_6).performClick();
        // The grant comes after the tap but before the permission activity is built, which is
        // early enough for that activity to find it held.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(Class.forName("com.gun0912.tedpermission.TedPermissionActivity").asSubclass(Activity.class),
                shadowOf(settings).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the clean-up prompt shown once permission is granted.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_yes_no).performClick();
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // round, until a toast appears; this gives work finishing off the main thread time to post
        // it.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Afterwards the unreferenced image and the cache file must be gone, while the referenced
        // image stays.
        assertFalse(unused.exists());
        assertTrue(used.exists());
        assertFalse(cached.exists());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The freed size sits between "\n(" and " Kb) "; only the surrounding text is checked, not
        // the number.
        assertTrue(toast, toast.startsWith(settings.getString(R.string.file_delete_1) + "\n("));
        assertTrue(toast, toast.endsWith(" Kb) " + settings.getString(R.string.file_delete_2)));
    }

    @Test
    public void defaultAppsOpensTheSystemSettings() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.system_menu_3).performClick();
        // On this screen system_menu_3 opens the default-apps settings; on the support screen the
        // same id resets the tutorial flags.
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void resetCalibrationRemovesItsPrefsAndEndsTheApp() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Both calibration values are stored first so that their removal can be checked.
        prefs.edit().putFloat("correction_value2", 3f).putFloat("correction_value_to_dialog_tab_gone2", 4f).commit();

        settings.findViewById(R.id.system_menu_2).performClick();
        // Saved so the finally block can restore it; leaving NoExit installed would turn every
        // later exit in the JVM into an exception.
        SecurityManager before = System.getSecurityManager();
        ExitRefused refused = null;
        System.setSecurityManager(new NoExit());
        try {
            // NoExit turns the exit triggered by this tap into ExitRefused, which ends the tap
            // there.
            ShadowDialog.getLatestDialog().findViewById(R.id.okButton_dialog_yes_no).performClick();
        } catch (ExitRefused e) {
            refused = e;
        } finally {
            System.setSecurityManager(before);
        }
        // No ExitRefused means the app never called System.exit.
        assertNotNull("the app does not exit", refused);
        // The process must be asked to exit with status 0.
        assertEquals(0, refused.status);
        assertFalse(prefs.contains("correction_value2"));
        assertFalse(prefs.contains("correction_value_to_dialog_tab_gone2"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deniedStorageLeavesEverythingInPlace() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        File unused = file(settings.getDir("imageDir", Context.MODE_PRIVATE), "unused.png", 4096);

        settings.findViewById(R.id.system_menu_6).performClick();
        Activity permission = Robolectric.buildActivity(Class.forName("com.gun0912.tedpermission.TedPermissionActivity").asSubclass(Activity.class),
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The rationale's confirm, the system's "deny", then the deny notice's close.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the requested permission names so the result arrays line up; the two DENIED
        // entries answer the two names requested.
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A denial ends in the bed_1 toast and leaves the file in place.
        assertEquals(settings.getString(R.string.bed_1), ShadowToast.getTextOfLatestToast());
        assertTrue(unused.exists());
    }

    /** Stands between the app and the end of the test JVM. */
    private static final class NoExit extends SecurityManager {
        /**
         * Every other permission check passes, so installing this manager doesn't block the test's
         * own work, including putting the previous manager back.
         */
        @Override public void checkPermission(Permission perm) {}
        @Override public void checkPermission(Permission perm, Object context) {}
        /**
         * Refuses every exit and passes the status on in the exception.
         */
        @Override public void checkExit(int status) { throw new ExitRefused(status); }
    }

    /**
     * As a SecurityException it is unchecked, so it can leave the click handler without being
     * declared.
     */
    private static final class ExitRefused extends SecurityException {
        final int status;
        ExitRefused(int status) { this.status = status; }
    }
}
