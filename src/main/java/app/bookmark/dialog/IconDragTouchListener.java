package app.bookmark.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the preview icon. With the guide lines on, the edge picked by the guide mode (left,
 * centre or right; top, centre or bottom) snaps to the same edge of another icon of the tab when
 * it comes within snapThreshold, and the guide line is shown there.
 */
public class IconDragTouchListener implements View.OnTouchListener {
    public final EditIconDialog fragment;

    public IconDragTouchListener(EditIconDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger from the icon's corner, kept for the whole drag
                fragment.startX = event.getRawX() - fragment.previewImage.getX();
                fragment.startY = event.getRawY() - fragment.previewImage.getY();
                fragment.moving = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Subtracting the grab offset keeps the finger on the same spot of the icon, so
                // the icon does not jump under it.
                float x = event.getRawX() - fragment.startX;
                float y = event.getRawY() - fragment.startY;
                int width = fragment.iconItem.width;
                int height = fragment.iconItem.height;

                // Columns: mode 1 snaps the left edge, 2 the centre and 3 the right edge
                Float columnSnap = null;
                // Snapping shifts x so the chosen edge lies on the snap line; for example, mode 3,
                // width 100 and snap 400 give x = 300.
                if (fragment.assistLinesOn && fragment.verticalGuideMode != 0) {
                    float edgeOffset = edgeOffset(fragment.verticalGuideMode, width);
                    columnSnap = nearestSnap(x + edgeOffset, fragment.columnSnaps);
                    if (columnSnap != null) x = columnSnap - edgeOffset;
                }

                // Rows: mode 1 snaps the top edge, 2 the centre and 3 the bottom edge
                Float rowSnap = null;
                if (fragment.assistLinesOn && fragment.horizontalGuideMode != 0) {
                    float edgeOffset = edgeOffset(fragment.horizontalGuideMode, height);
                    rowSnap = nearestSnap(y + edgeOffset, fragment.rowSnaps);
                    if (rowSnap != null) y = rowSnap - edgeOffset;
                }

                // Each line is drawn across the icon's centre on the other axis
                if (columnSnap != null) fragment.showGuideLine(1, columnSnap, y + height / 2.0f);
                else fragment.hideGuideLine(1);
                if (rowSnap != null) fragment.showGuideLine(2, rowSnap, x + width / 2.0f);
                else fragment.hideGuideLine(2);

                // The icon is placed only after snapping, so it and the guide lines agree.
                fragment.previewImage.setX(x);
                fragment.previewImage.setY(y);
                fragment.centerTextOnIcon();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fragment.moving = false;
                fragment.hideGuideLine(1);
                fragment.hideGuideLine(2);
                return true;
        }
        // Other actions are consumed too, so the drag never reaches views beneath the icon.
        return true;
    }

    // Distance from the icon's left (top) edge to the edge that the guide mode snaps
    private static float edgeOffset(int mode, int size) {
        if (mode == 1) return 0;
        if (mode == 2) return size / 2.0f;
        // Any mode other than 1 or 2 is treated as the far edge.
        return size;
    }

    // The snap value closest to the edge, if it lies within snapThreshold; otherwise null
    private Float nearestSnap(float edge, Iterable<Float> snaps) {
        Float nearest = null;
        for (Float snap : snaps) {
            float distance = Math.abs(edge - snap);
            // On equal distances the first snap in iteration order stays, since a later one must
            // be strictly closer.
            if (distance <= fragment.snapThreshold && (nearest == null || distance < Math.abs(edge - nearest))) {
                nearest = snap;
            }
        }
        return nearest;
    }
}
