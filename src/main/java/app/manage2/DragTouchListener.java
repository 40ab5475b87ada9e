/*
 * Starts an ItemTouchHelper drag of this row as soon as a finger touches it, reaching the helper
 * through the adapter's listener, which it casts to ManageTabsDialog.
 */
package app.manage2;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {
    public final ManageAdapter.ManageHolder holder;
    public final ManageAdapter adapter;

    public DragTouchListener(ManageAdapter adapter, ManageAdapter.ManageHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Start dragging the holder as soon as it is touched
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((ManageTabsDialog) (this.adapter.listener)).itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so the view's other handlers still receive
        // it.
        return false;
    }
}
