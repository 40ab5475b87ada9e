/*
 * Starts a drag of a site-edit row as soon as a finger touches down on its handle, using the
 * holder that was bound to this listener.
 */
package app.welratix;

import android.view.MotionEvent;
import android.view.View;

public class DragStartListener implements View.OnTouchListener {
    public final SiteEditAdapter.SiteEditHolder holder;
    public final SiteEditAdapter adapter;

    public DragStartListener(SiteEditAdapter adapter, SiteEditAdapter.SiteEditHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // the drag starter is the edit dialog, which owns the item touch helper
            ((SiteEditDialog) adapter.dragStarter).itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so the handle's own touch handling still
        // runs.
        return false;
    }

}
