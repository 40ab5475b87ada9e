package app.touch;

import androidx.recyclerview.widget.RecyclerView;

import b.t.d.k;

public class ItemTouchCallback extends k.d_2 {

    public final ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public boolean e() {
        return true;
    }

    /**
     * Returns a fixed packed flag value for the allowed movement directions.
     */
    @Override
    public int c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        // Drag up and down only, no swipe directions
        return 196611;
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.c0 source,
                     RecyclerView.c0 target) {
        // Moves are refused between rows whose f field differs, so a row can only be dropped onto
        // a matching row.
        if (source.f != target.f) {
            return false;
        }

        // Notify the adapter of the move
        listener.onItemMove(source.e(), target.e());
        return true;
    }

    @Override
    public void b(RecyclerView.c0 viewHolder, int direction) {
        // Notify the adapter of the dismissal
        listener.onItemDismiss(viewHolder.e());
    }

    @Override
    public void a(RecyclerView.c0 viewHolder, int actionState) {
        // Any state other than idle
        if (actionState != 0) {
            TouchViewHolder itemViewHolder = (TouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.a(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        super.a(recyclerView, viewHolder);

        // Every holder given to this callback must implement TouchViewHolder, or the cast throws
        // ClassCastException.
        TouchViewHolder itemViewHolder = (TouchViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }
}
