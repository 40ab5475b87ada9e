/*
 * Callbacks ItemTouchCallback sends a row holder when dragging starts and ends.
 */
package app.touch;

public interface TouchViewHolder {

    void onItemSelected();

    void onItemClear();
}
