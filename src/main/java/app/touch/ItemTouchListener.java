package app.touch;

/**
 * Callbacks from the touch helper, which the adapter uses to reorder or remove its data.
 */
public interface ItemTouchListener {
    /**
     * Called when an item has been dragged far enough to trigger a move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The resolved position of the moved item.
     * @return True if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been dismissed by a swipe.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);
}
