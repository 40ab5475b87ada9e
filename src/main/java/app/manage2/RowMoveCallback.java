/*
 * ItemTouchHelper callback that lets rows be dragged up and down and swiped away, keeping the
 * adapter's parallel titles, urls and selections lists in step. The field is typed as
 * ListDataSource, but onMove and onSwiped both cast it to ImportHtmlAdapter. Mode 2 blocks both
 * moving and swiping.
 */
package app.manage2;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.bookmark.dialog3.ImportHtmlAdapter;

public class RowMoveCallback extends ItemTouchHelper.Callback {

    public ListDataSource dataSource;

    public RowMoveCallback(ListDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Movement flags: drag up/down, swipe start/end
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        ListDataSource source = this.dataSource;
        int fromPos = holder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        ImportHtmlAdapter adapter = (ImportHtmlAdapter) source;
        int mode = adapter.mode;
        boolean moved = false;
        // Mode 2 locks the list against moving
        if (mode != 2 && fromPos >= 0 && fromPos < adapter.titles.size() && toPos >= 0 && toPos < adapter.titles.size()) {
            // Each list is updated by removing at fromPos and then adding at toPos: moving from 1
            // to 3 turns [a,b,c,d] into [a,c,d,b].
            String title = adapter.titles.get(fromPos);
            adapter.titles.remove(fromPos);
            adapter.titles.add(toPos, title);
            String url = adapter.urls.get(fromPos);
            adapter.urls.remove(fromPos);
            adapter.urls.add(toPos, url);
            Integer state = adapter.selections.get(fromPos);
            adapter.selections.remove(fromPos);
            adapter.selections.add(toPos, state);
            adapter.notifyItemMoved(fromPos, toPos);
            moved = true;
        }
        return moved;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        ListDataSource source = this.dataSource;
        int pos = holder.getAdapterPosition();
        ImportHtmlAdapter adapter = (ImportHtmlAdapter) source;
        // In mode 2 a swipe leaves all three lists unchanged and notifies nothing.
        if (adapter.mode.intValue() != 2) {
            adapter.titles.remove(pos);
            adapter.urls.remove(pos);
            adapter.selections.remove(pos);
            adapter.notifyItemRemoved(pos);
        }
    }
}
