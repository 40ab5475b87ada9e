/*
 * Implements a full-screen editor that creates or changes one bookmark icon and writes it as a row
 * of icon_table. onCreate reads the factory arguments into bedMode, iconId, bedName, bedUrl and
 * the app fields. onCreateView then fills iconItem from the stored row (bedMode 2), from a
 * temporary app icon file (bedMode 4) or by copying the style of an earlier icon (bedMode 1), and
 * draws it as previewImage with previewText above it. The tab rows, seek bars and touch listeners
 * work on iconItem and the preview, while rowSnaps and columnSnaps, built from the other icons of
 * the same tab, supply snap positions. A gallery pick goes through UCrop into iconItem.bitmap and
 * sets iconSource to 1, so saveCurrentCondition writes the image file through SaveIconTask before
 * closing; otherwise the row is written and the editor closes at once.
 */
package app.bookmark.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import app.bookmark.tab.BookmarkDatabase;
import app.bookmark.tab.DismissClickListener;
import app.bookmark.dialog2.EditTextDialog;
import app.bookmark.dialog2.GuideSettingDialog;
import app.bookmark.dialog2.OkDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.misc.GlideApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/**
 * The host activity must be MainActivity: onCreateView, saving and every closing path cast context
 * to it without checking. The fields are public, and the tab, seek bar and touch listener objects
 * created in onCreateView are each constructed with this instance.
 */
public class EditIconDialog extends DialogFragment {

    /**
     * Request code for the chooser started in openGallery; onActivityResult matches it to start
     * cropping. It must differ from UCrop.REQUEST_CROP, which the second branch of
     * onActivityResult checks.
     */
    private static final int REQUEST_GALLERY = 1921;

    /**
     * Grid steps are a tenth of the screen width, for example 1080 / 10 = 108 pixels, on both
     * axes; the Y step is also taken from the width, not the height.
     */
    public final Integer gridStepX = MyApplication.screenWidth / 10;
    public final Integer gridStepY = MyApplication.screenWidth / 10;
    public Integer textSizeSliderBase = 1;   // Base of the text size slider, set when the slider opens

    /**
     * Lower bound kept for textSizeSliderBase, equal to minBorderSliderBase for the border slider.
     */
    public final Integer minTextSizeSliderBase = 5;

    // Bases of the size sliders, set when they open
    public int heightSliderBase;
    public int widthSliderBase;

    // Border slider: borderSliderBase is its base and minBorderSliderBase the floor of that base;
    // borderBaseWidth and borderBaseHeight hold the icon size when the slider opens.
    public int borderSliderBase;
    public final int minBorderSliderBase = 5;
    public int borderBaseWidth;
    public int borderBaseHeight;

    /**
     * Result handler for the TedPermission request in checkGalleryPermission: a grant goes
     * straight to openGallery, and a denial shows a short toast and leaves the editor unchanged.
     */
    public PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openGallery();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(EditIconDialog.this.getContext(), R.string.bed_1, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Mutable model of everything the editor can change. It is an inner class, so its constructor
     * reads the dialog's bedName, bedUrl, iconMode, appLabel and packageName, which onCreate must
     * fill before an instance is built. Most fields map onto icon_table columns in
     * saveCurrentCondition; bitmap, circleCrop, saveQuality and locked are never written there,
     * and backgroundSrc is handled separately.
     */
    public class IconItem {
        public String name;
        public String url;
        public Integer shape;
        public Integer cornerRadius;
        public Integer iconMode;
        public boolean locked;
        public Integer width;
        public Integer height;
        public Float x;
        public Float y;
        public Integer backgroundColor;
        public String backgroundSrc;   // Saved image file name
        public Bitmap bitmap;          // Image picked from the gallery or the app icon
        public Integer saveQuality;
        public Integer borderColor;
        public Integer borderThickness;
        public String textContent;
        public Integer textFont;
        public Integer textStyle;
        public Integer textSize;
        public Integer textColor;
        public Float textX;
        public Float textY;
        public Integer textRotation;
        public String appName;
        public String appPackage;
        /**
         * Set in onActivityResult when the gallery image arrives: 1 if the shape is oval at that
         * moment, else 0. It then decides whether the cropped result goes through circleCrop. It
         * stays null until an image is picked.
         */
        public Integer circleCrop;

        public IconItem() {
            this.name = bedName;
            this.url = bedUrl;
            this.shape = GradientDrawable.OVAL;     // 0=rectangle, 1=oval, 2=line
            this.cornerRadius = 66;
            this.locked = false;
            // Integer arithmetic truncates: 1080 * 2 / 7 = 308. The icon starts
            // centered below the top bar of height actionBarHeight.
            this.width = MyApplication.screenWidth * 2 / 7;
            this.height = MyApplication.screenWidth * 2 / 7;
            // For example, a 1080 × 1920 screen with actionBarHeight 160 gives x = 540 − 154 = 386
            // and y = 1040 − 154 = 886.
            this.x = (float) (MyApplication.screenWidth / 2 - this.width / 2);
            this.y = (float) ((MyApplication.actionBarHeight + MyApplication.screenHeight) / 2 - this.height / 2);
            this.backgroundColor = Color.parseColor("#2298f2");
            this.backgroundSrc = null;                                                  // No image file when new
            this.bitmap = null;
            // Overwritten in onCreateView with the icon_save_quality preference (default 100), so
            // 50 is only seen before that.
            this.saveQuality = 50;
            this.borderColor = Color.GRAY;
            this.borderThickness = 0;
            this.textContent = "";
            this.textFont = 0;
            this.textStyle = Typeface.NORMAL;
            // Passed to TextView.setTextSize in applyTextStyle, which reads a plain number as
            // scaled pixels.
            this.textSize = 26;
            this.textColor = Color.WHITE;
            this.textX = 0f;        // Offset from the icon center
            this.textY = 0f;        // Offset from the icon center
            this.textRotation = 0;
            // Copies the dialog's iconMode, which onCreate leaves at 0 unless bedType is 4.
            this.iconMode = EditIconDialog.this.iconMode;
            this.appName = appLabel;
            this.appPackage = packageName;

            if (Locale.getDefault().getCountry().equals("KR")) {    // Korean locale uses NanumSquareRoundB
                this.textFont = 1;
            } else {
                // Other locales keep the default typeface but switch the style to bold.
                this.textFont = 0;
                this.textStyle = Typeface.BOLD;
            }
        }

        public void setText(String textContent) {}
    }

    public ImageView screenSwitchImage;
    /**
     * Tracks whether the fullscreen switch has hidden the tab rows and seek bars. screenMenu's
     * click handler flips it and swaps screenSwitchImage between the enter and exit icons.
     */
    public boolean screenFullscreen;

    public LinearLayout lineSwitchMenu;
    public ImageView lineSwitchImage;
    /**
     * Whether guide lines are enabled. It is read from the assist_line preference (default true)
     * and flipped by lineSwitchMenu, which also stores the new value.
     */
    public boolean assistLinesOn;

    /**
     * Set to this fragment in onCreateView and passed to UCrop.start, so the crop result comes
     * back to this fragment's onActivityResult.
     */
    public DialogFragment owner;
    /**
     * Captured from getContext in onCreateView and cast to MainActivity everywhere else. It is
     * null until onCreateView runs.
     */
    public Context context = null;

    /**
     * Page id of the current tab, set in onCreateView before the snap lists are built, because
     * both snap queries filter icon_table by it.
     */
    public Integer tabId;
    /**
     * Chooses how onCreateView fills iconItem and how saving writes. 2 edits row iconId, 4 starts
     * from the temporary app icon image, and 1 copies an earlier icon's style. On save, any value
     * other than 2 inserts a new row, and 1, 3 or 4 also place it after the tab's highest order.
     */
    public Integer bedMode;
    public Integer iconId;     // ID of icon being edited
    public Integer iconSource; // 0=no image, 1=new bitmap, 2=saved image file
    /**
     * File name the icon had when editing began, set only when it names a real file rather than
     * the "empty" marker. Saving deletes that file when the image is replaced or removed.
     */
    public String originalBackgroundSrc;
    public String bedName;
    public String bedUrl;
    public Integer iconMode;

    public String appLabel;
    public String packageName;

    /**
     * True while a sub menu is open; the back key then returns to the main menu instead of asking
     * to discard. restoreMainMenu clears it.
     */
    public boolean subMenuOpen;
    public LinearLayout copyMenu;
    public LinearLayout mainMenu;
    public LinearLayout checkMenu;
    public LinearLayout closeMenu;
    public LinearLayout screenMenu;

    public LinearLayout guideOptions;
    public int[] screenLocation;

    /**
     * Single working copy of the icon. It is built twice in onCreateView, and the second instance
     * is the one that is loaded and shown.
     */
    public IconItem iconItem;
    public int horizontalGuideMode; // Row guide mode (0=off, 1=top, 2=center, 3=bottom)
    public int verticalGuideMode;   // Column guide mode (0=off, 1=left, 2=center, 3=right)

    /**
     * Correction value from getCorrectionValue, added to every stored top edge in updateRowSnaps.
     * Column snaps get no such offset.
     */
    public float baseOffset;

    public long startTime;
    public long endTime;
    public long elapsedTime;

    /**
     * Sorted, duplicate-free snap positions from updateRowSnaps and updateColumnSnaps, taken from
     * the other icons of the tab. Each list is empty while its guide mode is 0.
     */
    public ArrayList<Float> rowSnaps;
    public ArrayList<Float> columnSnaps;
    public boolean snapEnabledX;
    public boolean snapEnabledY;   // Snap lock status
    public float startX;
    public float startY;
    public int lastX;
    public int lastY;
    public int snapThreshold;      // Snap sensitivity (pixels)
    public boolean moving;         // Individual move status
    public boolean resizing;       // Individual resize status

    public Integer touchStartWidth;
    public Integer touchStartHeight;
    public Integer touchStartX;
    public Integer touchStartY;
    public Integer touchStartTextX;
    public Integer touchStartTextY;

    /**
     * Root view of the dialog: it holds the menus, the preview views and the guide lines, and it
     * gets an IconHitTouchListener at the end of onCreateView.
     */
    public RelativeLayout rootLayout;
    public ImageView previewImage;
    /**
     * Background of previewImage that gives the icon its shape, corner radius and fill. It is
     * replaced by a new instance whenever those change; when an image is shown, its fill is the
     * border color and it has no stroke.
     */
    public GradientDrawable iconDrawable;
    public TextView previewText;

    // Guide line size
    public int guideLength;
    /**
     * Half of guideLength, used to center the square guide views on a point: with guideLength
     * 1080, a guide at x = 500 is placed at 500 − 540 = −40.
     */
    public float guideHalfLength;

    /**
     * Posts the delayed hide of guideOptions. Its queue is cleared before each new post, so only
     * the latest five-second timer can fire.
     */
    public Handler hideHandler;

    // TabView
    public TabLayout baseTabs;
    public TabLayout mainTabs;
    public TabLayout sizeTabs;
    public TabLayout styleTabs;
    public TabLayout qualityTabs;
    public TabLayout borderTabs;
    public TabLayout lineTabs;
    public TabLayout fontTabs;

    /**
     * The hide animations are fields because the save task and the closing methods attach
     * listeners to hideTopAnimation and run both animations when the editor closes.
     */
    public Animation hideBottomAnimation;
    public Animation hideTopAnimation;

    public SeekBar widthSeekBar;
    public SeekBar heightSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar borderSeekBar;

    /**
     * Guide line views, created on first use by showGuideLine and afterwards only moved, shown or
     * hidden. They stay null until a guide is first shown.
     */
    public View verticalGuide;
    public View horizontalGuide;
    public SeekBar textSizeSeekBar;

    public SeekBar textXSeekBar;
    public SeekBar textYSeekBar;
    public SeekBar rotationSeekBar;

    /**
     * Parallel to tabLabels and activeTabIcons and indexed by base tab position. Each array needs
     * one entry per base tab (eight here), or the custom view loop in onCreateView runs past its
     * end.
     */
    public int[] inactiveTabIcons = {
            R.drawable.tab_gray_outline_vignette_white_48dp_x1,
            R.drawable.tab_gray_round_straighten_white_48dp_x1,
            R.drawable.tab_gray_outline_photo_white_48dp_x1,
            R.drawable.tab_gray_round_border_style_white_48dp_x1,
            R.drawable.tab_gray_outline_font_download_white_48dp_x1,
            R.drawable.tab_gray_outline_settings_white_48dp_x1,
            R.drawable.tab_gray_round_clear_white_48dp_x1,
            R.drawable.tab_gray_round_check_white_48dp_x1
    };

    /**
     * Same order as the base tabs added in onCreateView, including bed_base_8 in sixth place
     * before bed_base_7 and bed_base_6.
     */
    public int[] tabLabels = {
            R.string.bed_base_1,
            R.string.bed_base_2,
            R.string.bed_base_3,
            R.string.bed_base_4,
            R.string.bed_base_5,
            R.string.bed_base_8,
            R.string.bed_base_7,
            R.string.bed_base_6
    };

    /**
     * Highlighted icons. In this class only tab 0 takes one, set just before the custom views are
     * applied.
     */
    public int[] activeTabIcons = {
            R.drawable.tab_outline_vignette_white_48dp_x1,
            R.drawable.tab_round_straighten_white_48dp_x1,
            R.drawable.tab_outline_photo_white_48dp_x1,
            R.drawable.tab_round_border_style_white_48dp_x1,
            R.drawable.tab_outline_font_download_white_48dp_x1,
            R.drawable.tab_outline_settings_white_48dp_x1,
            R.drawable.tab_round_clear_white_48dp_x1,
            R.drawable.tab_round_check_white_48dp_x1
    };

    /**
     * Dialog for an existing icon.
     */
    public static EditIconDialog newIconInstance(Integer bedType, Integer bedMode, Integer iconId) {
        // bed_tag_num is read only when bed_type is 2; onCreate ignores it for any other type.
        EditIconDialog fragment = new EditIconDialog();
        Bundle args = new Bundle();
        args.putInt("bed_type", bedType);
        args.putInt("bed_mode", bedMode);
        args.putInt("bed_tag_num", iconId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dialog for an app shortcut.
     */
    public static EditIconDialog newAppInstance(Integer bedType, Integer bedMode, String bedName,
                                                Integer iconMode, ArrayList<String> appInfo) {
        // appInfo must hold the package name at index 0 and the app label at index 1; onCreate
        // reads both, plus bed_icon_mode, when bed_type is 4.
        EditIconDialog fragment = new EditIconDialog();
        Bundle args = new Bundle();
        args.putInt("bed_type", bedType);
        args.putInt("bed_mode", bedMode);
        args.putString("bed_name", bedName);
        args.putInt("bed_icon_mode", iconMode);
        args.putStringArrayList("bed_app_info", appInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dialog with link url.
     */
    public static EditIconDialog newUrlInstance(Integer bedType, Integer bedMode, String bedName, String bedUrl) {
        // bed_name and bed_url are read back only when bed_type is 1.
        EditIconDialog fragment = new EditIconDialog();
        Bundle args = new Bundle();
        args.putInt("bed_type", bedType);
        args.putInt("bed_mode", bedMode);
        args.putString("bed_name", bedName);
        args.putString("bed_url", bedUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies a column guide choice from GuideSettingDialog. Choosing the active mode again turns
     * guides off (mode 0). The result is mirrored in the guide dialog, stored under guide_verti
     * and used to rebuild columnSnaps. For example, with mode 2 active, choosing 2 stores 0 and
     * leaves columnSnaps empty.
     */
    public static void setVerticalGuide(EditIconDialog dialog, int mode, GuideSettingDialog guideDialog) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.context).edit();
        if (dialog.verticalGuideMode == mode) {
            mode = 0;   // Selecting the active guide turns it off
        }
        dialog.verticalGuideMode = mode;
        guideDialog.setVerticalSelection(mode);
        editor.putInt("guide_verti", mode);
        editor.apply();
        dialog.updateColumnSnaps(mode);
    }

    /**
     * Row counterpart of setVerticalGuide with the same toggle-off rule: the mode is stored under
     * guide_hori and rowSnaps is rebuilt.
     */
    public static void setHorizontalGuide(EditIconDialog dialog, int mode, GuideSettingDialog guideDialog) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.context).edit();
        if (dialog.horizontalGuideMode == mode) {
            mode = 0;   // Selecting the active guide turns it off
        }
        dialog.horizontalGuideMode = mode;
        guideDialog.setHorizontalSelection(mode);
        editor.putInt("guide_hori", mode);
        editor.apply();
        dialog.updateRowSnaps(mode);
    }

    /**
     * Leaves a sub menu: clears subMenuOpen so the back key shows the discard prompt again, hides
     * the back bar (copyMenu), and slides the base tabs back in under the main menu.
     */
    public static void restoreMainMenu(EditIconDialog dialog) {
        dialog.subMenuOpen = false;
        dialog.copyMenu.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(dialog.context, R.anim.menu_from_bottom);
        dialog.baseTabs.startAnimation(animation);
        dialog.mainMenu.setVisibility(View.VISIBLE);
        dialog.baseTabs.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the factory arguments before onCreateView runs, since the IconItem constructor and the
     * loading code depend on these fields. bed_type decides which keys exist: 1 is a link with
     * name and URL, 2 an existing icon id, and 4 an app with name, icon mode and info list. Any
     * other type leaves them null. iconMode starts at 0, so only app shortcuts carry another mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            int bedType = getArguments().getInt("bed_type");
            bedMode = getArguments().getInt("bed_mode");
            iconMode = 0;

            if (bedType == 1) {

                bedName = getArguments().getString("bed_name");
                bedUrl = getArguments().getString("bed_url");
            } else if (bedType == 2) {

                iconId = getArguments().getInt("bed_tag_num");
            } else if (bedType == 4) {

                bedName = getArguments().getString("bed_name");
                iconMode = getArguments().getInt("bed_icon_mode");
                // Bundle.getStringArrayList returns null when the key is absent, so bed_type 4
                // needs the arguments built by newAppInstance.
                packageName = getArguments().getStringArrayList("bed_app_info").get(0);
                appLabel = getArguments().getStringArrayList("bed_app_info").get(1);
            }
        }
    }

    /**
     * Builds the whole editor in order: initial state, snap lists, tab rows and seek bars, menu
     * handlers, then the icon preview. tabId, bedMode, iconId and baseOffset must be set before
     * updateColumnSnaps and updateRowSnaps query the database. The preview views are created last
     * and moved to the back of rootLayout so the menus draw over them.
     */
    @Override // Main UI View for Dialog
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        context = getContext();

        // Back presses and outside touches cannot close the editor. The back key is handled by the
        // key listener set in onResume, which either leaves a sub menu or shows a discard prompt.
        setCancelable(false);

        // Hide the FAB and the ad layout while editing
        if (context != null && ((MainActivity) context).fab != null) {
            ((MainActivity) context).fab.hide();

            if (!((MainActivity) context).adsRemoved && ((MainActivity) context).adViewLayout != null) {
                ((MainActivity) context).adViewLayout.setVisibility(View.GONE);
            }
        }

        owner = this;
        // Starts with no image; the loading code below raises it to 2 for a stored file or 1 for
        // an app icon.
        iconSource = 0;
        originalBackgroundSrc = null;       // Original image path, deleted when saving a new image

        subMenuOpen = false;
        screenLocation = new int[2];

        // A sixtieth of the width: 1080 / 60 = 18 pixels.
        snapThreshold = MyApplication.screenWidth / 60; // Snap sensitivity (pixels)

        // Independent control of each axis snap
        snapEnabledX = false;
        snapEnabledY = false;

        moving = false;     // Individual move status
        resizing = false;   // Individual resize status

        // Guide length is the smaller of screen width/height
        if (MyApplication.screenWidth < MyApplication.screenHeight) {
            // A 1080 × 1920 portrait screen and a 1920 × 1080 landscape screen both give 1080, so
            // the square guide view fits the shorter side.
            guideLength = MyApplication.screenWidth;
        } else {
            guideLength = MyApplication.screenHeight;
        }
        guideHalfLength = guideLength / 2.0f; // Half length for center alignment

        // BookmarkDatabase
        BookmarkDatabase db = BookmarkDatabase.getInstance(context);

        // Preference loading
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Get current Tab ID
        tabId = ((MainActivity) context).getCurrentPageId();

        // Must be read before updateRowSnaps below, which adds it to every stored top edge.
        baseOffset = getCorrectionValue();

        verticalGuideMode = prefs.getInt("guide_verti", 2);     // Default center guide
        horizontalGuideMode = prefs.getInt("guide_hori", 2);    // Default center guide

        // Both snap lists are built once here from the stored modes and rebuilt only when a guide
        // mode changes.
        updateColumnSnaps(verticalGuideMode);
        updateRowSnaps(horizontalGuideMode);

        // Root layout (full screen)
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.bookmark_edit_dialog_new, container);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.my_transparent_back));

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);

        // A first model and pair of preview views are created and added here. They are removed and
        // replaced further down before the icon is loaded.
        iconItem = new IconItem();

        previewImage = new ImageView(getContext());

        iconDrawable = new GradientDrawable();

        previewText = new TextView(getContext());

        rootLayout.addView(previewImage);
        rootLayout.addView(previewText);

        mainMenu = rootLayout.findViewById(R.id.ll_edit_dialog_menu);
        RelativeLayout.LayoutParams mainMenuLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top menu is as tall as the action bar, and copyMenu reuses the same parameters so
        // the back bar covers the same strip.
        mainMenuLp.height = MyApplication.actionBarHeight;
        mainMenu.setLayoutParams(mainMenuLp);

        checkMenu = rootLayout.findViewById(R.id.sub_menu_check);                         // Save shortcut icon
        closeMenu = rootLayout.findViewById(R.id.sub_menu_close);                         // Cancel current edits
        screenMenu = rootLayout.findViewById(R.id.sub_menu_screen);                       // Hide UI elements
        screenSwitchImage = rootLayout.findViewById(R.id.screen_switch_img);
        lineSwitchMenu = rootLayout.findViewById(R.id.sub_menu_line_switch);              // Use guide lines
        lineSwitchImage = rootLayout.findViewById(R.id.line_switch_img);
        copyMenu = rootLayout.findViewById(R.id.edit_menu_copy_ll);                       // Back
        copyMenu.setLayoutParams(mainMenuLp);

        // The back bar returns from any sub menu to the main menu.
        copyMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreMainMenu(EditIconDialog.this);
            }
        });
        copyMenu.setVisibility(View.GONE);

        hideHandler = new Handler();

        // The guide option hint is inflated without a parent and added below the top menu,
        // centered and a quarter of the action bar height lower. It starts hidden and appears when
        // guide lines are switched on.
        guideOptions = (LinearLayout) inflater.inflate(R.layout.bookmark_edit_dialog_menu_option, null, false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.ll_edit_dialog_menu);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, MyApplication.actionBarHeight/4, 0, 0);
        guideOptions.setLayoutParams(params);

        guideOptions.setVisibility(View.GONE);
        rootLayout.addView(guideOptions);

        // Tapping the hint hides it and opens the guide settings dialog.
        guideOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideOptions != null && guideOptions.getVisibility() == View.VISIBLE) {
                    guideOptions.setVisibility(View.GONE);
                }

                showGuideDialog();
            }
        });

        // Width SeekBar
        widthSeekBar = rootLayout.findViewById(R.id.mSeekBar_width);
        heightSeekBar = rootLayout.findViewById(R.id.mSeekBar_height);
        // Each seek bar gets its own SeekBarChangeHandler built with this dialog, and all of them
        // start hidden.
        widthSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));
        heightSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        widthSeekBar.setVisibility(View.GONE);
        heightSeekBar.setVisibility(View.GONE);

        borderSeekBar = rootLayout.findViewById(R.id.mSeekBar_line_thick);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        borderSeekBar.setVisibility(View.GONE);

        cornerSeekBar = rootLayout.findViewById(R.id.mSeekBar_corner_rad);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        cornerSeekBar.setVisibility(View.GONE);

        textSizeSeekBar = rootLayout.findViewById(R.id.mSeekBar_text_size);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        textSizeSeekBar.setVisibility(View.GONE);

        textXSeekBar = rootLayout.findViewById(R.id.mSeekBar_text_corX);
        textXSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        textXSeekBar.setVisibility(View.GONE);

        textYSeekBar = rootLayout.findViewById(R.id.mSeekBar_text_corY);
        textYSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        textYSeekBar.setVisibility(View.GONE);

        rotationSeekBar = rootLayout.findViewById(R.id.mSeekBar_text_rotation);
        rotationSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this));

        rotationSeekBar.setVisibility(View.GONE);

        // Sub tab rows
        mainTabs        = rootLayout.findViewById(R.id.edit_tabs_1);
        sizeTabs        = rootLayout.findViewById(R.id.edit_tabs_size);
        styleTabs       = rootLayout.findViewById(R.id.edit_tabs_2);
        qualityTabs     = rootLayout.findViewById(R.id.edit_tabs_image_quality);
        borderTabs      = rootLayout.findViewById(R.id.edit_tabs_3);
        lineTabs        = rootLayout.findViewById(R.id.edit_tabs_4);
        fontTabs        = rootLayout.findViewById(R.id.edit_tabs_text_fonts);

        mainTabs.setVisibility(View.GONE);
        sizeTabs.setVisibility(View.GONE);
        styleTabs.setVisibility(View.GONE);
        qualityTabs.setVisibility(View.GONE);
        borderTabs.setVisibility(View.GONE);
        lineTabs.setVisibility(View.GONE);
        fontTabs.setVisibility(View.GONE);

        mainTabs.addTab(mainTabs.newTab().setText(R.string.bed_2));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.bed_3));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.bed_4));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.ac_11));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.aaa_24));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.aaa_25));
        mainTabs.addTab(mainTabs.newTab().setText(R.string.bed_41));

        sizeTabs.addTab(sizeTabs.newTab().setText(R.string.bed_8));
        sizeTabs.addTab(sizeTabs.newTab().setText(R.string.bed_9));
        sizeTabs.addTab(sizeTabs.newTab().setText(R.string.bed_10));
        TabLayout.Tab sizeTab1 = sizeTabs.newTab();
        sizeTab1.setText("1:1");
        sizeTabs.addTab(sizeTab1);

        styleTabs.addTab(styleTabs.newTab().setText(R.string.bed_8));
        styleTabs.addTab(styleTabs.newTab().setText(R.string.ac_28));
        styleTabs.addTab(styleTabs.newTab().setText(R.string.bed_12));
        styleTabs.addTab(styleTabs.newTab().setText(R.string.setButton_2));
        TabLayout.Tab styleTab1 = styleTabs.newTab();
        styleTab1.setText(R.string.aaa_5);
        styleTabs.addTab(styleTab1);

        // The first quality tab shows the saved icon_save_quality preference (default 100) as a
        // percentage; the other four show the fixed values 100, 75, 50 and 25.
        Integer qualitySetting = prefs.getInt("icon_save_quality", 100);
        TabLayout.Tab qualityTab1 = qualityTabs.newTab();
        qualityTab1.setText(getResources().getString(R.string.bed_14) + "\n" + "(" + qualitySetting + "%)");
        qualityTabs.addTab(qualityTab1);
        TabLayout.Tab qualityTab2 = qualityTabs.newTab();
        qualityTab2.setText(getResources().getString(R.string.bed_15) + "\n" + "(100%)");
        qualityTabs.addTab(qualityTab2);
        TabLayout.Tab qualityTab3 = qualityTabs.newTab();
        qualityTab3.setText(getResources().getString(R.string.bed_16) + "\n" + "(75%)");
        qualityTabs.addTab(qualityTab3);
        TabLayout.Tab qualityTab4 = qualityTabs.newTab();
        qualityTab4.setText(getResources().getString(R.string.bed_17) + "\n" + "(50%)");
        qualityTabs.addTab(qualityTab4);
        TabLayout.Tab qualityTab5 = qualityTabs.newTab();
        qualityTab5.setText(getResources().getString(R.string.bed_18) + "\n" + "(25%)");
        qualityTabs.addTab(qualityTab5);

        borderTabs.addTab(borderTabs.newTab().setText(R.string.bed_19));
        borderTabs.addTab(borderTabs.newTab().setText(R.string.bed_20));
        borderTabs.addTab(borderTabs.newTab().setText(R.string.bed_21));

        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_8));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_22));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_23));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_24));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_25));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_26));
        lineTabs.addTab(lineTabs.newTab().setText(R.string.bed_27));

        fontTabs.addTab(fontTabs.newTab().setText(R.string.bed_8));
        fontTabs.addTab(fontTabs.newTab().setText(R.string.aaa_29));
        fontTabs.addTab(fontTabs.newTab().setText(R.string.aaa_30));
        fontTabs.addTab(fontTabs.newTab().setText(R.string.bed_28));
        fontTabs.addTab(fontTabs.newTab().setText(R.string.bed_29));
        fontTabs.addTab(fontTabs.newTab().setText(R.string.bed_30));
        // These font names are split with line feeds so each fits on two lines of its tab.
        TabLayout.Tab fontTab1 = fontTabs.newTab();
        fontTab1.setText("Com\n" + "fortaa");
        fontTabs.addTab(fontTab1);
        TabLayout.Tab fontTab2 = fontTabs.newTab();
        fontTab2.setText("Fogtwo\n" + "No5");
        fontTabs.addTab(fontTab2);
        TabLayout.Tab fontTab3 = fontTabs.newTab();
        fontTab3.setText("Yeseva\n" + "One");
        fontTabs.addTab(fontTab3);

        TabLayout.Tab fontTab4 = fontTabs.newTab();
        fontTab4.setText("Lobster");
        fontTabs.addTab(fontTab4);

        TabLayout.Tab fontTab5 = fontTabs.newTab();
        fontTab5.setText("Pacifico");
        fontTabs.addTab(fontTab5);

        baseTabs = rootLayout.findViewById(R.id.tab_base);
        // The eight base tabs must keep the order of tabLabels and the two icon arrays, because
        // the loop below indexes all three by tab position.
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_1));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_2));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_3));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_4));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_5));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_8));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_7));
        baseTabs.addTab(baseTabs.newTab().setText(R.string.bed_base_6));

        // Each tab row gets its own EditorTabListener bound to this dialog.
        mainTabs.addOnTabSelectedListener(new EditorTabListener(this));
        sizeTabs.addOnTabSelectedListener(new EditorTabListener(this));
        styleTabs.addOnTabSelectedListener(new EditorTabListener(this));
        qualityTabs.addOnTabSelectedListener(new EditorTabListener(this));
        borderTabs.addOnTabSelectedListener(new EditorTabListener(this));
        lineTabs.addOnTabSelectedListener(new EditorTabListener(this));
        fontTabs.addOnTabSelectedListener(new EditorTabListener(this));
        baseTabs.addOnTabSelectedListener(new EditorTabListener(this));

        // Set first tab icon to active (highlight color)
        baseTabs.getTabAt(0).setIcon(activeTabIcons[0]);

        // Loop to add custom tabs to TabLayout
        for (int i = 0; i < baseTabs.getTabCount(); i++) {

            // 1. Inflate XML layout for tab (R.layout.nav_tab)
            LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nav_tab, null);
            // Each base tab's default look is replaced by the nav_tab layout: the label from
            // tabLabels, the inactive icon, and the highlight text color for tab 0 only.
            TextView tabTextView = tabLayout.findViewById(R.id.nav_label);  // TextView
            ImageView tabImageView = tabLayout.findViewById(R.id.nav_icon); // ImageView

            // 2. Set tab text (using string resources)
            tabTextView.setText(getResources().getString(tabLabels[i]));

            // 3. First tab gets the highlight text color
            if (i == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.tab_base_color));
            }
            tabImageView.setImageResource(inactiveTabIcons[i]);

            // 4. Get tab from tabs array and set view
            baseTabs.getTabAt(i).setCustomView(tabLayout);               // Custom view of the tab (redraws it)
        }

        // saveCurrentCondition checks the position first; when the icon lies too far off screen it
        // returns false and the editor stays open.
        checkMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentCondition();
            }
        });

        // Cancel closes without writing anything to the database.
        closeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAnimated();
            }
        });

        // Animation settings

        Animation showBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_from_bottom);
        // The show animations are locals because they are only started in this method and in the
        // fullscreen toggle. The hide animations are fields for the closing paths.
        hideBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_from_bottom_gone);

        Animation showTopAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_from_top);
        hideTopAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_from_top_gone);

        screenFullscreen = false;
        screenSwitchImage.setImageResource(R.drawable.baseline_fullscreen_white_48dp_x2);
        // Toggles the fullscreen preview. Leaving fullscreen brings back only the base tabs; sub
        // rows and seek bars stay hidden until a tab is chosen again.
        screenMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the editor controls again
                if (screenFullscreen) {
                    baseTabs.startAnimation(showBottomAnimation);
                    baseTabs.setVisibility(View.VISIBLE);

                    screenFullscreen = false;
                    screenSwitchImage.setImageResource(R.drawable.baseline_fullscreen_white_48dp_x2);
                }
                // Hide the editor controls
                else {
                    baseTabs.startAnimation(hideBottomAnimation);
                    baseTabs.setVisibility(View.GONE);

                    mainTabs.setVisibility(View.GONE);
                    sizeTabs.setVisibility(View.GONE);
                    styleTabs.setVisibility(View.GONE);
                    qualityTabs.setVisibility(View.GONE);
                    borderTabs.setVisibility(View.GONE);
                    lineTabs.setVisibility(View.GONE);
                    fontTabs.setVisibility(View.GONE);

                    cornerSeekBar.setVisibility(View.GONE);
                    widthSeekBar.setVisibility(View.GONE);
                    heightSeekBar.setVisibility(View.GONE);
                    borderSeekBar.setVisibility(View.GONE);
                    textSizeSeekBar.setVisibility(View.GONE);
                    textXSeekBar.setVisibility(View.GONE);
                    textYSeekBar.setVisibility(View.GONE);
                    rotationSeekBar.setVisibility(View.GONE);

                    screenFullscreen = true;
                    screenSwitchImage.setImageResource(R.drawable.baseline_fullscreen_exit_white_48dp_x2);
                }
            }
        });

        // One preference editor is reused by every tap of the line switch, and each change is
        // applied at once.
        SharedPreferences.Editor editor = prefs.edit();

        assistLinesOn = prefs.getBoolean("assist_line", true);
        if (assistLinesOn) {
            lineSwitchImage.setImageResource(R.drawable.round_flare_white_48dp_x1);                 // LINE ON
        } else {
            lineSwitchImage.setImageResource(R.drawable.round_flare_none_white_48dp_x1);            // LINE OFF
        }
        lineSwitchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning guides off hides both guide views and the option hint.
                if (assistLinesOn) {
                    hideGuideLine(1);
                    hideGuideLine(2);

                    assistLinesOn = false;
                    lineSwitchImage.setImageResource(R.drawable.round_flare_none_white_48dp_x1);            // LINE OFF
                    editor.putBoolean("assist_line", false);
                    editor.apply();

                    Toast.makeText(context, R.string.ab_37, Toast.LENGTH_SHORT).show();

                    if (guideOptions != null && guideOptions.getVisibility() == View.VISIBLE) {
                        guideOptions.setVisibility(View.GONE);
                    }
                } else {

                    // Turning guides on shows the option hint for five seconds.
                    assistLinesOn = true;
                    lineSwitchImage.setImageResource(R.drawable.round_flare_white_48dp_x1);                 // LINE ON
                    editor.putBoolean("assist_line", true);
                    editor.apply();

                    Toast.makeText(context, R.string.ab_36, Toast.LENGTH_SHORT).show();

                    guideOptions.setVisibility(View.VISIBLE);

                    // Drop any pending hide before scheduling a new one
                    if (hideHandler != null) {
                        hideHandler.removeCallbacksAndMessages(null);
                        hideHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (guideOptions != null && guideOptions.getVisibility() == View.VISIBLE) {
                                    guideOptions.setVisibility(View.GONE);
                                }
                            }
                        }, 5000); // 5 seconds
                    }
                }
            }
        });

        // A long press opens the guide settings dialog and returns true, consuming the event so no
        // click follows.
        lineSwitchMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showGuideDialog();

                return true;
            }
        });

        mainTabs.setVisibility(View.GONE);

        // The first preview views are detached here; fresh ones are set up below and added back
        // once positioned.
        rootLayout.removeView(previewImage);
        rootLayout.removeView(previewText);

        // Defaults for all fields are set in the constructor
        iconItem = new IconItem();

        previewImage = new ImageView(getContext());
        iconDrawable = new GradientDrawable();
        previewText = new TextView(getContext());

        // CENTER_CROP fills the whole icon with the image and trims whatever overflows.
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Load the icon according to the mode
        if (bedMode == 2) {

            // Scans the full table for the row whose first column equals iconId. If none matches,
            // the IconItem defaults stay and iconSource stays 0.
            Cursor cursor = db.queryAll("icon_table");      // Read entire list

            while (cursor.moveToNext()) {

                if (cursor.getInt(0) != iconId) continue;

                // Columns are read by index, so these indexes must follow the icon_table column
                // order; index 23 is not read here.
                iconItem.name = cursor.getString(2);
                iconItem.url = cursor.getString(3);
                iconItem.setText(cursor.getString(4));
                iconItem.x = cursor.getFloat(5);
                iconItem.y = cursor.getFloat(6);
                iconItem.width = cursor.getInt(7);
                iconItem.height = cursor.getInt(8);
                iconItem.shape = cursor.getInt(9);
                iconItem.backgroundColor = cursor.getInt(10);
                iconItem.backgroundSrc = cursor.getString(11);
                // The string "empty" marks a row without an image file, as saveCurrentCondition
                // writes it. Only a real name switches to the stored-file path.
                if (iconItem.backgroundSrc != null && !iconItem.backgroundSrc.equals("empty")) {
                    iconSource = 2; // Saved image file
                    originalBackgroundSrc = cursor.getString(11);
                }
                iconItem.cornerRadius = cursor.getInt(12);
                iconItem.borderColor = cursor.getInt(13);
                iconItem.borderThickness = cursor.getInt(14);
                iconItem.textContent = cursor.getString(15);
                iconItem.textFont = cursor.getInt(16);
                iconItem.textStyle = cursor.getInt(17);
                iconItem.textSize = cursor.getInt(18);
                iconItem.textColor = cursor.getInt(19);
                iconItem.textX = cursor.getFloat(20);
                iconItem.textY = cursor.getFloat(21);
                iconItem.textRotation = cursor.getInt(22);
                iconItem.iconMode = cursor.getInt(24);
                iconItem.appName = cursor.getString(25);
                iconItem.appPackage = cursor.getString(26);
                break;
            }
            cursor.close();
        } else if (bedMode == 4) {

            // An app shortcut starts as a rounded rectangle holding the app icon image read from
            // temp_app_icon in the image directory.
            iconSource = 1;
            iconItem.shape = GradientDrawable.RECTANGLE;
            iconItem.cornerRadius = 15;
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
                // leaves bitmap null while iconSource is still 1.
                iconItem.bitmap = BitmapFactory.decodeFile(new File(MyApplication.imageDirPath, "temp_app_icon").getPath());
            } catch (Exception e) { }
            iconItem.borderThickness = 0;
            iconItem.borderColor = Color.TRANSPARENT;
            // The app icon is a fifth of the width, 1080 / 5 = 216 pixels, and is centered the
            // same way as in the constructor: x = 540 − 108 = 432.
            iconItem.width = MyApplication.screenWidth / 5;
            iconItem.height = MyApplication.screenWidth / 5;
            iconItem.x = (float) (MyApplication.screenWidth / 2 - iconItem.width / 2);
            iconItem.y = (float) ((MyApplication.actionBarHeight + MyApplication.screenHeight) / 2 - iconItem.height / 2);
        } else if (bedMode == 1) {

            // Copies size, shape, colors and text style from an earlier icon. The returned flag is
            // ignored, so when no such icon exists the constructor defaults remain.
            loadDefaultIcon();

            // The position is computed again because the copied size can differ from the default
            // the constructor centered.
            iconItem.x = (float) (MyApplication.screenWidth / 2 - iconItem.width / 2);
            iconItem.y = (float) ((MyApplication.actionBarHeight + MyApplication.screenHeight) / 2 - iconItem.height / 2);

            if (prefs.getBoolean("text_auto", true)) {       // Use the name as the icon text
                iconItem.textContent = bedName;
            }
        }

        // Size of the preview image
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iconItem.width, iconItem.height);
        // The preview box takes the icon size exactly; a loaded width of 308 gives a 308 × 308
        // box.
        previewImage.setLayoutParams(lp);

        // Set image
        if (iconSource == 2) {

            // The file name is fetched again by id rather than taken from iconItem.backgroundSrc.
            Cursor cursor = db.getValueById("icon_table", iconId, "Background_src");
            cursor.moveToNext();
            String bgSrc = cursor.getString(0);
            cursor.close();
            if (bgSrc != null) {
                try {
                    // The stored name is resolved inside MyApplication.imageDirPath. With both
                    // Glide caches off, the file is decoded from disk on every load.
                    File src = new File(MyApplication.imageDirPath, bgSrc);

                    GlideApp.with(context)
                            .asDrawable()
                            .load(src)
                            .placeholder(R.drawable.round_warning_bright_gray_48dp) // Placeholder (while loading)
                            .override(previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE) // Cache strategy
                            .into(previewImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The padding shows the background color as the border around the image
            previewImage.setPadding(
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness
            );

            previewImage.setBackgroundColor(iconItem.borderColor);
        } else if (iconSource == 1) {
            // A bitmap in memory, such as the app icon, is shown the same way as a stored file,
            // with the same padding frame.
            GlideApp.with(context)
                    .asDrawable()
                    .load(iconItem.bitmap)
                    .placeholder(R.drawable.round_warning_bright_gray_48dp) // Placeholder (while loading)
                    .override(previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // Cache strategy
                    .into(previewImage);

            previewImage.setPadding(
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness,
                    (int) iconItem.borderThickness
            );

            previewImage.setBackgroundColor(iconItem.borderColor);
        }

        // The drawable gives the preview its outline. With an image it is filled with the border
        // color and has no stroke, so the padding band shows as the border. Without an image it is
        // filled with the background color and stroked with the border.
        iconDrawable = new GradientDrawable();
        iconDrawable.setShape(iconItem.shape);
        iconDrawable.setCornerRadius(iconItem.cornerRadius);

        if (iconSource == 1 || iconSource == 2) {
            iconDrawable.setColor(iconItem.borderColor);
            iconDrawable.setStroke(0, 0);
        } else {
            iconDrawable.setColor(iconItem.backgroundColor);
            iconDrawable.setStroke(iconItem.borderThickness, iconItem.borderColor);
        }

        previewImage.setBackground(iconDrawable);

        // Clipping to the outline cuts the image to the background drawable's shape, such as an
        // oval or rounded rectangle; before Lollipop the image is drawn unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) previewImage.setClipToOutline(true);

        // Apply text
        applyTextStyle();

        // Set previewImage position
        previewImage.setX(iconItem.x);

        // An edited icon's Y is shifted by the correction value (0.1 when the preference is
        // unset); new icons use the computed Y as it is.
        if (bedMode == 2) {
            float correctionValue = getCorrectionValue();
            previewImage.setY(iconItem.y + correctionValue);
        } else {
            previewImage.setY(iconItem.y);
        }
        rootLayout.addView(previewImage);

        // Center previewText
        previewText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the text center at the icon center plus its offset. An icon at x 386 with width
        // 308, and a text 100 pixels wide with textX 0, give 386 + 154 − 50 = 490.
        previewText.setX(iconItem.textX + (iconItem.x + iconItem.width / 2.0f)
                - previewText.getMeasuredWidth() / 2.0f);

        if (bedMode == 2) {
            float correctionValue = getCorrectionValue();
            previewText.setY(iconItem.textY + (iconItem.y + iconItem.height / 2.0f)
                    - previewText.getMeasuredHeight() / 2.0f + correctionValue);
        } else {
            previewText.setY(iconItem.textY + (iconItem.y + iconItem.height / 2.0f)
                    - previewText.getMeasuredHeight() / 2.0f);
        }
        rootLayout.addView(previewText);

        // Repeats the placement from the view's actual X and Y, which for an edited icon include
        // the correction.
        centerTextOnIcon();

        // Move behind the menus
        sendToBack(previewText);
        // The image is sent back last, so it ends at index 0 with the text just above it, and both
        // lie beneath the menus.
        sendToBack(previewImage);

        // The preview has its own drag listener, and rootLayout gets a separate listener two lines
        // below.
        previewImage.setOnTouchListener(new IconDragTouchListener(this));

        iconItem.saveQuality = prefs.getInt("icon_save_quality", 100);

        rootLayout.setOnTouchListener(new IconHitTouchListener(this));

        // Both menus slide in when the editor opens.
        mainMenu.startAnimation(showTopAnimation);              // Menu group
        baseTabs.startAnimation(showBottomAnimation);

        return rootLayout;
    }

    /**
     * Applies another icon's style to the current one. Size, shape, fill, corner radius, border,
     * and text styling and offsets are copied; text content, position, name, URL and image stay.
     * An id of −1, or an id with no row, only shows a toast. Any exception is swallowed, leaving
     * whatever was copied up to that point.
     */
    public final void loadIcon(Integer bedId) {

        if (bedId == -1) {
            Toast.makeText(context, R.string.aaa_28, Toast.LENGTH_SHORT).show();
        } else {

            try {

                BookmarkDatabase db = BookmarkDatabase.getInstance(context);
                Cursor cursor = db.queryRowsByValue("icon_table", "ID", bedId);

                if (cursor.getCount() <= 0) {
                    Toast.makeText(context, R.string.aaa_28, Toast.LENGTH_SHORT).show();
                    cursor.close();
                } else {
                    cursor.moveToNext();

                    iconItem.width = cursor.getInt(7);
                    iconItem.height = cursor.getInt(8);
                    iconItem.shape = cursor.getInt(9);
                    iconItem.backgroundColor = cursor.getInt(10);
                    iconItem.cornerRadius = cursor.getInt(12);
                    iconItem.borderColor = cursor.getInt(13);
                    iconItem.borderThickness = cursor.getInt(14);

                    // The existing layout params are resized in place, so the preview keeps its
                    // position.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    lp.height = iconItem.height;
                    lp.width = iconItem.width;
                    previewImage.setLayoutParams(lp);

                    // With an image the border is the padding band; without one, the stroke below
                    // draws it.
                    if (iconSource == 1 || iconSource == 2) {
                        previewImage.setPadding(
                                (int) iconItem.borderThickness,     // left
                                (int) iconItem.borderThickness,     // top
                                (int) iconItem.borderThickness,     // right
                                (int) iconItem.borderThickness      // bottom
                        );
                        previewImage.setBackgroundColor(iconItem.borderColor);
                    }

                    iconDrawable = new GradientDrawable();                      // Recreate for shape change, etc.
                    iconDrawable.setShape(iconItem.shape);
                    iconDrawable.setCornerRadius(iconItem.cornerRadius);

                    // With an image the border comes from the padding, not from the stroke
                    if (iconSource == 1 || iconSource == 2) {
                        iconDrawable.setColor(iconItem.borderColor);
                        iconDrawable.setStroke(0, 0);
                    } else {
                        iconDrawable.setColor(iconItem.backgroundColor);
                        iconDrawable.setStroke(iconItem.borderThickness, iconItem.borderColor);
                    }

                    previewImage.setBackground(iconDrawable);

                    iconItem.textFont = cursor.getInt(16);
                    iconItem.textStyle = cursor.getInt(17);
                    iconItem.textSize = cursor.getInt(18);
                    iconItem.textColor = cursor.getInt(19);
                    iconItem.textRotation = cursor.getInt(22);
                    iconItem.textX = cursor.getFloat(20);
                    iconItem.textY = cursor.getFloat(21);

                    // The text style is reapplied before recentering, because a new size or font
                    // changes the measured text box.
                    applyTextStyle();

                    // Reposition after text modification
                    centerTextOnIcon();

                    cursor.close();

                    Toast.makeText(context, R.string.aaa_27, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Do nothing if exception occurs
            }
        }
    }

    /**
     * Copies style columns from a positioned cursor row into iconItem and closes the cursor, so
     * callers must not read it afterwards. Background and text colors come from the row unless
     * rand_back_color or rand_text_color is set; then a random entry of the 48-color palette is
     * used, with the row's color as fallback if picking fails. Any other exception ends the copy
     * silently.
     */
    public final void readIconFromCursor(Cursor cursor) {

        try {
            iconItem.width = cursor.getInt(7);
            iconItem.height = cursor.getInt(8);
            iconItem.shape = cursor.getInt(9);
            iconItem.cornerRadius = cursor.getInt(12);
            iconItem.borderColor = cursor.getInt(13);
            iconItem.borderThickness = cursor.getInt(14);
            iconItem.textFont = cursor.getInt(16);
            iconItem.textStyle = cursor.getInt(17);
            iconItem.textSize = cursor.getInt(18);
            iconItem.textRotation = cursor.getInt(22);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (prefs.getBoolean("rand_back_color", false)) {
                try {
                    // A fresh stack is always empty here, so the whole palette is moved over and
                    // shuffled, and the popped top is a random palette entry.
                    Stack<Integer> stack = new Stack<>(); // Shuffled colors
                    Stack<Integer> initStack = new Stack<>(); // Color palette
                    Integer[] colors = {
                            -769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876,
                            -16738680, -11751600, -7617718, -16121, -26624, -43230, -8825528, -6381922,
                            -10453621, -13421773, -112055, -13977654, -16565908, -16753770, -12247490, -10150338,
                            -8053186, -15820121, -95631, -11907507, -11827532, -16738680, -1163211, -821450,
                            -8667069, -16543025, -14803162, -8043454, -12832977, -4285573, -22784, -2740960,
                            -16742588, -16754713, -13400634, -43640, -1349567, -3397066, -11585747, -12771731
                    };
                    initStack.addAll(Arrays.asList(colors));

                    if (stack.size() == 0) {
                        while (!initStack.isEmpty()) {
                            stack.push(initStack.pop());
                        }
                        Collections.shuffle(stack);
                    }
                    Integer newValue = stack.pop();          // Pick a random color
                    initStack.push(newValue);

                    iconItem.backgroundColor = newValue;
                } catch (Exception e) {
                    iconItem.backgroundColor = cursor.getInt(10);
                }
            } else {
                iconItem.backgroundColor = cursor.getInt(10);
            }

            // The text color follows the same random-or-stored rule as the background.
            if (prefs.getBoolean("rand_text_color", false)) {
                try {
                    Stack<Integer> stack = new Stack<>(); // Shuffled colors
                    Stack<Integer> initStack = new Stack<>(); // Color palette
                    Integer[] colors = {
                            -769226, -1499549, -6543440, -10011977, -12627531, -14575885, -16537100, -16728876,
                            -16738680, -11751600, -7617718, -16121, -26624, -43230, -8825528, -6381922,
                            -10453621, -13421773, -112055, -13977654, -16565908, -16753770, -12247490, -10150338,
                            -8053186, -15820121, -95631, -11907507, -11827532, -16738680, -1163211, -821450,
                            -8667069, -16543025, -14803162, -8043454, -12832977, -4285573, -22784, -2740960,
                            -16742588, -16754713, -13400634, -43640, -1349567, -3397066, -11585747, -12771731
                    };
                    initStack.addAll(Arrays.asList(colors));

                    if (stack.size() == 0) {
                        while (!initStack.isEmpty()) {
                            stack.push(initStack.pop());
                        }
                        Collections.shuffle(stack);
                    }
                    Integer newValue = stack.pop();          // Pick a random color
                    initStack.push(newValue);

                    iconItem.textColor = newValue;
                } catch (Exception e) {
                    iconItem.textColor = cursor.getInt(19);
                }
            } else {
                iconItem.textColor = cursor.getInt(19);
            }

            iconItem.textX = cursor.getFloat(20);
            iconItem.textY = cursor.getFloat(21);

            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Handles two results in sequence: the gallery pick starts a UCrop session shaped like the
     * icon, and the crop result becomes the icon's new bitmap. A result other than RESULT_OK in
     * either step changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {

            // data is read only after RESULT_OK, when the chooser returns the picked image's Uri.
            Uri selectedImage = data.getData();

            if (selectedImage != null) {

                // Oval icons get a circular crop
                iconItem.circleCrop = (iconItem.shape == GradientDrawable.OVAL) ? 1 : 0;

                // 1) Destination Uri
                String dest = "SampleCropImg.jpg";
                // The crop is written to a fixed name in the app cache directory, so each crop
                // replaces the previous one.
                UCrop uCrop = UCrop.of(selectedImage, Uri.fromFile(new File(context.getCacheDir(), dest)));

                // 2) Set aspect ratio
                uCrop.withAspectRatio(iconItem.width, iconItem.height);
                // Both the aspect ratio and the maximum output follow the icon size, so a 308 ×
                // 308 icon yields a square result of at most 308 pixels per side.
                uCrop.withMaxResultSize(iconItem.width, iconItem.height);

                // 3) Crop options
                UCrop.Options options = new UCrop.Options();

                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);  // disable free style crop

                // The round overlay appears only for a circle, meaning an oval icon with equal
                // width and height. A 300 × 200 oval icon still gets the rectangular frame, though
                // circleCrop later masks its result to an ellipse.
                if (iconItem.shape == GradientDrawable.OVAL && iconItem.width.equals(iconItem.height)) {
                    options.setCircleDimmedLayer(true);
                    options.setShowCropFrame(false);
                    options.setShowCropGrid(false);
                } else {
                    options.setCircleDimmedLayer(false);
                }

                uCrop.withOptions(options);

                // Starting through the owner fragment sends the crop result back to this
                // fragment's onActivityResult.
                uCrop.start(context, owner);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {

            final Uri resultUri = UCrop.getOutput(data);
            Bitmap croppedBitmap;

            if (resultUri != null) {
                try {
                    // A read failure is logged and the method returns, keeping the previous bitmap
                    // and iconSource.
                    croppedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
                    // Oval icons are masked here after cropping, whatever overlay the crop screen
                    // showed.
                    if (iconItem.circleCrop == 1) croppedBitmap = circleCrop(croppedBitmap);
                    iconItem.bitmap = croppedBitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The preview is rebuilt for the image case: padding equal to the border
                // thickness, and a drawable filled with the border color without stroke.
                GlideApp.with(context)
                        .asDrawable()
                        .load(iconItem.bitmap)
                        .placeholder(R.drawable.round_warning_bright_gray_48dp)     // Placeholder (while loading)
                        .override(previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(previewImage);

                previewImage.setPadding(
                        (int) iconItem.borderThickness,// left
                        (int) iconItem.borderThickness,// top
                        (int) iconItem.borderThickness,// right
                        (int) iconItem.borderThickness // bottom
                );
                previewImage.setBackgroundColor(iconItem.borderColor);

                iconDrawable = new GradientDrawable();
                iconDrawable.setShape(iconItem.shape);
                iconDrawable.setCornerRadius(iconItem.cornerRadius);

                iconDrawable.setColor(iconItem.borderColor);
                iconDrawable.setStroke(0, 0);

                previewImage.setBackground(iconDrawable);

                // Marks a new bitmap, so saving writes it to a new file and deletes the icon's
                // previous one.
                iconSource = 1;                                            // New bitmap
                Toast.makeText(context, R.string.bed_33, Toast.LENGTH_SHORT).show();

                rootLayout.invalidate();
            }
        }
    }

    /**
     * Places previewText so its center sits at the icon center plus (textX, textY), using the
     * preview's current position. It measures the text first because the measured size depends on
     * content, size and font.
     */
    public void centerTextOnIcon() {
        previewText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        previewText.setX(iconItem.textX + (previewImage.getX() + iconItem.width / 2.0f) - previewText.getMeasuredWidth() / 2.0f);
        previewText.setY(iconItem.textY + (previewImage.getY() + iconItem.height / 2.0f) - previewText.getMeasuredHeight() / 2.0f);
    }

    /**
     * Copies text content, size, color and rotation from iconItem to previewText, gives it
     * wrap-content params for rootLayout, then applies the font. Callers recenter afterwards,
     * since the text box size may have changed.
     */
    public final void applyTextStyle() {
        RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        previewText.setLayoutParams(paramText);
        previewText.setText(iconItem.textContent);
        previewText.setTextSize(iconItem.textSize);
        previewText.setTextColor(iconItem.textColor);
        previewText.setRotation(iconItem.textRotation);
        previewText.setGravity(Gravity.CENTER_HORIZONTAL);      // Horizontal alignment

        applyFont(); // Apply font family and style to the TextView
    }

    /**
     * Maps textFont codes to bundled fonts: 1, 2, 3 and 11 to 15 each load a font resource, and
     * any other code uses the default typeface. textStyle is applied as the typeface style. Font 1
     * gets wider line spacing (1.2) than all the others (0.9).
     */
    public final void applyFont() {

        Typeface tf;
        if (iconItem.textFont == 1) {
            tf = ResourcesCompat.getFont(context, R.font.nanum_square_round_b);
        } else if (iconItem.textFont == 2) {
            tf = ResourcesCompat.getFont(context, R.font.nanum_brush);
        } else if (iconItem.textFont == 3) {
            tf = ResourcesCompat.getFont(context, R.font.tmon_monsori);
        } else if (iconItem.textFont == 11) {
            tf = ResourcesCompat.getFont(context, R.font.comfortaa_light);
        } else if (iconItem.textFont == 12) {
            tf = ResourcesCompat.getFont(context, R.font.fogtwo_no5);
        } else if (iconItem.textFont == 13) {
            tf = ResourcesCompat.getFont(context, R.font.yeseva_one_regular);
        } else if (iconItem.textFont == 14) {
            tf = ResourcesCompat.getFont(context, R.font.lobster);
        } else if (iconItem.textFont == 15) {
            tf = ResourcesCompat.getFont(context, R.font.pacifico);
        } else {
            tf = Typeface.DEFAULT;
        }

        previewText.setTypeface(tf, iconItem.textStyle);

        // Line spacing multiplier depends on the font
        if (iconItem.textFont == 1) {
            previewText.setLineSpacing(0, 1.2f);
        } else {
            previewText.setLineSpacing(0, 0.9f);
        }
    }

    /**
     * Seeds a new icon's style from an existing one. It walks the current tab's rows from last to
     * first, then the whole table the same way, and copies the first row whose column 24 is not 1.
     * It returns true once a row is copied, and false when nothing qualifies, the table is empty
     * or any step throws.
     */
    public final boolean loadDefaultIcon() {

        try {

            BookmarkDatabase db = BookmarkDatabase.getInstance(getContext());

            // 1) Most recent non-quick icon in the current tab
            Cursor cursor = db.queryRowsByValue("icon_table", "TabID", ((MainActivity) context).getCurrentPageId());
            int count = cursor.getCount();

            // moveToLast fails on an empty cursor, which skips the walk, and count limits the walk
            // so it stops after the first row.
            if (cursor.moveToLast()) {
                for (int i = 0; i < count; i++) {
                    if (cursor.getInt(24) != 1) {
                        readIconFromCursor(cursor);
                        cursor.close();

                        return true;                            // Finish process
                    } else {
                        cursor.moveToPrevious();
                    }
                }
            }
            cursor.close();

            // 2) If none, most recent non-quick icon in the entire list
            cursor = db.queryAll("icon_table");
            count = cursor.getCount();

            if (cursor.moveToLast()) {
                for (int i = 0; i < count; i++) {
                    if (cursor.getInt(24) != 1) {
                        readIconFromCursor(cursor);
                        cursor.close();

                        return true;                            // Finish process
                    } else {
                        cursor.moveToPrevious();
                    }
                }
                cursor.close();
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Writes the new bitmap to its file off the main thread, then closes the editor. Each step
     * checks that the dialog still exists and is not being removed before touching it.
     */
    public static class SaveIconTask extends AsyncTask<Integer, Integer, Void> {

        public ProgressDialog progressDialog;
        public String fileName;
        /**
         * A weak reference, so a running task does not keep the fragment alive after it is gone.
         */
        public WeakReference<EditIconDialog> dialogRef;

        /**
         * Private: only saveCurrentCondition creates it, after the row has been written with this
         * file name.
         */
        private SaveIconTask(String fileName, EditIconDialog dialog) {
            this.fileName = fileName;
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            EditIconDialog dialog = dialogRef.get();

            // The spinner is created only for a live dialog; below Lollipop the default dialog
            // style is used.
            if(dialog != null && !dialog.isRemoving()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    progressDialog = new ProgressDialog(dialog.getContext());
                } else {
                    progressDialog = new ProgressDialog(dialog.getContext(), R.style.AppCompatAlertDialogStyle);
                }
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(dialog.getResources().getString(R.string.bed_42));
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Integer... params) {
            EditIconDialog dialog = dialogRef.get();
            if(dialog != null && !dialog.isRemoving()) {

                // Runs on the background thread. The half-second sleep afterwards keeps the
                // spinner visible even when the write is fast.
                dialog.saveBitmapToFile(dialog.iconItem.bitmap, fileName);
                try {
                    Thread.sleep(500);  // wait to show progress
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * No progress is published; the override only calls through.
         */
        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The spinner is dismissed whether or not the dialog is still there.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            EditIconDialog dialog = dialogRef.get();
            if (dialog != null && !dialog.isRemoving()) {

                // Restores the host's floating button when the fab_visibility preference allows
                // it, shows the ad layout again, then reloads the host's fragment.
                if (PreferenceManager.getDefaultSharedPreferences(dialog.context).getBoolean("fab_visibility", true)
                        && ((MainActivity) dialog.context).fab != null) {
                    ((MainActivity) dialog.context).fab.show();
                }

                if (!((MainActivity) dialog.context).adsRemoved && ((MainActivity) dialog.context).adViewLayout != null) {
                    ((MainActivity) dialog.context).adViewLayout.setVisibility(View.VISIBLE);
                }

                // reload
                ((MainActivity) dialog.context).reloadFragment();

                // Close with animation when available
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later the menus slide out, and the return skips the direct
                    // dismiss; the listener built from this task and the dialog is attached to the
                    // top animation.
                    dialog.hideTopAnimation.setAnimationListener(new DismissAnimationListener(this, dialog));

                    if (dialog.mainMenu != null && dialog.baseTabs != null) {
                        if (dialog.baseTabs.getVisibility() == View.VISIBLE)
                            dialog.baseTabs.startAnimation(dialog.hideBottomAnimation);
                        dialog.mainMenu.startAnimation(dialog.hideTopAnimation);
                        dialog.hideEditControls();                      // Hide all sub tabs and seek bars

                        return;
                    }
                }
                dialog.dismiss();                                       // If no animation, dismiss immediately

            }
        }
    }

    /**
     * Writes bitmap as PNG at quality 100 into the app-private imageDir directory under fileName,
     * and returns the directory's absolute path rather than the file's. Write errors are only
     * logged. SaveIconTask calls it on its background thread.
     */
    public final String saveBitmapToFile(Bitmap bitmap, String fileName) {

        ContextWrapper cw = new ContextWrapper(getActivity());

        // App private directory "app_imageDir"
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File file = new File(directory, fileName); // file path + file name

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(file);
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

        return directory.getAbsolutePath();
    }

    /**
     * From Android 6.0 (API 23) the storage permissions are requested at run time through
     * TedPermission, with rationale and denial messages, and the outcome goes to
     * permissionCallback. Older versions grant them at install, so the gallery opens directly.
     */
    public final void checkGalleryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.Builder tedBuilder = TedPermission.with(context);
            tedBuilder.setPermissionListener(permissionCallback);
            tedBuilder.setRationaleMessage(R.string.permissions_1);
            tedBuilder.setDeniedMessage(R.string.permissions_2);
            tedBuilder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            tedBuilder.check();
        } else {
            openGallery();
        }
    }

    /**
     * Opens a chooser for any image type; the picked Uri comes back to onActivityResult under
     * REQUEST_GALLERY.
     */
    public final void openGallery() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Get Album"), REQUEST_GALLERY);
    }

    /**
     * Closes without saving. On Lollipop and later it first slides the menus out and hides every
     * sub row and seek bar, and cancelEditing runs when the top animation ends. On older versions,
     * or when the menus are missing, it cancels at once.
     */
    public final void cancelAnimated() {
        // Play the hide animation first, then close
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting defers cancelEditing until the animation callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            cancelEditing();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });

            if (mainMenu != null && baseTabs != null) {
                if (baseTabs.getVisibility() == View.VISIBLE)
                    baseTabs.startAnimation(hideBottomAnimation);
                mainMenu.startAnimation(hideTopAnimation);
                hideEditControls();
                return; // Animation starts
            }
        }
        cancelEditing(); // If no animation, close immediately
    }

    /**
     * Restores the host's floating button and ad layout, reloads its fragment and dismisses.
     * Nothing is written, so all edits made in this session are dropped.
     */
    public final void cancelEditing() {
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("fab_visibility", true) && ((MainActivity) context).fab != null) {
            ((MainActivity) context).fab.show();
        }

        if (!((MainActivity) context).adsRemoved && ((MainActivity) context).adViewLayout != null) {
            ((MainActivity) context).adViewLayout.setVisibility(View.VISIBLE);
        }

        ((MainActivity) this.context).reloadFragment();
        dismiss();
    }

    /**
     * Same animated exit as cancelAnimated, but it ends in dismiss alone, and onDismiss then
     * restores the host UI. It runs after a save without a new bitmap and from the discard prompt.
     */
    public final void dismissAnimated() {
        // Play the hide animation first, then dismiss
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            EditIconDialog.this.dismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });

            if (mainMenu != null && baseTabs != null) {
                if (baseTabs.getVisibility() == View.VISIBLE)
                    baseTabs.startAnimation(hideBottomAnimation);
                mainMenu.startAnimation(hideTopAnimation);
                hideEditControls();
                return; // Animation starts
            }
        }
        dismiss(); // If no animation, dismiss immediately
    }

    /**
     * Hides every sub tab row and seek bar without animation; the base tabs and the top menu are
     * left to their own animations.
     */
    public final void hideEditControls() {
        mainTabs.setVisibility(View.GONE);
        sizeTabs.setVisibility(View.GONE);
        styleTabs.setVisibility(View.GONE);
        qualityTabs.setVisibility(View.GONE);
        borderTabs.setVisibility(View.GONE);
        lineTabs.setVisibility(View.GONE);
        fontTabs.setVisibility(View.GONE);

        cornerSeekBar.setVisibility(View.GONE);
        widthSeekBar.setVisibility(View.GONE);
        heightSeekBar.setVisibility(View.GONE);
        borderSeekBar.setVisibility(View.GONE);
        textSizeSeekBar.setVisibility(View.GONE);
        textXSeekBar.setVisibility(View.GONE);
        textYSeekBar.setVisibility(View.GONE);
        rotationSeekBar.setVisibility(View.GONE);
    }

    /**
     * type 1 is the vertical guide and 2 the horizontal one. A guide that was never created is
     * left alone, and INVISIBLE keeps the view in place so showGuideLine only has to move it.
     */
    public final void hideGuideLine(int type) {
        if (type == 1) {
            if (verticalGuide == null) {
                return;
            }
            verticalGuide.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            if (horizontalGuide == null) {
                return;
            }
            horizontalGuide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a guide through a point: linePosition along the guide's own axis, crossPosition across
     * it. The first call per type creates a square guideLength view centered on that point, adds
     * it behind the other views, and returns since a new view is already visible; later calls move
     * it and make it visible. For example, a vertical guide at 500 with cross 960 and guideLength
     * 1080 gives x = −40, y = 420.
     */
    public final void showGuideLine(int type, float linePosition, float crossPosition) {
        if (type == 1) {
            if (verticalGuide == null) {
                verticalGuide = new View(context);
                verticalGuide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   // Software layer for the dotted drawable
                verticalGuide.setBackgroundResource(R.drawable.dotted_line_vertical);
                RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(guideLength, guideLength);
                verticalGuide.setLayoutParams(guideParams);
                verticalGuide.setX(linePosition - guideHalfLength);
                verticalGuide.setY(crossPosition - guideHalfLength);
                rootLayout.addView(verticalGuide);
                sendToBack(verticalGuide);
                return;
            }
            verticalGuide.setX(linePosition - guideHalfLength);
            verticalGuide.setY(crossPosition - guideHalfLength);
            verticalGuide.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            if (horizontalGuide == null) {
                horizontalGuide = new View(context);
                horizontalGuide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                horizontalGuide.setBackgroundResource(R.drawable.dotted_line_horizontal);
                RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(guideLength, guideLength);
                horizontalGuide.setLayoutParams(guideParams);
                // For the horizontal guide the roles swap: linePosition is the Y and crossPosition
                // the X.
                horizontalGuide.setX(crossPosition - guideHalfLength);
                horizontalGuide.setY(linePosition - guideHalfLength);
                rootLayout.addView(horizontalGuide);
                sendToBack(horizontalGuide);
                return;
            }
            horizontalGuide.setX(crossPosition - guideHalfLength);
            horizontalGuide.setY(linePosition - guideHalfLength);
            horizontalGuide.setVisibility(View.VISIBLE);
        }
    }

    // Moves the view to the bottom of its parent's drawing order
    public final void sendToBack(View view) {
        // Removing the view and adding it back at index 0 makes it draw first, so every other
        // child covers it; a view with no parent is left unchanged.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            parent.addView(view, 0);
        }
    }

    // Collects the Y positions of the other icons in this tab for row snapping
    public final void updateRowSnaps(int mode) {
        // Reads each icon of the current tab as column 0 id, column 1 top and column 2 height,
        // skipping the icon being edited. It collects one Y per icon, shifted by baseOffset: the
        // top for mode 1, the center for 2, the bottom for 3. The TreeSet drops duplicates and
        // sorts ascending; mode 0 or any other value leaves the list empty.
        BookmarkDatabase db = BookmarkDatabase.getInstance(getContext());
        Set<Float> snaps = new TreeSet<>();
        Cursor cursor = db.querySortedColumns("icon_table", "ID", "Cor_Y", "Size_V", "TabID", tabId, "Cor_Y");
        if (mode == 1) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;   // Skip the icon being edited
                }
                snaps.add(cursor.getFloat(1) + baseOffset);
            }
        } else if (mode == 2) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;
                }
                float top = cursor.getFloat(1) + baseOffset;
                // Center example: a top of 400 with offset 0.1 and a height of 300 gives 150 +
                // 400.1 = 550.1.
                snaps.add(cursor.getInt(2) / 2.0F + top);
            }
        } else if (mode == 3) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;
                }
                snaps.add(cursor.getFloat(1) + baseOffset + cursor.getInt(2));
            }
        }
        cursor.close();
        rowSnaps = new ArrayList<>(snaps);
    }

    // Collects the X positions of the other icons in this tab for column snapping
    public final void updateColumnSnaps(int mode) {
        // Column counterpart of updateRowSnaps, using X and width instead: the left edge, center
        // or right edge per mode, with no baseOffset. For mode 3, a left of 120 and a width of 216
        // give 336.
        BookmarkDatabase db = BookmarkDatabase.getInstance(context);
        Set<Float> snaps = new TreeSet<>();
        Cursor cursor = db.querySortedColumns("icon_table", "ID", "Cor_X", "Size_H", "TabID", tabId, "Cor_X");
        if (mode == 1) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;   // Skip the icon being edited
                }
                snaps.add(cursor.getFloat(1));
            }
        } else if (mode == 2) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;
                }
                float left = cursor.getFloat(1);
                snaps.add(cursor.getInt(2) / 2.0F + left);
            }
        } else if (mode == 3) {
            while (cursor.moveToNext()) {
                if (bedMode == 2 && cursor.getInt(0) == iconId) {
                    continue;
                }
                snaps.add(cursor.getFloat(1) + cursor.getInt(2));
            }
        }
        cursor.close();
        columnSnaps = new ArrayList<>(snaps);
    }

    /**
     * Sets the back key handling here, once the dialog object exists. Only key-down events act,
     * and every other action is consumed. Back closes an open sub menu or asks whether to discard
     * the edits; other keys pass through.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (subMenuOpen) {
                        restoreMainMenu(EditIconDialog.this);
                    } else {
                        showDiscardDialog();
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Runs on every dismissal, whichever path closed the editor. It shows the floating button when
     * allowed, reloads the host's fragment and shows the ad layout again, then does the standard
     * handling.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fab_visibility", true) && ((MainActivity) context).fab != null)
            ((MainActivity) this.context).fab.show();

        // reload
        ((MainActivity) context).reloadFragment();

        if (!((MainActivity) context).adsRemoved && ((MainActivity) context).adViewLayout != null) {
            ((MainActivity) context).adViewLayout.setVisibility(View.VISIBLE);
        }

        super.onDismiss(dialogInterface);
    }

    /**
     * Vertical correction read from the preferences, 0.1 when it was never set. It is used for row
     * snaps, the edited icon's Y and the bounds check before saving.
     */
    public final float getCorrectionValue() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getFloat("correction_value_to_dialog_tab_gone2", 0.1f);
    }

    /**
     * Writes iconItem to icon_table and closes the editor. The position comes from the preview's
     * on-screen location, not from iconItem.x and iconItem.y. It returns false without writing
     * when the icon is too far off screen. Otherwise it returns true after writing, even though
     * with a new bitmap the file is still being saved in the background.
     */
    public boolean saveCurrentCondition() {

        int[] location = new int[2];
        previewImage.getLocationOnScreen(location);

        // Refuse to save when the icon lies outside the screen area
        if ((location[1] + getCorrectionValue() > MyApplication.screenHeight + MyApplication.actionBarHeight - MyApplication.screenWidth/12)
                || (location[1] + getCorrectionValue() + iconItem.height < MyApplication.actionBarHeight + MyApplication.screenWidth/12)
                || (location[0] + iconItem.width < MyApplication.screenWidth/12)
                || (location[0] > MyApplication.screenWidth - MyApplication.screenWidth/12)) {

            // With width 1080 the margin is 1080 / 12 = 90: an icon 308 wide at screen x −250
            // reaches only 58, which is below 90, so it is refused.
            Toast.makeText(context, R.string.bed_31, Toast.LENGTH_SHORT).show();

            return false;
        }

        // DB
        BookmarkDatabase db = BookmarkDatabase.getInstance(getContext());

        // Stays 0 for an add into an empty tab and for any bedMode not listed below.
        Integer arrangeOrder = 0;
        String backgroundSrc;

        // 1) Edit Mode: keep the existing row order
        if (bedMode == 2) {
            Cursor cursor = db.getValueById("icon_table", iconId, "Arrange_order");
            cursor.moveToNext();
            // getColumnIndex finds the position by name, unlike the index-based reads elsewhere.
            arrangeOrder = cursor.getInt(cursor.getColumnIndex("Arrange_order"));
            cursor.close();

            // Keep the existing image file name
            if (iconSource == 2) {
                cursor = db.getValueById("icon_table", iconId, "Background_src");
                cursor.moveToNext();
                backgroundSrc = cursor.getString(cursor.getColumnIndex("Background_src"));
                cursor.close();
            } else {
                backgroundSrc = null;
            }
        }
        // 2) Add Mode: place after the highest order in the tab
        else {
            if (bedMode == 1 || bedMode == 4 || bedMode == 3) {
                Integer tabId = ((MainActivity) context).getCurrentPageId();
                Integer cnt = db.countWhere("icon_table", "TabID", tabId);   // 0 when the tab has no icons

                if (cnt > 0) {
                    Integer maxOrder = db.maxWhere("icon_table", "TabID", tabId, "Arrange_order");
                    // A tab whose icons have a highest order of 7 gives the new icon 8.
                    arrangeOrder = maxOrder + 1;
                }
            }
            backgroundSrc = null;
        }

        // Every column is written on both update and insert, so an edit rewrites the whole row
        // apart from its id.
        ContentValues cv = new ContentValues();
        cv.put("TabID", ((MainActivity) context).getCurrentPageId());
        cv.put("Name", iconItem.name);
        cv.put("URL", iconItem.url);
        // Stored coordinates are screen positions from getLocationOnScreen, whole pixels widened
        // to float.
        cv.put("Cor_X", (float) location[0]);
        cv.put("Cor_Y", (float) location[1]);
        cv.put("Size_H", iconItem.width);
        cv.put("Size_V", iconItem.height);
        cv.put("Shape", iconItem.shape);
        cv.put("Background", iconItem.backgroundColor);
        cv.put("Corner_rad", iconItem.cornerRadius);
        cv.put("Line_color", iconItem.borderColor);
        cv.put("Line_thickness", iconItem.borderThickness);
        cv.put("Text_content", iconItem.textContent);
        cv.put("Text_font", iconItem.textFont);
        cv.put("Text_font_style", iconItem.textStyle);
        cv.put("Text_size", iconItem.textSize);
        cv.put("Text_color", iconItem.textColor);
        cv.put("Text_Cor_X", iconItem.textX);
        cv.put("Text_Cor_Y", iconItem.textY);
        cv.put("Text_rotation", iconItem.textRotation);
        cv.put("Arrange_order", arrangeOrder);
        cv.put("Icon_mode", iconItem.iconMode);
        cv.put("App_name", iconItem.appName);
        cv.put("Package_name", iconItem.appPackage);

        // New bitmap: save it to a new image file
        if (iconSource == 1) {

            // Delete the previous image file
            if (originalBackgroundSrc != null && !originalBackgroundSrc.equals("empty")) {

                // A deletion failure is ignored, and the save goes on.
                try {
                    ((MainActivity) context).deleteBackgroundImage(iconId);
                } catch (Exception e) { }
            }

            // Unique file name from the current time
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

            // Names follow bookmark<id>_<seconds>.jpg, where the seconds are the clock's
            // milliseconds divided by 1000, so 5,432 ms becomes 5. Two saves of the same id within
            // one second give the same name.
            String imageFileName;
            if (bedMode == 2) {
                imageFileName = "bookmark" + iconId.toString() + "_" + timestamp + ".jpg";
                cv.put("Background_src", imageFileName);
                // Update existing row
                db.updateRow("icon_table", cv, iconId);
            } else {
                // For a new row, the id returned by nextSequenceId is built into the file name
                // before the insert.
                Integer rowId = db.nextSequenceId("icon_table");
                imageFileName = "bookmark" + rowId.toString() + "_" + timestamp + ".jpg";
                cv.put("Background_src", imageFileName);
                // Insert new row
                db.getWritableDatabase().insert("icon_table", null, cv);
            }

            // The task saves the bitmap and closes the dialog
            new SaveIconTask(imageFileName, this).execute();

        }
        else {

            // Keeps the stored name, because the original file is still in use.
            if (iconSource == 2) {          // Keep the saved image file
                cv.put("Background_src", backgroundSrc);
            } else if (iconSource == 0) {   // No image
                // Without an image the row gets the "empty" marker that onCreateView checks, and
                // any previous file is deleted.
                cv.put("Background_src", "empty");

                // Delete the previous image file
                if (originalBackgroundSrc != null && !originalBackgroundSrc.equals("empty")) {

                    try {
                        ((MainActivity) context).deleteBackgroundImage(iconId);
                    } catch (Exception e) { }
                }
            }

            // Update existing row
            if (bedMode == 2) {

                db.updateRow("icon_table", cv, iconId);
            }
            // Insert new row
            else {

                db.getWritableDatabase().insert("icon_table", null, cv);
            }

            // reload
            ((MainActivity) context).reloadFragment();

            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fab_visibility", true)
                    && ((MainActivity) context).fab != null)
                ((MainActivity) this.context).fab.show();

            if (!((MainActivity) context).adsRemoved && ((MainActivity) context).adViewLayout != null) {
                ((MainActivity) context).adViewLayout.setVisibility(View.VISIBLE);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean guideShown = prefs.getBoolean("edit_dial", false);
            // The flag is stored before the guide appears, so the first-save guide is shown once
            // even if the editor closes straight away.
            if (!guideShown) {    // Execute only on the first save
                prefs.edit().putBoolean("edit_dial", true).apply();
            }

            if (!guideShown) {
                // First-save guide
                OkDialog okdialog = new OkDialog(context);
                if (okdialog.getWindow() != null) {
                    okdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                okdialog.title = getResources().getString(R.string.bmed_first_save_1);
                okdialog.subtitle = getResources().getString(R.string.bmed_first_save_2);
                okdialog.setOkButton(new DismissClickListener(this, okdialog));
                okdialog.setCancelable(true);
                okdialog.show();
            }

            // Closes with the exit animation; onDismiss then restores the host UI and reloads
            // again.
            dismissAnimated();
        }
        return true;
    }

    // Crops the bitmap to a circle
    public static Bitmap circleCrop(Bitmap bitmap) {
        // Draws the bitmap through an oval mask the size of the whole bitmap into a new ARGB_8888
        // bitmap, so a square input becomes a circle and a 300 × 200 input an ellipse, with
        // transparent pixels outside. The input bitmap is recycled, so callers must keep only the
        // returned one.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Create new bitmap to draw into
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Get canvas object
        Canvas canvas = new Canvas(roundedBitmap);

        // Prepare paint object
        Paint paint = new Paint();
        paint.setAntiAlias(true); // setAntiAlias smooth

        // Clear the canvas
        canvas.drawARGB(0, 0, 0, 0);

        // Mask color
        paint.setColor(0xff424242);

        // Area to draw
        RectF rectF = new RectF(0, 0, width, height);

        // Draw the oval mask
        canvas.drawOval(rectF, paint);

        // Keep only the part of the bitmap inside the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Draw bitmap using paint.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Release bitmap resources
        bitmap.recycle();

        // Return actual bitmap
        return roundedBitmap;
    }

    /**
     * Opens a text entry filled with the icon text minus its hair spaces. On OK the text is padded
     * again with hair spaces at both ends and around each line separator, stored in iconItem and
     * previewText, and recentered. For example, 'Home', line feed, 'Page' becomes hair, 'Home',
     * hair, line feed, hair, 'Page', hair.
     */
    public final void showTextDialog() {

        EditTextDialog editTextDialog = new EditTextDialog(getContext(), true);

        // Show the soft keyboard again after the dialog closes
        editTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // toggleSoftInput flips the soft keyboard's current state after either button
                // closes the dialog.
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        });

        if (editTextDialog.getWindow() != null) {

            editTextDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        editTextDialog.title = context.getString(R.string.bed_35);
        editTextDialog.subtitle = getResources().getString(R.string.bed_36);

        // The stored text is padded with hair spaces; strip them for editing
        String hair = context.getString(R.string.hair_space);
        // Stripping first keeps repeated edits from stacking hair spaces.
        String noHair = iconItem.textContent.replace(hair, "");

        editTextDialog.inputText = noHair;

        editTextDialog.setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String edited = editTextDialog.getInputText().replace(hair, "");

                // Add hair spaces around each line feed.
                try {
                    // If the line.separator property is missing, replace throws and the text keeps
                    // only the outer padding.
                    edited = edited.replace(System.getProperty("line.separator"), hair + System.getProperty("line.separator") + hair);
                } catch (Exception e) { }

                // Add hair spaces at the start and the end.
                String paddedText = hair + edited + hair;

                iconItem.textContent = paddedText;
                previewText.setText(paddedText);

                editTextDialog.dismiss();

                // Reposition the changed text
                centerTextOnIcon();
                centerTextOnIcon();
            }
        });

        editTextDialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextDialog.dismiss();
            }
        });

        editTextDialog.show();
    }

    /**
     * Asks before leaving without saving: yes closes with the exit animation, and no only closes
     * the prompt.
     */
    public final void showDiscardDialog() {

        YesNoDialog yesNoDialog = new YesNoDialog(context);
        if (yesNoDialog.getWindow() != null) {

            yesNoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        yesNoDialog.title = getResources().getString(R.string.bmf_10);
        yesNoDialog.subtitle = getResources().getString(R.string.ac_12);
        yesNoDialog.setOkAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                yesNoDialog.dismiss();

                dismissAnimated();
            }
        });
        yesNoDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesNoDialog.dismiss();
            }
        });

        yesNoDialog.show();
    }

    /**
     * Binds the six options of GuideSettingDialog: options 1 to 3 set the column guide and 4 to 6
     * the row guide. Each passes the fragment so its selection can be updated.
     */
    public final void showGuideDialog() {
        GuideSettingDialog frag = new GuideSettingDialog();

        frag.option1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is left guide
                setVerticalGuide(EditIconDialog.this, 1, frag);
            }
        };

        frag.option2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is center guide
                setVerticalGuide(EditIconDialog.this, 2, frag);
            }
        };

        frag.option3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is right guide
                setVerticalGuide(EditIconDialog.this, 3, frag);
            }
        };

        frag.option4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is top guide
                setHorizontalGuide(EditIconDialog.this, 1, frag);
            }
        };

        frag.option5Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is center guide
                setHorizontalGuide(EditIconDialog.this, 2, frag);
            }
        };

        frag.option6Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is bottom guide
                setHorizontalGuide(EditIconDialog.this, 3, frag);
            }
        };

        frag.show(getFragmentManager(), "dialog_guide");
    }

}
