/*
 * Runs the main bookmark screen: a ViewPager shows one IconGridFragment per fragment_table row in
 * FragOrder order, with tabs, a navigation drawer, an options menu, a floating button menu and an
 * optional ad banner. Public fields hold the shared state that the pages, dialogs and listeners
 * read and change. selectedIcon is the anchor icon and selectedIcons is the full set for the
 * multi-icon actions: align, distribute, copy shape or text, colour gradient and delete. The mode
 * flags selectMode, shareMode, multiMenuOpen and actionMode decide what Back does and which
 * controls are locked. Editing actions write to icon_table or fragment_table through
 * BookmarkDatabase and then rebuild the visible page by detaching and reattaching its fragment.
 * Slow work runs in static AsyncTask subclasses that hold the activity only through a
 * WeakReference, and shared text in the launch intent is handled at most once, in onResume.
 */
package com.galralor.s_bookmark;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.common.view.util.CommonUtil;
import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.IconGridFragment;
import app.bookmark.tab.DoneClickListener;
import app.bookmark.tab.ClearSelectionListener;
import app.bookmark.tab.ReloadTabListener;
import app.bookmark.tab.ShuffleClickListener;
import app.bookmark.tab.DismissClickListener;
import app.info.InfoAppDialog;
import app.misc.RemoveAdsPrefs;
import app.misc.LoopPageListener;
import app.misc.IntRingBuffer;
import app.misc.ArrangeKey;
import app.bookmark.dialog.EditIconDialog;
import app.bookmark.dialog.BookmarkAddDialog;
import app.bookmark.dialog2.BookmarkManageAlignDialog;
import app.bookmark.dialog2.BookmarkManageColorDialog;
import app.bookmark.dialog2.BookmarkManageMultiDialog;
import app.bookmark.dialog2.OkDialog;
import app.bookmark.dialog2.ChoicesDialog;
import app.bookmark.dialog2.ScreenOptionsDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.bookmark.dialog2.CopyShapeDialog;
import app.bookmark.dialog2.CopyTextDialog;
import app.manage.ManageDialogFragment;
import app.manage2.ManageTabsDialog;
import app.bookmark.dialog3.ImportDialog;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.galralor.s_bookmark.Assist.CustomViewPager;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.DrawerMenu.BackupRestoreActivity;
import com.galralor.s_bookmark.DrawerMenu.CustomerSupportActivity;
import com.galralor.s_bookmark.DrawerMenu.ImportExportActivity;
import com.galralor.s_bookmark.DrawerMenu.InAppBillActivity;
import com.galralor.s_bookmark.DrawerMenu.SystemSettingActivity;
import com.galralor.s_bookmark.DrawerMenu_Help.HelpActivity;
import com.galralor.s_bookmark.Tutorial_Newcomer.TutorialNewcomer_Activity;
import com.galralor.s_bookmark.Webview_all.WebviewActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * The fields are public and are read and written by the nested tasks and listeners below, often
 * through a cast of a fragment's context back to MainActivity. menu, searchView, searchItem and
 * searchText stay null until onCreateOptionsMenu has run, and the animation lists stay null until
 * AnimationLoadTask finishes, so the methods that touch them need those steps to have happened
 * first.
 */
public class MainActivity extends AppCompatActivity {
    // Dimensional
    public int screenWidth, screenHeight;
    /**
     * actionBarHeight is the theme's actionBarSize in pixels, and tabLayoutHeight is 90 percent of
     * it, truncated. For example, 168 px gives a tab bar of 151 px.
     */
    public int actionBarHeight, tabLayoutHeight;
    // View - Bottom and Fab
    public NotificationManager notificationManager;
    /**
     * The round button that opens and closes the four-item menu; it rotates 135 degrees when the
     * menu opens and back to 0 when it closes.
     */
    public FloatingActionButton fab; // fab menu button
    /**
     * The four menu actions: add a bookmark, import apps, bulk edit and open the web view. Each
     * one sits inside a labelled container, and it is the containers, not the buttons, that are
     * animated and shown or hidden.
     */
    public FloatingActionButton fabAdd;
    public FloatingActionButton fabImport;
    public FloatingActionButton fabBulkEdit;
    public FloatingActionButton fabWeb;
    public LinearLayout fab1Container;
    public LinearLayout fab2Container;
    public LinearLayout fab3Container;
    public LinearLayout fab4Container;
    /**
     * Full-screen layer shown behind the open fab menu. It fades in when the menu opens, and a tap
     * on it closes the menu.
     */
    public LinearLayout fabCover;
    // Animation
    public volatile ArrayList<Animation> showAnimations;
    public volatile ArrayList<Animation> hideAnimations;
    // View - Ad
    public RelativeLayout adViewLayout;
    public AdView adView;
    /**
     * Stores whether ads have been removed; onCreate reads it once into adsRemoved, and every
     * later ad check uses that cached flag.
     */
    public RemoveAdsPrefs adManager;
    public boolean adsRemoved;
    // Bookmark Arrange
    public ArrayList<Integer> selectedIcons;
    /**
     * Id of the anchor icon. Copy and align actions take their values from this icon and skip it
     * when writing, since it already has them.
     */
    public Integer selectedIcon;
    // Drawer
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle; // Drawer app icon
    // Database
    public BookmarkDatabase database;
    // View
    public CustomViewPager viewPager;
    public Toolbar toolbar; // The main toolbar with Options menu
    public TabLayout tabLayout;
    // Data
    public ArrayList<String> pageTitles; // the tab names
    public ArrayList<String> pageIds;
    public PageAdapter pageAdapter;
    // Flag
    public int lastPage = 0;
    /**
     * Mode flags shared with the pages. onBackPressed checks them in a fixed order, fab menu,
     * selectMode, shareMode and then actionMode, so only the first one that matches is unwound per
     * press.
     */
    public boolean actionMode = false, shareMode = false, shareActive = false, multiMenuOpen = false,
            selectMode = false, fastEditMode = false, screenChanged = false;
    /**
     * Boxed Booleans that onCreate sets to false before any listener can fire. Reading them before
     * that would unbox null.
     */
    public Boolean fabMenuOpen, fabAnimating;
    /**
     * pendingPageJump stops the posted default-page tab selection from overriding a page chosen by
     * a shared link or by restored state. consumedIntent marks the shared text as already handled.
     * skipPageChange keeps the single page change caused by Back out of pageTracker.
     */
    public boolean pendingPageJump, consumedIntent, skipPageChange;
    /**
     * Time of the last Back press that reached the exit check, used for the three-second
     * double-press-to-exit window.
     */
    public long lastBackPressTime;
    /**
     * The activity itself, set in onCreate. This is why casts such as ((MainActivity) appContext)
     * succeed.
     */
    public Context appContext;
    // Search
    public SearchView searchView;
    /**
     * Text field inside searchView. Its dropdown shows bookmark names and opens from the first
     * typed character.
     */
    public SearchView.SearchAutoComplete searchText;
    public MenuItem searchItem;
    public Menu menu;
    // Tracks recently visited pages for back navigation
    public IntRingBuffer pageTracker;

    /**
     * Each permission listener runs its action once TedPermission reports the storage permissions
     * granted, and shows the same toast when they are denied. The matching request methods call
     * the action directly below Android M, where these permissions are granted at install time.
     */
    public PermissionListener imagePermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openGallery();
        }

        @Override
        public void onPermissionDenied(List<String> arrayList) {
            Toast.makeText(MainActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    public PermissionListener appListPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Loads the launchable apps off the UI thread and then shows them in InfoAppDialog.
            new AppListLoadTask(MainActivity.this).execute();
        }

        @Override
        public void onPermissionDenied(List<String> arrayList) {
            Toast.makeText(MainActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    public PermissionListener backupPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Intent intent = new Intent(MainActivity.this, BackupRestoreActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(List<String> arrayList) {
            Toast.makeText(MainActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    public PermissionListener importExportPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Intent intent = new Intent(MainActivity.this, ImportExportActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(List<String> arrayList) {
            Toast.makeText(MainActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    public PermissionListener screenshotPermissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Opens the save or share screenshot dialog once storage access is granted.
            showScreenshotOptions();
        }

        @Override
        public void onPermissionDenied(List<String> arrayList) {
            Toast.makeText(MainActivity.this, R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    // Copy the icon properties of the chosen icon to all selected bookmarks
    public static void copyIconProperties(final MainActivity activity, Integer type) {
        // Every value starts as null, and only the group chosen by type is read. If no row matches
        // selectedIcon, the writes below unbox null; the resulting exception is caught at the end
        // of the method and reported with a toast.
        Integer sizeWidth = null, sizeHeight = null, shape = null, colorBack = null, colorLine = null,
                lineThick = null, cornerRadius = null, textFont = null, textStyle = null, textSize = null,
                textColor = null, textRotate = null;
        Float textCorX = null, textCorY = null;
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(activity.appContext);
        Cursor cursor = mDatabase.queryAll("icon_table");
        try {
            // find the row of the chosen icon
            while (cursor.moveToNext()) {
                // Column 0 is the row ID. The icon_table column positions used here are the same
                // as in copyIconRows, for example 7 and 8 for the two sizes and 16 to 22 for the
                // text settings.
                if (cursor.getInt(0) == activity.selectedIcon) {
                    // Type 1 copies the shape group (sizes, shape, background, corner radius, line
                    // colour and thickness), and type 2 copies the text group (font, style, size,
                    // colour, position and rotation).
                    if (type == 1) {
                        sizeWidth = cursor.getInt(7);
                        sizeHeight = cursor.getInt(8);
                        shape = cursor.getInt(9);
                        colorBack = cursor.getInt(10);
                        cornerRadius = cursor.getInt(12);
                        colorLine = cursor.getInt(13);
                        lineThick = cursor.getInt(14);
                        break;
                    } else if (type == 2) {
                        textFont = cursor.getInt(16);
                        textStyle = cursor.getInt(17);
                        textSize = cursor.getInt(18);
                        textColor = cursor.getInt(19);
                        textCorX = cursor.getFloat(20);
                        textCorY = cursor.getFloat(21);
                        textRotate = cursor.getInt(22);
                        break;
                    }
                    // Any other type stops at the anchor row without reading anything.
                    break;
                }
            }
            cursor.close();
            // Each property group is written only when its preference key is true, and a key that
            // was never set counts as true. This lets the copy dialog limit which parts of the
            // anchor's style are applied.
            SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(activity.appContext);
            for (int i = 0; i < activity.selectedIcons.size(); i++) {
                // The anchor is skipped because it already holds these values. Every other
                // selected id gets one update per enabled column.
                if (!activity.selectedIcons.get(i).equals(activity.selectedIcon)) {
                    if (type == 1) {
                        // shape
                        if (appPref.getBoolean("shape_width", true)) {
                            mDatabase.updateInt("icon_table", "Size_H", sizeWidth, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("shape_height", true)) {
                            mDatabase.updateInt("icon_table", "Size_V", sizeHeight, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("shape_shape", true)) {
                            mDatabase.updateInt("icon_table", "Shape", shape, activity.selectedIcons.get(i));
                            mDatabase.updateInt("icon_table", "Corner_rad", cornerRadius, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("shape_back_color", true)) {
                            mDatabase.updateInt("icon_table", "Background", colorBack, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("shape_line_color", true)) {
                            mDatabase.updateInt("icon_table", "Line_color", colorLine, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("shape_line_thick", true)) {
                            mDatabase.updateInt("icon_table", "Line_thickness", lineThick, activity.selectedIcons.get(i));
                        }
                    } else if (type == 2) {
                        // text
                        if (appPref.getBoolean("text_font", true)) {
                            mDatabase.updateInt("icon_table", "Text_font", textFont, activity.selectedIcons.get(i));
                            mDatabase.updateInt("icon_table", "Text_font_style", textStyle, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("text_size", true)) {
                            mDatabase.updateInt("icon_table", "Text_size", textSize, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("text_color", true)) {
                            mDatabase.updateInt("icon_table", "Text_color", textColor, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("text_rota", true)) {
                            mDatabase.updateInt("icon_table", "Text_rotation", textRotate, activity.selectedIcons.get(i));
                        }
                        if (appPref.getBoolean("text_position", true)) {
                            // floatValue unboxes the Float read from columns 20 and 21, so the
                            // text position is written as plain floats.
                            mDatabase.updateFloat("icon_table", "Text_Cor_X", textCorX.floatValue(), activity.selectedIcons.get(i));
                            mDatabase.updateFloat("icon_table", "Text_Cor_Y", textCorY.floatValue(), activity.selectedIcons.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop here. Rows updated before it keep their new values,
            // since the updates are not grouped, and only the toast is shown.
            Toast.makeText(activity.appContext, R.string.bmf_17, Toast.LENGTH_SHORT).show();
        }
    }

    // Posts the shortcut notification, used from the background task
    public static void postNotification(final MainActivity activity) {
        // Notification channels exist only from Android O. Creating the channel again with the
        // same id on each call does not add a second channel, so every post lands in one
        // low-importance, silent channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configures the notification channel.
            String CHANNEL_ID = "channel_BM_one";
            String CHANNEL_NAME = "Channel_BM";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            activity.notificationManager.createNotificationChannel(notificationChannel);
        }
        String CHANNEL_ID = "channel_BM_one";
        // On older versions the builder simply ignores the channel id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, CHANNEL_ID);
        // Create notification on tap
        Intent notificationIntent = new Intent(activity, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from the current time cast to int, and FLAG_UPDATE_CURRENT lets
        // an existing PendingIntent take the new extras. CLEAR_TOP together with SINGLE_TOP brings
        // a running MainActivity forward instead of stacking another one on top.
        PendingIntent contentIntent = PendingIntent.getActivity(activity,
                (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Integer countWebBookmark = 0;
        Cursor cursor_weblink = activity.database.getColumn("icon_table", "URL");
        while (cursor_weblink.moveToNext()) {
            if (cursor_weblink.getString(0) != null && !cursor_weblink.getString(0).equals("")) {
                countWebBookmark++;
            }
        }
        cursor_weblink.close();
        // App bookmarks are counted as rows with Icon_mode equal to 1, so the two counts use
        // different rules.
        Integer countAppBookmark = activity.database.countWhere("icon_table", "Icon_mode", 1);
        // set the notification content
        notificationBuilder.setContentTitle(activity.getResources().getString(R.string.title_shortcut));
        notificationBuilder.setContentText("Web - " + countWebBookmark + ", App - " + countAppBookmark);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.noti_small_icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_bookmark_512px));
        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away. It goes only when the
        // drawer switch calls cancelAll.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(contentIntent);
        // Id 0 is fixed, so posting again replaces the earlier notification and the counts are
        // updated in place.
        int NOTIFICATION_ID = 0;
        activity.notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    // Reload the current page and restore the selection
    public static void refreshPage(MainActivity activity) {
        // The page is rebuilt first so that the highlight is applied to the new views.
        // instantiateItem returns the fragment the pager already holds for the current page, not a
        // new one.
        activity.reloadFragment();
        try {
            IconGridFragment contents = (IconGridFragment) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
            // Any failure while highlighting is ignored; the page stays reloaded but without the
            // selection shown.
            contents.highlightItems(activity.selectedIcon, activity.selectedIcons);
        } catch (Exception e) {
        }
    }

    // Tells how many links were shared and offers the import dialog
    public final void showMultiUrlDialog(Integer count) {
        // The subtitle is the number of valid links followed by a text resource, for example "3"
        // and then the string. OK opens ImportDialog in mode 1, and cancelling simply closes the
        // dialog.
        final OkDialog okDialog = new OkDialog(this);
        if (okDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, okDialog.getWindow());
        }
        okDialog.title = getResources().getString(R.string.ma_1);
        okDialog.subtitle = count + getResources().getString(R.string.ma_2);
        okDialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImportDialog.newInstance(1).show(getSupportFragmentManager(), "dialog_event");
                okDialog.dismiss();
            }
        });
        okDialog.setCancelable(true);
        okDialog.show();
    }

    /**
     * Moves every other selected icon so that its right edge lines up with the anchor's right
     * edge: new Cor_X = corX + sizeH - own Size_H. For example, with the anchor at x 100 and 200
     * wide (right edge 300), an 80-wide icon gets x 220.
     */
    public final void alignRight(final float corX, final Integer sizeH) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_8);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        // Each icon's own width is read with a separate query, so icons of
                        // different sizes all end on the same edge.
                        Cursor cursor = database.getValueById("icon_table", selectedIcons.get(i), "Size_H");
                        cursor.moveToNext();
                        Integer iconSizeH = cursor.getInt(0);
                        cursor.close();
                        database.updateFloat("icon_table", "Cor_X", corX + sizeH - iconSizeH, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                // Nothing on screen changes until refreshPage rebuilds the page from the updated
                // rows and highlights the selection again.
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    /**
     * Asks for storage access from Android M onward before loading the list of installed apps;
     * older versions load it at once.
     */
    public final void importBookmarks() {
        // Import app bookmark
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder builder = TedPermission.with(this);
            builder.setPermissionListener(appListPermissionListener);
            builder.setRationaleMessage(R.string.permission_app_bookmark_1);
            builder.setDeniedMessage(R.string.permissions_2);
            builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            builder.check();
        } else {
            new AppListLoadTask(this).execute();
        }
    }

    /**
     * Starts BackupRestoreActivity, after a storage permission check from Android M onward.
     */
    public final void openBackupRestore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder builder = TedPermission.with(this);
            builder.setPermissionListener(backupPermissionListener);
            builder.setRationaleMessage(R.string.permission_backup);
            builder.setDeniedMessage(R.string.permissions_2);
            builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            builder.check();
        } else {
            startActivity(new Intent(this, BackupRestoreActivity.class));
        }
    }

    /**
     * Starts ImportExportActivity, after the same kind of permission check.
     */
    public final void openImportExport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder builder = TedPermission.with(this);
            builder.setPermissionListener(importExportPermissionListener);
            builder.setRationaleMessage(R.string.permission_im_export);
            builder.setDeniedMessage(R.string.permissions_2);
            builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            builder.check();
        } else {
            startActivity(new Intent(this, ImportExportActivity.class));
        }
    }

    /**
     * A confirmation step for the shuffle colour option. The shuffle itself runs in
     * ShuffleClickListener, and DismissClickListener handles cancel.
     */
    public final void showColorConfirmDialog() {
        YesNoDialog confirmDialog = new YesNoDialog(appContext);
        if (confirmDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, confirmDialog.getWindow());
        }
        confirmDialog.title = getResources().getString(R.string.dc_5);
        confirmDialog.subtitle = getResources().getString(R.string.aaa_10);
        confirmDialog.setOkAction(new ShuffleClickListener(this, confirmDialog));
        confirmDialog.setCancelAction(new DismissClickListener(this, confirmDialog));
        confirmDialog.show();
    }

    /**
     * Same steps as postNotification, but it runs on the activity directly. The drawer switch
     * calls it on the UI thread the moment it is turned on.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Configures the notification channel.
            String CHANNEL_ID = "channel_BM_one";
            String CHANNEL_NAME = "Channel_BM";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        String CHANNEL_ID = "channel_BM_one";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Create notification on tap
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Integer countWebBookmark = 0;
        Cursor cursor_weblink = database.getColumn("icon_table", "URL");
        while (cursor_weblink.moveToNext()) {
            if (cursor_weblink.getString(0) != null && !cursor_weblink.getString(0).equals("")) {
                countWebBookmark++;
            }
        }
        cursor_weblink.close();
        Integer countAppBookmark = database.countWhere("icon_table", "Icon_mode", 1);
        // set the notification content
        notificationBuilder.setContentTitle(getResources().getString(R.string.title_shortcut));
        notificationBuilder.setContentText("Web - " + countWebBookmark + ", App - " + countAppBookmark);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSmallIcon(R.drawable.noti_small_icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_bookmark_512px));
        notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(contentIntent);
        int NOTIFICATION_ID = 0;
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1923 is the request code that openGallery uses. The picked image is passed on to uCrop
        // instead of being stored directly.
        if (requestCode == 1923 && resultCode == RESULT_OK) {
            // picked image - crop it to the page size
            Uri imageUri = data.getData();
            if (imageUri != null) {
                String cropFileName = "SampleCropImg.jpg";
                // The crop result always goes to the same cache file, so each crop overwrites the
                // previous one.
                UCrop crop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), cropFileName)));
                // The ratio and maximum size match the area below the action bar. For example,
                // 1080 x 2160 px with a 168 px bar gives a 1080:1992 crop with an output of at
                // most that size.
                crop.withAspectRatio(MyApplication.screenWidth, MyApplication.screenHeight - MyApplication.actionBarHeight);
                crop.withMaxResultSize(MyApplication.screenWidth, MyApplication.screenHeight - MyApplication.actionBarHeight);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(false);
                // Free-style cropping is off, so the user can only move and scale inside the fixed
                // page ratio.
                options.setFreeStyleCropEnabled(false);
                crop.withOptions(options);
                crop.start(this);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // cropped image result
            Uri output = UCrop.getOutput(data);
            if (output != null) {
                Integer quality = 100;
                // Saving happens in BackgroundImageTask, which stores the image as the background
                // of the current page.
                new BackgroundImageTask(output, quality, this).execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press, in this order: the open fab menu, selection mode (with
        // or without the multi-select menu), share mode, the drawer, the page history, and last
        // the double-press exit.
        if (fabMenuOpen) {
            toggleFabMenu();
        } else if (selectMode) {
            if (multiMenuOpen) {
                // With the bottom multi-select menu showing, Back leaves selection, rebuilds the
                // page, removes that menu from the page layout, shows the ad again unless ads were
                // removed, and clears both menu flags.
                IconGridFragment contents = (IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                ((MainActivity) contents.context).exitSelectionMode();
                ((MainActivity) contents.context).reloadFragment();
                if (contents.multiMenuLayout != null) {
                    contents.contentLayout.removeView(contents.multiMenuLayout);
                }
                MainActivity activity = (MainActivity) contents.context;
                if (!activity.adsRemoved) {
                    if (activity.adViewLayout != null) {
                        activity.adViewLayout.setVisibility(View.VISIBLE);
                    }
                }
                ((MainActivity) contents.context).multiMenuOpen = false;
                contents.manageMode = false;
            } else {
                exitSelectionMode();
            }
        } else if (shareMode) {
            // Leaving share mode clears shareMode first, then exitShareMode unlocks the controls
            // and reloads the page, and the fragment shows its main menu again.
            IconGridFragment contents = (IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            MainActivity activity = (MainActivity) contents.context;
            activity.shareMode = false;
            activity.exitShareMode();
            contents.showMainMenu();
        } else if (!actionMode) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                // go back to the previously visited page before leaving the app
                if (!pageTracker.isEmpty()) {
                    // skipPageChange makes the page listener record this move without pushing the
                    // page being left. Repeated Back presses therefore walk back through the
                    // history instead of bouncing between two pages.
                    skipPageChange = true;
                    viewPager.setCurrentItem(pageTracker.pop(), false);
                    return;
                }
                // The app is left only if the previous press was at most 3000 ms ago. For example,
                // presses at t = 0 and t = 2.5 s exit, while presses at t = 0 and t = 4 s show the
                // toast twice.
                if (System.currentTimeMillis() - lastBackPressTime <= 3000) {
                    super.onBackPressed();
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.onbackpressed), Toast.LENGTH_LONG).show();
            }
            // This is also reached after closing the drawer, so a drawer-closing press starts the
            // three-second window too.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Get the device Dimens (Screen size)
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The sizes are kept on the activity and on MyApplication. The crop ratio, the alignment
        // bounds and the fab layout later read the MyApplication copies.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        MyApplication.screenWidth = screenWidth;
        MyApplication.screenHeight = screenHeight;
        // first run - tutorial
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The flag is written before the tutorial starts, so the tutorial opens only on the very
        // first launch, even if the user leaves it early.
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            CommonUtil.putBoolean(preferences, "RanBefore", true);
        }
        if (!ranBefore) {
            Intent tutorial = new Intent(MainActivity.this, TutorialNewcomer_Activity.class);
            startActivity(tutorial);
        }
        // Set before any helper that uses appContext, including RemoveAdsPrefs on the next lines.
        appContext = this;
        // Database
        database = BookmarkDatabase.getInstance(this);
        adManager = new RemoveAdsPrefs(appContext);
        screenChanged = false;
        fabMenuOpen = false;
        fabAnimating = false;
        // Animation Load - Thread
        new AnimationLoadTask(this).execute();
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tablayout
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // Prevent Drawer swipe gesture while sliding the tab
        viewPager.requestDisallowInterceptTouchEvent(true);
        // Toolbar height
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // The theme dimension is resolved to pixels, and the fallback is 0 if the attribute is
        // missing.
        actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        // TabLayout height adjust
        ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
        // The tab bar is set to 90 percent of the toolbar height, rounded down, and the value is
        // stored for other code to read.
        lp.height = tabLayoutHeight = (int) (actionBarHeight * 0.9);
        tabLayout.setLayoutParams(lp);
        // Application local variable
        MyApplication.actionBarHeight = actionBarHeight;
        MyApplication.tabLayoutHeight = tabLayoutHeight;
        // The touch slop is a thirtieth of the screen width with a floor of 15; a 1080 px wide
        // screen gives 36.
        int touchSlop = MyApplication.screenWidth / 30;
        if (touchSlop >= 15) {
            MyApplication.touchSlop = touchSlop;
        } else {
            MyApplication.touchSlop = 15;
        }
        // Ad Size convert in pixel
        float adHeightDp = appContext.getResources().getInteger(R.integer.ad_height);
        // Converts the integer dp resource to pixels with densityDpi / 160. For example, 50 dp at
        // 480 dpi becomes 150 px.
        MyApplication.adHeight = Math.round(appContext.getResources().getDisplayMetrics().densityDpi / 160f * adHeightDp);
        // Import Preference
        final SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Two preference stores are used. The activity-private one holds RanBefore and the tab and
        // notification visibility, while the default shared preferences hold fab visibility,
        // default_page and the copy and screenshot options.
        final SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        // Create PageAdapter, set the pageAdapter property in the viewPager
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // The setup of tab layout resets the tabs, need to do it last
        tabLayout.setupWithViewPager(viewPager);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Create navigation drawer and handle click events on its menu options
        drawerLayout = findViewById(R.id.main_drawer_1);
        // The drawer starts unlocked. setEditingLocked and setSearchLocked lock it shut while
        // selecting, sharing or searching.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Drawer toggle button
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sync the toggle indicator with the drawer state
        drawerToggle.syncState();
        NavigationView mainDrawerView = findViewById(R.id.main_drawer_view_1);
        // Each drawer entry either starts an activity, asks for permission and then starts one, or
        // opens ImportDialog in mode 2 and closes the drawer. Every branch returns true, so the
        // tapped item counts as handled.
        mainDrawerView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        int menuItem = item.getItemId();
                        if (menuItem == R.id.menu_drawer_help) {
                            Intent i = new Intent(MainActivity.this, HelpActivity.class);
                            startActivity(i);
                            return true;
                        } else if (menuItem == R.id.nav_etc) {
                            Intent i = new Intent(MainActivity.this, CustomerSupportActivity.class);
                            startActivity(i);
                            return true;
                        } else if (menuItem == R.id.nav_recommend) {
                            ImportDialog.newInstance(2).show(getSupportFragmentManager(), "dialog_event");
                            drawerLayout.closeDrawer(Gravity.START);
                            return true;
                        } else if (menuItem == R.id.nav_no_ads) {
                            Intent i = new Intent(MainActivity.this, InAppBillActivity.class);
                            startActivity(i);
                            return true;
                        } else if (menuItem == R.id.nav_db_BR) {
                            openBackupRestore();
                            return true;
                        } else if (menuItem == R.id.nav_im_export) {
                            openImportExport();
                            return true;
                        } else if (menuItem == R.id.nav_system_setting) {
                            Intent i = new Intent(MainActivity.this, SystemSettingActivity.class);
                            startActivity(i);
                        }
                        return true;
                    }
                });
        // getDir creates the private imageDir if needed. Its absolute path is published on
        // MyApplication, and the background image files here are saved to and deleted from that
        // same directory.
        MyApplication.imageDirPath = new ContextWrapper(this).getDir("imageDir", MODE_PRIVATE).getAbsolutePath();
        ImageView imageCrop = findViewById(R.id.imageView_crop);

        // TabLayout visibility - toggle switch preference
        MenuItem switchItem1 = mainDrawerView.getMenu().findItem(R.id.nav_item1);
        // The switch is inverted: checked means the tab bar is hidden, and the stored value 0
        // means hidden, 1 shown.
        SwitchCompat drawerSwitch = (SwitchCompat) switchItem1.getActionView().findViewById(R.id.drawer_switch_1);
        drawerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user touch. The setChecked calls below that restore
                // the saved state therefore neither save preferences nor show toasts.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        tabLayout.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("tablayout_visibility", 0);
                        editor.apply();
                        Toast.makeText(appContext, R.string.aa_11, Toast.LENGTH_SHORT).show();
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("tablayout_visibility", 1);
                        editor.apply();
                        Toast.makeText(appContext, R.string.aa_12, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Default 1, so the tab bar is visible until the user hides it.
        int tabLayoutVisibility = sharedPreferences.getInt("tablayout_visibility", 1);
        if (tabLayoutVisibility == 1) {
            drawerSwitch.setChecked(false);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            drawerSwitch.setChecked(true);
            tabLayout.setVisibility(View.GONE);
        }

        // Shortcut notification in the notification bar
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        MenuItem switchItem2 = mainDrawerView.getMenu().findItem(R.id.nav_item2);
        SwitchCompat notificationSwitch = (SwitchCompat) switchItem2.getActionView().findViewById(R.id.drawer_switch_2);
        // Cleared first, then set from the saved preference below.
        notificationSwitch.setChecked(false);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        // Showing app icon on Notification bar
                        showNotification();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("notification_visibility", 1);
                        editor.apply();
                        Toast.makeText(appContext, R.string.aa_11, Toast.LENGTH_SHORT).show();
                    } else {
                        // cancelAll removes every notification this app has posted, not just id 0.
                        notificationManager.cancelAll();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("notification_visibility", 0);
                        editor.apply();
                        Toast.makeText(appContext, R.string.aa_12, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Default 0 (off). When on, NotificationTask reposts the shortcut on a background thread
        // so the counts are fresh. When off, any notification left from an earlier run is removed.
        int notificationVisibility = sharedPreferences.getInt("notification_visibility", 0);
        if (notificationVisibility == 1) {
            notificationSwitch.setChecked(true);
            new NotificationTask(this).execute();
        } else {
            notificationSwitch.setChecked(false);
            notificationManager.cancelAll();
        }
        // Custom fab menu button - Floating compound button
        fabAdd = findViewById(R.id.fab1);
        fabImport = findViewById(R.id.fab2);
        fabBulkEdit = findViewById(R.id.fab3);
        fabWeb = findViewById(R.id.fab4);
        TextView fab1_label = findViewById(R.id.fab1_label);
        TextView fab2_label = findViewById(R.id.fab2_label);
        TextView fab3_label = findViewById(R.id.fab3_label);
        TextView fab4_label = findViewById(R.id.fab4_label);
        fab1Container = findViewById(R.id.fab1_with_label);
        fab2Container = findViewById(R.id.fab2_with_label);
        fab3Container = findViewById(R.id.fab3_with_label);
        fab4Container = findViewById(R.id.fab4_with_label);
        // Bringing containers and labels to front, so they're drawn later and always visible
        fab1Container.bringToFront();
        fab2Container.bringToFront();
        fab3Container.bringToFront();
        fab4Container.bringToFront();
        // The main fab menu button
        fab = findViewById(R.id.fab);
        fab.bringToFront();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });

        // for fab visibility
        MenuItem switchItem3 = mainDrawerView.getMenu().findItem(R.id.nav_item3);
        SwitchCompat fabSwitch = (SwitchCompat) switchItem3.getActionView().findViewById(R.id.drawer_switch_3);
        // The stored fab_visibility is the inverse of the switch, just like the tab bar switch.
        fabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        if (fab != null) {
                            fab.hide();
                        }
                        CommonUtil.putBoolean(appPref, "fab_visibility", false);
                        Toast.makeText(appContext, R.string.aa_11, Toast.LENGTH_SHORT).show();
                    } else {
                        if (fab != null) {
                            fab.show();
                        }
                        CommonUtil.putBoolean(appPref, "fab_visibility", true);
                        Toast.makeText(appContext, R.string.aa_12, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A missing key counts as visible. In the hidden case the switch is set to checked and
        // fab.show is not called.
        if (appPref.getBoolean("fab_visibility", true)) {
            fabSwitch.setChecked(false);
            if (fab != null)
                fab.show();
        } else {
            fabSwitch.setChecked(true);
        }
        // Ads, unless removed
        adViewLayout = findViewById(R.id.adView_layout);
        // Ads are requested only while adsRemoved is false; otherwise the whole ad layout is GONE
        // and takes no space.
        adsRemoved = adManager.isRemoveAds();
        if (!adsRemoved) {
            String appId = getString(R.string.admob_app_id);
            MobileAds.initialize(this, appId);
            // load an ad
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            adView = findViewById(R.id.adView); // retrieve from container
            adView.loadAd(adRequest);
            // Brought to front so the banner stays above the pages and the fab containers.
            adViewLayout.bringToFront();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) { }
                @Override
                public void onAdLoaded() { }
            });
        } else {
            // no ads. hide layout
            adViewLayout.setVisibility(View.GONE);
        }
        // adjust margins
        int margin_small = 12, margin_large = 12;
        if (!adsRemoved) {
            if (MyApplication.screenWidth < 800) {
                margin_large = 60;
                margin_small = 12;
            } else {
                margin_large = 66;
                margin_small = 16;
            }
        } else {
            if (MyApplication.screenWidth < 800) {
                margin_large = 12;
                margin_small = 12;
            } else {
                margin_large = 16;
                margin_small = 16;
            }
        }
        // Scale margins for different screens
        float scale = getResources().getDisplayMetrics().density;
        // Each menu slot is 70 dp. At density 3 with a 60 dp margin, the slot is 210 px and the
        // margin 180 px, so fab4Container sits 390 px from the bottom, fab1 600, fab2 810 and fab3
        // 1020.
        int fabSlotScaled = Math.round(70 * scale);
        int marginLargeScaled = Math.round(margin_large * scale);
        int marginSmallScaled = Math.round(margin_small * scale);
        // Adjust fab position relative to adView
        RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
        fabParams.setMargins(0, 0, marginSmallScaled, marginLargeScaled);
        fab.setLayoutParams(fabParams);
        // Adjust fab1Container position relative to fab
        RelativeLayout.LayoutParams fab1ContainerParams = (RelativeLayout.LayoutParams) fab1Container.getLayoutParams();
        fab1ContainerParams.setMargins(0, 0, marginSmallScaled, fabSlotScaled * 2 + marginLargeScaled);
        fab1Container.setLayoutParams(fab1ContainerParams);
        // Adjust fab2Container position relative to fab
        RelativeLayout.LayoutParams fab2ContainerParams = (RelativeLayout.LayoutParams) fab2Container.getLayoutParams();
        fab2ContainerParams.setMargins(0, 0, marginSmallScaled, fabSlotScaled * 3 + marginLargeScaled);
        fab2Container.setLayoutParams(fab2ContainerParams);
        // Adjust fab3Container position relative to fab
        RelativeLayout.LayoutParams fab3ContainerParams = (RelativeLayout.LayoutParams) fab3Container.getLayoutParams();
        fab3ContainerParams.setMargins(0, 0, marginSmallScaled, fabSlotScaled * 4 + marginLargeScaled);
        fab3Container.setLayoutParams(fab3ContainerParams);
        // Adjust fab4Container position relative to fab
        RelativeLayout.LayoutParams fab4ContainerParams = (RelativeLayout.LayoutParams) fab4Container.getLayoutParams();
        fab4ContainerParams.setMargins(0, 0, marginSmallScaled, marginLargeScaled + fabSlotScaled);
        fab4Container.setLayoutParams(fab4ContainerParams);
        // Setup implementation
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                // Opens the dialog for adding one bookmark.
                BookmarkAddDialog dialog = new BookmarkAddDialog();
                dialog.show(getSupportFragmentManager(), "dialog_BM_add");
            }
        });

        fabAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(appContext, R.string.fab1, Toast.LENGTH_LONG).show();
                // Returning true also stops a normal click from firing after the long press.
                return true; // Returning true indicates that the event is consumed
            }
        });

        fabImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                importBookmarks();
            }
        });
        fabImport.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(appContext, R.string.fab2, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        fabBulkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                // Opens EditIconDialog with the "bed_type" and "bed_mode" arguments set to 3, full
                // screen on a translucent theme, under the tag "from_fab".
                EditIconDialog dialog = new EditIconDialog();
                Bundle args = new Bundle();
                args.putInt("bed_type", 3);
                args.putInt("bed_mode", 3);
                dialog.setArguments(args);
                dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                dialog.show(getSupportFragmentManager(), "from_fab");
            }
        });
        fabBulkEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(appContext, R.string.fab3, Toast.LENGTH_LONG).show();
                return true;
            }
        });
        fabWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFabMenu();
                Intent webIntent = new Intent(MainActivity.this, WebviewActivity.class);
                // Passes the current page index to WebviewActivity. handleSharedText reads an
                // extra of the same name, "cur_page", from incoming intents to jump back to a
                // page.
                webIntent.putExtra("cur_page", viewPager.getCurrentItem());
                startActivity(webIntent);
            }
        });

        fabWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(appContext, R.string.fab4, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        // Get reference to fab_cover
        fabCover = findViewById(R.id.fab_cover);
        // Close menu on cover tap
        fabCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed cover closes the menu with the same animation as the fab.
                toggleFabMenu();
            }
        });

        // Default page (home page)
        pendingPageJump = false;
        Integer defaultPage = appPref.getInt("default_page", -1);
        // -1 means no home page was saved. 0 is the first page, which the pager shows anyway, so
        // only other pages need a jump.
        if (defaultPage != -1 && defaultPage != 0) {
            viewPager.setCurrentItem(defaultPage, false);
            if (tabLayoutVisibility == 1) {
                final TabLayout.Tab tab = tabLayout.getTabAt(defaultPage);
                if (tab != null) {
                    // The tab selection is posted so that it runs after the tab layout is laid
                    // out. It is skipped when the tab bar is hidden, since the pager was already
                    // moved.
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!pendingPageJump) tab.select();
                        }
                    });
                }
            }
        }
        // First run instruction guide
        SharedPreferences tapPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written before the guide runs, so the guide appears at most once. It also
        // needs the fab to be visible, so a user who hid the fab never sees it.
        boolean tapMainShown = tapPrefs.getBoolean("tap_main", false);
        if (!tapMainShown) {
            CommonUtil.putBoolean(tapPrefs, "tap_main", true);
        }
        if ((!tapMainShown) && (fab.getVisibility() == View.VISIBLE)) {
            TapTargetSequence tapSequence = new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(findViewById(R.id.fab), getResources().getString(R.string.mat_1), getResources().getString(R.string.mat_1_1))
                                    .id(1).tintTarget(false).cancelable(true).outerCircleColor(R.color.colorPrimary),
                            TapTarget.forView(findViewById(R.id.fab4), getResources().getString(R.string.mat_4), getResources().getString(R.string.mat_4_1))
                                    .id(4).tintTarget(false).cancelable(true).outerCircleColor(R.color.colorPrimary)
                    ).listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                            // Target 1 opens the fab menu so that fab4 is on screen for the next
                            // target. Finishing target 4 opens WebviewActivity.
                            final int id = lastTarget.id();
                            if (id == 1) {
                                toggleFabMenu();
                            } else if (id == 4) {
                                Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    });
            tapSequence.start();
        }
        // Created just before the listener that fills it, so Back sees an empty history until the
        // user changes page.
        pageTracker = new IntRingBuffer();
        viewPager.addOnPageChangeListener(new LoopPageListener(viewPager) {
            @Override
            public void onPageSelected(int newPage) {
                // Record user page changes; a back navigation only updates lastPage
                if (!skipPageChange && lastPage != newPage) {
                    pageTracker.push(lastPage);
                    lastPage = newPage;
                } else if (lastPage != newPage) {
                    lastPage = newPage;
                }
                // Cleared after every selection, so only the one change caused by Back is left out
                // of the history. For example, going from page 0 to 2 pushes 0. Back then pops 0,
                // and moving to page 0 pushes nothing.
                skipPageChange = false;
                this.startPage = newPage;
            }
        });

        // Starts with no anchor and an empty selection. showMultiSelectDialog fills both before
        // any multi-icon action runs.
        selectedIcon = 0;
        selectedIcons = new ArrayList<Integer>();
        if (savedInstanceState != null) {
            // After recreation the saved flag stops onResume from handling the same shared text a
            // second time.
            consumedIntent = savedInstanceState.getBoolean("SAVED_INSTANCE_STATE_CONSUMED_INTENT");
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so setEditingLocked and setSearchLocked can enable or disable every item, and so
        // fast edit can change its title.
        this.menu = menu;
        // set group dividers
        MenuCompat.setGroupDividerEnabled(menu, true);
        // setOptionalIconsVisible is a restricted AppCompat API, hence the lint suppression. It
        // makes the icons show in the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder panelMenu = (MenuBuilder) menu;
            panelMenu.setOptionalIconsVisible(true);
        }
        // set searchView dropdown styles
        searchItem = menu.findItem(R.id.action_search_icon);
        searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field use the full screen width.
        searchView.setMaxWidth(MyApplication.screenWidth);
        searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchText.setThreshold(1); // will start working from first character
        searchText.setTextColor(Color.BLACK);
        searchText.setDropDownBackgroundResource(R.drawable.round_shape_white_searchview);
        searchText.setBackgroundResource(R.drawable.round_shape_white_searchview);
        // Postpone findViewById until the menu is attached to the window
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View moveActionView = findViewById(R.id.action_move);
                if (moveActionView != null) {
                    moveActionView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The long press reads default_page with a fallback of 0, so it jumps
                            // to the first page when no home page was saved.
                            int defaultPage = PreferenceManager.getDefaultSharedPreferences(appContext).getInt("default_page", 0);
                            viewPager.setCurrentItem(defaultPage, false);
                            return true;
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // let the actionbar toggle slide
        int id = item.getItemId();
        // The drawer toggle consumes the home button first; otherwise the switch below handles the
        // item.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (id) {
            case R.id.action_settings:
                ManageTabsDialog manageTabsDialog = new ManageTabsDialog();
                manageTabsDialog.show(getSupportFragmentManager(), "dialog_event");
                break;
            case R.id.action_share_bookmark:
                // exit from search widget on click share icon
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    invalidateOptionsMenu();
                }
                shareActive = true;
                IconGridFragment fragment = (IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment.context != null) {
                    MainActivity activity = (MainActivity) fragment.context;
                    // INVISIBLE keeps the banner's space, so the bottom share bar added next does
                    // not shift the layout.
                    if (!activity.adsRemoved) {
                        if (activity.adViewLayout != null) {
                            activity.adViewLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                ((MainActivity) fragment.context).shareMode = true;
                // The share bar is inflated into the fragment and spans the screen width at the
                // bottom of the page content. exitShareMode and the Back handling remove it again
                // through the same fragment fields.
                fragment.multiMenuLayout = (LinearLayout) fragment.layoutInflater.inflate(R.layout.multi_icon_menu_full_change, null, false);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                relativeParams.width = MyApplication.screenWidth;
                fragment.multiMenuLayout.setLayoutParams(relativeParams);
                // setting up the multi menu item
                LinearLayout menuDone = (LinearLayout) fragment.multiMenuLayout.findViewById(R.id.multi_menu_check);
                LinearLayout menuCancelSelection = (LinearLayout) fragment.multiMenuLayout.findViewById(R.id.multi_menu_close);
                LinearLayout menuSelectedAll = (LinearLayout) fragment.multiMenuLayout.findViewById(R.id.multi_menu_all);
                fragment.selectedCountView = (TextView) fragment.multiMenuLayout.findViewById(R.id.multi_menu_count);
                // prevent the drawer swipe action while sliding the left pages
                ((MainActivity) fragment.context).drawerLayout.requestDisallowInterceptTouchEvent(true);
                // adding the multi menu popup at bottom
                fragment.contentLayout.addView(fragment.multiMenuLayout);
                // perform action
                menuCancelSelection.setOnClickListener(new DoneClickListener(fragment));
                // The three share bar buttons each get a listener object that holds the fragment;
                // their behaviour is defined in those classes.
                menuDone.setOnClickListener(new ClearSelectionListener(fragment));
                menuSelectedAll.setOnClickListener(new ReloadTabListener(fragment));
                // Locks paging, tabs, the fab, the menu items and the drawer, then hides the fab
                // entirely until share mode ends.
                setEditingLocked(true);
                findViewById(R.id.fab).setVisibility(View.GONE);
                Toast.makeText(appContext, R.string.bshare_1, Toast.LENGTH_LONG).show();
                break;
            case R.id.action_share_screenshot:
                // Screenshots are written to external storage, so storage access is requested from
                // Android M onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TedPermission.Builder builder = TedPermission.with(this);
                    builder.setPermissionListener(screenshotPermissionListener);
                    builder.setRationaleMessage(R.string.permission_screenshot);
                    builder.setDeniedMessage(R.string.permissions_2);
                    builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    builder.check();
                } else {
                    showScreenshotOptions();
                }
                break;
            case R.id.action_fast_edit:
                MenuItem fastEdit = menu.findItem(R.id.action_fast_edit);
                // fastEditMode is a plain flag toggled here. The item's title and the toast change
                // with each toggle, so the menu shows the state the next tap will set.
                if (fastEditMode) {
                    fastEditMode = false;
                    fastEdit.setTitle(getResources().getString(R.string.fast_edit_3));
                    Toast.makeText(appContext, getResources().getString(R.string.fast_edit_2), Toast.LENGTH_SHORT).show();
                } else {
                    fastEditMode = true;
                    fastEdit.setTitle(getResources().getString(R.string.fast_edit_4));
                    Toast.makeText(appContext, getResources().getString(R.string.fast_edit_1), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_search_icon:
                // The suggestion list is rebuilt from the database each time the search item is
                // chosen, so newly added names appear.
                setupSearch();
                break;
            case R.id.action_import_bookmark:
                ImportDialog.newInstance(1).show(getSupportFragmentManager(), "dialog_event");
                break;
            case R.id.action_move:
                // Opens ManageDialogFragment with the "dialog_type" and "frag_choice_mode"
                // arguments set to 1.
                ManageDialogFragment frag = new ManageDialogFragment();
                Bundle args = new Bundle();
                args.putInt("dialog_type", 1);
                args.putInt("frag_choice_mode", 1);
                frag.setArguments(args);
                frag.show(getSupportFragmentManager(), "dialog_event");
                break;
            case R.id.action_to_homepage:
                // Save the current page as the home page of the app
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                // Both the page index and its database id are stored. onCreate uses only the
                // index, "default_page", to reopen this page.
                prefsEditor.putInt("default_page", viewPager.getCurrentItem());
                prefsEditor.putInt("default_page_ID", getCurrentPageId());
                prefsEditor.apply();
                Toast.makeText(appContext, R.string.mfcd_4, Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_editIcon:
                // A two-choice dialog: option 1 picks a background image after a permission check,
                // and option 2 picks a solid background colour for the current page.
                final ChoicesDialog editBackOptionDialog = new ChoicesDialog(this);
                if (editBackOptionDialog.getWindow() != null) {
                    CommonUtil.applyWindowStyle(Color.TRANSPARENT, editBackOptionDialog.getWindow());
                }
                View.OnClickListener mOnImagePickClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editBackOptionDialog.dismiss();
                        // Pick an image from storage, after the runtime permission check
                        pickBackgroundImage();
                    }
                };
                editBackOptionDialog.dismiss();
                editBackOptionDialog.option1Listener = mOnImagePickClick;
                final View.OnClickListener mOnColorPickClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editBackOptionDialog.dismiss();
                        final int DIALOG_ID = 3;
                        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
                        ColorPickerDialog dialog = builder
                                .setShowAlphaSlider(true)
                                .setCustomButtonText(R.string.ab_10)
                                .setPresetsButtonText(R.string.ab_11)
                                .setSelectedButtonText(R.string.ab_12)
                                .setDialogTitle(R.string.ab_13)
                                .create();
                        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                            @Override
                            public void onColorSelected(int dialogId, int color) {
                                BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(MainActivity.this);
                                // delete old image of the page if any
                                Cursor cursor = mDatabase.getValueById("fragment_table", getCurrentPageId(), "FragImagePath");
                                cursor.moveToNext();
                                // "empty" marks a page with no image, as does null. Only a real
                                // file name leads to a delete, and deleteImages keeps the file if
                                // another page still uses it.
                                if (cursor.getString(0) != null && (!cursor.getString(0).equals("empty"))) {
                                    ArrayList<Integer> pageIdList = new ArrayList<>();
                                    pageIdList.add(getCurrentPageId());
                                    deleteImages(pageIdList);
                                }
                                cursor.close();
                                // place empty as default value, to fix delete old images function
                                mDatabase.updateStringField("fragment_table", "FragImagePath", "empty", getCurrentPageId());
                                // The page id is looked up again for each update. Both updates go
                                // to the current page, which is still the one shown while the
                                // picker is open.
                                mDatabase.updateInt("fragment_table", "FragBackgroundColor", Integer.valueOf(color), getCurrentPageId().intValue());
                                reloadFragment();
                            }

                            @Override
                            public void onDialogDismissed(int dialogId) {
                            }
                        });
                        if (getSupportFragmentManager() != null) {
                            dialog.show(getSupportFragmentManager(), String.valueOf(DIALOG_ID));
                        }
                    }
                };
                editBackOptionDialog.dismiss();
                editBackOptionDialog.option2Listener = mOnColorPickClick;
                editBackOptionDialog.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // for any change for Fragment - reproduce the whole layout
    public void reloadFragment() {
        // instantiateItem returns the fragment already held for the current page. Detaching and
        // reattaching it makes its view be built again.
        Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment.isAdded()) {
            // detach and attach again
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(fragment);
            // Detaches and reattaches the fragment in two transactions so its view is rebuilt from
            // the database.
            ft.commitNow();
            ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commitNow();
        }
        // The fab is enabled again after every reload, even when the fragment was not added.
        fab.setEnabled(true);
    }

    // Animation on FAB click
    public void resetFab() {
        // Rotates the fab back to 0 degrees over 250 ms on a hardware layer and sets its closed
        // colour.
        ViewPropertyAnimatorCompat fabAnimator = ViewCompat.animate(fab);
        fabAnimator.rotation(0);
        fabAnimator.withLayer();
        fabAnimator.setDuration(250L);
        fabAnimator.start();
        fab.setBackgroundColor(Color.parseColor("#492020"));
    }

    // Rotate 135 degree on FAB click
    public void rotateFabToClose() {
        // Turns the fab 135 degrees over 250 ms on a hardware layer and sets the open colour, the
        // reverse of resetFab.
        ViewPropertyAnimatorCompat fabAnimator = ViewCompat.animate(fab);
        fabAnimator.rotation(135);
        fabAnimator.withLayer();
        fabAnimator.setDuration(250L);
        fabAnimator.start();
        fab.setBackgroundColor(Color.parseColor("#FDB65D"));
    }

    public final void showScreenshotOptions() {
        final ScreenOptionsDialog screenOptionsDialog = new ScreenOptionsDialog(this);
        if (screenOptionsDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, screenOptionsDialog.getWindow());
        }
        final SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        final View.OnClickListener mOnImageSaveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenOptionsDialog.dismiss();
                // With screen_text_change on, screenChanged is set before the page reload, the
                // capture runs 700 ms later, and then the flag is cleared and the page reloaded to
                // return to the normal view.
                screenChanged = appPref.getBoolean("screen_text_change", false);
                if (screenChanged) {
                    reloadFragment();
                    // make a delay to render the drawing on screen
                    Handler handler = new Handler();
                    // The 700 ms delay gives the rebuilt page time to draw before the capture.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            saveScreenshot(false);
                            screenChanged = false;
                            reloadFragment();
                        }
                    }, 700);
                } else {
                    // Without the option, the page is not reloaded, but the same 700 ms delay
                    // still runs, which gives the dismissed dialog time to leave the screen before
                    // the capture.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            screenChanged = false;
                            saveScreenshot(false);
                        }
                    }, 700);
                }
            }
        };
        screenOptionsDialog.dismiss();
        screenOptionsDialog.option1Listener = mOnImageSaveClick;
        final View.OnClickListener mOnImageShareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenOptionsDialog.dismiss();
                screenChanged = appPref.getBoolean("screen_text_change", false);
                // Same sequence as saving, but saveScreenshot(true) writes the temporary file and
                // opens the share chooser.
                if (screenChanged) {
                    reloadFragment();
                    // make a delay to render the drawing on screen
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            saveScreenshot(true);
                            screenChanged = false;
                            reloadFragment();
                        }
                    }, 700);
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            screenChanged = false;
                            saveScreenshot(true);
                        }
                    }, 700);
                }
            }
        };
        screenOptionsDialog.dismiss();
        screenOptionsDialog.option2Listener = mOnImageShareClick;
        screenOptionsDialog.colorChoiceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int DIALOG_ID = 4;
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
                ColorPickerDialog dialog = builder
                        .setShowAlphaSlider(true)
                        .setCustomButtonText(R.string.ab_10)
                        .setPresetsButtonText(R.string.ab_11)
                        .setSelectedButtonText(R.string.ab_12)
                        .setDialogTitle(R.string.ac_17)
                        .create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        // The chosen colour is shown in the dialog and saved as
                        // screen_margin_color, which saveScreenshot uses to fill the margins of
                        // the square image.
                        screenOptionsDialog.colorSelectedLayout.setBackgroundColor(color);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                        editor.putInt("screen_margin_color", color);
                        editor.apply();
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) { }
                });
                if (getSupportFragmentManager() != null) {
                    dialog.show(getSupportFragmentManager(), String.valueOf(DIALOG_ID));
                }
            }
        };
        screenOptionsDialog.show();
    }

    /**
     * Centres the other selected icons vertically on the anchor's centre: new Cor_Y = sizeV / 2 +
     * corY - own Size_V / 2. For example, an anchor at y 100 that is 60 high has its centre at
     * 130, so a 20-high icon gets y 120.
     */
    public final void alignCenterVertical(final float corY, final Integer sizeV) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_3);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        Cursor cursor = database.getValueById("icon_table", selectedIcons.get(i), "Size_V");
                        cursor.moveToNext();
                        Integer iconSizeV = cursor.getInt(0);
                        cursor.close();
                        database.updateFloat("icon_table", "Cor_Y", sizeV / 2.0F + corY - iconSizeV / 2.0F, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    /**
     * Centres the other selected icons horizontally on the anchor: new Cor_X = sizeH / 2 + corX -
     * own Size_H / 2. For example, an anchor at x 0 that is 100 wide has its centre at 50, so a
     * 40-wide icon gets x 30.
     */
    public final void alignCenterHorizontal(final float corX, final Integer sizeH) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_4);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        Cursor cursor = database.getValueById("icon_table", selectedIcons.get(i), "Size_H");
                        cursor.moveToNext();
                        Integer iconSizeH = cursor.getInt(0);
                        cursor.close();
                        database.updateFloat("icon_table", "Cor_X", sizeH / 2.0F + corX - iconSizeH / 2.0F, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    /**
     * Opens the gallery picker, after the storage permission check from Android M onward. The
     * picked image comes back through onActivityResult with code 1923.
     */
    public final void pickBackgroundImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder builder = TedPermission.with(this);
            builder.setPermissionListener(imagePermissionListener);
            builder.setRationaleMessage(R.string.permissions_1);
            builder.setDeniedMessage(R.string.permissions_2);
            builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            builder.check();
        } else {
            openGallery();
        }
    }

    /**
     * Lines up the bottom edges with the anchor's: new Cor_Y = corY + sizeV - own Size_V. For
     * example, an anchor at y 200 that is 100 high ends at 300, so a 50-high icon gets y 250.
     */
    public final void alignBottom(final float corY, final Integer sizeV) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_6);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        Cursor cursor = database.getValueById("icon_table", selectedIcons.get(i), "Size_V");
                        cursor.moveToNext();
                        Integer iconSizeV = cursor.getInt(0);
                        cursor.close();
                        database.updateFloat("icon_table", "Cor_Y", corY + sizeV - iconSizeV, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    // Color options for the selected bookmarks
    public final void showColorDialog(final BookmarkManageMultiDialog bmd) {
        // Five options (top, bottom, left and right gradients, and shuffle) plus one to go back.
        // Options 1, 2, 4 and 5 pass gradient types 1, 2, 3 and 4 to applyGradientBackground, and
        // option 3 asks to confirm the shuffle.
        final BookmarkManageColorDialog bmcd = new BookmarkManageColorDialog();
        bmcd.function1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyGradientBackground(bmcd, bmd, 1);
            }
        };
        bmcd.function2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyGradientBackground(bmcd, bmd, 2);
            }
        };
        bmcd.function3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorConfirmDialog();
            }
        };
        bmcd.function4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyGradientBackground(bmcd, bmd, 3);
            }
        };
        bmcd.function5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyGradientBackground(bmcd, bmd, 4);
            }
        };
        bmcd.function6Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning shows the hidden multi-select dialog again and closes this one.
                bmd.setDialogVisible(true);
                bmcd.dismiss();
            }
        };
        if (getSupportFragmentManager() != null) {
            bmcd.show(getSupportFragmentManager(), "dialog_manage_color");
        }
        if (getSupportFragmentManager() != null) {
            // Runs the pending show now so getDialog is not null when the dismiss listener is
            // attached below.
            getSupportFragmentManager().executePendingTransactions();
        }
        // However this dialog closes, the multi-select dialog it came from becomes visible again.
        bmcd.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bmd.setDialogVisible(true);
                bmcd.dismiss();
            }
        });
    }

    /**
     * Gives every other selected icon the anchor's Cor_Y, so their top edges line up; no sizes are
     * needed.
     */
    public final void alignTop(final float corY) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_5);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        database.updateFloat("icon_table", "Cor_Y", corY, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    // Align options for the selected bookmarks; each option checks the chosen icon stays on screen
    public final void showAlignDialog(final BookmarkManageMultiDialog bookmarkManageMultiDialog) {
        final BookmarkManageAlignDialog alignDialog = new BookmarkManageAlignDialog();
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The offset is the action bar height minus the correction_value2 preference, which
        // defaults to 100. Each check adds it to the anchor's stored coordinate before comparing
        // with the screen. For example, a 168 px bar with the default gives an offset of 68.
        final Float offset = MyApplication.actionBarHeight - appPref.getFloat("correction_value2", 100.0F);
        alignDialog.function1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor cursor = BookmarkDatabase.getInstance(appContext).getValueById("icon_table", selectedIcon, "Cor_Y");
                cursor.moveToNext();
                Float corY = cursor.getFloat(0);
                cursor.close();
                // Refuses the top alignment when the anchor's top is above the action bar. With
                // offset 68 and a bar of 168, a stored Cor_Y of 50 gives 118, which is below 168,
                // so only the toast appears.
                if (offset + corY < MyApplication.actionBarHeight) {
                    Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
                } else {
                    alignTop(corY.floatValue());
                }
            }
        };
        alignDialog.function2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(appContext);
                Cursor cursor = mDatabase.getValueById("icon_table", selectedIcon, "Cor_Y");
                cursor.moveToNext();
                Float corY = cursor.getFloat(0);
                cursor.close();
                Cursor cursor1 = mDatabase.getValueById("icon_table", selectedIcon, "Size_V");
                cursor1.moveToNext();
                Integer sizeV = cursor1.getInt(0);
                cursor1.close();
                float bottom = corY + sizeV;
                // Refuses when the anchor's bottom edge, plus the offset, is past the screen
                // height plus the bar height.
                if (offset + bottom > MyApplication.screenHeight + MyApplication.actionBarHeight) {
                    Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
                } else {
                    alignBottom(corY.floatValue(), sizeV);
                }
            }
        };
        alignDialog.function3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(appContext);
                Cursor cursor = mDatabase.getValueById("icon_table", selectedIcon, "Cor_Y");
                cursor.moveToNext();
                Float corY = cursor.getFloat(0);
                cursor.close();
                Cursor cursor1 = mDatabase.getValueById("icon_table", selectedIcon, "Size_V");
                cursor1.moveToNext();
                Integer sizeV = cursor1.getInt(0);
                cursor1.close();
                float center = sizeV / 2.0F + corY;
                // The anchor's vertical centre, plus the offset, must lie between the bar height
                // and the screen height plus the bar height; otherwise the toast is shown.
                if (!(offset + center > MyApplication.screenHeight + MyApplication.actionBarHeight)
                        && !(offset + center < MyApplication.actionBarHeight)) {
                    alignCenterVertical(corY.floatValue(), sizeV);
                    return;
                }
                Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
            }
        };
        alignDialog.function4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cursor cursor = BookmarkDatabase.getInstance(appContext).getValueById("icon_table", selectedIcon, "Cor_X");
                cursor.moveToNext();
                Float corX = cursor.getFloat(0);
                cursor.close();
                // Horizontal checks use the raw Cor_X with no offset: the left edge must not be
                // negative.
                if (corX < 0.0F) {
                    Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
                } else {
                    alignLeft(corX.floatValue());
                }
            }
        };
        alignDialog.function5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(appContext);
                Cursor cursor = mDatabase.getValueById("icon_table", selectedIcon, "Cor_X");
                cursor.moveToNext();
                Float corX = cursor.getFloat(0);
                cursor.close();
                Cursor cursor1 = mDatabase.getValueById("icon_table", selectedIcon, "Size_H");
                cursor1.moveToNext();
                Integer sizeH = cursor1.getInt(0);
                cursor1.close();
                // The anchor's right edge must be within the screen width. For example, x 900 plus
                // a width of 200 on a 1080 px screen fails.
                if (corX + sizeH > MyApplication.screenWidth) {
                    Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
                } else {
                    alignRight(corX.floatValue(), sizeH);
                }
            }
        };
        alignDialog.function6Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(appContext);
                Cursor cursor = mDatabase.getValueById("icon_table", selectedIcon, "Cor_X");
                cursor.moveToNext();
                Float corX = cursor.getFloat(0);
                cursor.close();
                Cursor cursor1 = mDatabase.getValueById("icon_table", selectedIcon, "Size_H");
                cursor1.moveToNext();
                Integer sizeH = cursor1.getInt(0);
                cursor1.close();
                float center = sizeH / 2.0F + corX;
                // The anchor's horizontal centre must be within 0 and the screen width.
                if (!(center > MyApplication.screenWidth) && !(center < 0.0F)) {
                    alignCenterHorizontal(corX.floatValue(), sizeH);
                    return;
                }
                Toast.makeText(appContext, R.string.bmf_19, Toast.LENGTH_SHORT).show();
            }
        };
        alignDialog.function7Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options 7 and 8 spread the selection evenly, type 1 horizontally and type 2
                // vertically.
                showDistributeDialog(1);
            }
        };
        alignDialog.function8Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDistributeDialog(2);
            }
        };
        // The show is run at once so getDialog exists when the dismiss listener that restores the
        // multi-select dialog is set.
        if (getSupportFragmentManager() != null) {
            alignDialog.show(getSupportFragmentManager(), "dialog_manage_align");
        }
        if (getSupportFragmentManager() != null) {
            getSupportFragmentManager().executePendingTransactions();
        }
        alignDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bookmarkManageMultiDialog.setDialogVisible(true);
                alignDialog.dismiss();
            }
        });
    }

    /**
     * Gives every other selected icon the anchor's Cor_X, so their left edges line up.
     */
    public final void alignLeft(final float corX) {
        final YesNoDialog alignDialog = new YesNoDialog(appContext);
        if (alignDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, alignDialog.getWindow());
        }
        alignDialog.title = getResources().getString(R.string.al_7);
        alignDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        alignDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < selectedIcons.size(); i++) {
                    if (!selectedIcons.get(i).equals(selectedIcon)) {
                        database.updateFloat("icon_table", "Cor_X", corX, selectedIcons.get(i));
                    }
                }
                alignDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        alignDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignDialog.dismiss();
            }
        });
        alignDialog.show();
    }

    public final void showCopyTextDialog(final BookmarkManageMultiDialog bookmarkManageMultiDialog) {
        // Copies the anchor's text settings (type 2) to the other selected icons, then refreshes
        // the page. Closing the dialog in any way shows the multi-select dialog again.
        final CopyTextDialog copyTextDialog = new CopyTextDialog(appContext);
        if (copyTextDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, copyTextDialog.getWindow());
        }
        View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyIconProperties(MainActivity.this, 2);
                Toast.makeText(appContext, R.string.bmf_15, Toast.LENGTH_SHORT).show();
                copyTextDialog.dismiss();
                refreshPage(MainActivity.this);
            }
        };
        copyTextDialog.dismiss();
        copyTextDialog.checkListener = copyListener;
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyTextDialog.dismiss();
            }
        };
        copyTextDialog.dismiss();
        copyTextDialog.exitListener = cancelListener;
        copyTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bookmarkManageMultiDialog.setDialogVisible(true);
            }
        });
        copyTextDialog.show();
    }

    // Copies rows of icon_table whose given column matches, with a new tab and an offset
    public void copyIconRows(Integer columnIndex, Integer matchValue, Integer tabId, Integer offsetX, Integer offsetY) {
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(this);
        Cursor cursor = mDatabase.queryAll("icon_table");
        while (cursor.moveToNext()) {
            // Every row of icon_table is scanned, and a row is copied when its value at
            // columnIndex equals matchValue. For example, a columnIndex of 1 (TabID) copies a
            // whole page.
            if (cursor.getInt(columnIndex.intValue()) == matchValue.intValue()) {
                ContentValues values = new ContentValues();
                // A tabId of -1 keeps each copy on its source page; any other value moves the
                // copies to that page.
                if (tabId.intValue() == -1) {
                    values.put("TabID", Integer.valueOf(cursor.getInt(1)));
                } else {
                    values.put("TabID", tabId);
                }
                values.put("Name", cursor.getString(2));
                values.put("URL", cursor.getString(3));
                values.put("Memo", cursor.getString(4));
                // The offsets shift each copy so it does not sit exactly on its original. For
                // example, an offset of 20, 20 turns x 100, y 50 into x 120, y 70.
                values.put("Cor_X", Float.valueOf(cursor.getFloat(5) + offsetX.intValue()));
                values.put("Cor_Y", Float.valueOf(cursor.getFloat(6) + offsetY.intValue()));
                values.put("Size_H", Integer.valueOf(cursor.getInt(7)));
                values.put("Size_V", Integer.valueOf(cursor.getInt(8)));
                values.put("Shape", Integer.valueOf(cursor.getInt(9)));
                values.put("Background", Integer.valueOf(cursor.getInt(10)));
                values.put("Background_src", cursor.getString(11));
                values.put("Corner_rad", Integer.valueOf(cursor.getInt(12)));
                values.put("Line_color", Integer.valueOf(cursor.getInt(13)));
                values.put("Line_thickness", Integer.valueOf(cursor.getInt(14)));
                values.put("Text_content", cursor.getString(15));
                values.put("Text_font", Integer.valueOf(cursor.getInt(16)));
                values.put("Text_font_style", Integer.valueOf(cursor.getInt(17)));
                values.put("Text_size", Integer.valueOf(cursor.getInt(18)));
                values.put("Text_color", Integer.valueOf(cursor.getInt(19)));
                values.put("Text_Cor_X", Float.valueOf(cursor.getFloat(20)));
                values.put("Text_Cor_Y", Float.valueOf(cursor.getFloat(21)));
                values.put("Text_rotation", Integer.valueOf(cursor.getInt(22)));
                values.put("Arrange_order", Integer.valueOf(cursor.getInt(23)));
                values.put("Icon_mode", Integer.valueOf(cursor.getInt(24)));
                values.put("App_name", cursor.getString(25));
                values.put("Package_name", cursor.getString(26));
                // ID (column 0) is never put, so each insert leaves the new row's id to the
                // database.
                mDatabase.getWritableDatabase().insert("icon_table", null, values);
            }
        }
        cursor.close();
    }

    public void reloadFragmentAt(int position) {
        // Same detach-and-attach rebuild as reloadFragment, but for any page position, and it
        // leaves the fab's enabled state alone.
        Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, position);
        if (fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(fragment);
            ft.commitNow();
            ft = getSupportFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commitNow();
        }
    }

    // Gives the selected icons a gradient of the chosen icon's background color
    public final void applyGradientBackground(final BookmarkManageColorDialog bmcd, final BookmarkManageMultiDialog bmd, final Integer type) {
        // Keeps the anchor's hue and saturation and steps the brightness (HSV value) across the
        // selected icons in the order of their positions. Type 1 sorts by top edge, type 2 by
        // bottom edge, type 3 by left edge and type 4 by right edge.
        final YesNoDialog confirmDialog = new YesNoDialog(appContext);
        if (confirmDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, confirmDialog.getWindow());
        }
        if (type == 1) {
            confirmDialog.title = getResources().getString(R.string.dc_1);
        } else if (type == 2) {
            confirmDialog.title = getResources().getString(R.string.dc_2);
        } else if (type == 3) {
            confirmDialog.title = getResources().getString(R.string.dc_3);
        } else if (type == 4) {
            confirmDialog.title = getResources().getString(R.string.dc_4);
        }
        confirmDialog.subtitle = getResources().getString(R.string.aaa_8);
        confirmDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load the sort keys of all selected icons
                Map<Integer, Float> unsortedPositions = new HashMap<>();
                // Each selected icon's sort key comes from its own row: Cor_Y, Cor_Y plus Size_V,
                // Cor_X, or Cor_X plus Size_H.
                for (int i = 0; i < selectedIcons.size(); i++) {
                    Cursor iconRow = database.queryRowsByValue("icon_table", "ID", selectedIcons.get(i));
                    iconRow.moveToNext();
                    float keyX = iconRow.getFloat(5);
                    float keyY = iconRow.getFloat(6);
                    int keySizeH = iconRow.getInt(7);
                    int keySizeV = iconRow.getInt(8);
                    iconRow.close();
                    float key;
                    if (type == 1) {
                        key = keyY;
                    } else if (type == 2) {
                        key = keyY + keySizeV;
                    } else if (type == 3) {
                        key = keyX;
                    } else if (type == 4) {
                        key = keyX + keySizeH;
                    } else {
                        key = 0f;
                    }
                    unsortedPositions.put(selectedIcons.get(i), key);
                }
                ArrangeKey keySort = new ArrangeKey();
                Map<Integer, Float> sortedPositions;
                // The edge types 1 and 3 pass false to sortByValue, and types 2 and 4 pass true,
                // so the opposite edges run the gradient in reverse map order.
                if (type == 1 || type == 3) {
                    sortedPositions = keySort.sortByValue(unsortedPositions, false);
                } else {
                    sortedPositions = keySort.sortByValue(unsortedPositions, true);
                }
                // total brightness range depends on the number of icons
                float spread;
                // The total brightness range grows by 0.05 per icon: 2 icons give 0.2 and 10 give
                // 0.6, and any larger selection stays at 0.6.
                if (selectedIcons.size() <= 10) {
                    spread = (selectedIcons.size() - 2) * 0.05f + 0.2f;
                } else {
                    spread = 0.6f;
                }
                // With n icons there are n-1 steps, so each step is spread / (n-1); for 5 icons
                // spread is 3 * 0.05 + 0.2 = 0.35 and each step is 0.0875. With a single
                // selected icon steps is 0 and the step size is 0, so the icon keeps its colour.
                Integer steps = selectedIcons.size() - 1;
                float stepSize = steps > 0 ? spread / steps : 0f;
                // get the currently selected icon color
                Cursor colorCursor = database.getValueById("icon_table", selectedIcon, "Background");
                colorCursor.moveToNext();
                int selectedColor = colorCursor.getInt(0);
                colorCursor.close();
                float[] hsv = new float[3];
                Color.colorToHSV(selectedColor, hsv);
                // starting step, so that the brightness stays in range
                Integer pos;
                // The starting offset keeps the brightness inside 0 to 1 where it can. Normally
                // the anchor's brightness sits in the middle of the gradient, but a colour near
                // either end moves the gradient away from that end.
                if (hsv[2] >= 0.5f) {
                    int stepsToTop = (int) Math.floor((1.0f - hsv[2]) / stepSize);
                    if (stepsToTop <= steps / 2) {
                        // Example with steps = 4 and stepsToTop = 1: pos = -2 - (2 - 1) = -3, so
                        // the values run from val - 3 * stepSize up to val + 1 * stepSize and the top one
                        // lands just under 1.0.
                        pos = -steps / 2 - (steps / 2 - stepsToTop);
                    } else {
                        pos = -steps / 2;
                    }
                } else {
                    // Dark example: brightness 0.1 with 5 icons gives a step of 0.0875 and
                    // stepsToBottom 1, so pos is -1. The values are then 0.0125, 0.1, 0.1875,
                    // 0.275 and 0.3625.
                    int stepsToBottom = (int) Math.floor(hsv[2] / stepSize);
                    if (stepsToBottom <= steps / 2) {
                        pos = -stepsToBottom;
                    } else {
                        pos = -steps / 2;
                    }
                }
                // val keeps the anchor's brightness, because hsv[2] is overwritten for each icon
                // in the loop.
                float val = hsv[2];
                int index = -1;
                for (Map.Entry<Integer, Float> entry : sortedPositions.entrySet()) {
                    index++;
                    // Each icon in sorted order gets brightness val + (pos + index) * stepSize, so the
                    // ordering of the map decides which end of the gradient each icon receives.
                    hsv[2] = (pos + index) * stepSize + val;
                    // The anchor is written too. Whichever icon lands at position -pos in the
                    // sorted order gets exactly the anchor's brightness.
                    database.updateInt("icon_table", "Background", Integer.valueOf(Color.HSVToColor(hsv)), entry.getKey());
                }
                confirmDialog.dismiss();
                bmcd.dismiss();
                Toast.makeText(appContext, R.string.aaa_9, Toast.LENGTH_SHORT).show();
                // After the write, both the confirmation and the colour dialog close, and the
                // multi-select dialog is shown again.
                bmd.setDialogVisible(true);
                refreshPage(MainActivity.this);
            }
        });
        confirmDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    // Spreads the selected icons evenly, 1 = horizontally, else vertically
    public final void showDistributeDialog(final Integer type) {
        // Spreads the selected icons evenly along one axis. The first and last icons in sorted
        // order keep their coordinates, and the others are placed at equal steps between them.
        final YesNoDialog distributeDialog = new YesNoDialog(appContext);
        if (distributeDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, distributeDialog.getWindow());
        }
        if (type.intValue() == 1) {
            distributeDialog.title = getResources().getString(R.string.al_1);
        } else {
            distributeDialog.title = getResources().getString(R.string.al_2);
        }
        distributeDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_26);
        distributeDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Cor_X (type 1) or Cor_Y is read, so sizes play no part; the steps are
                // measured between the icons' left or top edges.
                Map<Integer, Float> positions = new HashMap<>();
                for (int i = 0; i < selectedIcons.size(); i++) {
                    float value;
                    if (type.intValue() == 1) {
                        Cursor cursor = database.queryColumnWhere("icon_table", "ID", selectedIcons.get(i), "Cor_X");
                        cursor.moveToNext();
                        value = cursor.getFloat(0);
                        cursor.close();
                    } else {
                        Cursor cursor = database.queryColumnWhere("icon_table", "ID", selectedIcons.get(i), "Cor_Y");
                        cursor.moveToNext();
                        value = cursor.getFloat(0);
                        cursor.close();
                    }
                    positions.put(selectedIcons.get(i), value);
                }
                Map<Integer, Float> sortedPositions = new ArrangeKey().sortByValue(positions, true);
                ArrayList<Float> values = new ArrayList<>();
                for (Map.Entry<Integer, Float> entry : sortedPositions.entrySet()) {
                    values.add(entry.getValue());
                }
                float position = values.get(0);
                // The step is the distance from the first to the last sorted value divided by the
                // number of icons minus one. For example, sorted x values 0, 50 and 300 give a
                // step of 150, so the icons move to 0, 150 and 300.
                float step = (values.get(values.size() - 1) - position) / (selectedIcons.size() - 1);
                Iterator<Map.Entry<Integer, Float>> iterator = sortedPositions.entrySet().iterator();
                // The iterator walks the same sorted map, so the first icon gets the start value
                // and each later icon one step more.
                if (type.intValue() == 1) {
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Float> entry = iterator.next();
                        database.updateFloat("icon_table", "Cor_X", position, entry.getKey().intValue());
                        position += step;
                    }
                } else {
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, Float> entry = iterator.next();
                        database.updateFloat("icon_table", "Cor_Y", position, entry.getKey().intValue());
                        position += step;
                    }
                }
                distributeDialog.dismiss();
                Toast.makeText(appContext, R.string.bmf_27, Toast.LENGTH_SHORT).show();
                refreshPage(MainActivity.this);
            }
        });
        distributeDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                distributeDialog.dismiss();
            }
        });
        distributeDialog.show();
    }

    public final void showCopyShapeDialog(final BookmarkManageMultiDialog bookmarkManageMultiDialog) {
        // Copies the anchor's shape settings (type 1) to the other selected icons, then refreshes
        // the page. Closing the dialog in any way shows the multi-select dialog again.
        final CopyShapeDialog copyShapeDialog = new CopyShapeDialog(appContext);
        if (copyShapeDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, copyShapeDialog.getWindow());
        }
        View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyIconProperties(MainActivity.this, 1);
                Toast.makeText(appContext, R.string.bmf_15, Toast.LENGTH_SHORT).show();
                copyShapeDialog.dismiss();
                refreshPage(MainActivity.this);
            }
        };
        copyShapeDialog.dismiss();
        copyShapeDialog.checkListener = copyListener;
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyShapeDialog.dismiss();
            }
        };
        copyShapeDialog.dismiss();
        copyShapeDialog.exitListener = cancelListener;
        copyShapeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bookmarkManageMultiDialog.setDialogVisible(true);
            }
        });
        copyShapeDialog.show();
    }

    // Capture the screen; share it or save it to the pictures folder
    public final void saveScreenshot(final boolean share) {
        // The timestamp is used only for saved files. A shared screenshot always goes to the same
        // temp.jpg, which each share overwrites.
        String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            // Pictures/S_Bookmark in public external storage is created on first use. The storage
            // permission is requested before this method is reached.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "S_Bookmark");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/S_Bookmark";
            FileOutputStream fOut;
            String file;
            if (share) {
                file = path + "/temp.jpg";
            } else {
                file = path + "/" + currentDateAndTime + ".jpg";
            }
            // actual screen capture things here
            View decorView = getWindow().getDecorView();
            View rootView = decorView.getRootView();
            // The whole window, including the toolbar and the ad, is captured through the drawing
            // cache, and the cache is turned off again after the copy.
            rootView.setDrawingCacheEnabled(true);
            Bitmap screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(appContext);
            boolean square_box = appPref.getBoolean("screen_to_square", true);
            // With screen_to_square on (the default), the capture is centred on a square canvas
            // filled with the chosen margin colour.
            if (square_box) {
                // create a square by expanding the areas
                int margin_color = appPref.getInt("screen_margin_color", Color.parseColor("#f5e7da"));
                // The square side is the longer edge. For example, a 1080 x 2160 capture becomes
                // 2160 x 2160 with 540 px of margin on the left and on the right.
                int side = Math.max(screenshot.getWidth(), screenshot.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(margin_color);
                canvas.drawBitmap(screenshot, (side - screenshot.getWidth()) / 2, (side - screenshot.getHeight()) / 2, null);
                screenshot = bitmap;
            }
            File imageFile = new File(file);
            fOut = new FileOutputStream(imageFile);
            // Written as a JPEG at quality 100 and closed before the file is shared or reported.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            if (share) {
                shareScreenshot(imageFile);
            } else {
                Toast.makeText(this, appContext.getResources().getString(R.string.bra_1) + "\n* " + path, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.bra_2, Toast.LENGTH_LONG).show();
        }
    }

    // Shares the saved screenshot through a chooser
    public final void shareScreenshot(File imageFile) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The FileProvider authority is the package name plus ".provider"; a provider with exactly
        // this authority has to be declared for the Uri to be issued.
        Uri screenshotUri = FileProvider.getUriForFile(appContext,
                appContext.getApplicationContext().getPackageName() + ".provider", imageFile);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant lets the receiving app open the Uri. NEW_TASK comes from adding the flags
        // to the share intent itself.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
    }

    // Displays a dialog box with multi bookmark selection options
    public void showMultiSelectDialog(Integer viewId, ArrayList<Integer> icons) {
        // Replaces the shared selection that every multi-icon action reads, then shows the menu of
        // actions for it.
        selectedIcons.clear();
        selectedIcon = viewId;
        selectedIcons.addAll(icons);
        final BookmarkManageMultiDialog bookmarkManageMultiDialog = new BookmarkManageMultiDialog();
        // Align, copy shape, copy text and colour hide this dialog while their own dialog is open,
        // and those dialogs make it visible again when they close.
        bookmarkManageMultiDialog.function1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmarkManageMultiDialog.setDialogVisible(false);
                showAlignDialog(bookmarkManageMultiDialog);
            }
        };
        bookmarkManageMultiDialog.function2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmarkManageMultiDialog.setDialogVisible(false);
                Toast.makeText(appContext, R.string.bmfc_1, Toast.LENGTH_SHORT).show();
                showCopyShapeDialog(bookmarkManageMultiDialog);
            }
        };
        bookmarkManageMultiDialog.function3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmarkManageMultiDialog.setDialogVisible(false);
                Toast.makeText(appContext, R.string.bmfc_1, Toast.LENGTH_SHORT).show();
                showCopyTextDialog(bookmarkManageMultiDialog);
            }
        };
        bookmarkManageMultiDialog.function4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a copy of the selected ids to ManageDialogFragment, with "dialog_type"
                // and "frag_choice_mode" set to 4, and closes the multi-select dialog.
                ManageDialogFragment manageDialogFragment = new ManageDialogFragment();
                Bundle args = new Bundle();
                args.putInt("dialog_type", 4);
                args.putInt("frag_choice_mode", 4);
                ArrayList<Integer> selectedIds = new ArrayList<>();
                selectedIds.addAll(selectedIcons);
                args.putIntegerArrayList("fcd_multi_list", selectedIds);
                manageDialogFragment.setArguments(args);
                manageDialogFragment.show(getSupportFragmentManager(), "dialog_event");
                bookmarkManageMultiDialog.dismiss();
            }
        };
        bookmarkManageMultiDialog.function5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delete the icons from db
                final YesNoDialog deleteDialog = new YesNoDialog(appContext);
                if (deleteDialog.getWindow() != null) {
                    CommonUtil.applyWindowStyle(Color.TRANSPARENT, deleteDialog.getWindow());
                }
                deleteDialog.title = getResources().getString(R.string.bmf_10);
                deleteDialog.subtitle = selectedIcons.size() + getResources().getString(R.string.bmf_11);
                deleteDialog.setOkAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // first delete the image
                        try {
                            ((MainActivity) appContext).deleteBackgroundImages(selectedIcons);
                        } catch (Exception e) {
                        }
                        // then delete the database rows
                        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(appContext);
                        // The image files go first, while the rows still name them;
                        // deleteBackgroundImages needs those rows to find which files are in use.
                        for (Integer i = 0; i < selectedIcons.size(); i++) {
                            mDatabase.deleteWhere("icon_table", "ID", selectedIcons.get(i).intValue());
                        }
                        Toast.makeText(appContext, R.string.bmf_12, Toast.LENGTH_SHORT).show();
                        deleteDialog.dismiss();
                        bookmarkManageMultiDialog.dismiss();
                    }
                });
                deleteDialog.setCancelAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        };
        // Opens the colour options while this dialog stays hidden.
        bookmarkManageMultiDialog.function6Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmarkManageMultiDialog.setDialogVisible(false);
                showColorDialog(bookmarkManageMultiDialog);
            }
        };
        if (getSupportFragmentManager() != null) {
            bookmarkManageMultiDialog.show(getSupportFragmentManager(), "dialog_manage_multi");
        }
    }

    /**
     * Counts every occurrence of the character. For example, "[a] [b]" has 2 of '['.
     */
    public final int countChar(String text, char character) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (character == text.charAt(i)) {
                count++;
            }
        }
        return count;
    }

    // Saves the bitmap as PNG in the private image directory
    public final String saveToInternalStorage(Bitmap bitmap, String fileName) {
        // The file goes into the same private imageDir whose path onCreate stores in
        // MyApplication.
        File directory = new ContextWrapper(this).getDir("imageDir", MODE_PRIVATE);
        File file = new File(directory, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bitmap is compressed as PNG at quality 100, whatever extension the file name
            // has.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the file path; callers store only the file name and add
        // the directory themselves.
        return directory.getAbsolutePath();
    }

    // Returns a column of the table, mode 1 and mode 2 use different orderings
    public ArrayList<String> getColumnValues(String table, Integer columnIndex, String orderColumn, Integer mode) {
        // Every row of the table is read, and the value at columnIndex is taken from each row as a
        // string.
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(this);
        if (mode.intValue() == 1) {
            // Mode 1 orders ascending, mode 2 descending; any other mode returns null.
            Cursor cursor = mDatabase.queryAllOrderedAsc(table, orderColumn);
            ArrayList<String> values = new ArrayList<>();
            while (cursor.moveToNext()) {
                values.add(cursor.getString(columnIndex.intValue()));
            }
            cursor.close();
            return values;
        }
        if (mode.intValue() == 2) {
            Cursor cursor = mDatabase.queryAllOrderedDesc(table, orderColumn);
            ArrayList<String> values = new ArrayList<>();
            while (cursor.moveToNext()) {
                values.add(cursor.getString(columnIndex.intValue()));
            }
            cursor.close();
            return values;
        }
        return null;
    }

    // Handles text shared to the app: one link opens the add dialog, several links the import
    public void handleSharedText(Intent intent) {
        // Works only with the EXTRA_TEXT of a shared text intent; a null text does nothing.
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            ArrayList<String> urls = new ArrayList<>();
            Matcher matcher = Patterns.WEB_URL.matcher(sharedText);
            while (matcher.find()) {
                String url = matcher.group();
                if (URLUtil.isValidUrl(url)) {
                    urls.add(url);
                }
            }
            Integer count = urls.size();
            if (count > 0) {
                int index = 0;
                if (count == 1) {
                    // One link: when the intent carries cur_page, the pager moves to that page and
                    // pendingPageJump stops the default page from overriding it.
                    int curPage = intent.getIntExtra("cur_page", -1);
                    if (curPage != -1) {
                        pendingPageJump = true;
                        viewPager.setCurrentItem(curPage, false);
                        if (getPreferences(MODE_PRIVATE).getInt("tablayout_visibility", 1) == 1) {
                            final TabLayout.Tab tab = tabLayout.getTabAt(curPage);
                            if (tab != null) {
                                tabLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tab.select();
                                    }
                                });
                            }
                        }
                    }
                    DialogFragment dialog;
                    // With title_from_url on, the title comes from the share subject, or is
                    // fetched from the page when there is no subject. With it off, the add dialog
                    // opens with an empty title.
                    if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("title_from_url", true)) {
                        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                        if (subject == null) {
                            // The fetch runs in TitleFetchTask, which opens the add dialog itself
                            // when it finishes, so this method returns here.
                            new TitleFetchTask(this, urls.get(0)).execute();
                            return;
                        }
                        if (subject.contains("YouTube")) {
                            if (countChar(subject, '\'') >= 2) {
                                // If the subject has two or more single quotes, the title is the
                                // text between the first and the last one. For example, "Watch 'My
                                // Song' on YouTube" becomes "My Song". Otherwise only " - YouTube"
                                // is removed.
                                subject = subject.substring(subject.indexOf("'") + 1, subject.lastIndexOf("'"));
                            } else {
                                subject = subject.replace(" - YouTube", "");
                            }
                        }
                        dialog = ManageDialogFragment.newInstance(2, 2, urls.get(0), subject);
                    } else {
                        dialog = ManageDialogFragment.newInstance(2, 2, urls.get(0), "");
                    }
                    dialog.show(getSupportFragmentManager(), "dialog_event");
                } else {
                    // titles are taken from [brackets] when there is one pair per link
                    ArrayList<String> titles = new ArrayList<>();
                    // Several links: titles are read from square brackets only when the text has
                    // exactly one '[' and one ']' per link; otherwise every link gets a numbered
                    // default name.
                    if (countChar(sharedText, '[') == count && countChar(sharedText, ']') == count) {
                        int i = 0;
                        int searchFrom = 0;
                        try {
                            for (; i < count; i++) {
                                int start = sharedText.indexOf("[", searchFrom) + 1;
                                searchFrom++;
                                titles.add(sharedText.substring(start, sharedText.indexOf("]", searchFrom)).trim());
                                searchFrom = sharedText.indexOf("]", searchFrom);
                            }
                        } catch (Exception e) {
                            // If the brackets do not pair up, for example a ']' before its '[',
                            // the substring call throws, and all titles fall back to "New (1)",
                            // "New (2)" and so on.
                            titles.clear();
                            while (index < count) {
                                StringBuilder builder = new StringBuilder("New (");
                                index++;
                                titles.add(builder.append(index).append(")").toString());
                            }
                        }
                    } else {
                        while (index < count) {
                            StringBuilder builder = new StringBuilder("New (");
                            index++;
                            titles.add(builder.append(index).append(")").toString());
                        }
                    }
                    // The titles and links are stored as JSON arrays in the default preferences,
                    // in matching order, before the import dialog opens.
                    saveStringList("TITLE_IMPORT", titles);
                    saveStringList("URL_IMPORT", urls);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    // The number of pre-selected import items is capped at 12. For example, 20
                    // links store 12.
                    if (titles.size() <= 12) {
                        editor.putInt("last_selected_import_items", titles.size());
                    } else {
                        editor.putInt("last_selected_import_items", 12);
                    }
                    // commit writes synchronously, so the stored lists are on disk before the
                    // dialog that follows is shown.
                    editor.commit();
                    try {
                        // Any failure while showing the dialog is ignored; the lists stay saved.
                        showMultiUrlDialog(count);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void showAddUrlDialog(String url, String title) {
        // Opens ManageDialogFragment with the values 2 and 2 to add one link with the given title.
        ManageDialogFragment.newInstance(2, 2, url, title).show(getSupportFragmentManager(), "dialog_event");
    }

    public void saveStringList(String key, ArrayList<String> list) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i));
        }
        // An empty list stores null. For SharedPreferences, putString with null removes the key,
        // so stale data from an earlier import does not stay behind.
        editor.putString(key, !list.isEmpty() ? array.toString() : null);
        editor.apply();
    }

    // Deletes page background images that no other page uses
    public void deleteImages(ArrayList<Integer> pageIdList) {
        // An image file is deleted only when every page that uses it is in pageIdList. For
        // example, if pages 3 and 5 share a.jpg, deleting [3] keeps the file, while deleting [3,
        // 5] removes it.
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(this);
        for (int i = 0; i < pageIdList.size(); i++) {
            Cursor cursor = mDatabase.getValueById("fragment_table", pageIdList.get(i), "FragImagePath");
            cursor.moveToNext();
            if (cursor.getString(0) != null && !cursor.getString(0).equals("empty")) {
                String imageName = cursor.getString(0);
                Cursor cursor1 = mDatabase.getValueWhere("fragment_table", "FragImagePath", imageName, "ID");
                boolean unusedElsewhere;
                // Scans every page that names this image and stops at the first one outside the
                // list; reaching the end means no other page uses the file.
                while (true) {
                    if (!cursor1.moveToNext()) {
                        unusedElsewhere = true;
                        break;
                    }
                    if (!pageIdList.contains(cursor1.getInt(0))) {
                        unusedElsewhere = false;
                        break;
                    }
                }
                cursor1.close();
                if (unusedElsewhere) {
                    deleteImageFile(imageName);
                }
            }
            cursor.close();
        }
    }

    /**
     * The same switch turns off paging, the fab, each tab, every menu item and the drawer, and
     * turns them back on. Locking also closes an open fab menu so it is not left stuck open.
     */
    public void setEditingLocked(boolean locked) {
        viewPager.setPagingEnabled(!locked);
        fab.setEnabled(!locked);
        if (locked && fabMenuOpen) {
            toggleFabMenu();
        }
        // The first child of the TabLayout is its tab strip, so disabling that strip's children
        // stops taps on the tabs.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setEnabled(!locked);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(!locked);
        }
        // menu must already be inflated, so this is only used after onCreateOptionsMenu has run.
        Integer itemCount = menu.size();
        for (int i = 0; i < itemCount; i++) {
            menu.getItem(i).setEnabled(!locked);
        }
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Scans the private image directory for an entry whose name equals fileName, asks it to
     * delete, and returns true once a match is found. It returns false when nothing matches or the
     * directory is missing.
     */
    public boolean deleteImageFile(String fileName) {
        File directory = new ContextWrapper(this).getDir("imageDir", MODE_PRIVATE);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    String path = new File(directory, children[i]).getPath();
                    if (new File(path).getName().equals(fileName)) {
                        new File(directory, children[i]).delete();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Jumps to the page that holds the bookmark with this name
    public void goToBookmarkPage(String name) {
        // The first icon with this exact name decides where to go: its TabID points to a
        // fragment_table row, and that row's FragOrder minus 1 is the pager index.
        Cursor cursor = database.getValueWhere("icon_table", "Name", name, "TabID");
        cursor.moveToNext();
        Integer tabId = cursor.getInt(0);
        cursor.close();
        Cursor cursor1 = database.queryColumnWhere("fragment_table", "ID", tabId, "FragOrder");
        cursor1.moveToNext();
        Integer pageOrder = cursor1.getInt(0);
        cursor1.close();
        searchItem.collapseActionView();
        // FragOrder starts at 1 and pager positions start at 0. For example, FragOrder 3 is pager
        // item 2; if that page is already showing, only a toast appears.
        if (viewPager.getCurrentItem() == pageOrder - 1) {
            Toast.makeText(this, R.string.search_auto_1, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.search_auto_2, Toast.LENGTH_SHORT).show();
            viewPager.setCurrentItem(pageOrder - 1, false);
        }
    }

    // Deletes icon background images that no other unselected icon uses
    public void deleteBackgroundImages(ArrayList<Integer> iconIdList) {
        // Same rule as deleteImages, applied to icon background images. A file stays if any icon
        // outside iconIdList still uses it, and a name shared by several listed icons is deleted
        // once.
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(this);
        for (int i = 0; i < iconIdList.size(); i++) {
            Cursor cursor = mDatabase.getValueById("icon_table", iconIdList.get(i), "Background_src");
            cursor.moveToNext();
            if (cursor.getString(0) != null && !cursor.getString(0).equals("empty")) {
                String imageName = cursor.getString(0);
                Cursor cursor1 = mDatabase.getValueWhere("icon_table", "Background_src", imageName, "ID");
                boolean unusedElsewhere;
                while (true) {
                    if (!cursor1.moveToNext()) {
                        unusedElsewhere = true;
                        break;
                    }
                    if (!iconIdList.contains(cursor1.getInt(0))) {
                        unusedElsewhere = false;
                        break;
                    }
                }
                cursor1.close();
                if (unusedElsewhere) {
                    deleteImageFile(imageName);
                }
            }
            cursor.close();
        }
    }

    /**
     * Like setEditingLocked, but paging and tabs stay usable, so the user can keep moving between
     * pages while searching.
     */
    public void setSearchLocked(boolean locked) {
        fab.setEnabled(!locked);
        if (locked && fabMenuOpen) {
            toggleFabMenu();
        }
        Integer itemCount = menu.size();
        for (int i = 0; i < itemCount; i++) {
            menu.getItem(i).setEnabled(!locked);
        }
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    // Deletes the icon's background image if no other icon uses it
    public boolean deleteBackgroundImage(Integer iconId) {
        // Single-icon version: the file is deleted only when no other icon names the same image.
        // It returns true when a delete was attempted, and false for "empty", for null, or for a
        // shared image.
        BookmarkDatabase mDatabase = BookmarkDatabase.getInstance(this);
        Cursor cursor = mDatabase.getValueById("icon_table", iconId, "Background_src");
        cursor.moveToNext();
        if (cursor.getString(0) != null && !cursor.getString(0).equals("empty")) {
            String imageName = cursor.getString(0);
            Cursor cursor1 = mDatabase.getValueWhere("icon_table", "Background_src", imageName, "ID");
            // Any row with another id means the image is still in use, so both cursors are closed
            // and the method returns false.
            while (cursor1.moveToNext()) {
                if (cursor1.getInt(0) != iconId.intValue()) {
                    cursor1.close();
                    cursor.close();
                    return false;
                }
            }
            cursor1.close();
            cursor.close();
            deleteImageFile(imageName);
            return true;
        }
        cursor.close();
        return false;
    }

    public void toggleFabMenu() {
        // Returns at once until AnimationLoadTask has provided the animation lists.
        if (hideAnimations == null) {
            return;
        }
        if (fabMenuOpen) {
            // fabAnimating blocks a second toggle while the close animation and the cover fade
            // run; it is cleared only when the fade ends.
            if (fabAnimating) {
                return;
            }
            fabAnimating = true;
            // The hide start offsets are 0, 100, 200 and 300 ms, so fab3 leaves first and fab4,
            // the one nearest the fab, leaves last.
            fab4Container.startAnimation(hideAnimations.get(3));
            fab1Container.startAnimation(hideAnimations.get(2));
            fab2Container.startAnimation(hideAnimations.get(1));
            fab3Container.startAnimation(hideAnimations.get(0));
            fab1Container.setVisibility(View.GONE);
            fab2Container.setVisibility(View.GONE);
            fab3Container.setVisibility(View.GONE);
            fab4Container.setVisibility(View.GONE);
            // The listener sits on the animation with the longest start offset, so it fires after
            // all four containers are gone. Only then does the cover fade out over 200 ms and the
            // fab rotate back.
            hideAnimations.get(3).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (fabCover != null) {
                        fabCover.setClickable(false);
                        fabCover.animate().alpha(0.0F).setDuration(200L)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        fabCover.setVisibility(View.GONE);
                                        fabAnimating = false;
                                    }
                                });
                    }
                    resetFab();
                    // fabMenuOpen becomes false only at the end of the animation. A tap in between
                    // still sees the menu as open and is stopped by fabAnimating.
                    fabMenuOpen = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } else {
            // Opening sets no animation guard. The cover fades in over 200 ms, and the menu counts
            // as open at once.
            fabAnimating = false;
            if (fabCover != null) {
                fabCover.setClickable(true);
                fabCover.setAlpha(0.0F);
                fabCover.setVisibility(View.VISIBLE);
                fabCover.animate().alpha(1.0F).setDuration(200L).setListener(null);
            }
            rotateFabToClose();
            // The show start offsets are 100, 200, 300 and 400 ms, so fab4 appears first and fab3
            // last, the reverse of the closing order.
            fab4Container.startAnimation(showAnimations.get(0));
            fab1Container.startAnimation(showAnimations.get(1));
            fab2Container.startAnimation(showAnimations.get(2));
            fab3Container.startAnimation(showAnimations.get(3));
            fab4Container.setVisibility(View.VISIBLE);
            fab1Container.setVisibility(View.VISIBLE);
            fab2Container.setVisibility(View.VISIBLE);
            fab3Container.setVisibility(View.VISIBLE);
            fabMenuOpen = true;
        }
    }

    /**
     * Like exitSelectionMode, but for the page at the given position, which it also rebuilds.
     */
    public void exitSelectionModeAt(Integer position) {
        IconGridFragment contents = (IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, position);
        // Clears the fragment's own selection state, so the page no longer shows a selection after
        // the rebuild.
        contents.multiSelectActive = false;
        contents.anchorId = 0;
        ArrayList<Integer> selectedIds = contents.selectedIds;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        selectMode = false;
        setEditingLocked(false);
        actionMode = false;
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("fab_visibility", true)) {
            if (fab != null) {
                fab.show();
            }
        }
        reloadFragmentAt(position.intValue());
    }

    /**
     * Closes the menu at once with no animation. It hides the cover and the four containers and
     * resets the fab rotation; unlike toggleFabMenu it needs no animation lists.
     */
    public void closeFabMenu() {
        if (fabCover != null) {
            fabCover.setClickable(false);
            fabCover.setVisibility(View.GONE);
        }
        resetFab();
        fab1Container.setVisibility(View.GONE);
        fab2Container.setVisibility(View.GONE);
        fab3Container.setVisibility(View.GONE);
        fab4Container.setVisibility(View.GONE);
        fabMenuOpen = false;
    }

    /**
     * Closes an open search field first, since the search and selection locks would otherwise
     * overlap, then locks the other controls and hides the fab.
     */
    public void enterSelectionMode() {
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            invalidateOptionsMenu();
        }
        selectMode = true;
        setEditingLocked(true);
        findViewById(R.id.fab).setVisibility(View.GONE);
    }

    /**
     * Looks up the fragment_table row whose FragOrder is the current index plus 1, for example
     * FragOrder 1 for the first page. It needs such a row to exist, since the first result is
     * parsed.
     */
    public Integer getCurrentPageId() {
        Cursor cursor = BookmarkDatabase.getInstance(this)
                .queryIdsWhere("fragment_table", "FragOrder", viewPager.getCurrentItem() + 1);
        ArrayList<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return Integer.parseInt(ids.get(0));
    }

    public final void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // 1923 is the request code that onActivityResult checks before passing the image to the
        // cropper.
        startActivityForResult(Intent.createChooser(intent, "Get Album"), 1923);
    }

    /**
     * Clears the page's selection, unlocks the controls and shows the fab again if fab_visibility
     * is on. Unlike exitSelectionModeAt it does not rebuild the page.
     */
    public void exitSelectionMode() {
        IconGridFragment contents = (IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        contents.multiSelectActive = false;
        contents.anchorId = 0;
        ArrayList<Integer> selectedIds = contents.selectedIds;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        selectMode = false;
        setEditingLocked(false);
        actionMode = false;
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("fab_visibility", true)) {
            if (fab != null) {
                fab.show();
            }
        }
    }

    public void exitShareMode() {
        // Clears the fragment's selected ids, unlocks the controls, shows the fab again when it is
        // enabled and rebuilds the page, which drops the share bar from the view.
        ArrayList<Integer> selectedIds = ((IconGridFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).selectedIds;
        if (selectedIds != null) {
            selectedIds.clear();
        }
        shareActive = false;
        setEditingLocked(false);
        actionMode = false;
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("fab_visibility", true)) {
            if (fab != null) {
                fab.show();
            }
        }
        reloadFragment();
    }

    @Override
    public void onDestroy() {
        // The banner exists only when ads were not removed, so it is released only in that case.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The activity is finished and started again with the new intent and no transition. The
        // new instance's onResume then handles any shared text, and the flag is cleared here as
        // well.
        consumedIntent = false;
        // restart the activity with the new intent
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Pending transactions are run first so the dialog tagged "from_fragment" can be found.
        getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("from_fragment");
        // If that dialog was present when the state was saved, the restored copy is dismissed.
        if (savedInstanceState.getBoolean("ok_to_dismiss") && dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        // Marks that the restored page wins over the default-page tab selection posted in
        // onCreate.
        pendingPageJump = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with the type text/plain counts as shared text.
        boolean isSharedText = Intent.ACTION_SEND.equals(action) && type != null && "text/plain".equals(type);
        // handle a shared text once, and not when launched from history
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 && isSharedText && !consumedIntent) {
            consumedIntent = true;
            handleSharedText(intent);
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pending transactions are run first so a dialog shown just before this is found by its
        // tag.
        getSupportFragmentManager().executePendingTransactions();
        outState.putBoolean("ok_to_dismiss", getSupportFragmentManager().findFragmentByTag("from_fragment") != null);
        // Saved so a recreated activity does not handle the same shared text again.
        outState.putBoolean("SAVED_INSTANCE_STATE_CONSUMED_INTENT", consumedIntent);
    }

    // Rebuilds the pages and keeps the current one
    public void resetPagerAdapter() {
        int currentItem = viewPager.getCurrentItem();
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Linking the tabs again rebuilds them from the new adapter's titles; the saved index is
        // then restored without animation.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentItem, false);
        fab.setEnabled(true);
    }

    /**
     * Called each time the search item is chosen. The expand and collapse listener locks and
     * unlocks the other controls while the field is open.
     */
    public void setupSearch() {
        searchText.setHintTextColor(Color.GRAY);
        searchText.setHint(" Search");
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setSearchLocked(false);
                // invalidateOptionsMenu rebuilds the menu after the search field collapses.
                invalidateOptionsMenu();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setSearchLocked(true);
                return true;
            }
        });
        // bookmark names for the suggestions
        Cursor cursor = database.getColumn("icon_table", "Name");
        ArrayList<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getString(0) != null) {
                names.add(cursor.getString(0));
            }
        }
        cursor.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names);
        searchText.setAdapter(adapter);
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemAtPosition = (String) parent.getItemAtPosition(position);
                // Fills the field with the chosen name and then jumps to the page that holds it.
                searchText.setText("" + itemAtPosition);
                goToBookmarkPage(itemAtPosition);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A typed query jumps only on an exact name match; otherwise a toast is shown and
                // the field collapses.
                if (database.rowExists("icon_table", "Name", query)) {
                    goToBookmarkPage(query);
                } else {
                    Toast.makeText(MainActivity.this, R.string.searchview, Toast.LENGTH_SHORT).show();
                    searchItem.collapseActionView();
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    // Saves a cropped image as the background of the current page
    public static class BackgroundImageTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * The dialog is created and shown in onPreExecute and dismissed in onPostExecute. The
         * activity is held weakly, so a finished activity is skipped rather than kept alive.
         */
        public ProgressDialog progressDialog;
        public Uri imageUri;
        public WeakReference<MainActivity> activityReference;

        public BackgroundImageTask(Uri imageUri, Integer quality, MainActivity activity) {
            this.imageUri = imageUri;
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Integer... integers) {
            MainActivity activity = activityReference.get();
            // The page id is read at the start, so the image goes to the page that is current when
            // the task runs.
            if (activity != null && !activity.isFinishing()) {
                Integer pageId = activity.getCurrentPageId();
                Bitmap bitmap = null;
                try {
                    // The cropped image is read first, so a failed read leaves the old one in place.
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
                    // delete the old image of the page if any
                    Cursor cursor = activity.database.getValueById("fragment_table", pageId, "FragImagePath");
                    cursor.moveToNext();
                    if (cursor.getString(0) != null && !cursor.getString(0).equals("empty")) {
                        ArrayList<Integer> pageIdList = new ArrayList<>();
                        pageIdList.add(pageId);
                        // deleteImages removes the old file only if no other page uses it.
                        activity.deleteImages(pageIdList);
                    }
                    cursor.close();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // Names are "fragment" plus the page id, "_" and the time in seconds. For example,
                // page 7 at second 1234 gives "fragment7_1234.jpg".
                String time = String.valueOf(System.currentTimeMillis() / 1000L);
                String fileName = new StringBuilder("fragment").append(pageId.toString()).append("_").append(time)
                        .append(".jpg").toString();
                activity.saveToInternalStorage(bitmap, fileName);
                // Only the file name is stored in FragImagePath; the file itself is in the private
                // image directory.
                activity.database.updateStringField("fragment_table", "FragImagePath", fileName, pageId);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The page is rebuilt so the new background shows, then the progress dialog
                // closes.
                activity.reloadFragment();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, R.string.ac_27, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // Below Lollipop the dialog uses the default theme; newer versions use the app's
                // dialog style.
                progressDialog = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(activity)
                        : new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getResources().getString(R.string.bed_42));
                progressDialog.show();
            }
        }
    }

    // Loads the launchable installed apps and shows them in a dialog
    public static class AppListLoadTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * The list is built in doInBackground and handed to InfoAppDialog in onPostExecute;
         * appList stays null if the activity was already finishing.
         */
        public ProgressDialog progressDialog;
        public ArrayList<ApplicationInfo> appList;
        public WeakReference<MainActivity> activityReference;

        public AppListLoadTask(MainActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Integer... integers) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                PackageManager packageManager = activity.getPackageManager();
                // Only apps with a launch intent are kept, so services and other non-launchable
                // packages are left out.
                List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                appList = new ArrayList<>();
                for (ApplicationInfo info : installedApplications) {
                    if (activity.getPackageManager().getLaunchIntentForPackage(info.packageName) != null) {
                        appList.add(info);
                    }
                }
                // Sorted by the names the package manager shows for each app.
                Collections.sort(appList, new ApplicationInfo.DisplayNameComparator(packageManager));
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                InfoAppDialog appDialog = new InfoAppDialog();
                Bundle args = new Bundle();
                // The list goes to the dialog as a parcelable list under "app_info".
                args.putParcelableArrayList("app_info", appList);
                appDialog.setArguments(args);
                appDialog.show(activity.getSupportFragmentManager(), "app_dialog_event");
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MainActivity activity = activityReference.get();
            // Unlike the other tasks, the activity is used here without a null or finishing check.
            progressDialog = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(activity)
                    : new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getResources().getString(R.string.dialog_sorting));
            progressDialog.show();
        }
    }

    /**
     * Runs postNotification on a background thread, so counting the bookmarks does not block
     * startup. The activity is held weakly, and the other callbacks only call super.
     */
    public static class NotificationTask extends AsyncTask<Integer, Integer, Void> {
        public WeakReference<MainActivity> activityReference;

        public NotificationTask(MainActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Integer... integers) {
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                postNotification(activity);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Loads the show and hide animations of the fab menu items
    public static class AnimationLoadTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Builds the fab menu animations once per activity start; toggleFabMenu waits until both
         * lists are set.
         */
        public WeakReference<MainActivity> activityReference;

        public AnimationLoadTask(MainActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Integer... integers) {
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                ArrayList<Animation> showAnimations = new ArrayList<>();
                ArrayList<Animation> hideAnimations = new ArrayList<>();
                // The lists are filled on a background thread and handed to the activity only when
                // full; toggleFabMenu does nothing until then.
                for (int i = 0; i < 4; i++) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fabs_show);
                    // The show offsets are 100, 200, 300 and 400 ms, so the items appear one after
                    // another from index 0.
                    animation.setStartOffset(i * 100 + 100);
                    showAnimations.add(animation);
                }
                for (int i = 0; i < 4; i++) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fabs_hide);
                    // The hide offsets are 0, 100, 200 and 300 ms; toggleFabMenu waits on the last
                    // one to finish closing.
                    animation.setStartOffset(100 * i);
                    hideAnimations.add(animation);
                }
                activity.showAnimations = showAnimations;
                activity.hideAnimations = hideAnimations;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * An inner class, so it reads and writes the activity's pageTitles and pageIds directly.
     */
    public class PageAdapter extends FragmentPagerAdapter {
        @Override
        public Fragment getItem(int position) {
            // The page ids come from the list built in the constructor and are stored as strings,
            // so they are parsed here. For example, "4" becomes argument Frag_id 4.
            Integer pageId = Integer.parseInt(pageIds.get(position));
            Fragment fragment = new IconGridFragment();
            Bundle args = new Bundle();
            args.putInt("Frag_id", pageId);
            fragment.setArguments(args);
            return fragment;
        }

        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Titles (column 1) and ids (column 0) are both read in ascending FragOrder, so
            // position n in the two lists is the same page.
            pageTitles = getColumnValues("fragment_table", 1, "FragOrder", 1);
            pageIds = getColumnValues("fragment_table", 0, "FragOrder", 1);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        // A page's fragment is kept under its database id, so a rebuilt adapter does not hand a
        // moved or deleted page's fragment to another page.
        @Override
        public long getItemId(int position) {
            return Long.parseLong(pageIds.get(position));
        }
    }

    // Loads the title of a shared web page before showing the add dialog
    public static class TitleFetchTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Fetches the page title and then opens the add dialog with the link and that title,
         * whether or not the fetch worked.
         */
        public ProgressDialog progressDialog;
        public String pageTitle;
        public WeakReference<MainActivity> activityReference;
        public String url;

        public TitleFetchTask(MainActivity activity, String url) {
            activityReference = new WeakReference<>(activity);
            this.url = url;
        }

        @Override
        public Void doInBackground(Integer... integers) {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    // Jsoup downloads and parses the page with a 10 second timeout, and the title
                    // is taken from the parsed document.
                    Connection connection = Jsoup.connect(url);
                    connection.timeout(10000);
                    pageTitle = connection.get().title();
                } catch (Exception e) {
                }
                // A failed fetch leaves the title null, and it becomes an empty string. A found
                // title loses its " - YouTube" ending.
                if (pageTitle != null) {
                    pageTitle = pageTitle.replace(" - YouTube", "");
                } else {
                    pageTitle = "";
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The add dialog opens only if the activity is still running.
                activity.showAddUrlDialog(url, pageTitle);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MainActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                progressDialog = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new ProgressDialog(activity)
                        : new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getResources().getString(R.string.bed_42));
                progressDialog.show();
            }
        }
    }
}
