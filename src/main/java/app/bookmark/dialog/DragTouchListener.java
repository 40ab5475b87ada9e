/*
 * Lets a finger drag the calibration button in BookmarkCorrectionDialog by rewriting the button's
 * RelativeLayout margins. On touch down it stores, in the dialog's touchDownX and touchDownY, the
 * distance between the finger and the current left and top margins. On each move it sets the
 * margins to the finger position minus that distance, so the button keeps its grab point under the
 * finger.
 */
package app.bookmark.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragTouchListener implements View.OnTouchListener {
    public final BookmarkCorrectionDialog dialog;

    public DragTouchListener(BookmarkCorrectionDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // For example, a touch at raw x 300 with leftMargin 0 stores 300; a later move to
                // 350 sets leftMargin to 50.
                dialog.touchDownX = rawX - lParams.leftMargin;
                dialog.touchDownY = rawY - lParams.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin = rawX - dialog.touchDownX;
                params.topMargin = rawY - dialog.touchDownY;
                // The right and bottom margins mirror the left and top margins with the opposite
                // sign, so the layout does not shrink the button as it nears the right or bottom
                // edge.
                params.rightMargin = -(rawX - dialog.touchDownX);
                params.bottomMargin = -(rawY - dialog.touchDownY);
                v.setLayoutParams(params);
                break;
        }
        // The dialog's whole layout is redrawn after every event, not just after moves.
        dialog.layout.invalidate();
        // Returning true consumes the down event, which keeps the move events of the same gesture
        // coming to this listener.
        return true;
    }
}
