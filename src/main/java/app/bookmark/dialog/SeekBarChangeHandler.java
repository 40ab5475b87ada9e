package app.bookmark.dialog;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Applies the editor's eight sliders to the icon; one handler class serves every bar and tells
 * them apart by identity. EditorTabListener sets each bar's start position in code, so only the
 * user's own moves change the icon. Each mapping is the inverse of the one that placed the bar.
 */
public class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public final EditIconDialog fragment;

    public SeekBarChangeHandler(EditIconDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code leave the icon untouched.
        if (!fromUser) return;

        EditIconDialog.IconItem item = fragment.iconItem;
        if (seekBar == fragment.widthSeekBar) {
            // Progress 100 is the width the slider opened with (widthSliderBase). A locked icon (the
            // width-only slider) keeps its width:height ratio.
            int width = Math.max(1, fragment.widthSliderBase * progress / 100);
            // The ratio uses the width from before this move, so item.width must change only
            // afterwards; for example, 100 to 150 with height 60 gives 90.
            if (item.locked) {
                item.height = Math.max(1, Math.round((float) item.height * width / item.width));
            }
            item.width = width;
            applySize();
        } else if (seekBar == fragment.heightSeekBar) {
            // Progress 100 is the height the slider opened with (heightSliderBase).
            item.height = Math.max(1, fragment.heightSliderBase * progress / 100);
            // Integer arithmetic truncates; for example, a base of 200 at progress 37 gives 74,
            // and the result is never below 1.
            applySize();
        } else if (seekBar == fragment.cornerSeekBar) {
            // radius = progress² / 150, e.g. progress 99 gives 65.
            item.cornerRadius = progress * progress / 150;
            fragment.iconDrawable.setCornerRadius(item.cornerRadius);
        } else if (seekBar == fragment.borderSeekBar) {
            // Progress 100 is the base thickness borderSliderBase; the border never exceeds half the
            // smaller side of the icon as it was when the slider opened.
            int thickness = fragment.borderSliderBase * progress / 100;
            // For example, base sizes of 120 x 80 cap the border at 40 however far the bar goes.
            thickness = Math.min(thickness, Math.min(fragment.borderBaseWidth, fragment.borderBaseHeight) / 2);
            item.borderThickness = thickness;
            // Image icons draw the border as padding, drawn icons as the drawable's stroke.
            if (fragment.iconSource == 1 || fragment.iconSource == 2) {
                fragment.previewImage.setPadding(thickness, thickness, thickness, thickness);
            } else {
                fragment.iconDrawable.setStroke(thickness, item.borderColor);
            }
        } else if (seekBar == fragment.textSizeSeekBar) {
            // Progress 100 is the base text size textSizeSliderBase.
            item.textSize = Math.max(1, fragment.textSizeSliderBase * progress / 100);
            // setTextSize(float) reads the stored number as sp.
            fragment.previewText.setTextSize(item.textSize);
            // A new text size changes the text's measured size, so it is recentred.
            fragment.centerTextOnIcon();
        } else if (seekBar == fragment.textXSeekBar) {
            // 12 pixels per step around 50; for example, 60 gives 120.
            item.textX = (float) ((progress - 50) * 12);
            fragment.centerTextOnIcon();
        } else if (seekBar == fragment.textYSeekBar) {
            // Inverted, so moving the bar up moves the text up; for example, 40 gives 120.
            item.textY = (float) ((50 - progress) * 12);
            fragment.centerTextOnIcon();
        } else if (seekBar == fragment.rotationSeekBar) {
            // 2 degrees per step around 90; for example, 105 gives 30°.
            item.textRotation = (progress - 90) * 2;
            fragment.previewText.setRotation(item.textRotation);
        }
    }

    // Resizes the preview to iconItem's size and recenters the text on it
    private void applySize() {
        // The cast holds only while previewImage sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.previewImage.getLayoutParams();
        layoutParams.height = fragment.iconItem.height;
        layoutParams.width = fragment.iconItem.width;
        fragment.previewImage.setLayoutParams(layoutParams);
        fragment.centerTextOnIcon();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
