/*
 * Builds one tab's page of bookmark icons and handles the menus that act on them. onCreateView
 * reads the tab's background and every icon row of the tab in Arrange_order order from the
 * database, then adds a shaped image view and a centred label for each row to contentLayout. It
 * tags each icon with its ID and its label with the negated ID, so the later methods find both
 * through findViewWithTag. A long press runs LongPressRunnable, which opens the item menu; the
 * menu's actions edit, copy, delete, reorder or start multi-select, mostly by writing icon_table
 * and asking MainActivity to reload. Stored Y positions are screen coordinates, so a measured
 * correction value, kept in preferences, is subtracted from each one.
 */
package app.bookmark.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.signature.ObjectKey;
import com.common.view.util.CommonUtil;

import app.bookmark.dialog.BookmarkCorrectionDialog;
import app.bookmark.dialog.BookmarkInfoDialog;
import app.bookmark.dialog.EditIconDialog;
import app.bookmark.dialog2.BookmarkManageDialog;
import app.bookmark.dialog2.ShareDialog;
import app.bookmark.dialog2.YesNoDialog;
import app.manage.ManageDialogFragment;
import app.misc.GlideApp;
import app.misc.GlideRequestBuilder;

import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.MainActivity;
import com.galralor.s_bookmark.R;

import java.io.File;
import java.util.ArrayList;

/* Fragment showing the bookmark icons of one tab */

public class IconGridFragment extends Fragment {

    /* Key Variables */
    public BookmarkDatabase database;
    /**
     * Row ID in fragment_table, read from the "Frag_id" argument in onCreate; onCreateView queries
     * the background and the icon rows with it.
     */
    public Integer fragmentId;
    /**
     * The hosting activity, set in onCreateView; most handlers cast it to MainActivity, so the
     * fragment must be hosted by that activity.
     */
    public Context context = null;
    /**
     * One entry per icon row that was placed, in ascending Arrange_order; openItemMenu indexes it
     * with selectedIndex after a long press.
     */
    public ArrayList<IconItem> iconItems;
    /**
     * True from the moment the item menu opens until its dismiss listener runs.
     */
    public boolean dialogShowing = false;
    /**
     * Set when multi-select starts from the menu; the menu's dismiss listener checks it so the
     * highlight of the long-pressed icon is kept once selection has begun.
     */
    public boolean manageMode = false;
    /**
     * Screen Y of the top of contentLayout, subtracted from every stored Y so that rows saved in
     * screen coordinates land at the right place inside the layout.
     */
    public float correctionY;

    public SharedPreferences prefs;

    /**
     * Initialised to true; selects whether a highlight goes on the ImageView itself (true) or on
     * its background drawable (false).
     */
    public boolean useImageView = true;
    public boolean multiSelectActive = false;

    /**
     * Count text in the multi-select bar, set to the size of selectedIds.
     */
    public TextView selectedCountView;
    public TextView touchedLabel;

    /**
     * Icon whose filter cancelLongPress and the menu's dismiss listener clear when useImageView is
     * true.
     */
    public ImageView touchedImageView;
    /**
     * Reused for every icon while onCreateView builds them, so afterwards it refers to the last
     * icon created.
     */
    public ImageView iconView;
    /**
     * Full-size background image view; created only when the tab row has an image path other than
     * "empty".
     */
    public ImageView fragmentImageView;

    /**
     * Hidden while an icon is being edited; its background filter is cleared when useImageView is
     * false.
     */
    public View touchedView;

    /**
     * Label currently being built; applyFontStyle styles this field rather than a parameter, so it
     * must be assigned before that call.
     */
    public TextView labelView;

    public Vibrator vibrator;
    /**
     * Set to true by LongPressRunnable after it has opened the menu.
     */
    public boolean longPressed;
    /**
     * ID of the icon multi-select started from; highlightItems and dimItems skip it when darkening
     * the other selected icons.
     */
    public Integer anchorId = 0;
    /**
     * Pending long-press runnable; cancelLongPress removes it from handler.
     */
    public LongPressRunnable longPressTask;
    /**
     * Created at the end of onCreateView, so it is still null before that, and cancelLongPress
     * needs it whenever a task is stored.
     */
    public Handler handler = null;

    /**
     * Icon IDs chosen in multi-select, in the order added; recreated empty on every onCreateView,
     * so a rebuild drops any earlier selection.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Bottom bar inflated and added to contentLayout when multi-select starts from the item menu.
     */
    public LinearLayout multiMenuLayout;
    /**
     * ID every item-menu action works on; the click handlers read this field when clicked, not the
     * argument given to openItemMenu.
     */
    public Integer selectedId;
    /**
     * Position in iconItems of the long-pressed icon; it must be set before openItemMenu is called
     * with -1.
     */
    public Integer selectedIndex;

    public int downRawY;
    public int downRawX;
    public Integer touchedId;
    public long downTime;

    /* Main Content Layout */
    public RelativeLayout contentLayout;
    /**
     * Kept so the multi-select bar can be inflated later, outside onCreateView.
     */
    public LayoutInflater layoutInflater;



    /* Cancel the Task for Long press event */
    public static void cancelLongPress(IconGridFragment fragment) {

        // Does nothing when no task was ever stored; otherwise removes the callback so
        // LongPressRunnable will not open the menu, then clears the press highlight from whichever
        // target the current highlight mode uses.
        LongPressRunnable task = fragment.longPressTask;
        if (task != null) {
            fragment.handler.removeCallbacks(task);
            // Any exception while clearing, for example a touched view that was never set, is
            // swallowed so the cancel still completes.
            try {
                if (!fragment.useImageView) {
                    fragment.touchedView.getBackground().clearColorFilter();
                } else {
                    fragment.touchedImageView.clearColorFilter();
                }
            } catch (Exception e) {

            }
        }
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Returns Actual Y axis correction value
     */
    public static float getCorrectionValue(IconGridFragment origin) {
        // Default 11.1 is what is returned until a value is stored; the edit action in
        // openItemMenu treats a result within 0.01 of 11.1 as not yet calibrated and shows
        // showConfirmDialog instead of the editor.
        return PreferenceManager.getDefaultSharedPreferences(origin.context).getFloat("correction_value_to_dialog_tab_gone2", 11.1f);
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Shares names and URLs of all selected icons
     */
    public final void shareSelectedItems() {

        // Builds share text from selectedIds, lets the user edit it or switch between URL-only and
        // named formats, and sends it through a chooser; the dismiss listener calls exitShareMode
        // whenever the dialog closes, including by the back button.
        final ShareDialog shareDialog = new ShareDialog(context);
        // The transparent window style is applied only when the dialog has a window.
        if (shareDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, shareDialog.getWindow());
        }
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).exitShareMode();
            }
        });

        /* "[ name ]" line followed by the URL of each selected icon */
        String shareText = "";
        // Each selected ID is queried for Name and URL; a selected icon whose name is "Docs" and
        // URL is u adds "[ Docs ]\nu\n\n", and rows with a null name or a null or empty URL add
        // nothing.
        for (int i = 0; i < selectedIds.size(); i++) {
            Integer id = selectedIds.get(i);
            Cursor urlCursor = database.queryTwoColumnsWhere("icon_table", "ID", id, "Name", "URL");
            while (urlCursor.moveToNext()) {
                // This first build skips empty URLs, whereas the toggle below only skips nulls, so
                // toggling can bring back entries with an empty URL.
                if (urlCursor.getString(0) != null && urlCursor.getString(1) != null && !urlCursor.getString(1).equals("")) {
                    shareText = shareText + "[ " + urlCursor.getString(0) + " ]\n" + urlCursor.getString(1) + "\n\n";
                }
            }
            urlCursor.close();
        }
        // Handed to the dialog as its starting text; the toggle later replaces the edit box
        // content directly.
        shareDialog.initialText = shareText;

        // Shares whatever the edit box holds at click time, trimmed, so user edits and the
        // toggle's output are what gets sent, then closes the dialog and leaves share mode.
        View.OnClickListener shareListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareDialog.input.getText().toString().trim());
                startActivity(Intent.createChooser(intent, "Share URL"));
                shareDialog.dismiss();
                ((MainActivity) context).exitShareMode();
            }
        };
        shareDialog.dismiss();
        shareDialog.okListener = shareListener;

        View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                shareDialog.dismiss();
                ((MainActivity) context).exitShareMode();
            }
        };
        shareDialog.dismiss();
        shareDialog.cancelListener = cancelListener;

        // Label for the named format, given to the dialog as the toggle button's first text
        // because the text starts in that format.
        String toggleLabel = getResources().getString(R.string.cdshare_3);

        /* Switch between URLs only and names with URLs */
        View.OnClickListener toggleListener = new View.OnClickListener() {
            public void onClick(View v) {
                // namesShown describes what the box shows now: when true the text is rebuilt with
                // URLs only, otherwise with names; both rebuild from the database, so manual edits
                // are lost on every toggle.
                boolean namesShown = shareDialog.namesShown;
                String text = "";
                if (namesShown) {
                    // URL-only format: two selected icons with URLs u1 and u2 give "u1\n\nu2\n\n";
                    // an entry is still skipped when its name is null.
                    for (int i = 0; i < selectedIds.size(); i++) {
                        Integer id = selectedIds.get(i);
                        Cursor urlCursor = database.queryTwoColumnsWhere("icon_table", "ID", id, "Name", "URL");
                        while (urlCursor.moveToNext()) {
                            if (urlCursor.getString(0) != null && urlCursor.getString(1) != null) {
                                text = text + urlCursor.getString(1) + "\n\n";
                            }
                        }
                        urlCursor.close();
                    }
                    shareDialog.input.setText(text);
                    // The button text and namesShown are switched together so the next click goes
                    // the other way.
                    shareDialog.changeButton.setText(getResources().getString(R.string.cdshare_2));
                    shareDialog.namesShown = false;
                } else {
                    // Named format, the same as the first build except that rows with an empty URL
                    // are kept.
                    for (int i = 0; i < selectedIds.size(); i++) {
                        Integer id = selectedIds.get(i);
                        Cursor urlCursor = database.queryTwoColumnsWhere("icon_table", "ID", id, "Name", "URL");
                        while (urlCursor.moveToNext()) {
                            if (urlCursor.getString(0) != null && urlCursor.getString(1) != null) {
                                text = text + "[ " + urlCursor.getString(0) + " ]\n" + urlCursor.getString(1) + "\n\n";
                            }
                        }
                        urlCursor.close();
                    }
                    shareDialog.input.setText(text);
                    shareDialog.changeButton.setText(getResources().getString(R.string.cdshare_3));
                    shareDialog.namesShown = true;
                }
            }
        };
        // The label and listener are attached before show so the dialog's toggle button works from
        // the start.
        shareDialog.changeText = toggleLabel;
        shareDialog.changeListener = toggleListener;
        shareDialog.show();
    }



    /* Fragment tab's initial creation */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the page view: resolves the Y correction, sets the background, places one icon
        // and label per row, then creates the long-press handler and returns contentLayout.
        layoutInflater = inflater;
        context = getActivity();
        // One shared database instance; the other methods reuse this field for their queries.
        database = BookmarkDatabase.getInstance(context);
        selectedIds = new ArrayList<>();

        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(lpContent);

        // Kept so the layout listener below can write the measured value.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        /* For detecting and correcting Actual Screen Y position */
        if (Math.abs(PreferenceManager.getDefaultSharedPreferences(context).getFloat("correction_value2", 20.5f) - 20.5f) < 0.01) {

            // A stored value within 0.01 of the default 20.5 counts as never measured: a 5x5 probe
            // is placed at (10,10) and its real screen position is read after the first layout.
            final ImageView correctionView = new ImageView(getContext());
            correctionView.setLayoutParams(new ViewGroup.LayoutParams(5, 5));
            correctionView.setX(10.0f);
            correctionView.setY(10.0f);
            contentLayout.addView(correctionView);

            correctionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Screen Y of the probe minus its local Y of 10 gives the layout's top on
                    // screen; a probe at screen Y 210 yields correctionY 200. Icons built in this
                    // pass were already placed with the earlier correctionY, 0 on first creation.
                    int[] location = new int[2];
                    correctionView.getLocationOnScreen(location);
                    int actualX = location[0];
                    int actualY = location[1];

                    correctionY = (float)actualY - 10;

                    // commit writes synchronously, so the check further down reads back the value
                    // just stored.
                    SharedPreferences.Editor e = prefs.edit();
                    e.putFloat("correction_value2", correctionY);
                    e.commit();

                    // The listener removes itself so the measurement and the reset run only once;
                    // API 16 and above use the newer method name.
                    if (Build.VERSION.SDK_INT >= 16) {
                        correctionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        correctionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    /* Removal of Correction View used for detecting Actual Screen Y position */
                    contentLayout.removeView(correctionView);

                    /* Once the value is stored, let the activity reset its pager after the next layout */
                    if (Math.abs(prefs.getFloat("correction_value2", 11000f) - correctionY) < 0.1) {
                        // When the read-back matches, a one-shot listener on the container calls
                        // resetPagerAdapter after the next layout, so the pages are rebuilt using
                        // the measured correction.
                        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ((MainActivity) context).resetPagerAdapter();
                                if (Build.VERSION.SDK_INT >= 16) {
                                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Already measured: reuse the stored correction directly.
            correctionY = PreferenceManager.getDefaultSharedPreferences(context).getFloat("correction_value2", 20.5f);
        }

        int screenWidth = MyApplication.screenWidth;
        int screenHeight = MyApplication.screenHeight;

        /* Background Image & Color Setup */
        BookmarkDatabase db;
        Cursor cursor;
        // The tab's row must exist in fragment_table, as the moveToNext result is not checked
        // before reading the image path and color.
        db = BookmarkDatabase.getInstance(getContext());
        cursor = db.getValueById("fragment_table", fragmentId, "FragImagePath");
        cursor.moveToNext();
        String imagePath = cursor.getString(0);
        Cursor cursor2 = db.getValueById("fragment_table", fragmentId, "FragBackgroundColor");
        cursor2.moveToNext();
        Integer bgColor = cursor2.getInt(0);
        cursor.close();
        cursor2.close();

        /* Image Background Setup */
        if (imagePath != null && !imagePath.equals("empty")) {
            // Image background: a match-parent, centre-cropped view added first, so every icon is
            // drawn above it, with black behind the image.
            fragmentImageView = new ImageView(getContext());
            RelativeLayout.LayoutParams lpContent2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fragmentImageView.setLayoutParams(lpContent2);
            fragmentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contentLayout.addView(fragmentImageView);

            Integer viewWidth;
            Integer viewHeight;

            // Measured with unspecified specs before it is laid out; the resulting size is passed
            // to Glide's override.
            fragmentImageView.measure(0, 0);
            viewWidth = fragmentImageView.getMeasuredWidth();
            viewHeight = fragmentImageView.getMeasuredHeight();

            // The stored path is a file name under the app image directory; the signature is keyed
            // on that name, so a different name gets a new cache entry.
            File file = new File(MyApplication.imageDirPath, imagePath);
            ((GlideRequestBuilder) GlideApp.with(context).asDrawable().load(file)).override(viewWidth, viewHeight).signature(new ObjectKey(imagePath)).into(fragmentImageView);
            contentLayout.setBackgroundColor(Color.BLACK);
        }
        /* Solid Color Background Setup */
        else if (bgColor != 0) {
            // A stored color of 0 means none was chosen and falls through to the navy default;
            // that also means fully transparent black cannot be used as a background.
            contentLayout.setBackgroundColor(bgColor);
        }
        /* Navy Color Background Setup */
        else {
            contentLayout.setBackgroundColor(Color.parseColor("#1a2947"));
        }

        /* Add icons to main content layout */
        Cursor cursor3 = db.queryAllWhereOrderedAsc("icon_table", "TabID", fragmentId, "Arrange_order");
        // Rebuilt on every onCreateView so its positions match the views just added.
        iconItems = new ArrayList<IconItem>();
        while (cursor3.moveToNext()) {
            // The try covers one row; any exception while building it falls to the yellow
            // placeholder below.
            IconItem iconItem = new IconItem();
            try {
                /* for Icon and Label Location/Basic Setup */
                iconItem.iconId = Integer.parseInt(cursor3.getString(0));                   //Each icon's ID
                iconItem.url = cursor3.getString(3);                               //Each icon item's URL
                iconItem.posX = cursor3.getFloat(5);                                //Each icon item's X position
                iconItem.posY = cursor3.getFloat(6);                                //Each icon item's Y position
                iconItem.width = cursor3.getInt(7);                                 //Each icon item's width size
                iconItem.height = cursor3.getInt(8);                                //Each icon item's height size
                iconItem.shape = cursor3.getInt(9);                                 //Each icon item's Shape value
                Integer iconMode = cursor3.getInt(24);                    //unused for now

                String appName = cursor3.getString(25);
                iconItem.packageName = cursor3.getString(26);

                /* check if the icon is original background OR background image is set by user (image handling will be done in below lines) */
                if ((cursor3.getString(11) != null) && !cursor3.getString(11).equals("empty")) {
                    // True when the Background_src column (index 11) names an image rather than
                    // null or "empty", the same test hasBackgroundImage makes.
                    iconItem.hasImage = true;
                } else {
                    iconItem.hasImage = false;
                }

                // Each icon is a new ImageView; the field is overwritten on every row.
                iconView = new ImageView(getContext());                             //icon Image instance

                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setX(iconItem.posX);                               //set Icon X position here
                // Stored Y is in screen coordinates: posY 500 with correctionY 200 puts the icon
                // at 300 inside the layout.
                iconView.setY(iconItem.posY - correctionY);                 //set Icon Y position here
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iconItem.width, iconItem.height);
                iconView.setLayoutParams(lp);                                   //set Icon image size here

                /* Main Icon Shape/Setup Part */
                GradientDrawable gd;

                /* If Icon image is manually set by user, fit image into shape and add padding */
                if ((cursor3.getString(11) != null) && !cursor3.getString(11).equals("empty")) {
                    // With an image, columns 13 and 14 act as the padding color and padding width;
                    // without one, the same columns act as stroke color and stroke width.
                    File file = new File(MyApplication.imageDirPath, cursor3.getString(11));
                    ((GlideRequestBuilder) GlideApp.with(context).asDrawable().load(file)).placeholder(R.drawable.round_warning_bright_gray_48dp).override(iconItem.width, iconItem.height).signature(new ObjectKey(cursor3.getString(11))).into(iconView);
                    Integer padding = cursor3.getInt(14);
                    iconView.setPadding(padding, padding, padding, padding);                  //padding for-real
                    iconView.setBackgroundColor(cursor3.getInt(13));                       //padding color for-real

                    // The shape value goes straight to GradientDrawable.setShape, so it uses that
                    // class's shape constants (0 rectangle, 1 oval and so on).
                    gd = new GradientDrawable();
                    gd.setShape(iconItem.shape);
                    gd.setCornerRadius(cursor3.getInt(12));
                    gd.setColor(cursor3.getInt(13));  //bg for padding
                    // A zero-width stroke so the image case draws no border.
                    gd.setStroke(0, 0);                 //stroke size&color
                }
                /* If Icon image is not manually set by user, add stroke and change color instead (white shape with border) */
                else {
                    // Without an image the drawable carries the fill from column 10 and the border
                    // from columns 13 and 14.
                    gd = new GradientDrawable();
                    gd.setShape(iconItem.shape);                                //shape for no-image
                    gd.setCornerRadius(cursor3.getInt(12));                //corner radius
                    gd.setColor(cursor3.getInt(10));  //bg color
                    gd.setStroke(cursor3.getInt(14), cursor3.getInt(13));   //stroke size&color
                }
                // Replaces the plain color set above with the shaped drawable, which in the image
                // case carries the same padding color.
                iconView.setBackground(gd);

                /* allow icon's shape to be used as an outline for clipping the view */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Clipping to the outline makes the image and padding follow the drawable's
                    // shape, such as rounded corners; below Lollipop the content stays
                    // rectangular.
                    iconView.setClipToOutline(true);
                }

                // for Label_set
                labelView = new TextView(getContext());
                // Wrap-content so that measure gives the label's own size for centring it.
                RelativeLayout.LayoutParams labellp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelView.setLayoutParams(labellp);

                /* replace the label text with filler words if the activity's flag is set */
                if (((MainActivity) context).screenChanged) {
                    // A StringBuilder because replaceWithFillerWords overwrites characters in
                    // place and keeps the length.
                    StringBuilder labelText = new StringBuilder(cursor3.getString(15));
                    labelView.setText(replaceWithFillerWords(labelText).toString());
                } else {
                    labelView.setText(cursor3.getString(15));
                }
                // Text size, color and rotation come from columns 18, 19 and 22.
                labelView.setTextSize(cursor3.getInt(18));                              //Text size
                labelView.setTextColor(cursor3.getInt(19));                             //Text color
                labelView.setRotation(cursor3.getInt(22));                              //Text Rotation

                /* line spacing depends on font type */
                if (cursor3.getInt(16) == 1) {
                    // Font type 1 gets a 1.2 line-spacing multiplier, every other type 0.9.
                    labelView.setLineSpacing(0, 1.2f);                                  //Text line spacing
                } else {
                    labelView.setLineSpacing(0, 0.9f);                                  //Text line spacing
                }
                labelView.setGravity(Gravity.CENTER_HORIZONTAL);                        //Text Alignment

                /* set and apply font type */
                Integer fontType = cursor3.getInt(16);
                Integer fontStyle = cursor3.getInt(17);
                // Styles the labelView field assigned just above.
                applyFontStyle(fontType, fontStyle);

                // Provisional position; it is replaced by the centred position once the label has
                // been added.
                labelView.measure(0, 0);

                labelView.setX(iconItem.posX + 5);                              //Text X position
                labelView.setY(iconItem.posY + 5 - correctionY);                //Text Y position

                /* set tag to icon itself = ICON ID and label = -ICON ID */
                Integer id = Integer.parseInt(cursor3.getString(0));
                iconView.setTag(id);                         //icon's unique id, which should be only 1 on each fragment
                labelView.setTag(-id);

                /* set icon's touch listener job. */
                iconView.setOnTouchListener(new IconTouchListener(this));

                // The item is added only after every setup step has succeeded; a failure before
                // this point leaves it to the fallback.
                iconItems.add(iconItem);
                contentLayout.addView(iconView);                                    //add each icon item
                contentLayout.addView(labelView);                                   //add each label item

                /* measure labelView's size and set its position */
                labelView.measure(0, 0);
                // Centres the label on the icon, then adds the offsets in columns 20 and 21: posX
                // 100, width 200, label width 80 and offset 0 give X 100 + 100 - 40 = 160; Y works
                // the same way, minus correctionY.
                labelView.setX(cursor3.getFloat(5) + (cursor3.getInt(7) / 2.0f) - (labelView.getMeasuredWidth() / 2.0f) + cursor3.getFloat(20));
                labelView.setY(cursor3.getFloat(6) + (cursor3.getInt(8) / 2.0f) - (labelView.getMeasuredHeight() / 2.0f) + cursor3.getFloat(21) - correctionY);

            } catch (Exception e) {

                // Fallback: a yellow square one third of the screen width wide, placed at one
                // third of the width and height with a default label; on a 1080x1920 screen it
                // sits at X 360, Y 640 and measures 360x360.
                try {
                    /* for Icon and Label Location/Basic Setup */
                    iconItem.iconId = Integer.parseInt(cursor3.getString(0));
                    Integer screenW = MyApplication.screenWidth;
                    Integer screenH = MyApplication.screenHeight;
                    // These values overwrite anything the failed attempt had set on this item.
                    iconItem.posX = screenW / 3.0f;
                    iconItem.posY = screenH / 3.0f;
                    iconItem.width = screenW / 3;
                    iconItem.height = screenW / 3;
                    iconItem.shape = 0;

                    iconView = new ImageView(getContext());

                    iconView.setX(iconItem.posX);                                //set X position here
                    iconView.setY(iconItem.posY - correctionY);                                //set Y position here

                    ViewGroup.LayoutParams lpx = new ViewGroup.LayoutParams(iconItem.width, iconItem.height);
                    iconView.setLayoutParams(lpx);                  //set image size here
                    iconView.setBackgroundColor(Color.YELLOW);

                    // for Label_set
                    labelView = new TextView(getContext());
                    labelView.setText(getResources().getString(R.string.bmf_1));
                    labelView.setTextSize(20);

                    labelView.setX(iconItem.posX + 5);
                    labelView.setY(iconItem.posY + 5 - correctionY);

                    /* set tag to icon itself = ICON ID and label = -ICON ID */
                    Integer id = Integer.parseInt(cursor3.getString(0));
                    // The same tag scheme as above, so the menus can still find this placeholder
                    // and its label.
                    iconView.setTag(id);                         //icon's unique id, which should be only 1 on each fragment
                    labelView.setTag(-id);

                    iconView.setOnTouchListener(new IconTouchListener(this));

                    iconItems.add(iconItem);
                    contentLayout.addView(iconView);
                    // If even the placeholder fails, for example because the ID does not parse,
                    // the row is skipped silently.
                    contentLayout.addView(labelView);
                } catch (Exception e2) {

                }
            }
        }
        // Closed after every row has been read.
        cursor3.close();

        /* Handler for the long-press task */
        handler = new Handler();

        // The icons, labels and background are all inside this one layout.
        return contentLayout;
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Sends a confirm dialog to screen; on OK the add-icon overlay is shown
     */
    public final void showConfirmDialog() {

        // Opened by the edit action while the correction value is still the default; OK leads to
        // openAddIcon, which shows the add overlay and the correction dialog.
        final YesNoDialog confirmDialog = new YesNoDialog(getContext());
        if (confirmDialog.getWindow() != null) {
            CommonUtil.applyWindowStyle(Color.TRANSPARENT, confirmDialog.getWindow());
        }
        // Title and subtitle are fields on the dialog, set before show.
        confirmDialog.title = getResources().getString(R.string.bmf_39);
        confirmDialog.subtitle = getResources().getString(R.string.bmf_40);
        confirmDialog.setOkAction(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
                openAddIcon(IconGridFragment.this);
            }
        });
        confirmDialog.setCancelAction(new View.OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Shows Icon Item menu. theId is -1 after a long press, otherwise the icon's ID. Can activate Multi-Select Mode.
     */
    public final boolean openItemMenu(final Integer theId) {

        // Dispatches a synthetic ACTION_UP at (0,0), with a 100 ms gap between down time and event
        // time, through the activity, ending the touch sequence that led to this menu.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
        ((MainActivity) context).dispatchTouchEvent(event);

        // Stays true until the menu's dismiss listener runs.
        dialogShowing = true;

        /* Apply DARK FILTER to the selected Icon */
        if (theId.intValue() == -1) {
            // The -1 path looks the icon up through selectedIndex and darkens it with
            // half-transparent black (0x7F000000) on the target chosen by useImageView.
            selectedId = iconItems.get(selectedIndex).iconId;
            View bv = contentLayout.findViewWithTag(selectedId);
            if (!useImageView) {
                bv.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
            } else {
                ((ImageView) bv).setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
            }
        } else {    // otherwise the caller passed the icon's ID
            // A direct caller passes the icon ID, and no highlight is applied.
            selectedId = theId;
        }


        /* Open Icon Item menu */
        final BookmarkManageDialog manageDialog = new BookmarkManageDialog();

        // Summary: opens BookmarkInfoDialog with the selected ID under "bookmark_id".
        manageDialog.function1Listener = new View.OnClickListener() {  /* Show SUMMARY if clicked on any Bookmark item */
            public void onClick(View v) {
                manageDialog.dismiss();
                Integer theId = selectedId;
                BookmarkInfoDialog customDialog = new BookmarkInfoDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("bookmark_id", theId);
                customDialog.setArguments(bundle);
                customDialog.show(getFragmentManager(), "dialog_info");
            }
        };

        // Edit: when uncalibrated it shows the confirm dialog instead; otherwise it disables
        // paging for 500 ms, hides the touched view and this icon's label, and opens
        // EditIconDialog full screen.
        manageDialog.function2Listener = new View.OnClickListener() { /* Edit Item event */
            public void onClick(View v) {
                manageDialog.dismiss();
                // Same 0.01 tolerance as the other checks against the default 11.1.
                if (Math.abs(getCorrectionValue(IconGridFragment.this) - 11.1f) < 0.01) {
                    showConfirmDialog();
                    return;
                }
                ((MainActivity) context).viewPager.setPagingEnabled(false);
                android.os.Handler handler = new android.os.Handler();

                /* Re-enable paging after 0.5 secs */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).viewPager.setPagingEnabled(true);
                    }
                }, 500);

                // The touched view and this icon's label are hidden while the icon is being
                // edited.
                touchedView.setVisibility(View.GONE);
                // The label is reached through the negated ID tag.
                View iv = contentLayout.findViewWithTag(-selectedId);
                iv.setVisibility(View.GONE);

                // EditIconDialog receives the fixed arguments 2 and 2 together with the selected
                // ID.
                DialogFragment modifyDialogFragment = EditIconDialog.newIconInstance(2, 2, selectedId);
                modifyDialogFragment.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                modifyDialogFragment.show(getFragmentManager(), "from_fragment");
            }
        };

        // Copy: asks MainActivity to copy the selected icon's row with the arguments shown, then
        // reloads so the copy appears.
        manageDialog.function3Listener = new View.OnClickListener() {
            public void onClick(View v) {
                manageDialog.dismiss();
                ((MainActivity) context).copyIconRows(0, selectedId, -1, 100, 100);
                Toast.makeText(getContext(), R.string.bmf_15, Toast.LENGTH_SHORT).show();
                ((MainActivity) context).reloadFragment();
            }
        };

        // Delete: asks for confirmation first; OK removes the icon's background image through the
        // activity, deletes its row by ID and reloads.
        manageDialog.function4Listener = new View.OnClickListener() { /* Delete event */
            public void onClick(View v) {
                final YesNoDialog confirmDialog = new YesNoDialog(getContext());
                if (confirmDialog.getWindow() != null) {
                    CommonUtil.applyWindowStyle(Color.TRANSPARENT, confirmDialog.getWindow());
                }
                confirmDialog.title = getResources().getString(R.string.bmf_32);
                confirmDialog.subtitle = getResources().getString(R.string.bmf_33);
                confirmDialog.setOkAction(new View.OnClickListener() {
                    public void onClick(View v) {

                        /* errors here don't stop the deletion */
                        try {
                            ((MainActivity) context).deleteBackgroundImage(selectedId);
                        } catch (Exception e) {

                        }

                        // The row is deleted even when removing the image failed above.
                        database.deleteWhere("icon_table", "ID", selectedId.intValue());
                        manageDialog.dismiss();
                        confirmDialog.dismiss();
                        ((MainActivity) context).reloadFragment();
                        Toast.makeText(getContext(), R.string.bmf_34, Toast.LENGTH_SHORT).show();
                    }
                });
                confirmDialog.setCancelAction(new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        };

        // To the end: gives the icon the current page's highest Arrange_order plus one; with
        // orders 0 to 4 it gets 5 and is drawn frontmost after reloading.
        manageDialog.function5Listener = new View.OnClickListener() { /* Send item to last order event */
            public void onClick(View v) {
                BookmarkDatabase database = BookmarkDatabase.getInstance(getContext());     //Get db

                // The maximum is taken over the activity's current page ID, not over fragmentId.
                Integer maxOrder = database.maxWhere("icon_table", "TabID", ((MainActivity)context).getCurrentPageId(), "Arrange_order");

                database.updateInt("icon_table", "Arrange_order", maxOrder + 1, selectedId);

                manageDialog.dismiss();
                Toast.makeText(getContext(), R.string.bmf_36, Toast.LENGTH_SHORT).show();
                ((MainActivity) context).reloadFragment();
            }
        };

        // To the front: every icon of the current page moves up by one, then the selected icon is
        // set to 0; with orders 0, 1 and 2 and the selected icon at 2, the others become 1 and 2
        // and the selected one 0.
        manageDialog.function6Listener = new View.OnClickListener() { /* Send item to very first order event */
            public void onClick(View v) {
                BookmarkDatabase database = BookmarkDatabase.getInstance(getContext());     //Get db

                Cursor orderCursor = database.queryTwoColumnsWhere("icon_table", "TabID", ((MainActivity) context).getCurrentPageId(), "ID", "Arrange_order");
                ArrayList<Integer> foundIds = new ArrayList<>();
                ArrayList<Integer> foundOrders = new ArrayList<>();
                // IDs and orders are read into two lists first and the cursor is closed before any
                // update runs.
                while(orderCursor.moveToNext()) {
                    foundIds.add(orderCursor.getInt(0));
                    foundOrders.add(orderCursor.getInt(1));
                }
                orderCursor.close();
                int count = 0;
                for (Integer id: foundIds) {
                    database.updateInt("icon_table", "Arrange_order", foundOrders.get(count) + 1, id);
                    count++;
                }
                database.updateInt("icon_table", "Arrange_order", 0, selectedId);

                manageDialog.dismiss();
                Toast.makeText(getContext(), R.string.bmf_36, Toast.LENGTH_SHORT).show();
                ((MainActivity) context).reloadFragment();
            }
        };

        // Opens ManageDialogFragment with type 3 under both "dialog_type" and "frag_choice_mode",
        // plus the selected ID.
        manageDialog.function7Listener = new View.OnClickListener() {
            public void onClick(View v) {
                manageDialog.dismiss();
                Integer dialogType = 3;
                Integer theId = selectedId;

                /* Open Dialog */
                ManageDialogFragment newFragment = new ManageDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("dialog_type", dialogType);
                bundle.putInt("frag_choice_mode", dialogType);
                bundle.putInt("fcd_bm_id", theId);
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "dialog_event");
            }
        };

        // Select: starts multi-select with the selected icon as anchor, showing a bottom action
        // bar and a red highlight, and vibrating briefly.
        manageDialog.function8Listener = new View.OnClickListener() {  /* Select Item */
            public void onClick(View v) {

                manageDialog.dismiss();

                /* doing necessary */
                ((MainActivity) context).enterSelectionMode();

                // The ID is captured now, so the bar's listeners and the anchor keep it even if
                // selectedId changes later.
                Integer theId = selectedId;

                /* hide ad */
                if (context != null && !((MainActivity)context).adsRemoved && ((MainActivity)context).adViewLayout != null) {
                    ((MainActivity) context).adViewLayout.setVisibility(View.INVISIBLE);
                }

                // Inflated without a parent; the layout params below set it to full screen width
                // and align it to the bottom.
                multiMenuLayout = (LinearLayout) layoutInflater.inflate(R.layout.multi_icon_menu_full_change, null, false);

                RelativeLayout.LayoutParams multiMenuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                multiMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                multiMenuParams.width = MyApplication.screenWidth;
                multiMenuLayout.setLayoutParams(multiMenuParams);

                LinearLayout checkButton = multiMenuLayout.findViewById(R.id.multi_menu_check);
                LinearLayout closeButton = multiMenuLayout.findViewById(R.id.multi_menu_close);
                LinearLayout selectAllButton = multiMenuLayout.findViewById(R.id.multi_menu_all);
                selectedCountView = multiMenuLayout.findViewById(R.id.multi_menu_count);

                ((MainActivity) context).drawerLayout.requestDisallowInterceptTouchEvent(true);
                contentLayout.addView(multiMenuLayout);

                // The close, check and select-all buttons are wired to helper listeners that
                // receive this fragment, and the close one also the anchor ID.
                closeButton.setOnClickListener(new ConfirmDeleteListener(IconGridFragment.this, theId));
                checkButton.setOnClickListener(new BulkActionListener(IconGridFragment.this));
                selectAllButton.setOnClickListener(new SelectionReloadListener(IconGridFragment.this));

                ((MainActivity) context).multiMenuOpen = true;
                // Marks selection as started, so the dismiss listener keeps the highlight.
                manageMode = true;

                /* filter chosen one with RED color */
                View v2 = contentLayout.findViewWithTag(theId);
                // The anchor is tinted red, unlike the half-transparent black used for the other
                // selected icons.
                if (!useImageView) {
                    v2.getBackground().setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);
                } else {
                    ((ImageView) v2).setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);
                }

                /* set multi-select mode to ON state */
                multiSelectActive = true;
                // highlightItems and dimItems leave this ID out when darkening.
                anchorId = theId;
                vibrator = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Vibrates for 50 ms only when the service is available.
                    vibrator.vibrate(50);
                }

                /* Add chosen icon to the selection */
                selectedIds.add(theId);
                // The anchor is the first entry, so the count starts at 1 after a fresh rebuild.
                selectedCountView.setText(String.valueOf(selectedIds.size()));

                Toast.makeText(context, R.string.bmf_41, Toast.LENGTH_SHORT).show();
            }
        };

        // show only commits a transaction; executePendingTransactions runs it now so getDialog()
        // below returns a dialog to attach the listener to.
        manageDialog.show(getFragmentManager(), "dialog_manage");

        if (getFragmentManager() != null) {
            getFragmentManager().executePendingTransactions();
        }

        // When the menu closes, the flag is cleared and, for menus opened by a long press before
        // multi-select began, the touched icon's highlight is removed.
        manageDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                dialogShowing = false;
                if (theId.intValue() == -1) {    //If item's menu was opened by a long press
                    // With manageMode set the highlight stays, because it now marks the selection.
                    if (!manageMode) {
                        try {
                            if (!useImageView) {
                                touchedView.getBackground().clearColorFilter();
                            } else {
                                touchedImageView.clearColorFilter();
                            }
                        } catch (Exception e) {

                        }
                        manageMode = false;
                    }
                }
                manageDialog.dismiss();
            }
        });
        return true;
    }



    /**********************************************************************************************************************************************
     **********************************************************************************************************************************************
     * Replaces each word of the text with filler words of the same length
     */
    public final StringBuilder replaceWithFillerWords(StringBuilder originalText) {

        // Words are runs of characters between newlines or the hair space string; each is
        // overwritten in place by a repeated filler word of the same length, so "Hello\nWorld!"
        // becomes "Movie\nSearch" and the length never changes.
        final int n = originalText.length();
        // Each character is compared as a one-character string, so this resource only acts as a
        // separator if it is a single character.
        String hairSpace = context.getString(R.string.hair_space);

        int end = 0;

        // Each pass resumes at the end of the previous word, which is a separator or the end of
        // the text.
        for (int start = 0; start < n; start = end) {

            /* skip line breaks and hair spaces */
            while (start < n && (originalText.charAt(start) == '\n' || String.valueOf(originalText.charAt(start)).equals(hairSpace))) {
                start++;
            }
            // Only separators were left, so the text is returned as it is.
            if (start >= n) {
                return originalText;
            }

            /* find the end of the word */
            end = start + 1;
            while (end < n && originalText.charAt(end) != '\n' && !String.valueOf(originalText.charAt(end)).equals(hairSpace)) {
                end++;
            }
            // The last word runs to the end of the text: it is filled up to n - 1 and the method
            // returns at once.
            if (end >= n) {

                /* last word runs to the end of the text */
                String word = fillerWord(n - start);

                /* change all following texts and finish */
                return repeatFill(originalText, start, n - 1, word);
            }
            // The word is never empty here because end starts at start + 1, which keeps repeatFill
            // from dividing by zero.
            String word = fillerWord(end - start);
            repeatFill(originalText, start, end - 1, word);
        }
        return originalText;
    }



    /**
     * Entry used by LongPressRunnable with -1; it always returns true, whatever the menu does.
     */
    public static boolean requestItemMenu(IconGridFragment fragment, Integer theId) {
        fragment.openItemMenu(theId);
        return true;
    }



    /**
     * Called from the confirm dialog's OK handler to show the add overlay.
     */
    public static void openAddIcon(IconGridFragment fragment) {
        fragment.showAddIconDialog();
    }



    /**
     * Lengths 0 to 15 map to a word of exactly that length; longer lengths get the 10-character
     * "Little by ", which repeatFill repeats, so 20 yields "Little by Little by ".
     */
    public final String fillerWord(int length) {

        String word;
        switch(length) {
            case 0:
                word = "";
                break;
            case 1:
                word = "Q";
                break;
            case 2:
                word = "UP";
                break;
            case 3:
                word = "Art";
                break;
            case 4:
                word = "News";
                break;
            case 5:
                word = "Movie";
                break;
            case 6:
                word = "Search";
                break;
            case 7:
                word = "Science";
                break;
            case 8:
                word = "Language";
                break;
            case 9:
                word = "Adventure";
                break;
            case 10:
                word = "Technology";
                break;
            case 11:
                word = "Environment";
                break;
            case 12:
                word = "Architecture";
                break;
            case 13:
                word = "Communication";
                break;
            case 14:
                word = "Transportation";
                break;
            case 15:
                word = "Congratulations";
                break;
            default:
                word = "Little by ";
        }
        return word;
    }



    /**
     * Overwrites positions start through end inclusive, cycling through the word; start 0, end 4
     * and "Art" give "ArtAr". The word must not be empty when the range is, or the modulo divides
     * by zero.
     */
    public final StringBuilder repeatFill(StringBuilder originalText, int start, int end, String word) {

        int count = 0;

        for (int i = start; i < end + 1; i++) {
            int index = count % word.length();
            originalText.setCharAt(i, word.charAt(index));
            count++;
        }
        return originalText;
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Set and apply font to the label
     */
    public final void applyFontStyle(Integer fontType, Integer fontStyle) {

        // Font types 1 to 3 and 11 to 15 select bundled fonts; any other value, including 0, uses
        // the default typeface.
        Typeface face;
        if (fontType == 1) {
            face = ResourcesCompat.getFont(context, R.font.nanum_square_round_b);
        } else if (fontType == 2) {
            face = ResourcesCompat.getFont(context, R.font.nanum_brush);
        } else if (fontType == 3) {
            face = ResourcesCompat.getFont(context, R.font.tmon_monsori);
        } else if (fontType == 11) {
            face = ResourcesCompat.getFont(context, R.font.comfortaa_light);
        } else if (fontType == 12) {
            face = ResourcesCompat.getFont(context, R.font.fogtwo_no5);
        } else if (fontType == 13) {
            face = ResourcesCompat.getFont(context, R.font.yeseva_one_regular);
        } else if (fontType == 14) {
            face = ResourcesCompat.getFont(context, R.font.lobster);
        } else if (fontType == 15) {
            face = ResourcesCompat.getFont(context, R.font.pacifico);
        } else {
            face = Typeface.DEFAULT;
        }

        // fontStyle is passed as a Typeface style constant (0 normal, 1 bold, 2 italic, 3 bold
        // italic) onto the current labelView.
        labelView.setTypeface(face, fontStyle);
        return;
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Highlight all icons checked(with selected one also)
     */
    public void highlightItems(Integer theId, ArrayList<Integer> selectedIds) {

        // Tints the given ID red and darkens every other selected icon except the anchor; the
        // target of each filter depends on hasBackgroundImage, which queries the database once per
        // icon, rather than on useImageView.
        try {
            View bv = contentLayout.findViewWithTag(theId);
            if (hasBackgroundImage(theId)) {
                ((ImageView) bv).setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);
            } else {
                bv.getBackground().setColorFilter(Color.parseColor("#ffff0000"), PorterDuff.Mode.DARKEN);
            }
            // The first exception ends the loop, so icons after a missing view stay unchanged.
            for (int i = 0; i < selectedIds.size(); i++) {
                if (!selectedIds.get(i).equals(anchorId)) {
                    View bbv = contentLayout.findViewWithTag(selectedIds.get(i));
                    if (hasBackgroundImage(selectedIds.get(i))) {
                        ((ImageView) bbv).setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
                    } else {
                        bbv.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
                    }
                }
            }
        } catch (Exception e) {

        }
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * dim all checked icons except the anchor one
     */
    public void dimItems(ArrayList<Integer> selectedIds) {

        // Darkens each selected icon except the anchor, with the same per-icon database lookup and
        // the same swallowed exceptions as highlightItems.
        try {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (!selectedIds.get(i).equals(anchorId)) {
                    View bbv = contentLayout.findViewWithTag(selectedIds.get(i));
                    if (hasBackgroundImage(selectedIds.get(i))) {
                        ((ImageView) bbv).setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
                    } else {
                        bbv.getBackground().setColorFilter(0x7F000000, PorterDuff.Mode.DARKEN);
                    }
                }
            }
        } catch (Exception e) {

        }
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Returns true if selected Icon has image set by user as background.
     * Returns false if bg is just original one.
     */
    public final boolean hasBackgroundImage(Integer theId) {
        // The icon's row must exist, as moveToNext is not checked; null and "empty" both mean that
        // no image is set.
        Cursor innerCursor = database.getValueById("icon_table", theId, "Background_src");
        innerCursor.moveToNext();
        if ((innerCursor.getString(0) != null) && (!innerCursor.getString(0).equals("empty"))) {
            /* if Background_src has content, it means this Icon has Background image set by user. */
            innerCursor.close();
            return true;    //Icon has Background image set by user.
        } else {
            innerCursor.close();
            return false;   //Icon's border is just Stroke and Color shape without any image added.
        }
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Shows a gray overlay with an add button and opens the correction dialog
     */
    public final void showAddIconDialog() {

        // Covers the page with a gray overlay holding a centred add button half the screen width
        // wide, then shows BookmarkCorrectionDialog full screen; on a 1080-wide, 1920-high screen
        // the button is 540 square at X 270 and Y 690 - correctionY.
        RelativeLayout correctionLayout = new RelativeLayout(getContext());        //full screen overlay
        RelativeLayout.LayoutParams lpBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        correctionLayout.setLayoutParams(lpBg);
        correctionLayout.setBackgroundColor(Color.GRAY);

        Button addButton = new Button(getContext());
        // The division is integer division before rounding, so an odd width such as 1081 gives
        // 540.
        int addButtonSize = Math.round(MyApplication.screenWidth / 2);
        ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(addButtonSize, addButtonSize);    //add button's size
        addButton.setLayoutParams(pm);                                  //set image size here
        addButton.setBackgroundResource(R.drawable.icon_add_white);

        addButton.setX((MyApplication.screenWidth / 2.0f) - (addButtonSize / 2));
        addButton.setY((MyApplication.screenHeight / 2.0f) - (addButtonSize / 2) - correctionY);

        /* Prevent drawer from being open */
        ((MainActivity) context).drawerLayout.requestDisallowInterceptTouchEvent(true);

        // The overlay is added last, so it lies above every icon.
        contentLayout.addView(correctionLayout);
        correctionLayout.addView(addButton);

        DialogFragment newFragment = new BookmarkCorrectionDialog();
        newFragment.setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        newFragment.show(getFragmentManager(), "from_fragment");
    }



    /*************************************************************************************************************************************
     **********************************************************************************************************************************
     * Shows the ad layout again unless ads are removed
     */
    public final void showMainMenu() {
        // Makes the ad layout visible again after the select action hid it, unless ads are removed
        // or the layout is absent.
        if (context != null) {
            if (!((MainActivity)context).adsRemoved && ((MainActivity)context).adViewLayout != null) {
                ((MainActivity) context).adViewLayout.setVisibility(View.VISIBLE);
            }
        }
        return;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fragmentId stays null, and onCreateView queries the tab with it
        // anyway.
        if (getArguments() != null) {
            fragmentId = getArguments().getInt("Frag_id");
        }
    }



    /* Runnable for Long press event */
    public class LongPressRunnable implements Runnable {

        /**
         * Passes -1 so openItemMenu resolves the icon through selectedIndex; longPressed is set
         * only after the menu has been requested.
         */
        @Override
        public void run() {
            requestItemMenu(IconGridFragment.this, -1);
            longPressed = true;
        }
    }



    /**
     * Data of one placed icon, filled from its row in onCreateView; hasImage mirrors the
     * Background_src test and a fallback item keeps only ID, position, size and shape.
     */
    public class IconItem {                                    //Single Icon data importer
        public Integer iconId;
        public String url;
        public Float posX;
        public Float posY;
        public Integer width;
        public Integer height;
        public Integer shape;
        public boolean hasImage;
        public String packageName;
    }
}
