/*
 * Drives an icon editor's two-level tab menu. A row of base tabs picks which panel of sub-tabs or
 * sliders is shown, and each sub-tab applies one edit straight to the shared state held by the
 * EditIconDialog passed in. Every callback first compares tab.parent with each TabLayout to find
 * where the tab belongs, then reads that layout's selected position to pick the action. Edits
 * write both the iconItem fields and the live preview views or iconDrawable, so the two stay in
 * step. Sub-tab changes end by invalidating rootLayout, while base-tab and quality changes return
 * early without it.
 */
package app.bookmark.dialog;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import app.bookmark.tab.BookmarkDatabase;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.galralor.s_bookmark.Assist.MyApplication;
import com.galralor.s_bookmark.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

public class EditorTabListener implements TabLayout.OnTabSelectedListener {
    /**
     * The dialog whose views, iconItem and slider bases every callback reads and writes; this
     * final field is the listener's only state.
     */
    public final EditIconDialog fragment;
    public EditorTabListener(EditIconDialog fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the selected tab again reruns its action, so a second tap saves again, reopens a
        // picker or draws another random color instead of doing nothing.
        onTabSelected(tab);
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Only base tabs are handled; unselecting a sub-tab does nothing here.
        if (tab.parent == fragment.baseTabs) {
            // Every base tab goes back to its inactive icon by index, so inactiveTabIcons must
            // have at least getTabCount() entries.
            for (int i = 0; i < fragment.baseTabs.getTabCount(); i++) {
                fragment.baseTabs.getTabAt(i).setIcon(fragment.inactiveTabIcons[i]);
            }
            // Base tabs use a custom view holding a label and an icon, so getCustomView() must not
            // be null for them. The label goes back to the base color and the icon to its inactive
            // one, undoing what onTabSelected set.
            View tabView = tab.getCustomView();
            TextView tabText = tabView.findViewById(R.id.nav_label);
            ImageView tabIcon = tabView.findViewById(R.id.nav_icon);
            tabText.setTextColor(fragment.getResources().getColor(R.color.tab_base_color));
            tabIcon.setImageResource(fragment.inactiveTabIcons[tab.getPosition()]);
            // Hides every sub-tab row and every slider so the area is blank. TabLayout reports the
            // unselect of the old tab before the select of the new one, so onTabSelected then
            // shows only the new tab's row.
            fragment.mainTabs.setVisibility(View.GONE);
            fragment.sizeTabs.setVisibility(View.GONE);
            fragment.styleTabs.setVisibility(View.GONE);
            fragment.qualityTabs.setVisibility(View.GONE);
            fragment.borderTabs.setVisibility(View.GONE);
            fragment.lineTabs.setVisibility(View.GONE);
            fragment.fontTabs.setVisibility(View.GONE);
            fragment.widthSeekBar.setVisibility(View.GONE);
            fragment.heightSeekBar.setVisibility(View.GONE);
            fragment.borderSeekBar.setVisibility(View.GONE);
            fragment.cornerSeekBar.setVisibility(View.GONE);
            fragment.textSizeSeekBar.setVisibility(View.GONE);
            fragment.textXSeekBar.setVisibility(View.GONE);
            fragment.textYSeekBar.setVisibility(View.GONE);
            fragment.rotationSeekBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Scratch variable: it holds a selected position in some branches and a computed slider
        // progress in others.
        int i;
        if (tab.parent == fragment.baseTabs) {
            View tabView = tab.getCustomView();
            TextView tabText = tabView.findViewById(R.id.nav_label);
            ImageView tabIcon = tabView.findViewById(R.id.nav_icon);
            // White is the highlight for the active base tab.
            tabText.setTextColor(Color.WHITE);
            // activeTabIcons is indexed the same way as inactiveTabIcons, so both arrays must
            // follow the base tab order.
            tabIcon.setImageResource(fragment.activeTabIcons[tab.getPosition()]);
            // This equals tab.getPosition() here, since the callback runs for the tab that is now
            // selected.
            i = fragment.baseTabs.getSelectedTabPosition();
            // Indexes 0 to 4 show one sub-tab row and hide the slider that row may have opened, so
            // a section reopens on its tab row. Index 5 opens the settings dialog, 6 calls
            // cancelAnimated and 7 calls saveCurrentCondition, and none of those three shows a
            // row.
            if (i == 0) {
                fragment.mainTabs.setVisibility(View.VISIBLE);
                fragment.cornerSeekBar.setVisibility(View.GONE);
            } else if (i == 1) {
                fragment.sizeTabs.setVisibility(View.VISIBLE);
                fragment.widthSeekBar.setVisibility(View.GONE);
                fragment.heightSeekBar.setVisibility(View.GONE);
            } else if (i == 2) {
                fragment.styleTabs.setVisibility(View.VISIBLE);
                fragment.qualityTabs.setVisibility(View.GONE);
            } else if (i == 3) {
                fragment.borderTabs.setVisibility(View.VISIBLE);
                fragment.borderSeekBar.setVisibility(View.GONE);
            } else if (i == 4) {
                fragment.lineTabs.setVisibility(View.VISIBLE);
                fragment.fontTabs.setVisibility(View.GONE);
                fragment.textSizeSeekBar.setVisibility(View.GONE);
                fragment.textXSeekBar.setVisibility(View.GONE);
                fragment.textYSeekBar.setVisibility(View.GONE);
                fragment.rotationSeekBar.setVisibility(View.GONE);
            } else if (i == 5) {
                new IconSettingsDialog().show(fragment.getFragmentManager(), "dialog_edit_setting");
            } else if (i == 6) {
                fragment.cancelAnimated();
            } else if (i == 7) {
                fragment.saveCurrentCondition();
            }
            // switching the base tab only swaps the panels, the preview is not redrawn
            return;
        } else if (tab.parent == fragment.mainTabs) {
            // Main sub-tabs: 0 and 1 set the shape, 2 opens the corner slider, 3 switches to the
            // copy menu, 4 and 5 store and load a saved theme number, and 6 resets the whole icon
            // to preset values.
            switch (fragment.mainTabs.getSelectedTabPosition()) {
                case 0:
                    // The shape is stored on iconItem and applied to the live drawable, so the
                    // preview changes without being rebuilt.
                    fragment.iconItem.shape = GradientDrawable.OVAL;
                    fragment.iconDrawable.setShape(fragment.iconItem.shape);
                    break;
                case 1:
                    fragment.iconItem.shape = GradientDrawable.RECTANGLE;
                    fragment.iconDrawable.setShape(fragment.iconItem.shape);
                    break;
                case 2:
                    // The corner slider still opens for an oval. The toast is only a notice,
                    // because an oval GradientDrawable does not draw a corner radius.
                    if (fragment.iconItem.shape == GradientDrawable.OVAL) {
                        Toast.makeText(fragment.context, R.string.bed_32, Toast.LENGTH_SHORT).show();
                    }
                    // Progress is the square root of 150 times the radius. For example, a radius
                    // of 24 gives sqrt(3600) = 60, and a radius of 66 gives sqrt(9900), about
                    // 99.5, truncated to 99.
                    i = (int) Math.sqrt(150 * fragment.iconItem.cornerRadius);
                    if (i < 0) i = 0;
                    fragment.cornerSeekBar.setProgress(i);
                    fragment.cornerSeekBar.setVisibility(View.VISIBLE);
                    fragment.mainTabs.setVisibility(View.GONE);
                    break;
                case 3:
                    // Hides the main menu, the base row and the main row together and sets
                    // subMenuOpen, handing the screen to copyMenu; nothing in this listener shows
                    // those views again.
                    fragment.mainMenu.setVisibility(View.GONE);
                    fragment.baseTabs.setVisibility(View.GONE);
                    fragment.mainTabs.setVisibility(View.GONE);
                    fragment.subMenuOpen = true;
                    Toast.makeText(fragment.context, R.string.ac_13, Toast.LENGTH_LONG).show();
                    fragment.copyMenu.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Stores one icon id under user_theme_num. When bedMode is 2 it is the current
                    // iconId, otherwise it is the value nextSequenceId returns for icon_table.
                    // apply() writes in the background.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.context).edit();
                    editor.putInt("user_theme_num", (fragment.bedMode == 2 ? fragment.iconId :
                            BookmarkDatabase.getInstance(fragment.context).nextSequenceId("icon_table")));
                    editor.apply();
                    Toast.makeText(fragment.context, R.string.aaa_26, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Reads the number back with -1 as the default, so loadIcon receives -1 if
                    // main tab 4 has never stored anything.
                    int themeNum = PreferenceManager.getDefaultSharedPreferences(fragment.context).getInt("user_theme_num", -1);
                    fragment.loadIcon(themeNum);
                    break;
                case 6:
                    // Reset size is two sevenths of the screen width, square; a 1080 wide screen
                    // gives about 308.
                    int miniSize = Math.round(2 * MyApplication.screenWidth / 7);
                    fragment.iconItem.width = miniSize;
                    fragment.iconItem.height = miniSize;
                    fragment.iconItem.shape = GradientDrawable.OVAL;
                    fragment.iconItem.backgroundColor = Color.parseColor("#2298f2");
                    fragment.iconItem.cornerRadius = 66;
                    fragment.iconItem.borderColor = Color.GRAY;
                    fragment.iconItem.borderThickness = 0;
                    // The preview view is resized from iconItem, because changing the item fields
                    // alone does not change the layout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.previewImage.getLayoutParams();
                    layoutParams.height = fragment.iconItem.height;
                    layoutParams.width = fragment.iconItem.width;
                    fragment.previewImage.setLayoutParams(layoutParams);
                    // When iconSource is 1 or 2, the border is shown by padding the preview and
                    // filling behind it with borderColor. With the thickness reset to 0, the
                    // padding is removed.
                    if (fragment.iconSource == 1 || fragment.iconSource == 2) {
                        fragment.previewImage.setPadding(fragment.iconItem.borderThickness, fragment.iconItem.borderThickness, fragment.iconItem.borderThickness, fragment.iconItem.borderThickness);
                        fragment.previewImage.setBackgroundColor(fragment.iconItem.borderColor);
                    }
                    // A fresh drawable replaces the old one so no stroke or color from earlier
                    // edits carries over. For iconSource 1 or 2 the fill is the border color with
                    // no stroke; otherwise the fill and stroke come from backgroundColor and the
                    // border fields.
                    fragment.iconDrawable = new GradientDrawable();
                    fragment.iconDrawable.setShape(fragment.iconItem.shape);
                    fragment.iconDrawable.setCornerRadius(fragment.iconItem.cornerRadius);
                    if (fragment.iconSource == 1 || fragment.iconSource == 2) {
                        fragment.iconDrawable.setColor(fragment.iconItem.borderColor);
                        fragment.iconDrawable.setStroke(0, 0);
                    } else {
                        fragment.iconDrawable.setColor(fragment.iconItem.backgroundColor);
                        fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
                    }
                    fragment.previewImage.setBackground(fragment.iconDrawable);
                    // Text fields get preset values and are pushed to the preview by
                    // applyTextStyle, then centerTextOnIcon runs. The preset size here is 26,
                    // unlike the 50 used by the text reset sub-tab.
                    fragment.iconItem.textFont = 0;
                    fragment.iconItem.textStyle = 0;
                    fragment.iconItem.textSize = 26;
                    fragment.iconItem.textColor = Color.WHITE;
                    fragment.iconItem.textRotation = 0;
                    fragment.iconItem.textX = 0.0F;
                    fragment.iconItem.textY = 0.0F;
                    fragment.applyTextStyle();
                    fragment.centerTextOnIcon();
                    break;
            }
        } else if (tab.parent == fragment.sizeTabs) {
            i = fragment.sizeTabs.getSelectedTabPosition();
            if (i == 0) {
                // Preset size is a third of the screen width and square. For example, 1080 gives
                // 360.
                fragment.iconItem.width = MyApplication.screenWidth / 3;
                fragment.iconItem.height = fragment.iconItem.width;
                // Both the item size and the preview layout params are updated before the text is
                // re-centered.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.previewImage.getLayoutParams();
                layoutParams.height = fragment.iconItem.height;
                layoutParams.width = fragment.iconItem.width;
                fragment.previewImage.setLayoutParams(layoutParams);
                fragment.centerTextOnIcon();
            } else if (i == 1) {
                // heightSliderBase and widthSliderBase hold the base dimensions the sliders scale
                // from. Progress 100 on a 0 to 200 range is the unscaled midpoint.
                fragment.widthSliderBase = fragment.iconItem.width;
                // locked is cleared only around setMax and setProgress and set back to true
                // afterwards. Anything that reads it during those calls sees false, and it reads
                // true once the slider sits at midpoint 100.
                fragment.iconItem.locked = false;
                fragment.widthSeekBar.setMax(200);
                fragment.widthSeekBar.setProgress(100);
                fragment.iconItem.locked = true;
                fragment.widthSeekBar.setVisibility(View.VISIBLE);
                fragment.sizeTabs.setVisibility(View.GONE);
            } else if (i == 2) {
                // Both sliders open here, each reset to midpoint 100 against the current width and
                // height. Unlike the width-only branch, locked is left false.
                fragment.heightSliderBase = fragment.iconItem.height;
                fragment.widthSliderBase = fragment.iconItem.width;
                fragment.iconItem.locked = false;
                fragment.heightSeekBar.setMax(200);
                fragment.heightSeekBar.setProgress(100);
                fragment.widthSeekBar.setMax(200);
                fragment.widthSeekBar.setProgress(100);
                fragment.heightSeekBar.setVisibility(View.VISIBLE);
                fragment.widthSeekBar.setVisibility(View.VISIBLE);
                fragment.sizeTabs.setVisibility(View.GONE);
            } else if (i == 3) {
                // Squares the icon on its larger side. For example, 300 by 200 becomes 300 by 300,
                // and so does 200 by 300.
                if (fragment.iconItem.width >= fragment.iconItem.height) {
                    fragment.iconItem.height = fragment.iconItem.width;
                } else {
                    fragment.iconItem.width = fragment.iconItem.height;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.previewImage.getLayoutParams();
                layoutParams.height = fragment.iconItem.height;
                layoutParams.width = fragment.iconItem.width;
                fragment.previewImage.setLayoutParams(layoutParams);
                fragment.centerTextOnIcon();
            }
        } else if (tab.parent == fragment.styleTabs) {
            i = fragment.styleTabs.getSelectedTabPosition();
            if (i == 0) {
                // Style 0 drops any bitmap or background source, sets iconSource to 0 and rebuilds
                // the shape drawable from the stored shape, radius, fill and border, which brings
                // the border stroke back.
                fragment.iconSource = 0;
                fragment.iconItem.bitmap = null;
                fragment.iconItem.backgroundSrc = null;
                fragment.previewImage.setImageDrawable(null);
                fragment.iconDrawable = new GradientDrawable();
                fragment.iconDrawable.setShape(fragment.iconItem.shape);
                fragment.iconDrawable.setCornerRadius(fragment.iconItem.cornerRadius);
                fragment.iconDrawable.setColor(fragment.iconItem.backgroundColor);
                fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
                fragment.previewImage.setBackground(fragment.iconDrawable);
            } else if (i == 1) {
                fragment.iconSource = 0;
                fragment.iconItem.bitmap = null;
                fragment.iconItem.backgroundSrc = null;
                fragment.previewImage.setImageDrawable(null);
                fragment.iconItem.backgroundColor = Color.TRANSPARENT;
                // Transparent is applied to the current drawable instead of a rebuilt one, so the
                // shape and radius stay as they are; the stroke an image source turned off returns.
                fragment.iconDrawable.setColor(Color.TRANSPARENT);
                fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
            } else if (i == 2) {
                // Style 2 only asks for gallery access; picking the image happens in
                // checkGalleryPermission and whatever it starts.
                fragment.checkGalleryPermission();
            } else if (i == 3) {
                // Every color picker here shows the alpha slider, so picked colors can be partly
                // transparent. The three pickers are built the same way except for their titles.
                final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setShowAlphaSlider(true)
                        .setCustomButtonText(R.string.ab_10)
                        .setPresetsButtonText(R.string.ab_11)
                        .setSelectedButtonText(R.string.ab_12)
                        .setDialogTitle(R.string.ab_13)
                        .create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        // A picked fill color clears any image the same way style 0 does, but
                        // recolors the current drawable in place, keeping its shape and radius.
                        fragment.iconSource = 0;
                        fragment.iconItem.bitmap = null;
                        fragment.iconItem.backgroundSrc = null;
                        fragment.previewImage.setImageDrawable(null);
                        fragment.iconItem.backgroundColor = color;
                        fragment.iconDrawable.setColor(color);
                        fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
                    }
                    @Override
                    public void onDialogDismissed(int dialogId) {}
                });
                // The picker is shown only when the activity's support fragment manager is not
                // null; the tag string is the only thing passed with it.
                if (fragment.getActivity().getSupportFragmentManager() != null) {
                    colorPickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "2");
                }
            } else if (i == 4) {
                // Both stacks are locals rebuilt on every tap. usedColors is filled from
                // colorArray and moved onto shuffleStack, which is then shuffled and its top
                // taken, so each tap picks one array entry at random.
                Stack<Integer> shuffleStack = new Stack<>();
                Stack<Integer> usedColors = new Stack<>();
                Integer[] colorArray = {-769226, -1499549, -6543440, -10011977, -12627531, -14575885,
                        -16537100, -16728876, -16738680, -11751600, -7617718, -16121, -26624, -43230,
                        -8825528, -6381922, -10453621, -13421773, -112055, -13977654, -16565908,
                        -16753770, -12247490, -10150338, -8053186, -15820121, -95631, -11907507,
                        -11827532, -16738680, -1163211, -821450, -8667069, -16543025, -14803162,
                        -8043454, -12832977, -4285573, -22784, -2740960, -16742588, -16754713,
                        -13400634, -43640, -1349567, -3397066, -11585747, -12771731};
                usedColors.addAll(Arrays.asList(colorArray));
                if (shuffleStack.size() == 0) {
                    while (!usedColors.isEmpty()) {
                        shuffleStack.push(usedColors.pop());
                    }
                    Collections.shuffle(shuffleStack);
                }
                Integer clr = shuffleStack.pop();
                usedColors.push(clr);
                // The drawn color is applied like a picked fill color: image cleared, iconSource
                // set to 0, and the drawable recolored with the stroke restored.
                fragment.iconSource = 0;
                fragment.iconItem.bitmap = null;
                fragment.iconItem.backgroundSrc = null;
                fragment.previewImage.setImageDrawable(null);
                fragment.iconItem.backgroundColor = clr;
                fragment.iconDrawable.setColor(clr);
                fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
            }
        } else if (tab.parent == fragment.qualityTabs) {
            // Quality tab 0 reloads the stored value, with 100 as the default; tabs 1 to 4 pick
            // 100, 75, 50 and 25 and show a toast.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.context);
            int tabPos = fragment.qualityTabs.getSelectedTabPosition();
            if (tabPos == 0) {
                int savedQuality = preferences.getInt("icon_save_quality", 100);
                fragment.iconItem.saveQuality = savedQuality;
            } else if (tabPos == 1) {
                fragment.iconItem.saveQuality = 100;
                Toast.makeText(fragment.context, R.string.bed_33, Toast.LENGTH_SHORT).show();
            } else if (tabPos == 2) {
                fragment.iconItem.saveQuality = 75;
                Toast.makeText(fragment.context, R.string.bed_33, Toast.LENGTH_SHORT).show();
            } else if (tabPos == 3) {
                fragment.iconItem.saveQuality = 50;
                Toast.makeText(fragment.context, R.string.bed_33, Toast.LENGTH_SHORT).show();
            } else if (tabPos == 4) {
                fragment.iconItem.saveQuality = 25;
                Toast.makeText(fragment.context, R.string.bed_33, Toast.LENGTH_SHORT).show();
            }
            // Whichever tab was chosen, tab 0's label is rewritten as its text, a line break and
            // the quality in brackets, for example (75%) after picking tab 2. The value is then
            // stored, so a later tap on tab 0 restores the last pick. commit() writes
            // synchronously.
            TabLayout.Tab newTab = fragment.qualityTabs.getTabAt(0);
            String newText = fragment.getResources().getString(R.string.bed_14) + "\n(" + fragment.iconItem.saveQuality + "%)";
            newTab.setText(newText);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("icon_save_quality", fragment.iconItem.saveQuality);
            editor.commit();
            // the save quality does not change the preview
            return;
        } else if (tab.parent == fragment.borderTabs) {
            int pos = fragment.borderTabs.getSelectedTabPosition();
            // Border tab 0 removes the border by setting it to gray at thickness 0. For iconSource
            // 1 or 2 the padding drops to 0 and the drawable is rebuilt with the border color as
            // its fill. For iconSource 0 only the stroke is cleared, and any other value changes
            // just the stored fields.
            if (pos == 0) {
                fragment.iconItem.borderColor = Color.GRAY;
                fragment.iconItem.borderThickness = 0;
                if (fragment.iconSource == 1 || fragment.iconSource == 2) {
                    fragment.previewImage.setPadding(fragment.iconItem.borderThickness, fragment.iconItem.borderThickness, fragment.iconItem.borderThickness, fragment.iconItem.borderThickness);
                    fragment.previewImage.setBackgroundColor(fragment.iconItem.borderColor);
                    fragment.iconDrawable = new GradientDrawable();
                    fragment.iconDrawable.setShape(fragment.iconItem.shape);
                    fragment.iconDrawable.setCornerRadius(fragment.iconItem.cornerRadius);
                    fragment.iconDrawable.setColor(fragment.iconItem.borderColor);
                    fragment.iconDrawable.setStroke(0, 0);
                    fragment.previewImage.setBackground(fragment.iconDrawable);
                } else if (fragment.iconSource == 0) {
                    fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
                }
            } else if (pos == 1) {
                final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setShowAlphaSlider(true)
                        .setCustomButtonText(R.string.ab_10)
                        .setPresetsButtonText(R.string.ab_11)
                        .setSelectedButtonText(R.string.ab_12)
                        .setDialogTitle(R.string.ab_15)
                        .create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        // The picked border color is stored first, and it then shows according to
                        // iconSource as in the border reset branch, except that the padding is
                        // left as it is.
                        fragment.iconItem.borderColor = color;
                        if (fragment.iconSource == 1 || fragment.iconSource == 2) {
                            fragment.previewImage.setBackgroundColor(fragment.iconItem.borderColor);
                            fragment.iconDrawable = new GradientDrawable();
                            fragment.iconDrawable.setShape(fragment.iconItem.shape);
                            fragment.iconDrawable.setCornerRadius(fragment.iconItem.cornerRadius);
                            fragment.iconDrawable.setColor(fragment.iconItem.borderColor);
                            fragment.iconDrawable.setStroke(0, 0);
                            fragment.previewImage.setBackground(fragment.iconDrawable);
                        } else if (fragment.iconSource == 0) {
                            fragment.iconDrawable.setStroke(fragment.iconItem.borderThickness, fragment.iconItem.borderColor);
                        }
                    }
                    @Override
                    public void onDialogDismissed(int dialogId) {}
                });
                if (fragment.getActivity().getSupportFragmentManager() != null) {
                    colorPickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "1");
                }
            } else if (pos == 2) {
                // Sets the step for the border slider. Zero or negative thickness uses 20, values
                // up to minBorderSliderBase are raised to minBorderSliderBase, and larger values use
                // the thickness itself. The base size is kept so the slider scales against it.
                if (fragment.iconItem.borderThickness <= 0) fragment.borderSliderBase = 20;
                else if (fragment.iconItem.borderThickness <= fragment.minBorderSliderBase) fragment.borderSliderBase = fragment.minBorderSliderBase;
                else fragment.borderSliderBase = fragment.iconItem.borderThickness;
                // Worked example of the step rule above: with minBorderSliderBase at 10, thickness
                // 0 gives a base of 20, thickness 4 gives 10 and thickness 30 gives 30. The check
                // for 0 or less comes first, so 0 gives 20 even when the floor is higher.
                fragment.borderBaseWidth = fragment.iconItem.width;
                fragment.borderBaseHeight = fragment.iconItem.height;
                fragment.borderSeekBar.setMax(200);
                fragment.borderSeekBar.setProgress(100);
                fragment.borderSeekBar.setVisibility(View.VISIBLE);
                fragment.borderTabs.setVisibility(View.GONE);
            }
        } else if (tab.parent == fragment.lineTabs) {
            int pos = fragment.lineTabs.getSelectedTabPosition();
            // Line tab 0 resets the text to default font and style, size 50, white, no rotation
            // and no offset, then applies the style and centers it.
            if (pos == 0) {
                fragment.iconItem.textFont = 0;
                fragment.iconItem.textStyle = 0;
                fragment.iconItem.textSize = 50;
                fragment.iconItem.textColor = Color.WHITE;
                fragment.iconItem.textX = 0.0F;
                fragment.iconItem.textY = 0.0F;
                fragment.iconItem.textRotation = 0;
                fragment.applyTextStyle();
                fragment.centerTextOnIcon();
                fragment.centerTextOnIcon();
            } else if (pos == 1) {
                fragment.showTextDialog();
            } else if (pos == 2) {
                // Line tab 2 swaps the line row for the font row, where each tab applies its
                // choice as soon as it is tapped.
                fragment.fontTabs.setVisibility(View.VISIBLE);
                fragment.lineTabs.setVisibility(View.GONE);
            } else if (pos == 3) {
                // Same step rule as the border slider, applied to text size with
                // minTextSizeSliderBase as the floor.
                if (fragment.iconItem.textSize <= 0) fragment.textSizeSliderBase = 20;
                else if (fragment.iconItem.textSize <= fragment.minTextSizeSliderBase) fragment.textSizeSliderBase = fragment.minTextSizeSliderBase;
                else fragment.textSizeSliderBase = fragment.iconItem.textSize;
                // For example, with minTextSizeSliderBase at 12, a size of 50 gives a base of 50
                // and a size of 8 gives 12; the slider then opens at midpoint 100.
                fragment.textSizeSeekBar.setMax(200);
                fragment.textSizeSeekBar.setProgress(100);
                fragment.textSizeSeekBar.setVisibility(View.VISIBLE);
                fragment.lineTabs.setVisibility(View.GONE);
            } else if (pos == 4) {
                final ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setShowAlphaSlider(true)
                        .setCustomButtonText(R.string.ab_10)
                        .setPresetsButtonText(R.string.ab_11)
                        .setSelectedButtonText(R.string.ab_12)
                        .setDialogTitle(R.string.ab_14)
                        .create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        fragment.iconItem.textColor = color;
                        // Only the stored color and the preview text color change; the text is not
                        // re-centered.
                        fragment.previewText.setTextColor(color);
                    }
                    @Override
                    public void onDialogDismissed(int dialogId) {}
                });
                if (fragment.getActivity().getSupportFragmentManager() != null) {
                    colorPickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "3");
                }
            } else if (pos == 5) {
                // Offsets map to slider progress in steps of 12 around midpoint 50, with Y
                // inverted. For example, textX 120 gives 60 and textY 120 gives 40, while textX
                // -18 gives -1.5, truncated toward zero to -1, so 49.
                i = (int) (fragment.iconItem.textX / 12.0F) + 50;
                int j = 50 - (int) (fragment.iconItem.textY / 12.0F);
                fragment.textXSeekBar.setProgress(i);
                fragment.textYSeekBar.setProgress(j);
                fragment.textXSeekBar.setVisibility(View.VISIBLE);
                fragment.textYSeekBar.setVisibility(View.VISIBLE);
                fragment.lineTabs.setVisibility(View.GONE);
            } else if (pos == 6) {
                // Rotation maps to progress in half steps around 90: 0 gives 90, 180 gives 180 and
                // -180 gives 0. Integer division truncates, so 45 gives 22 + 90 = 112.
                i = ((fragment.iconItem.textRotation / 2) + 90);
                fragment.rotationSeekBar.setProgress(i);
                fragment.rotationSeekBar.setVisibility(View.VISIBLE);
                fragment.lineTabs.setVisibility(View.GONE);
            }
        } else if (tab.parent == fragment.fontTabs) {
            int pos = fragment.fontTabs.getSelectedTabPosition();
            if (pos == 0) {
                // Font tab 0 sets the default typeface directly with style 0 and a 0.9 line
                // spacing multiplier, so it does not go through applyFont.
                fragment.iconItem.textFont = 0;
                fragment.iconItem.textStyle = 0;
                fragment.previewText.setTypeface(Typeface.DEFAULT, fragment.iconItem.textStyle);
                fragment.previewText.setLineSpacing(0.0F, 0.9F);
            } else if (pos == 1) {
                // textStyle follows the Typeface constants 0 normal, 1 bold, 2 italic and 3 bold
                // italic, so this tab toggles bold while keeping italic: 0 and 1 swap, and 2 and 3
                // swap. Values outside 0 to 3 stay as they are.
                if (fragment.iconItem.textStyle == 0) fragment.iconItem.textStyle = 1;
                else if (fragment.iconItem.textStyle == 1) fragment.iconItem.textStyle = 0;
                else if (fragment.iconItem.textStyle == 2) fragment.iconItem.textStyle = 3;
                else if (fragment.iconItem.textStyle == 3) fragment.iconItem.textStyle = 2;
            } else if (pos == 2) {
                // This tab toggles italic in the same way: 0 and 2 swap, and 1 and 3 swap.
                if (fragment.iconItem.textStyle == 0) fragment.iconItem.textStyle = 2;
                else if (fragment.iconItem.textStyle == 1) fragment.iconItem.textStyle = 3;
                else if (fragment.iconItem.textStyle == 2) fragment.iconItem.textStyle = 0;
                else if (fragment.iconItem.textStyle == 3) fragment.iconItem.textStyle = 1;
            } else if (pos == 3) {
                // Tabs 3 to 10 only store a font code, and the codes jump from 3 to 11; applyFont
                // is called for them below.
                fragment.iconItem.textFont = 1;
            } else if (pos == 4) {
                fragment.iconItem.textFont = 2;
            } else if (pos == 5) {
                fragment.iconItem.textFont = 3;
            } else if (pos == 6) {
                fragment.iconItem.textFont = 11;
            } else if (pos == 7) {
                fragment.iconItem.textFont = 12;
            } else if (pos == 8) {
                fragment.iconItem.textFont = 13;
            } else if (pos == 9) {
                fragment.iconItem.textFont = 14;
            } else if (pos == 10) {
                fragment.iconItem.textFont = 15;
            }
            // Tabs 1 to 10 call applyFont after the field changes above; tab 0 already set the
            // typeface itself.
            if (pos >= 1 && pos <= 10) {
                fragment.applyFont();
            }
            fragment.centerTextOnIcon();
            fragment.centerTextOnIcon();
        } else {
            // A tab from any other TabLayout is ignored, and nothing is redrawn.
            return;
        }
        // Edits from the main, size, style, border, line and font rows end here with a redraw of
        // the root layout; the base-tab and quality branches returned earlier.
        fragment.rootLayout.invalidate();
    }
}
